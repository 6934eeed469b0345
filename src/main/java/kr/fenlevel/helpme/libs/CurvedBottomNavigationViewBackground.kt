package kr.fenlevel.helpme.libs

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class CurvedBottomNavigationViewBackground @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // Paint object to draw the shape
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    // Path object to define the curve dip shape
    private val path = Path()

    // Shape color (purple)
    private var shapeColor = Color.parseColor("#5F0080")

    // Desired dip dimensions in dp
    private val desiredDipWidthDp = 112f
    private val desiredDipDepthDp = 59f

    // Original dip dimensions
    private val originalDipWidth = 112f
    private val originalDipDepth = 59f

    // Calculate scaling factor to match the desired dip width
    private val dipWidthScale: Float = desiredDipWidthDp / originalDipWidth

    // Dip shape spacing variables scaled based on the desired dimensions
    private val dipStartXRel = -56f * dipWidthScale         // Start of the dip
    private val dipCurve1EndXRel = -36f * dipWidthScale     // Start of the deep curve
    private val dipCurve2StartXRel = 36f * dipWidthScale    // End of the deep curve
    private val dipEndXRel = 56f * dipWidthScale            // End of the dip

    // Control point X-coordinates, scaled
    // For the curve before the middle bump
    private val cp1XRel = -44.949997f * dipWidthScale   // 3rd control point
    private val cp2XRel = -36f * dipWidthScale      // 4th control point

    // For the bump curves
    private val cp3XRel = -36f * dipWidthScale      // 1st control point
    private val cp4XRel = -19.880005f * dipWidthScale   // 2nd control point
    private val cp5XRel = 19.880005f * dipWidthScale    // 3rd control point
    private val cp6XRel = 36f * dipWidthScale       // 4th control point

    // For the curve after the middle bump
    private val cp7XRel = 36f * dipWidthScale       // 1st control point
    private val cp8XRel = 44.949997f * dipWidthScale    // 2nd control point

    // Control point Y-coordinates
    private val yDipControl1 = 8.96f          // First control point Y-coordinate
    private val yDipCurve1End = 20f           // End of the deep curve and beginning of the bump
    private val yDipCurve2Start = 23f         // Beginning of the curve after the bump
    private val yDipControl2 = 42.88f         // Control point for the left bump
    private var dipBottomCenterXRel = 0f      // Dip bottom center X coordinate

    init {
        // Set up the Paint object
        paint.style = Paint.Style.FILL
        paint.color = shapeColor
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            updatePath(w.toFloat(), h.toFloat())
        }
    }

    // Function to convert dp to pixels
    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )
    }

    // Function to calculate the dip path
    private fun updatePath(viewWidth: Float, viewHeight: Float) {
        path.reset() // Reset the path
        val centerX = viewWidth / 2f

        // Calculate the actual x, y coordinates based on the center X coordinate and relative coordinates
        // Y-coordinates are calculated from the Native View's top coordinate (0,0 in Canvas)
        fun absoluteX(relativeX: Float): Float = centerX + dpToPx(relativeX)
        fun absoluteY(relativeY: Float): Float = dpToPx(relativeY)

        val yDipBottom = absoluteY(desiredDipDepthDp) // Depth of the dip's bottom

        path.moveTo(0f, 0f) // Start at top-left
        path.lineTo(absoluteX(dipStartXRel), 0f)

        // --- Curve before the middle bump ---
        // First control point (cp1) and Second control point (cp2) to End point (dipCurve1EndXRel, yDipCurve1End)
        path.cubicTo(
            absoluteX(cp1XRel), absoluteY(0f),
            absoluteX(cp2XRel), absoluteY(yDipControl1),
            absoluteX(dipCurve1EndXRel), absoluteY(yDipCurve1End)
        )

        // --- Line to the beginning of the bump ---
        path.lineTo(absoluteX(dipCurve1EndXRel), absoluteY(yDipCurve2Start))

        // --- Bump Shape ---
        // First control point (cp3) and Second control point (cp4) to Middle point (dipBottomCenterXRel, yDipBottom)
        path.cubicTo(
            absoluteX(cp3XRel), absoluteY(yDipControl2),
            absoluteX(cp4XRel), yDipBottom,
            absoluteX(dipBottomCenterXRel), yDipBottom
        )

        // Third control point (cp5) and Fourth control point (cp6) to End point (dipCurve2StartXRel,
        // yDipCurve2Start)
        path.cubicTo(
            absoluteX(cp5XRel), yDipBottom,
            absoluteX(cp6XRel), absoluteY(yDipControl2),
            absoluteX(dipCurve2StartXRel), absoluteY(yDipCurve2Start)
        )

        // --- Line after the bump ---
        path.lineTo(absoluteX(dipCurve2StartXRel), absoluteY(yDipCurve1End))

        // --- Curve after the middle bump ---
        // First control point (cp7) and Second control point (cp8) to End point (dipEndXRel, 0f)
        path.cubicTo(
            absoluteX(cp7XRel), absoluteY(yDipControl1),
            absoluteX(cp8XRel), absoluteY(0f),
            absoluteX(dipEndXRel), 0f
        )

        // --- Close the shape ---
        path.lineTo(viewWidth, 0f) // Move to top-right
        path.lineTo(viewWidth, viewHeight) // Move to bottom-right
        path.lineTo(0f, viewHeight) // Move to bottom-left
        path.close() // Return to starting point (0f, 0f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draw the calculated Path using the Canvas and Paint
        canvas.drawPath(path, paint)
    }

    // Functions to change shape color (can be called from outside)
    fun setShapeColor(color: Int) {
        shapeColor = color
        paint.color = shapeColor
        invalidate() // Redraw the view
    }
}
