package droom.daro.loader

import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.ComponentActivity
import droom.daro.Daro
import droom.daro.R
import droom.daro.TestNetworkAdapter
import droom.daro.TestViewAd
import droom.daro.core.adunit.DaroLightPopupAdOptions
import droom.daro.core.adunit.DaroLightPopupAdUnit
import droom.daro.core.adunit.DaroNativeAdUnit
import droom.daro.core.listener.DaroLightPopupAdListener
import droom.daro.core.listener.DaroLightPopupAdLoaderListener
import droom.daro.core.model.DaroAdDisplayFailError
import droom.daro.core.model.DaroAdInfo
import droom.daro.core.model.DaroAdLoadError
import droom.daro.core.model.DaroLightPopupAd
import droom.daro.idle
import droom.daro.initDaro
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The light popup: loaded through the native loader, shown as a dialog that closes itself. */
@RunWith(RobolectricTestRunner::class)
class LightPopupTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val options = DaroLightPopupAdOptions(ctaTextColor = Color.YELLOW, closeButtonText = "Close now")
    private val unit = DaroLightPopupAdUnit("popup-unit", "test", options)
    private val appAdapter by lazy { Daro.selectedAdAdapter }
    private val events = mutableListOf<String>()
    private var popup: DaroLightPopupAd? = null
    private var failure: DaroAdLoadError? = null

    /** A native network binds the ad into the binder's view and reports a click on its call to action. */
    private val network = TestNetworkAdapter { native ->
        val binder = (native as DaroNativeAdUnit).binder
        TestViewAd(binder.view).also { ad ->
            binder.view.findViewById<TextView>(binder.titleViewId)!!.text = "Ad title"
            binder.view.findViewById<Button>(binder.callToActionViewId)!!.setOnClickListener {
                ad.listener?.onAdClicked(DaroAdInfo(native.key, "test"))
            }
        }
    }

    private val popupListener = object : DaroLightPopupAdListener {
        override fun onShown(adInfo: DaroAdInfo) { events += "shown" }
        override fun onDismiss(adInfo: DaroAdInfo) { events += "dismiss" }
        override fun onFailedToShow(adInfo: DaroAdInfo, error: DaroAdDisplayFailError) { events += "failed" }
        override fun onAdImpression(adInfo: DaroAdInfo) { events += "impression" }
        override fun onAdClicked(adInfo: DaroAdInfo) { events += "clicked" }
    }

    @Before
    fun start() {
        initDaro(activity.application)
        appAdapter
    }

    @After
    fun restore() {
        Daro.selectedAdAdapter = appAdapter
    }

    private fun load() {
        DaroLightPopupAdLoader(activity, unit).apply {
            setListener(object : DaroLightPopupAdLoaderListener {
                override fun onAdLoadSuccess(ad: DaroLightPopupAd, adInfo: DaroAdInfo) { popup = ad }
                override fun onAdLoadFail(err: DaroAdLoadError) { failure = err }
            })
            load()
        }
        idle()
    }

    private fun showPopup(): Dialog {
        Daro.selectedAdAdapter = network
        load()
        popup!!.setListener(popupListener)
        popup!!.show(activity)
        idle(100)
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun callToActionWearsTheUnitsColoursAndItsClickReachesThePopupListener() {
        val dialog = showPopup()
        assertTrue(dialog.isShowing)
        val cta = dialog.findViewById<Button>(R.id.viewCtaBtn)!!
        assertEquals(Color.YELLOW, cta.currentTextColor)
        assertEquals("Close now", dialog.findViewById<TextView>(R.id.viewCloseBtnText)!!.text.toString())
        cta.performClick()
        assertEquals(listOf("shown", "clicked"), events)
    }

    @Test
    fun closeButtonDismissesThePopupOnce() {
        val dialog = showPopup()
        assertTrue(dialog.findViewById<View>(R.id.viewButtonClose)!!.performClick())
        assertFalse(dialog.isShowing)
        idle(10_000)
        assertEquals(listOf("shown", "dismiss"), events)
    }

    @Test
    fun popupClosesItselfAfterEightSeconds() {
        val dialog = showPopup()
        idle(7_500)
        assertTrue(dialog.isShowing)
        idle(1_000)
        assertFalse(dialog.isShowing)
        assertEquals(listOf("shown", "dismiss"), events)
    }

    @Test
    fun noFillIsRetriedByTheNativeLoaderAndReportedOnce() {
        val empty = TestNetworkAdapter { null }
        Daro.selectedAdAdapter = empty
        load()
        idle(27_000)
        assertNull(failure)
        assertEquals(10, empty.requests)
        idle(1_000)
        assertEquals(11, empty.requests)
        assertEquals("no fill", failure!!.message)
        assertNull(popup)
    }
}
