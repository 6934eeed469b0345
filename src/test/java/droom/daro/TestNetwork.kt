package droom.daro

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import droom.daro.core.adunit.DaroBannerAdUnit
import droom.daro.core.adunit.DaroDefaultAdUnit
import droom.daro.core.adunit.DaroInterstitialAdUnit
import droom.daro.core.adunit.DaroNativeAdUnit
import droom.daro.core.adunit.DaroRewardedAdUnit
import droom.daro.core.listener.DaroAdListener
import droom.daro.core.listener.DaroAdLoadListener
import droom.daro.core.mediation.DaroAdapter
import droom.daro.core.mediation.InternalSingleAdLoader
import droom.daro.core.model.DaroAdInfo
import droom.daro.core.model.DaroAdNoFillError
import droom.daro.core.model.DaroInterstitialAd
import droom.daro.core.model.DaroRewardedAd
import droom.daro.core.model.DaroViewAd
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Starts Daro as the app's start does (GlobalApplication: Daro.init(this)) and lets it finish. */
fun initDaro(application: Application) {
    Daro.init(application)
    idle()
    assertTrue(Daro.initializeCompleted.value)
}

/** Runs the main looper for [millis] of its clock. */
fun idle(millis: Long = 0) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

/** A view ad as a network hands it over: it reports to the listener the loader sets. */
class TestViewAd(override val view: View) : DaroViewAd() {
    var listener: DaroAdListener? = null
        private set
    var destroyed = false
    override fun setListener(listener: DaroAdListener) {
        this.listener = listener
    }
    override fun destroy() {
        destroyed = true
    }
}

/**
 * A mediation adapter that stands for an ad network in the tests: each banner or native request
 * is counted and answered with the ad [answer] gives, or "no fill" when it gives none.
 */
class TestNetworkAdapter(private val answer: (DaroDefaultAdUnit) -> DaroViewAd?) : DaroAdapter() {
    var requests = 0
    override val adapterName = "test"
    override val logName = "test"

    private fun loader(unit: DaroDefaultAdUnit) = object : InternalSingleAdLoader<DaroViewAd> {
        override fun loadAd(listener: DaroAdLoadListener<DaroViewAd>, adListener: DaroAdListener) {
            requests++
            val ad = answer(unit)
            if (ad == null) listener.onAdLoadFail(DaroAdNoFillError())
            else listener.onAdLoadSuccess(ad, DaroAdInfo(unit.key, "test"))
        }
    }

    override fun buildInternalBannerSingleLoader(context: Context, adUnit: DaroBannerAdUnit) = loader(adUnit)
    override fun buildInternalNativeSingleLoader(context: Context, adUnit: DaroNativeAdUnit) = loader(adUnit)
    override fun buildInternalInterstitialSingleLoader(context: Context, adUnit: DaroInterstitialAdUnit): InternalSingleAdLoader<DaroInterstitialAd> = error("not used")
    override fun buildInternalRewardedSingleLoader(context: Context, adUnit: DaroRewardedAdUnit): InternalSingleAdLoader<DaroRewardedAd> = error("not used")
    override fun initializeSdk(application: Application, isDebugMode: Boolean) {}
    override fun grantCCPA(context: Context, consentString: String) {}
    override fun grantCOPPA(context: Context) {}
    override fun grantGdpr(context: Context, consentString: String) {}
    override fun rejectCCPA(context: Context, consentString: String) {}
    override fun rejectCOPPA(context: Context) {}
    override fun rejectGdpr(context: Context, consentString: String) {}
    override fun setUserId(context: Context, userId: String) {}
    override fun openDebugger(context: Context) {}
}
