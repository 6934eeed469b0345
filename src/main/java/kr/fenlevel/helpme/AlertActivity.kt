/*
 * Shows the alert list as swipeable tabs, one page per alert category. The pager adapter makes one
 * list fragment for each CategoryType entry, in declaration order. TabLayoutMediator then creates
 * one tab per page and links it to that page. Only after that are the tabs given custom views that
 * show the category titles. The adapter must be set before attach() and the custom views added
 * after it, because the tabs do not exist until attach() runs.
 */
package kr.fenlevel.helpme

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.tabs.TabLayoutMediator

import kr.fenlevel.helpme.databinding.ActivityAlertBinding

import unnamed.AlertListFragment

class AlertActivity : BaseActivity() {

    /**
     * Each entry pairs a category key, which is passed to its page's fragment, with the title
     * shown on its tab. Declaration order decides page order, so moving an entry moves its page.
     */
    enum class CategoryType(val category: String, val title: String) {
        CATEGOTY_ALL("", "전체"),
        CATEGOTY_ZONE("zone", "안심존 진입/이탈"),
        CATEGOTY_DEVICE("device", "기기상태"),
        CATEGOTY_HELP("help", "구조요청"),
        CATEGOTY_CHILD("child", "피보호자"),
        CATEGOTY_PARENT("parent", "보호자"),
        CATEGOTY_HOME("home", "안심귀가"),
        CATEGOTY_ETC("etc", "기타");
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()

        val binding = ActivityAlertBinding.inflate(layoutInflater)

        setContentView(binding.root)
        setSupportActionBar(binding.layoutToolbar.toolbar)
        binding.layoutToolbar.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_outline_arrow_back_24px)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text = "알림"

        val context = this

        // There are eight entries, so there are eight pages, and page i is built from entries[i].
        val adapter = AlertPagerAdapter(this, CategoryType.entries.toList())
        binding.viewPager.adapter = adapter

        // Tab titles are set through the custom views below
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { _, _ ->
        }.attach()

        // tabCount equals the adapter's item count (8) at this point. The when below must list
        // titles in the same order as the enum, or the tab labels will not match their pages. The
        // else branch is reached only if there are more than eight tabs.
        for (i in 0 until binding.tabLayout.tabCount) {
            val tab = binding.tabLayout.getTabAt(i)
            val view = LayoutInflater.from(context).inflate(R.layout.alert_custom_tab, null)
            val tabText = view.findViewById<TextView>(R.id.tab_text)
            tabText.text = when (i) {
                0 -> CategoryType.CATEGOTY_ALL.title
                1 -> CategoryType.CATEGOTY_ZONE.title
                2 -> CategoryType.CATEGOTY_DEVICE.title
                3 -> CategoryType.CATEGOTY_HELP.title
                4 -> CategoryType.CATEGOTY_CHILD.title
                5 -> CategoryType.CATEGOTY_PARENT.title
                6 -> CategoryType.CATEGOTY_HOME.title
                7 -> CategoryType.CATEGOTY_ETC.title
                else -> CategoryType.CATEGOTY_ALL.title
            }
            tab?.customView = view
        }

        // A transparent ripple removes the touch highlight on the custom tabs.
        binding.tabLayout.tabRippleColor = ColorStateList.valueOf(Color.TRANSPARENT)

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * FragmentStateAdapter asks for a page's fragment only when it needs one, calling
     * createFragment with positions from 0 until filters.size.
     */
    class AlertPagerAdapter(fa: FragmentActivity, private val filters: List<CategoryType>) :
            FragmentStateAdapter(fa) {
        override fun getItemCount(): Int = filters.size
        override fun createFragment(position: Int): AlertListFragment = AlertListFragment.newInstance(filters[position])
    }
}
