package kr.fenlevel.helpme.libs

import androidx.core.graphics.ColorUtils

/**
 * A colour between two ARGB colours: with(0f) gives start, with(1f) gives end, and values between
 * mix each channel in proportion, as the toolbars fade their icons while the app bar collapses.
 */
class AnimatedColor(private val start: Int, private val end: Int) {
    fun with(fraction: Float): Int = ColorUtils.blendARGB(start, end, fraction.coerceIn(0f, 1f))
}
