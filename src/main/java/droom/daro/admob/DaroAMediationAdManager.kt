/*
 * Plugs the AdMob-based "daro" adapter into the DaroAdapter contract. Each build method returns a
 * new format-specific single loader for the given context and ad unit. initializeSdk starts
 * SdkInitializer in the background, and the six consent methods pass the same call to every SDK
 * manager from SdkManagerProvider. setUserId stores a user id in private shared preferences, and
 * the companion's getUserId reads it back.
 */
package droom.daro.admob

import android.app.Application
import android.content.Context

import com.google.android.gms.ads.MobileAds

import droom.daro.admob.sdk.SdkInitializer
import droom.daro.admob.sdk.SdkManagerProvider
import droom.daro.admob.banner.InternalDaroABannerSingleLoader
import droom.daro.admob.interstitial.InternalDaroAInterstitialSingleLoader
import droom.daro.admob.nativead.InternalDaroANativeSingleLoader
import droom.daro.admob.rewarded.InternalDaroARewardeSingleLoader
import droom.daro.core.adunit.DaroBannerAdUnit
import droom.daro.core.adunit.DaroInterstitialAdUnit
import droom.daro.core.adunit.DaroNativeAdUnit
import droom.daro.core.adunit.DaroRewardedAdUnit
import droom.daro.core.mediation.DaroAdapter
import droom.daro.core.mediation.InternalSingleAdLoader
import droom.daro.core.model.DaroInterstitialAd
import droom.daro.core.model.DaroRewardedAd
import droom.daro.core.model.DaroViewAd

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Suppress("unused")
internal class DaroAMediationAdManager : DaroAdapter() {
    /**
     * InitializeAdapterAction matches adapterName against
     * DaroInitializeInfoManager.selectedAdapterName and passes logName to RemoteAdEventLogger.
     */
    override val adapterName: String = "daro"
    override val logName: String = "admob"

    /**
     * SdkManagerProvider is the lazy initializer, so the managers are built once, on the first
     * consent call, and reused after that.
     */
    private val sdkManagers by lazy(SdkManagerProvider)

    override fun buildInternalBannerSingleLoader(
        context: Context,
        adUnit: DaroBannerAdUnit
    ): InternalSingleAdLoader<DaroViewAd> =
        InternalDaroABannerSingleLoader(context, adUnit)

    override fun buildInternalNativeSingleLoader(
        context: Context,
        adUnit: DaroNativeAdUnit
    ): InternalSingleAdLoader<DaroViewAd> =
        InternalDaroANativeSingleLoader(context, adUnit)

    override fun buildInternalInterstitialSingleLoader(
        context: Context,
        adUnit: DaroInterstitialAdUnit
    ): InternalSingleAdLoader<DaroInterstitialAd> =
        InternalDaroAInterstitialSingleLoader(context, adUnit)

    override fun buildInternalRewardedSingleLoader(
        context: Context,
        adUnit: DaroRewardedAdUnit
    ): InternalSingleAdLoader<DaroRewardedAd> =
        InternalDaroARewardeSingleLoader(context, adUnit)

    override fun initializeSdk(application: Application, isDebugMode: Boolean) {
        // Returns at once, because SdkInitializer runs as the coroutine body on the IO dispatcher.
        // The SDKs may still be starting when InitializeAdapterAction sets its completion flag.
        CoroutineScope(Dispatchers.IO).launch(block = SdkInitializer(this, application, isDebugMode))
    }

    override fun grantCCPA(context: Context, consentString: String) {
        // Every consent method below forwards in the provider's order, and an exception from one
        // manager skips the managers after it.
        sdkManagers.forEach {
            it.grantCcpa(context, consentString)
        }
    }

    override fun grantCOPPA(context: Context) {
        sdkManagers.forEach {
            it.grantCoppa(context)
        }
    }

    override fun grantGdpr(context: Context, consentString: String) {
        sdkManagers.forEach {
            it.grantGdpr(context, consentString)
        }
    }

    override fun rejectCCPA(context: Context, consentString: String) {
        sdkManagers.forEach {
            it.rejectCcpa(context, consentString)
        }
    }

    override fun rejectCOPPA(context: Context) {
        sdkManagers.forEach {
            it.rejectCoppa(context)
        }
    }

    override fun rejectGdpr(context: Context, consentString: String) {
        sdkManagers.forEach {
            it.rejectGdpr(context, consentString)
        }
    }

    override fun

            setUserId(context: Context, userId: String) {
        // apply() updates memory at once and writes to disk in the background, so getUserId sees
        // the new value immediately.
        val sharedPref = context.getSharedPreferences("DARO_USER_ID", Context.MODE_PRIVATE)
        with (sharedPref.edit()) {
            putString("user_id", userId)
            apply()
        }
    }

    override fun openDebugger(context: Context) {
        // The inspector's completion callback is ignored, so any error from opening it is dropped.
        MobileAds.openAdInspector(context) { /* NO OP */ }
    }

    internal companion object {
        /**
         * Reads the file and key that setUserId writes, and returns null until setUserId has been
         * called.
         */
        internal fun getUserId(context: Context): String? {
            val sharedPref = context.getSharedPreferences("DARO_USER_ID", Context.MODE_PRIVATE)
            return sharedPref.getString("user_id", null)
        }
    }
}
