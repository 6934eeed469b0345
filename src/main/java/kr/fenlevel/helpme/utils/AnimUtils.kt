/*
 * Small view animation helpers: one attaches a two-second fade-in then fade-out animation to a
 * TextView, and another blends two packed ARGB colours channel by channel.
 */
package kr.fenlevel.helpme.utils

import android.content.Context
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

class AnimUtils {
    companion object {
        fun fadeInOut(context: Context, textVIew: TextView) {
            val fadeIn = AlphaAnimation(0.0f, 1.0f)
            fadeIn.interpolator = DecelerateInterpolator()
            fadeIn.duration = 1000 //1 second duration for each animation cycle
            val fadeOut = AlphaAnimation(1.0f, 0.0f)
            fadeOut.interpolator = AccelerateInterpolator()
            fadeOut.startOffset = 1000
            fadeOut.duration = 1000 //1 second duration for each animation cycle
            // Passing false lets each child keep its own interpolator. fadeOut's 1000 ms start
            // offset begins it as fadeIn ends, so the whole set lasts 2 seconds.
            val animation = AnimationSet(false)
            animation.addAnimation(fadeIn)
            animation.addAnimation(fadeOut)
            textVIew.animation = animation
        }

        /**
         * Colours are ARGB ints, and fraction 0 returns startValue. For alpha from 0 to 255 at
         * fraction 0.5 the result is 0 + (127.5).toInt() = 127. Going down from 255 to 0 gives 255
         * + (-127) = 128, because toInt truncates toward zero.
         */
        fun interpolateColor(fraction: Float, startValue: Int, endValue: Int): Int {
            val startA = startValue shr 24 and 0xff
            val startR = startValue shr 16 and 0xff
            val startG = startValue shr 8 and 0xff
            val startB = startValue and 0xff
            val endA = endValue shr 24 and 0xff
            val endR = endValue shr 16 and 0xff
            val endG = endValue shr 8 and 0xff
            val endB = endValue and 0xff
            // linear interpolation
            val a = startA + ((endA - startA) * fraction).toInt()
            val r = startR + ((endR - startR) * fraction).toInt()
            val g = startG + ((endG - startG) * fraction).toInt()
            val b = startB + (fraction * (endB - startB)).toInt()
            return (a shl 24) or
                    (r shl 16) or
                    (g shl 8) or
                    b
        }
    }
}
