// Small working replacement for AVLoadingIndicatorView (not served by any registry), written from its callers.
package com.wang.avi

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import kotlin.math.PI
import kotlin.math.min
import kotlin.math.sin

/** A busy indicator: three dots pulsing in turn while it is shown. */
class AVLoadingIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }

    fun show() {
        visibility = VISIBLE
        invalidate()
    }

    fun hide() {
        visibility = GONE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = min(width / 3f, height.toFloat())
        if (cell <= 0f) return
        val phase = (SystemClock.uptimeMillis() % PERIOD_MS) / PERIOD_MS.toFloat()
        for (i in 0 until 3) {
            val scale = 0.5f + 0.5f * sin(2 * PI * (phase - i / 3f)).toFloat().coerceAtLeast(0f)
            canvas.drawCircle(width / 2f + (i - 1) * cell, height / 2f, cell * 0.35f * scale, paint)
        }
        // Keeps animating for as long as the view is drawn.
        postInvalidateOnAnimation()
    }

    private companion object {
        const val PERIOD_MS = 900L
    }
}
