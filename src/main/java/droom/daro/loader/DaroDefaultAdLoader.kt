package droom.daro.loader

import android.content.Context
import android.util.Log
import droom.daro.Daro
import droom.daro.core.adinfo.DaroInitializeInfoManager
import droom.daro.core.adunit.DaroDefaultAdUnit
import droom.daro.core.listener.DaroAdLoadListener
import droom.daro.core.model.DaroAd
import droom.daro.core.model.DaroAdLoadError
import droom.daro.core.mediation.InternalSingleAdLoader
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * daro ad loader for that ad has a single ad provider
 */
abstract class DaroDefaultAdLoader<T: DaroDefaultAdUnit, Ad: DaroAd<*>, LISTENER : DaroAdLoadListener<in Ad>>(
        private val context: Context,
        private val adUnit: T,
        sendEventLog: Boolean = true
) : DaroAdLoader<T, Ad,  LISTENER>(context, adUnit, sendEventLog) {

    internal var internalSingleAdLoader: InternalSingleAdLoader<out Ad>? = null
    /**
     * True once the build attempt has finished, even if it produced no loader.
     */
    private val loadingState = MutableStateFlow(false)



    /**
     * The loader is built asynchronously, so loads issued earlier wait on loadingState.
     */
    init {
        coroutineScope.launch {
            internalSingleAdLoader = buildInternalSingleLoader(context, adUnit)
            loadingState.value = true
        }
    }


    /**
     * builds the internal loader with the selected adapter;
     * null when the ad unit has no info or the loader can't be built
     */
    @Suppress("UNCHECKED_CAST")
    private fun buildInternalSingleLoader(context: Context, adUnit: DaroDefaultAdUnit): InternalSingleAdLoader<Ad>? {
        // Without ad unit info there is no loader, so canLoadAd stays false.
        if (DaroInitializeInfoManager.getAdUnitInfo(adUnit.key) != null) {
            return try {
                // A null adapter makes this non-null cast throw, which is caught below, so it also
                // yields null.
                Daro.selectedAdAdapter?.buildInternalSingleLoader(context, adUnit) as InternalSingleAdLoader<Ad>
            } catch (e: Exception) {
                if (Daro.selectedAdAdapter != null) {
                    Log.w("DaroDefaultAdLoader", "Failed to build internal loader for ${adUnit.key}", e)
                }
                null
            }
        }
        return null
    }


    /**
     * try to ad load only single time
     */
    private fun loadWhenReady() {
        if (canLoadAd) {
            coroutineScope.launch {
                internalSingleAdLoader?.loadAd(this@DaroDefaultAdLoader, adEventListenerForEventLog)
            }
        } else {
            val internalErrorMsg = when {
                Daro.selectedAdAdapter == null -> "Adapter is not implemented"
                else -> "AdUnit is not valid"
            }

            val internalError = object : DaroAdLoadError {
                override val message: String = internalErrorMsg
            }
            // Since canLoadAd is false, no retry happens and the listener receives this error
            // directly.
            onAdLoadFail(internalError)
        }

    }

    /**
     * load ad only single time with deffered action to wait for loading
     *
     * @param defferedAction
     */
    private fun loadWhenReady(defferedAction: () -> Unit) {
        // If the build already finished, the action runs at once on the caller's thread.
        if (loadingState.value) {
            defferedAction()
            return
        }
        coroutineScope.launch {
            // Suspends until the build coroutine sets the flag to true.
            loadingState.first { it }
            defferedAction()
        }
    }

    /**
     * whether the internal single ad loader is ready
     */
    override val canLoadAd: Boolean
        get() = (internalSingleAdLoader != null)


    /**
     * basic ad load logic
     */
    final override fun loadAdOnceInternal() {
        val loadAction = {
            loadWhenReady()
        }

        loadWhenReady(loadAction)
}
}
