package kr.fenlevel.helpme

import android.content.res.Resources

/**
 * Dp to pixels, truncated like Int.px: getPx(10) at density 2.75 gives 27.
 */
fun getPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

/**
 * The same as an extension: 60.getPx().
 */
@JvmName("getPxOf")
fun Int.getPx(): Int = getPx(this)
