// Small working replacement for PatternLockView (not served by any registry), written from its callers.
package com.reginald.patternlockview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.hypot
import kotlin.math.min

/**
 * A 3×3 grid of dots. A finger drawn across the dots enters a pattern; when it lifts, the pattern
 * goes to the callback, which answers 1 (correct: the grid clears) or 2 (wrong: the pattern shows in
 * red for a second, then clears).
 */
class PatternLockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * An entered pattern. string gives each dot as its row and column (1 to 3), joined by commas:
     * the top row left to right, then down the right column, is "11,12,13,23,33".
     */
    class Password(val list: List<Int>) {
        val string: String = list.joinToString(",") { "${it / 3 + 1}${it % 3 + 1}" }
    }

    fun interface CallBack {
        fun onFinish(password: Password): Int
    }

    private var callBack: CallBack? = null
    private val selected = ArrayList<Int>()
    private var fingerX = 0f
    private var fingerY = 0f
    private var tracking = false
    private var error = false
    private val clear = Runnable { reset() }

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeCap = Paint.Cap.ROUND }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    private val cell: Float get() = min(width, height) / 3f

    private fun centerX(dot: Int) = (width - 3 * cell) / 2 + (dot % 3 + 0.5f) * cell

    private fun centerY(dot: Int) = (height - 3 * cell) / 2 + (dot / 3 + 0.5f) * cell

    private fun dotAt(x: Float, y: Float): Int? =
        (0 until 9).firstOrNull { hypot(x - centerX(it), y - centerY(it)) <= cell * 0.3f }

    private fun select(dot: Int) {
        if (dot in selected) return
        // A dot passed over on a straight line between two dots is taken too.
        selected.lastOrNull()?.let { last ->
            val row = last / 3 + dot / 3
            val col = last % 3 + dot % 3
            if (row % 2 == 0 && col % 2 == 0) {
                val middle = row / 2 * 3 + col / 2
                if (middle !in selected) selected.add(middle)
            }
        }
        selected.add(dot)
    }

    private fun reset() {
        removeCallbacks(clear)
        selected.clear()
        error = false
        tracking = false
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        fingerX = event.x
        fingerY = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                reset()
                tracking = true
                dotAt(event.x, event.y)?.let { select(it) }
            }
            MotionEvent.ACTION_MOVE -> if (tracking) dotAt(event.x, event.y)?.let { select(it) }
            MotionEvent.ACTION_UP -> if (tracking) {
                tracking = false
                if (selected.isEmpty()) return true
                val result = callBack?.onFinish(Password(ArrayList(selected)))
                if (result == CODE_PASSWORD_ERROR) {
                    error = true
                    postDelayed(clear, ERROR_SHOW_MS)
                } else {
                    reset()
                }
            }
            MotionEvent.ACTION_CANCEL -> reset()
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (cell <= 0f) return
        val color = if (error) Color.RED else Color.rgb(0x21, 0x96, 0xF3)
        selectedPaint.color = color
        linePaint.color = color
        linePaint.strokeWidth = cell * 0.06f
        for (i in 1 until selected.size) {
            canvas.drawLine(centerX(selected[i - 1]), centerY(selected[i - 1]), centerX(selected[i]), centerY(selected[i]), linePaint)
        }
        if (tracking && selected.isNotEmpty()) {
            canvas.drawLine(centerX(selected.last()), centerY(selected.last()), fingerX, fingerY, linePaint)
        }
        for (dot in 0 until 9) {
            val paint = if (dot in selected) selectedPaint else dotPaint
            canvas.drawCircle(centerX(dot), centerY(dot), cell * 0.12f, paint)
        }
    }

    private companion object {
        const val CODE_PASSWORD_ERROR = 2
        const val ERROR_SHOW_MS = 1000L
    }
}
