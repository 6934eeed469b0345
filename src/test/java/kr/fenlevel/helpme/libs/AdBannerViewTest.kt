package kr.fenlevel.helpme.libs

import android.content.Intent
import android.view.View
import androidx.activity.ComponentActivity
import droom.daro.idle
import droom.daro.initDaro
import droom.daro.view.DaroBannerAdView
import kr.fenlevel.helpme.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The banner that the screens' layouts hold, on the app's own ad adapter, which has no ad to give. */
@RunWith(RobolectricTestRunner::class)
class AdBannerViewTest {
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    private val activity = controller.get()
    private lateinit var banner: AdBannerView

    @Before
    fun open() {
        initDaro(activity.application)
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.adUnitId, "banner-unit")
            .addAttribute(R.attr.placementName, "setting")
            .build()
        banner = AdBannerView(activity, attrs)
        activity.setContentView(banner)
        idle()
    }

    @Test
    fun noFillLeavesTheAdViewEmptyAndTheInAppBannerShownUntilTheScreenCloses() {
        idle(30_000)
        val adView = banner.getChildAt(0) as DaroBannerAdView
        assertEquals(0, adView.childCount)
        assertEquals(View.VISIBLE, (banner.getChildAt(1) as AppBannerView).visibility)
        assertEquals(View.VISIBLE, banner.visibility)
        controller.pause().stop().destroy()
        idle(1_000)
    }

    @Test
    fun eachToggleBroadcastFlipsTheBanner() {
        val toggle = Intent("kr.fenlevel.helpme.TOGGLE_AD_BANNER").setPackage(activity.packageName)
        activity.sendBroadcast(toggle)
        idle()
        assertEquals(View.GONE, banner.visibility)
        activity.sendBroadcast(toggle)
        idle()
        assertEquals(View.VISIBLE, banner.visibility)
    }
}
