// Stand-in for the Daro AdMob adapter's single-request loaders: each builds the AdMob request the
// way the adapter does (with every network's extras) and answers "no fill" instead of sending it.
package droom.daro.admob

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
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

    internal fun buildRequest(): AdRequest {
        val builder = AdRequest.Builder()
        SdkManagerProvider().filterIsInstance<AdmobMediationHelper>().forEach {
            val (adapterClass, extras) = it.getExtraBundle(context, adUnit)
            builder.addNetworkExtrasBundle(adapterClass, extras ?: android.os.Bundle())
        }
        return builder.build()
    }

    override fun loadAd(listener: DaroAdLoadListener<Ad>, adListener: DaroAdListener) {
        buildRequest()
        AdLogger.d("AdmobLoader", adUnit.placement, "no fill for ${adUnit.key}")
        mainHandler.post { listener.onAdLoadFail(DaroAdNoFillError()) }
    }
}
