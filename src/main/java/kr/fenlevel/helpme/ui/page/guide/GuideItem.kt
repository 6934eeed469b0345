/*
 * Describes the guide pages as drawable and string resource IDs, and localizedItems returns their
 * fixed order. Text is resolved from the resources only where the IDs are displayed.
 */
package kr.fenlevel.helpme.ui.page.guide

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import kr.fenlevel.helpme.R

data class GuideItem(
    @DrawableRes val asset: Int,
    @StringRes val title: Int,
    @StringRes val subtitle: Int,
    @StringRes val description: Int?,
) {
    companion object {
        /**
         * Builds a new list on each call, and its order is the page order. Only the first, read-me
         * page lacks a description.
         */
        fun localizedItems(): List<GuideItem> = listOf(
            GuideItem(R.drawable.guide_new_00, R.string.guide_read_me_title, R.string.guide_read_me_subtitle, null),
            GuideItem(R.drawable.guide_new_00_1, R.string.guide_title_00_1, R.string.guide_subtitle_00_1, R.string.guide_desc_00_1),
            GuideItem(R.drawable.guide_new_01, R.string.guide_title_01, R.string.guide_subtitle_01, R.string.guide_desc_01),
            GuideItem(R.drawable.guide_new_02, R.string.guide_title_02, R.string.guide_subtitle_02, R.string.guide_desc_02),
            GuideItem(R.drawable.guide_new_03, R.string.guide_title_03, R.string.guide_subtitle_03, R.string.guide_desc_03),
        )
    }
}
