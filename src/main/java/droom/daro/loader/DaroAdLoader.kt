/*
 * Base loader that retries failed ad loads with a growing delay and reports only the final outcome
 * to the caller's listener. load() checks that Daro was initialized, ignores the call while a load
 * is running, resets the retry count and calls tryLoad, which logs a request and runs the
 * subclass's loadAdOnceInternal. The subclass reports back through this object's onAdLoadSuccess
 * and onAdLoadFail. A failure schedules another tryLoad while retries remain, the loader is not
 * destroyed and canLoadAd holds. destroy stops pending retries and the loader's scope.
 */
package droom.daro.loader

import android.content.Context
import droom.daro.Daro
import droom.daro.core.adunit.DaroAdUnit
import droom.daro.core.event.RemoteAdEventLogger
import droom.daro.core.event.model.AdEventLog
import droom.daro.core.listener.DaroAdListener
import droom.daro.core.listener.DaroAdLoadListener
import droom.daro.core.model.DaroAd
import droom.daro.core.model.DaroAdInfo
import droom.daro.core.model.DaroAdLoadError
import droom.daro.core.util.logger.AdLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * base daro ad loader
 */
abstract class DaroAdLoader<T: DaroAdUnit, Ad: DaroAd<*>, LISTENER : DaroAdLoadListener<in Ad>> constructor(
        @Suppress("UNUSED_PARAMETER") context: Context,
        private val adUnit: T,
        private val sendEventLog : Boolean
) : DaroAdLoadListener<Ad> {


    /**
     * retry count
     */
    private var retryCount = 0
    /**
     * Holds the caller's listener, which adLoadListener and setListener both write to; it receives
     * only the final success or failure.
     */
    private var listener: DaroAdLoadListener<in Ad>? = null

    /**
     * the number of maximum ad load retries
     */
    abstract val retryThreshold: Int
    val coroutineScope = CoroutineScope(Dispatchers.Main)



    /**
     * listener for event logging
     */
    val adEventListenerForEventLog = object : DaroAdListener {
        override fun onAdImpression(responseInfo: DaroAdInfo) {
            AdLogger.d("AdLoader", adUnit.placement, "impression")
            if (sendEventLog) RemoteAdEventLogger.sendLogEvent(AdEventLog.Impression.create(adUnit, responseInfo))
        }

        override fun onAdClicked(responseInfo: DaroAdInfo) {
            AdLogger.d("AdLoader", adUnit.placement, "clicked")
            if (sendEventLog) RemoteAdEventLogger.sendLogEvent(AdEventLog.Click.create(adUnit, responseInfo))
        }

    }

    /**
     * The getter casts the stored listener to LISTENER without a check.
     */
    var adLoadListener: LISTENER?
            get() = listener as LISTENER?
            set(value) {
                listener = value
            }


    /**
     * retry load coroutine
     */
    private var retryLoadCoroutine: Job? = null

    /**
     * load state
     */
    private var loading = false
    /**
     * Starts true and only load() clears it, so onAdLoadFail schedules no retry before the first
     * load() or after destroy().
     */
    private var destroyed = true

    /**
     * log the request and start loading
     */
    private fun tryLoad() {
        AdLogger.d("AdLoader", adUnit.placement, "tryLoad - $retryCount" )
        if (sendEventLog) RemoteAdEventLogger.sendLogEvent(AdEventLog.Request.create(adUnit))
        // Runs loadAdOnceInternal on the main thread.
        coroutineScope.launch {
            loadAdOnceInternal()
        }

    }


    /**
     * destroy all resources in AdLoader classes
     */
    fun destroy() {
        destroyed = true
        // Stops a retry that is still waiting out its delay, since it runs in its own scope rather
        // than coroutineScope.
        retryLoadCoroutine?.cancel()
        retryLoadCoroutine = null

        AdLogger.d("AdLoader", adUnit.placement, "cancel load")
        coroutineScope.cancel()
    }

    /**
     * load daro ad
     *
     * @throws IllegalStateException Daro.init() must be called before load()
     */
    fun load() {
        if (!Daro.isInitCalled.get()) {
            throw IllegalStateException("Daro.init() must be called before load()")
        }
        // loading is cleared only when the final success or failure is reported, so repeated
        // load() calls during retries are ignored.
        if (loading) {
            AdLogger.d("AdLoader", adUnit.placement, "already loading")
            return
        }

        loading = true
        destroyed = false
        retryCount = 0
        tryLoad()
    }

    /**
     * called when load fail
     */
    override fun onAdLoadFail(err: DaroAdLoadError) {
        AdLogger.d("AdLoader", adUnit.placement, "loadFailed - $retryCount" )
        if(sendEventLog) RemoteAdEventLogger.sendLogEvent(AdEventLog.ResponseError.create(adUnit, err))
        // With retryThreshold 10, a load that keeps failing makes 11 attempts in all; with 0, the
        // first failure goes straight to the listener.
        if (retryCount < retryThreshold && !destroyed && canLoadAd) {
            retryCount++
            val delayTime = calculateRetryDelayTime(retryCount)

            val retryAction = {
                tryLoad()
            }
            // Waits the computed delay on the main thread, then calls tryLoad again, which sends a
            // new Request event.
            retryLoadCoroutine = CoroutineScope(Dispatchers.Main).launch {
                delay(delayTime)
                retryAction()
            }
            return
        }

        // Reached when no retry is made; clearing loading afterwards lets the next load() start
        // fresh.
        listener?.onAdLoadFail(err)
        loading = false
    }

    /**
     * called when load success
     */
    override fun onAdLoadSuccess(ad: Ad, responseInfo: DaroAdInfo) {
        AdLogger.d("AdLoader", adUnit.placement, "loadSuccess - $retryCount" )
        if(sendEventLog) RemoteAdEventLogger.sendLogEvent(AdEventLog.Response.create(adUnit, responseInfo))
        listener?.onAdLoadSuccess(ad, responseInfo)
        loading = false
    }

    fun setListener(adListener: LISTENER) {
        listener = adListener
    }

    /**
     * basic ad load logic
     */
    abstract fun loadAdOnceInternal()

    /**
     * calcuatle retry delay time
     */
    open fun calculateRetryDelayTime(retryCount: Int): Long {
        // The delay grows linearly: retry 1 waits 500 ms and retry 3 waits 1500 ms.
        return retryCount * 500L
    }


    /**
     * can ad load it this time?
     */
    abstract val canLoadAd: Boolean

}
