/*
 * Entry screen of the device setup flow. If bleManager already has registered devices, it goes
 * straight to SafeDeviceListActivity and finishes, skipping the intro. Otherwise it shows intro
 * pages in a ViewPager through SamplePagerAdapter, built from SafeDeviceStartItem entries, and the
 * start button opens the same list screen and finishes. Back moves to the previous page before
 * leaving the screen. Swiping uses setSwipeable on the pager, which is turned back on in onResume
 * and whenever scrolling becomes idle.
 */
package kr.fenlevel.helpme

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import kotlinx.coroutines.Job
import kr.fenlevel.helpme.core.ble.BleManager
import kr.fenlevel.helpme.databinding.ActivitySafeDeviceStartBinding
import kr.fenlevel.helpme.items.SafeDeviceStartItem

class SafeDeviceStartActivity : BaseActivity() {
    private lateinit var binding: ActivitySafeDeviceStartBinding
    private var collectJob: Job? = null
    private lateinit var bleManager: BleManager

    /**
     * On page 0, back leaves the screen. On any later page it goes back one page, so from page 2
     * it goes to page 1.
     */
    override fun onBackPressed() {
        if (binding.viewPager.currentItem == 0) {
            super.onBackPressed()
        } else {
            binding.viewPager.currentItem = binding.viewPager.currentItem - 1
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        changeWhiteStatusBar()

        super.onCreate(savedInstanceState)

        binding = ActivitySafeDeviceStartBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.setStatusBarColor(android.graphics.Color.parseColor("#F6F6F8"))

        bleManager = (application as GlobalApplication).container.bleManager

        // The registered list is read once as its current value, not collected. A device
        // registered after this screen opens does not redirect it.
        val registeredDevices = bleManager.registeredDevices.value
        if (registeredDevices.isNotEmpty()) {
            val intentList = Intent(applicationContext, SafeDeviceListActivity::class.java)
            intentList.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            startActivity(intentList)
            finish()
            return
        }

        // Only one page is added, so the pager holds a single page and back on it always leaves
        // the screen.
        val items = arrayListOf<SafeDeviceStartItem>()
        items.add(
            SafeDeviceStartItem(
                R.drawable.img_safe_ring_black,
                R.drawable.ic_nav_first,
                "도와줘링",
                "도와줘링",
                "도와줘링과 함께\n당신의 일상에 안전을 더하세요."
            )
        )

        binding.viewPager.adapter = SamplePagerAdapter(this, items)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {

            }

            // State 0 is the idle scroll state; swiping is allowed again each time a scroll
            // settles.
            override fun onPageScrollStateChanged(state: Int) {
                if (state == 0) binding.viewPager.setSwipeable(true)
            }
        })

        // Uses the same flags and finish as the early redirect, so this intro screen does not stay
        // in the back stack.
        binding.btnStart.setOnClickListener {
            val intent = Intent(applicationContext, SafeDeviceListActivity::class.java)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            startActivity(intent)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        binding.viewPager.setSwipeable(true)
    }

    /**
     * Each page's inflated view is both shown and returned as its key object. isViewFromObject
     * therefore matches pages by identity, and destroyItem can remove the key directly.
     */
    class SamplePagerAdapter(val context: Context, val data: ArrayList<SafeDeviceStartItem>) : PagerAdapter() {

        private val inflater: LayoutInflater

        init {
            // The inflater is fetched once from the given context and reused for every page.
            inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        override fun getCount(): Int {
            return data.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`;
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            // Inflated with attachToRoot false because PagerAdapter needs instantiateItem to add
            // the view to the container itself, which happens below.
            val view: View = inflater.inflate(R.layout.list_item_safe_device_start, container, false)

            val imagePhoto= view.findViewById<ImageView>(R.id.imagePhotoView)
            val imageNav = view.findViewById<ImageView>(R.id.imageNavView)
            val textTitle = view.findViewById<TextView>(R.id.textTitle)
            val textTitle2 = view.findViewById<TextView>(R.id.textTitle2)
            val textDescription = view.findViewById<TextView>(R.id.textDescription)

            // position comes from the pager and is below getCount, which is data.size, so this
            // index is within range.
            val item = data[position]

            textTitle.text = item.title
            textTitle2.text = item.title2
            textDescription.text = item.description
            imagePhoto.setImageResource(item.resId)
            imageNav.setImageResource(item.resId2)

            container.addView(view)
            return view;
        }

        /**
         * The object is the view returned by instantiateItem for this position, so removing it
         * detaches exactly that page.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }
}
