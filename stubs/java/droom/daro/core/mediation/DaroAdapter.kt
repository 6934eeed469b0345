// Stand-in for the Daro SDK's mediation adapter contract (droom.daro.core.mediation). The app's
// adapter (droom.daro.admob.DaroAMediationAdManager) implements it and is found by ServiceLoader.
package droom.daro.core.mediation

import android.app.Application
import android.content.Context
import droom.daro.core.adunit.DaroBannerAdUnit
import droom.daro.core.adunit.DaroDefaultAdUnit
import droom.daro.core.adunit.DaroInterstitialAdUnit
import droom.daro.core.adunit.DaroNativeAdUnit
import droom.daro.core.adunit.DaroRewardedAdUnit
import droom.daro.core.listener.DaroAdListener
import droom.daro.core.listener.DaroAdLoadListener
import droom.daro.core.model.DaroAd
import droom.daro.core.model.DaroInterstitialAd
import droom.daro.core.model.DaroRewardedAd
import droom.daro.core.model.DaroViewAd

abstract class DaroAdapter {
    abstract val adapterName: String
    abstract val logName: String

    abstract fun buildInternalBannerSingleLoader(context: Context, adUnit: DaroBannerAdUnit): InternalSingleAdLoader<DaroViewAd>
    abstract fun buildInternalNativeSingleLoader(context: Context, adUnit: DaroNativeAdUnit): InternalSingleAdLoader<DaroViewAd>
    abstract fun buildInternalInterstitialSingleLoader(context: Context, adUnit: DaroInterstitialAdUnit): InternalSingleAdLoader<DaroInterstitialAd>
    abstract fun buildInternalRewardedSingleLoader(context: Context, adUnit: DaroRewardedAdUnit): InternalSingleAdLoader<DaroRewardedAd>

    /** The loader for the unit's format, or null for a format this adapter has no loader for. */
    fun buildInternalSingleLoader(context: Context, adUnit: DaroDefaultAdUnit): InternalSingleAdLoader<out DaroAd<*>>? =
        when (adUnit) {
            is DaroBannerAdUnit -> buildInternalBannerSingleLoader(context, adUnit)
            is DaroNativeAdUnit -> buildInternalNativeSingleLoader(context, adUnit)
            is DaroInterstitialAdUnit -> buildInternalInterstitialSingleLoader(context, adUnit)
            is DaroRewardedAdUnit -> buildInternalRewardedSingleLoader(context, adUnit)
            else -> null
        }

    abstract fun initializeSdk(application: Application, isDebugMode: Boolean)
    abstract fun grantCCPA(context: Context, consentString: String)
    abstract fun grantCOPPA(context: Context)
    abstract fun grantGdpr(context: Context, consentString: String)
    abstract fun rejectCCPA(context: Context, consentString: String)
    abstract fun rejectCOPPA(context: Context)
    abstract fun rejectGdpr(context: Context, consentString: String)
    abstract fun setUserId(context: Context, userId: String)
    abstract fun openDebugger(context: Context)
}

/** Makes one load attempt and answers through [listener]; [adListener] gets the ad's events. */
interface InternalSingleAdLoader<Ad : DaroAd<*>> {
    fun loadAd(listener: DaroAdLoadListener<Ad>, adListener: DaroAdListener)
}
