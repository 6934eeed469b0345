// Stand-in for the Daro SDK's listener interfaces (droom.daro.core.listener).
package droom.daro.core.listener

import droom.daro.core.model.DaroAdDisplayFailError
import droom.daro.core.model.DaroAdInfo
import droom.daro.core.model.DaroAdLoadError
import droom.daro.core.model.DaroInterstitialAd
import droom.daro.core.model.DaroLightPopupAd
import droom.daro.core.model.DaroRewardedAd

interface DaroAdLoadListener<in Ad> {
    fun onAdLoadSuccess(ad: Ad, adInfo: DaroAdInfo)
    fun onAdLoadFail(err: DaroAdLoadError)
}

interface DaroAdListener {
    fun onAdImpression(adInfo: DaroAdInfo)
    fun onAdClicked(adInfo: DaroAdInfo)
}

interface DaroLightPopupAdListener : DaroAdListener {
    fun onShown(adInfo: DaroAdInfo)
    fun onDismiss(adInfo: DaroAdInfo)
    fun onFailedToShow(adInfo: DaroAdInfo, error: DaroAdDisplayFailError)
}

interface DaroInterstitialAdLoaderListener : DaroAdLoadListener<DaroInterstitialAd>

interface DaroRewardedAdLoaderListener : DaroAdLoadListener<DaroRewardedAd>

interface DaroLightPopupAdLoaderListener : DaroAdLoadListener<DaroLightPopupAd>
