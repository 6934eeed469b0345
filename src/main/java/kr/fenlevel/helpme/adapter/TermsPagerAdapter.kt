/*
 * Feeds a ViewPager2 with one TermsPageFragment per fixed text, and the page count is the list
 * size.
 */
package kr.fenlevel.helpme.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class TermsPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

    private val pages = listOf("이용약관 내용입니다...", "개인정보 처리방침입니다...", "기타 약관입니다...")

    override fun getItemCount(): Int {
        return pages.size
    }

    override fun createFragment(position: Int): Fragment {
        // position runs from 0 to getItemCount() - 1, so indexing pages directly stays in range.
        return TermsPageFragment.newInstance(pages[position])
    }
}
