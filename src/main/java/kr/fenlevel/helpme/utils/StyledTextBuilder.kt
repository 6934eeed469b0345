/*
 * Builds a SpannableStringBuilder through a DSL and sets it on a TextView: text appends a run and
 * applies its TextStyle to just that range, while icon inserts a zero-width placeholder carrying
 * an ImageSpan. Pieces appear in call order, since each records its start at the current end.
 */
package kr.fenlevel.helpme.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * DSL 스타일 텍스트 빌더 클래스.
 * TextView에 텍스트와 이미지(Drawable)를 혼합하여 스타일 적용 가능하도록 지원.
 */
class StyledTextBuilder(private val context: Context) {
    private val builder = SpannableStringBuilder()

    fun text(text: String, style: TextStyle.() -> Unit = {}) {
        val start = builder.length
        builder.append(text)
        TextStyle().apply(style).applyTo(builder, start, builder.length)
    }

    fun icon(drawableRes: Int, style: IconStyle.() -> Unit = {}) {
        val iconStyle = IconStyle().apply(style)
        val drawable = ContextCompat.getDrawable(context, drawableRes)
        insertIcon(drawable, iconStyle)
    }

    fun icon(drawable: Drawable, style: IconStyle.() -> Unit = {}) {
        val iconStyle = IconStyle().apply(style)
        insertIcon(drawable, iconStyle)
    }

    private fun insertIcon(drawable: Drawable?, iconStyle: IconStyle) {
        drawable ?: return

        val start = builder.length
        val placeholder = "\u200B" // Unicode zero-width space
        builder.append(placeholder)

        // Without an explicit size the drawable is scaled to a square of its intrinsic height.
        val size = iconStyle.size ?: drawable.intrinsicHeight
        drawable.setBounds(0, 0, size, size)

        val verticalAlign = when (iconStyle.verticalAlignment) {
            VerticalAlignment.CENTER -> ImageSpan.ALIGN_CENTER
            VerticalAlignment.BASELINE -> ImageSpan.ALIGN_BASELINE
            VerticalAlignment.BOTTOM -> ImageSpan.ALIGN_BOTTOM
        }

        val span = ImageSpan(drawable, verticalAlign)
        // EXCLUSIVE_EXCLUSIVE keeps text appended later from inheriting the image span.
        builder.setSpan(span, start, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // margin은 공백 삽입 방식으로 처리
        if (iconStyle.marginEnd > 0) {
            // marginEnd counts space characters, not pixels, so 2 appends two spaces.
            builder.append(" ".repeat(iconStyle.marginEnd))
        }
    }

    /**
     * Returns the live builder, not a copy, so later text or icon calls still change it.
     */
    fun build(): SpannableStringBuilder = builder
}

fun TextView.setStyledText(init: StyledTextBuilder.() -> Unit) {
    // Uses the TextView's own context to resolve drawable resources.
    val builder = StyledTextBuilder(context)
    builder.init()
    text = builder.build()
}
