// Stand-in for the Daro SDK's ad views (droom.daro.view): a container that loads its unit through
// the app's loaders and shows the ad's view when one arrives. In the stand-in every load ends in
// "no fill", so the view stays empty and the listener hears the failure.
package droom.daro.view

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import droom.daro.core.adunit.DaroAdUnit
import droom.daro.core.adunit.DaroBannerAdUnit
import droom.daro.core.listener.DaroAdListener
import droom.daro.core.listener.DaroAdLoadListener
import droom.daro.core.model.DaroAdInfo
import droom.daro.core.model.DaroAdLoadError
import droom.daro.core.model.DaroViewAd
import droom.daro.loader.DaroAdLoader
import droom.daro.loader.DaroBannerAdLoader
import droom.daro.refresh.ImpressionChecker
import droom.daro.refresh.RefreshIntervalInitializer
import droom.daro.refresh.ViewDetachCleanup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

interface DaroAdViewListener {
    fun onAdLoadSuccess(ad: DaroViewAd, adInfo: DaroAdInfo)
    fun onAdLoadFail(err: DaroAdLoadError)
}

abstract class DaroAdView(context: Context, val adUnit: DaroAdUnit) : FrameLayout(context), DefaultLifecycleObserver {
    var listener: DaroAdViewListener? = null

    val placement: String
        get() = adUnit.placement

    /** Seconds between refreshes, from the unit's info; 0 means no refresh. */
    var refreshSeconds: Int = 0

    /** How long a shown ad has to report its impression. */
    val impressionCheckDelay: Long = 1_000L
    var impressionCheckJob: Job? = null
    var lifecycleOwner: LifecycleOwner? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var currentAd: DaroViewAd? = null
    private var currentAdImpressed = false

    private var loader: DaroAdLoader<*, DaroViewAd, DaroAdLoadListener<DaroViewAd>>? = null

    protected abstract fun createLoader(): DaroAdLoader<*, DaroViewAd, DaroAdLoadListener<DaroViewAd>>

    fun loadAd() {
        val adLoader = loader ?: createLoader().also {
            it.setListener(object : DaroAdLoadListener<DaroViewAd> {
                override fun onAdLoadSuccess(ad: DaroViewAd, adInfo: DaroAdInfo) = show(ad, adInfo)
                override fun onAdLoadFail(err: DaroAdLoadError) {
                    listener?.onAdLoadFail(err)
                }
            })
            loader = it
        }
        adLoader.load()
    }

    private fun show(ad: DaroViewAd, adInfo: DaroAdInfo) {
        clearAd()
        currentAd = ad
        currentAdImpressed = false
        ad.setListener(object : DaroAdListener {
            override fun onAdImpression(adInfo: DaroAdInfo) {
                currentAdImpressed = true
                loader?.adEventListenerForEventLog?.onAdImpression(adInfo)
            }

            override fun onAdClicked(adInfo: DaroAdInfo) {
                loader?.adEventListenerForEventLog?.onAdClicked(adInfo)
            }
        })
        addView(ad.view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        impressionCheckJob = scope.launch { ImpressionChecker(this@DaroAdView).start() }
        listener?.onAdLoadSuccess(ad, adInfo)
    }

    internal fun isCurrentAdImpressed() = currentAd != null && currentAdImpressed

    /** The shown ad was never seen: it is dropped and another is requested. */
    internal fun onImpressionFailed() {
        clearAd()
        loadAd()
    }

    private fun clearAd() {
        impressionCheckJob?.cancel()
        impressionCheckJob = null
        currentAd?.destroy()
        currentAd = null
        removeAllViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleOwner = findViewTreeLifecycleOwner()?.also { it.lifecycle.addObserver(this) }
        scope.launch { RefreshIntervalInitializer(this@DaroAdView).start() }
    }

    override fun onDetachedFromWindow() {
        ViewDetachCleanup(this).cleanUp()
        super.onDetachedFromWindow()
    }

    override fun onDestroy(owner: LifecycleOwner) = destroy()

    fun destroy() {
        clearAd()
        loader?.destroy()
        loader = null
        scope.cancel()
    }
}

class DaroBannerAdView(context: Context, adUnit: DaroBannerAdUnit) : DaroAdView(context, adUnit) {
    private val bannerUnit = adUnit

    override fun createLoader(): DaroAdLoader<*, DaroViewAd, DaroAdLoadListener<DaroViewAd>> =
        DaroBannerAdLoader(context, bannerUnit)
}
