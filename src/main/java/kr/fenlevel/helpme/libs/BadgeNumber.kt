/*
 * Draws a bitmap with a circle in the given color near its top-right corner, showing a count in
 * white inside a 2-pixel white ring. setCount only stores the number, which appears at the next
 * draw.
 */
package kr.fenlevel.helpme.libs

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue

class BadgeNumber(
    val res: Resources,
    bitmap: Bitmap,
    color: Int,
    val radius: Float = 26f,
    val padding: Float = -32f,
) : BitmapDrawable(res, bitmap) {
    private var mCount = 0
    private val r = Rect()
    private val mPaintCircleWhite = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mPaintCircle = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mPaintText = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        mPaintCircleWhite.color = Color.WHITE
        mPaintCircle.color = color
        mPaintText.color = Color.WHITE
    }

    fun setCount(count: Int) {
        mCount = count
    }

    fun toDp(dip: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dip,
            res.displayMetrics
        )
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // The negative default padding pushes the center outward: with a width of 48, cx = 48 − 26
        // + 32 = 54 and cy = 26 − 32 = −6, so the circle overhangs the corner.
        val cx: Float = intrinsicWidth - radius - padding
        val cy: Float = radius + padding
        canvas.drawCircle(cx, cy, radius + 2, mPaintCircleWhite)
        canvas.drawCircle(cx, cy, radius, mPaintCircle)
        val count = "$mCount"
        // The text size grows with the radius, so with the default radius of 26 it is 33.8.
        mPaintText.textSize = radius * 1.3f
        mPaintText.textAlign = Paint.Align.LEFT
        mPaintText.getTextBounds(count, 0, count.length, r)
        // Center the text on the circle
        val x: Float = cx - (r.width() / 2f) - r.left
        val y: Float = cy + (r.height() / 2f) - r.bottom
        canvas.drawText(count, x, y, mPaintText)
    }

}
