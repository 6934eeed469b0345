package kr.fenlevel.helpme.libs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

/**
 * Glide transformation that blurs an image: it is scaled down by sampling (2 makes it a quarter
 * of the pixels), then each channel is averaged over a (2 × radius + 1) box, three passes each
 * way, which comes close to a Gaussian blur.
 */
class BlurTransformation(context: Context, private val radius: Int = 25, private val sampling: Int = 1) :
    BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = (toTransform.width / sampling).coerceAtLeast(1)
        val height = (toTransform.height / sampling).coerceAtLeast(1)
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.scale(1f / sampling, 1f / sampling)
        canvas.drawBitmap(toTransform, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))

        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val r = radius.coerceAtLeast(1)
        repeat(3) {
            boxBlur(pixels, width, height, r, true)
            boxBlur(pixels, width, height, r, false)
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    /** One box pass along rows (horizontal) or columns, with edge pixels repeated. */
    private fun boxBlur(pixels: IntArray, width: Int, height: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        val line = IntArray(length)
        val window = 2 * r + 1
        for (l in 0 until lines) {
            for (i in 0 until length) line[i] = pixels[if (horizontal) l * width + i else i * width + l]
            var a = 0; var rr = 0; var g = 0; var b = 0
            for (k in -r..r) {
                val p = line[k.coerceIn(0, length - 1)]
                a += p ushr 24; rr += (p shr 16) and 0xff; g += (p shr 8) and 0xff; b += p and 0xff
            }
            for (i in 0 until length) {
                pixels[if (horizontal) l * width + i else i * width + l] =
                    ((a / window) shl 24) or ((rr / window) shl 16) or ((g / window) shl 8) or (b / window)
                val out = line[(i - r).coerceIn(0, length - 1)]
                val add = line[(i + r + 1).coerceIn(0, length - 1)]
                a += (add ushr 24) - (out ushr 24)
                rr += ((add shr 16) and 0xff) - ((out shr 16) and 0xff)
                g += ((add shr 8) and 0xff) - ((out shr 8) and 0xff)
                b += (add and 0xff) - (out and 0xff)
            }
        }
    }

    override fun equals(other: Any?): Boolean =
        other is BlurTransformation && other.radius == radius && other.sampling == sampling

    override fun hashCode(): Int = ID.hashCode() + radius * 1000 + sampling * 10

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$radius$sampling".toByteArray(CHARSET))
    }

    companion object {
        private const val ID = "kr.fenlevel.helpme.libs.BlurTransformation"
    }
}
