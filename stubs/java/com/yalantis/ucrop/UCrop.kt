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
        const val EXTRA_INPUT_URI = "crop.InputUri"
        const val EXTRA_OUTPUT_URI = "crop.OutputUri"
        internal const val EXTRA_ERROR = "crop.Error"
        const val EXTRA_MAX_SIZE_X = "crop.MaxSizeX"
        const val EXTRA_MAX_SIZE_Y = "crop.MaxSizeY"
        internal const val EXTRA_COMPRESSION_FORMAT_NAME = "crop.CompressionFormatName"
        internal const val EXTRA_COMPRESSION_QUALITY = "crop.CompressionQuality"
        internal const val EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT = "crop.AspectRatioSelectedByDefault"
        internal const val EXTRA_ASPECT_RATIO_OPTIONS = "crop.AspectRatioOptions"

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
