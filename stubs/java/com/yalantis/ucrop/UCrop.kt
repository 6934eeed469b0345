// Small working replacement for uCrop's UCrop (the served ucrop 2.2.0 is built on the old support library and, jetified,
// cannot lay out its picture under Robolectric's graphics here), written from its callers: the options that
// PhotoUtils.openUCrop puts in the crop screen's extras, the result keys and the error result code.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import com.yalantis.ucrop.model.AspectRatio

class UCrop {
    companion object {
        const val RESULT_ERROR = Activity.RESULT_FIRST_USER
        const val EXTRA_INPUT_URI = "ucrop.InputUri"
        const val EXTRA_OUTPUT_URI = "ucrop.OutputUri"
        internal const val EXTRA_ERROR = "ucrop.Error"
        const val EXTRA_MAX_SIZE_X = "ucrop.MaxSizeX"
        const val EXTRA_MAX_SIZE_Y = "ucrop.MaxSizeY"
        internal const val EXTRA_COMPRESSION_FORMAT_NAME = "ucrop.CompressionFormatName"
        internal const val EXTRA_COMPRESSION_QUALITY = "ucrop.CompressionQuality"
        internal const val EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT = "ucrop.AspectRatioSelectedByDefault"
        internal const val EXTRA_ASPECT_RATIO_OPTIONS = "ucrop.AspectRatioOptions"

        /** Where the crop screen wrote the cropped picture, or null when it did not. */
        @JvmStatic
        fun getOutput(intent: Intent): Uri? = intent.getParcelableExtra(EXTRA_OUTPUT_URI)

        /** Why the crop screen failed (its result code is then [RESULT_ERROR]). */
        @JvmStatic
        fun getError(intent: Intent): Throwable? = intent.getSerializableExtra(EXTRA_ERROR) as Throwable?
    }

    /** The crop screen's settings, kept in [optionBundle], which the caller puts in the screen's extras. */
    class Options {
        val optionBundle = Bundle()

        fun setCompressionFormat(format: Bitmap.CompressFormat) = optionBundle.putString(EXTRA_COMPRESSION_FORMAT_NAME, format.name)

        fun setCompressionQuality(quality: Int) = optionBundle.putInt(EXTRA_COMPRESSION_QUALITY, quality)

        /** This crop screen has no frame to drag: the crop always keeps the selected ratio. */
        fun setFreeStyleCropEnabled(enabled: Boolean) {}

        /** The ratios offered, [selectedByDefault] being the one the crop starts with. */
        fun setAspectRatioOptions(selectedByDefault: Int, vararg aspectRatio: AspectRatio) {
            optionBundle.putInt(EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT, selectedByDefault)
            optionBundle.putParcelableArrayList(EXTRA_ASPECT_RATIO_OPTIONS, arrayListOf(*aspectRatio))
        }
    }
}
