package droom.daro.refresh

import android.view.View
import androidx.activity.ComponentActivity
import droom.daro.Daro
import droom.daro.TestNetworkAdapter
import droom.daro.TestViewAd
import droom.daro.core.adunit.DaroBannerAdUnit
import droom.daro.core.model.DaroAdInfo
import droom.daro.core.model.DaroBannerSize
import droom.daro.idle
import droom.daro.initDaro
import droom.daro.view.DaroBannerAdView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The refresh interval and the impression check of a banner shown in an activity. */
@RunWith(RobolectricTestRunner::class)
class RefreshAndImpressionTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val unit = DaroBannerAdUnit(adUnitId = "banner-unit", placementName = "test", size = DaroBannerSize.Banner)
    private val appAdapter by lazy { Daro.selectedAdAdapter }

    @Before
    fun start() {
        initDaro(activity.application)
        appAdapter
    }

    @After
    fun restore() {
        Daro.initializeCompleted.value = true
        Daro.selectedAdAdapter = appAdapter
    }

    @Test
    fun refreshIntervalIsSetOnceDaroIsInitialisedAndIsZeroForAUnitWithoutOne() {
        Daro.initializeCompleted.value = false
        val view = DaroBannerAdView(activity, unit)
        view.refreshSeconds = 30
        activity.setContentView(view)
        idle(1000)
        assertEquals(30, view.refreshSeconds)

        Daro.initializeCompleted.value = true
        idle()
        assertEquals(0, view.refreshSeconds)
    }

    @Test
    fun anAdNotSeenInTimeIsDroppedAndReplacedWhileASeenOneStays() {
        val ads = mutableListOf<TestViewAd>()
        val network = TestNetworkAdapter { TestViewAd(View(activity)).also { ads += it } }
        Daro.selectedAdAdapter = network
        val view = DaroBannerAdView(activity, unit)
        activity.setContentView(view)
        view.loadAd()
        idle()
        assertEquals(1, ads.size)
        assertSame(ads[0].view, view.getChildAt(0))

        // no impression within the check's delay
        idle(1500)
        assertTrue(ads[0].destroyed)
        assertEquals(2, ads.size)
        assertEquals(1, view.childCount)
        assertSame(ads[1].view, view.getChildAt(0))

        ads[1].listener!!.onAdImpression(DaroAdInfo(unit.key, "test"))
        idle(1000)
        assertEquals(2, network.requests)
        assertFalse(ads[1].destroyed)
        assertSame(ads[1].view, view.getChildAt(0))
        assertEquals(null, view.impressionCheckJob)
    }
}
