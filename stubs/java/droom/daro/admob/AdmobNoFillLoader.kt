// Stand-in for the Daro AdMob adapter's single-request loaders: each gathers the network extras
// its AdMob request would carry (from every network manager that gives them) and answers
// "no fill" instead of requesting an ad.
package droom.daro.admob

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.mediation.MediationExtrasReceiver
import droom.daro.a.network.AdmobMediationHelper
import droom.daro.admob.sdk.SdkManagerProvider
import droom.daro.core.adunit.DaroAdUnit
import droom.daro.core.listener.DaroAdListener
import droom.daro.core.listener.DaroAdLoadListener
import droom.daro.core.mediation.InternalSingleAdLoader
import droom.daro.core.model.DaroAd
import droom.daro.core.model.DaroAdNoFillError
import droom.daro.core.util.logger.AdLogger

internal abstract class AdmobNoFillLoader<Ad : DaroAd<*>>(
    private val context: Context,
    private val adUnit: DaroAdUnit,
) : InternalSingleAdLoader<Ad> {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The extras bundles of the request, keyed by the adapter class each is meant for. */
    internal fun networkExtras(): Map<Class<out MediationExtrasReceiver>, Bundle> {
        val extras = LinkedHashMap<Class<out MediationExtrasReceiver>, Bundle>()
        SdkManagerProvider().filterIsInstance<AdmobMediationHelper>().forEach {
            val (adapterClass, bundle) = it.getExtraBundle(context, adUnit)
            extras.getOrPut(adapterClass) { Bundle() }.putAll(bundle ?: Bundle())
        }
        return extras
    }

    override fun loadAd(listener: DaroAdLoadListener<Ad>, adListener: DaroAdListener) {
        val extras = networkExtras()
        AdLogger.d("AdmobLoader", adUnit.placement, "no fill for ${adUnit.key} (extras for ${extras.keys.map { it.simpleName }})")
        mainHandler.post { listener.onAdLoadFail(DaroAdNoFillError()) }
    }
}
