// Small working replacement for uCrop's crop screen (see UCrop.kt), written from its callers: it crops the picture at
// EXTRA_INPUT_URI to the ratio selected in the options (the picture's own when none), centred, scales it down to fit
// EXTRA_MAX_SIZE_X x EXTRA_MAX_SIZE_Y, writes it to EXTRA_OUTPUT_URI in the format and quality asked for, and finishes
// with RESULT_OK and the output, or with UCrop.RESULT_ERROR and the error.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import com.yalantis.ucrop.model.AspectRatio
import java.io.IOException
import kotlin.math.min
import kotlin.math.roundToInt

class UCropActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Thread {
            val (code, data) = try {
                RESULT_OK to Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, crop())
            } catch (e: Exception) {
                UCrop.RESULT_ERROR to Intent().putExtra(UCrop.EXTRA_ERROR, e)
            }
            runOnUiThread {
                setResult(code, data)
                finish()
            }
        }.start()
    }

    private fun crop(): Uri {
        val input = intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI) ?: throw IOException("no input picture")
        val output = intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI) ?: throw IOException("no output")
        val picture = contentResolver.openInputStream(input)?.use { BitmapFactory.decodeStream(it) }
            ?: throw IOException("cannot decode $input")
        val ratio = intent.getParcelableArrayListExtra<AspectRatio>(UCrop.EXTRA_ASPECT_RATIO_OPTIONS)
            ?.getOrNull(intent.getIntExtra(UCrop.EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT, 0))
        val wanted = ratio?.let { it.aspectRatioX / it.aspectRatioY } ?: (picture.width.toFloat() / picture.height)
        // the largest centred part of the picture that has the wanted ratio
        val width = min(picture.width.toFloat(), picture.height * wanted)
        val height = width / wanted
        var cropped = Bitmap.createBitmap(picture, ((picture.width - width) / 2).roundToInt(), ((picture.height - height) / 2).roundToInt(),
            width.roundToInt(), height.roundToInt())
        val maxX = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0)
        val maxY = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0)
        if (maxX > 0 && maxY > 0 && (cropped.width > maxX || cropped.height > maxY)) {
            val scale = min(maxX.toFloat() / cropped.width, maxY.toFloat() / cropped.height)
            cropped = Bitmap.createScaledBitmap(cropped, (cropped.width * scale).roundToInt(), (cropped.height * scale).roundToInt(), true)
        }
        val format = Bitmap.CompressFormat.valueOf(intent.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT_NAME) ?: Bitmap.CompressFormat.JPEG.name)
        val quality = intent.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90)
        (contentResolver.openOutputStream(output) ?: throw IOException("cannot write $output")).use { cropped.compress(format, quality, it) }
        return output
    }
}
