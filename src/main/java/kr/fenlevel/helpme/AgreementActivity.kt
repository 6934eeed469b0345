/*
 * Shows a set of agreement documents as swipeable tabs. The "data" extra is a list of
 * AgreementItem: the titles label the tabs through TabLayoutMediator, and the contents go to
 * TermsPagerAdapter, which creates one TermsPageFragment per document. The "pos" extra chooses the
 * tab shown first and defaults to 0. Each fragment reads its text from its arguments, strips the
 * style blocks and renders the rest as HTML in a scrolling TextView.
 */
package kr.fenlevel.helpme

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlin.text.Regex
import kotlin.text.RegexOption
import kr.fenlevel.helpme.databinding.ActivityAgreementBinding
import kr.fenlevel.helpme.items.AgreementItem

class AgreementActivity : BaseActivity() {

    lateinit var binding: ActivityAgreementBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        setNoUseLockScreen(true)
        changeWhiteStatusBar()
        super.onCreate(savedInstanceState)

        binding = ActivityAgreementBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 뷰 바인딩
        val tabLayout: TabLayout = findViewById(R.id.tabLayout)
        val viewPager: ViewPager2 = findViewById(R.id.viewPager)

        // Intent에서 list 받기
        val data = intent.getSerializableExtra("data") as ArrayList<AgreementItem>
        val position = intent.getIntExtra("pos", 0)
        val titles = data.map { it.title }
        // A null content becomes an empty string, so that tab shows an empty page.
        val contents = data.map { it.content ?: "" }

        viewPager.adapter = TermsPagerAdapter(this, contents)

        TabLayoutMediator(tabLayout, viewPager) { tab, index ->
            tab.text = titles[index]
        }.attach()
        // Jumps straight to the requested tab without a smooth-scroll animation.
        viewPager.setCurrentItem(position, false)

        binding.btnBack.setOnClickListener { onBackPressed() }
    }

    class TermsPagerAdapter(
        fragmentActivity: FragmentActivity,
        val data: List<String>) : FragmentStateAdapter(fragmentActivity) {
        override fun getItemCount(): Int = data.size
        override fun createFragment(position: Int): Fragment =
            TermsPageFragment.newInstance(data[position])
    }

    class TermsPageFragment : Fragment() {
        companion object {
            private const val ARG_TEXT = "arg_text"
            /**
             * The text travels in the arguments bundle rather than a constructor parameter, so the
             * fragment keeps its text when FragmentStateAdapter recreates it from saved state.
             */
            fun newInstance(text: String): TermsPageFragment {
                val fragment = TermsPageFragment()
                val bundle = Bundle()
                bundle.putString(ARG_TEXT, text)
                fragment.arguments = bundle
                return fragment
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            // The non-greedy match with DOT_MATCHES_ALL removes each style block, including blocks
            // that span several lines, so the CSS is not rendered as plain text. For example,
            // "<style>p{}</style><p>A</p>" becomes "<p>A</p>". Missing arguments give "".
            val text = arguments?.getString(ARG_TEXT)?.replace(Regex("<style.*?>.*?</style>", RegexOption.DOT_MATCHES_ALL), "") ?: ""
            // FROM_HTML_MODE_COMPACT exists only from API 24 (N), so older devices use the
            // one-argument form.
            val spanned = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
            } else {
                Html.fromHtml(text)
            }

            val tv = TextView(requireContext()).apply {
                this.text = spanned
                // The padding values are in pixels; the text size is in sp.
                setPadding(32, 32, 32, 32)
                textSize = 16f
            }
            return ScrollView(requireContext()).apply {
                addView(tv)
            }
        }
    }

}
