/*
 * Holds optional text formatting settings and lays each one that is set onto a character range of
 * a SpannableStringBuilder as its own span.
 */
package kr.fenlevel.helpme.utils

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan

class TextStyle {
    var color: Int? = null
    var isBold: Boolean = false
    var absoluteSize: Int? = null
    var relativeSize: Float? = null
    var letterSpacing: Float? = null

    /**
     * Each non-null setting adds one span over start to end, and bold adds one only when true;
     * exclusive-exclusive flags keep text inserted at either edge unstyled. The true flag makes
     * absoluteSize count in dip. Calling this twice on the same range stacks a second set of
     * spans.
     */
    fun applyTo(builder: SpannableStringBuilder, start: Int, end: Int) {
        color?.let { builder.setSpan(ForegroundColorSpan(it), start, end, SPAN_EXCLUSIVE_EXCLUSIVE) }
        if (isBold) builder.setSpan(StyleSpan(Typeface.BOLD), start, end, SPAN_EXCLUSIVE_EXCLUSIVE)
        absoluteSize?.let { builder.setSpan(AbsoluteSizeSpan(it, true), start, end, SPAN_EXCLUSIVE_EXCLUSIVE) }
        relativeSize?.let { builder.setSpan(RelativeSizeSpan(it), start, end, SPAN_EXCLUSIVE_EXCLUSIVE) }
        letterSpacing?.let { builder.setSpan(LetterSpacingSpan(it), start, end, SPAN_EXCLUSIVE_EXCLUSIVE) }
    }
}
