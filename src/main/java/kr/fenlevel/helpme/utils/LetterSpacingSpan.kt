package kr.fenlevel.helpme.utils

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Span that applies the given letter spacing when drawing and measuring text.
 */
class LetterSpacingSpan(private val letterSpacing: Float) : MetricAffectingSpan() {
	/**
	 * Spacing is set for both drawing and measuring so layout widths match the drawn text. A null
	 * paint is skipped.
	 */
	override fun updateDrawState(tp: TextPaint?) {
		tp?.letterSpacing = letterSpacing
	}
	override fun updateMeasureState(textPaint: TextPaint) {
		textPaint.letterSpacing = letterSpacing;
	}
}
