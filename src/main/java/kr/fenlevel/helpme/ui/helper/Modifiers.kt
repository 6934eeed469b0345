/*
 * Paints a solid or blurred rectangle behind the modified content, offset from its bounds, so it
 * reads as a drop shadow. Inside composed, the paint and blur filter are remembered across
 * recompositions, and drawBehind paints them on each draw pass before the content itself.
 */
package kr.fenlevel.helpme.ui.helper

import android.graphics.BlurMaskFilter
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 사용법
 * ```kotlin
 * Box( Modifier .shadow( BottomNav .black.copy(0.1f) , blurRadius = 56.dp, offsetY = 16.dp ) ) { }
 * ```
 */
fun Modifier.shadow(
    color: Color = Color.Black,
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    blurRadius: Dp = 0.dp,
    shapeRadius: Dp = 0.dp,

    ) = composed {
    val density = LocalDensity.current
    val paint = remember { Paint() }
    val blurRadiusPx = with(density) { blurRadius.toPx() }
    // Remembered without keys, so the filter keeps the pixel radius worked out in the first
    // composition.
    val filter = remember {
        BlurMaskFilter(blurRadiusPx, BlurMaskFilter.Blur.NORMAL)
    }
    drawBehind {
        drawIntoCanvas { canvas ->
            val frameworkPaint = paint.asFrameworkPaint()
            // A zero radius leaves the mask unset, giving a hard-edged shape.
            if (blurRadius != 0.dp) {
                frameworkPaint.maskFilter = filter
            }
            frameworkPaint.color = color.toArgb()
            val offsetXPx = offsetX.toPx()
            val offsetYPx = offsetY.toPx()
            val left = offsetXPx
            val top = offsetYPx
            // The shape keeps the content's size and only shifts: a 100×40 px box with offsetY
            // 16.dp at density 2 spans top 32 to bottom 72.
            val right = size.width + offsetXPx
            val bottom = size.height + offsetYPx
            // Uses the same radius for both x and y corners.
            if (shapeRadius > 0.dp) {
                val radiusPx = shapeRadius.toPx()
                canvas.drawRoundRect(left, top, right, bottom, radiusPx, radiusPx, paint)
            } else {
                canvas.drawRect(left, top, right, bottom, paint)
            }
        }
    }
}
