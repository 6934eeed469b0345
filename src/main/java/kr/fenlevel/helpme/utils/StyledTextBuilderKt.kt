@file:JvmName("StyledTextBuilderKt")

package kr.fenlevel.helpme.utils

import android.widget.TextView

/**
 * Builds everything first, then assigns once, replacing any existing text.
 */
fun TextView.setStyledText(init: StyledTextBuilder.() -> Unit) {
    val builder = StyledTextBuilder(context)
    builder.init()
    text = builder.build()
}
