/*
 * Banner loader that uses the default single-provider loading with a retry limit of ten.
 */
package droom.daro.loader

import android.content.Context
import droom.daro.core.adunit.DaroBannerAdUnit
import droom.daro.core.listener.DaroAdLoadListener
import droom.daro.core.model.DaroViewAd

/**
 * daro banner ad loader
 *
 * @param adUnit [DaroBannerAdUnit]
 */
class DaroBannerAdLoader(context: Context, val adUnit: DaroBannerAdUnit) : DaroDefaultAdLoader<DaroBannerAdUnit, DaroViewAd, DaroAdLoadListener<in DaroViewAd>>(context, adUnit) {
    /**
     * With the default 500 ms step, the tenth retry waits 5000 ms.
     */
    override val retryThreshold: Int = 10
}
