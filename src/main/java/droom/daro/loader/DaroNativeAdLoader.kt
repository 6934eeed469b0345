/*
 * Loads native view ads through the default loader with a retry threshold of 10.
 */
package droom.daro.loader

import android.content.Context
import droom.daro.core.adunit.DaroNativeAdUnit
import droom.daro.core.listener.DaroAdLoadListener
import droom.daro.core.model.DaroViewAd

class DaroNativeAdLoader(
    context: Context,
    val adUnit: DaroNativeAdUnit,
    sendEventLog: Boolean = false,
) : DaroDefaultAdLoader<DaroNativeAdUnit, DaroViewAd, DaroAdLoadListener<in DaroViewAd>>(
    context,
    adUnit,
    sendEventLog,
) {

    /**
     * Kotlin picks this overload for two-argument calls over the primary's default, so those calls
     * pass true.
     */
    constructor(context: Context, adUnit: DaroNativeAdUnit) : this(context, adUnit, true)

    override val retryThreshold = 10
}
