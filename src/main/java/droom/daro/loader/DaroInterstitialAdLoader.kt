package droom.daro.loader

import android.content.Context
import droom.daro.core.adunit.DaroInterstitialAdUnit
import droom.daro.core.listener.DaroInterstitialAdLoaderListener
import droom.daro.core.model.DaroInterstitialAd

/**
 * 인터스티셜 광고의 진입점.
 *
 * @constructor
 * 인터스티셜 광고 로더를 생성합니다.
 * @param context context 를 입력합니다.
 * @param adUnit [DaroInterstitialAdUnit] 형태의 광고 단위를 입력합니다.
 */
class DaroInterstitialAdLoader(context: Context, val adUnit: DaroInterstitialAdUnit
) : DaroDefaultAdLoader<DaroInterstitialAdUnit, DaroInterstitialAd, DaroInterstitialAdLoaderListener>(context, adUnit) {

    /**
     * interstitial ad loading is not retried
     */
    override val retryThreshold: Int
        get() = 0

}
