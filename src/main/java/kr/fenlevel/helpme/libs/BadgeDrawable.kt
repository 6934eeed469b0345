/*
 * Draws a bitmap, then a red dot inside a white ring near its top-right corner. The ring's radius
 * is radius + stroke around the same center; xMargin shifts the dot left and yMargin shifts it up.
 */
package kr.fenlevel.helpme.libs

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable

class BadgeDrawable(
    res: Resources,
    bitmap: Bitmap,
    val radius: Float = 12f, val stroke : Float = 2f,
    val xMargin: Float = 0f, val yMargin: Float = 0f,
) : BitmapDrawable(res, bitmap) {
    private val mPaintCircle = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mPaintOutline = Paint(Paint.ANTI_ALIAS_FLAG)
    init {
        mPaintOutline.color = Color.WHITE
        mPaintCircle.color = Color.RED
    }
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // With an intrinsic width of 48 and the defaults, cx = 48 − 12 − 2 = 34 and cy = 14, so
        // the ring touches the top and right edges.
        val cx: Float = intrinsicWidth - radius - stroke  - xMargin
        val cy: Float = radius + stroke - yMargin
        canvas.drawCircle(cx, cy, radius + stroke, mPaintOutline)
        canvas.drawCircle(cx, cy, radius, mPaintCircle)
    }
}
