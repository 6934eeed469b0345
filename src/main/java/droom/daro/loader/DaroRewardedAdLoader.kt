/*
 * Loads rewarded ads through the default loader with a retry threshold of 0, leaving the event-log
 * argument at the base default.
 */
package droom.daro.loader

import android.content.Context
import droom.daro.core.adunit.DaroRewardedAdUnit
import droom.daro.core.listener.DaroRewardedAdLoaderListener
import droom.daro.core.model.DaroRewardedAd

class DaroRewardedAdLoader(
    context: Context,
    val adUnit: DaroRewardedAdUnit,
) : DaroDefaultAdLoader<DaroRewardedAdUnit, DaroRewardedAd, DaroRewardedAdLoaderListener>(
    context,
    adUnit,
) {

    override val retryThreshold = 0
}
