/*
 * Rotates in-app banners read from the default shared preferences through a ViewPager2, moving one
 * page every 10 seconds on the main thread. Only stored entries whose type is "Ad" are kept, and
 * tapping one opens its link with an ACTION_VIEW intent. A single Runnable posted to a main-looper
 * Handler drives the rotation: attach restarts it, detach removes it, and it stops reposting while
 * the list is empty.
 */
package kr.fenlevel.helpme.libs

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.preference.PreferenceManager
import androidx.viewpager2.widget.ViewPager2

import com.google.gson.reflect.TypeToken

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.adapter.BannerAdapter
import kr.fenlevel.helpme.api._model.BannerData
import kr.fenlevel.helpme.utils.SharedUtils

class AppBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    /**
     * This must run before the pagerBanners initializer, because Kotlin runs init blocks and
     * property initializers in declaration order and findViewById needs the inflated layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.app_banner_view, this, true)
    }

    private val updateHandler = Handler(Looper.getMainLooper())
    private val changeBanners = Runnable { updateChangeBanners() }

    private var bannerData: ArrayList<BannerData> = ArrayList()
    /**
     * The adapter holds the same list instance that loadBanners clears and refills in place.
     */
    private var bannerAdapter: BannerAdapter = BannerAdapter(context, bannerData, R.layout.list_item_banner_app, "960x150")
    private var pagerBanners: ViewPager2 = findViewById(R.id.pagerBanners)
    private var bannerIndex = 0

    init {
        bannerAdapter.setOnItemClickListener { _, _, position ->
            val link = bannerAdapter.getItemAtPosition(position).link
            // A null link does nothing, and runCatching swallows a failed launch, such as when no
            // app handles the URI.
            val uri = link?.let { Uri.parse(it) }
            uri?.let {
                runCatching {
                    context.startActivity(Intent(Intent.ACTION_VIEW, it))
                }
            }
        }
        initBanner()
    }

    fun initBanner() {
        loadBanners()
        pagerBanners.adapter = bannerAdapter
        start()
    }

    fun loadBanners() {
        bannerData.clear()
        val keyType = object : TypeToken<MutableList<BannerData>>() {}.type
        SharedUtils.getList<BannerData>(prefs, "banners", keyType).forEach {
            if(it.type == "Ad") {
                bannerData.add(it)
            }
        }
    }

    fun start() {
        // Starting at 1 makes the first tick move to page 1 instead of reshowing page 0; with 3
        // banners the pages go 1, 2, 0, 1.
        if(bannerIndex == 0) bannerIndex = 1
        updateHandler.postDelayed(changeBanners, 10000)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first keeps repeated attaches, or the post made during init, from stacking two
        // pending callbacks.
        updateHandler.removeCallbacks(changeBanners)
        start()
    }

    override fun onDetachedFromWindow() {
        updateHandler.removeCallbacks(changeBanners)
        super.onDetachedFromWindow()
    }

    private fun updateChangeBanners() {
        updateHandler.removeCallbacks(changeBanners)
        // With no banners nothing is reposted, so rotation halts until start runs again.
        if (bannerData.isNotEmpty()) {
            val page: Int = bannerIndex % bannerData.size
            pagerBanners.setCurrentItem(page, true)
            bannerIndex++
            updateHandler.postDelayed(changeBanners, 10000)
        }
    }
}
