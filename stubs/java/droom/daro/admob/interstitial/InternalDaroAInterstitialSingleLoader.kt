// Stand-in for the Daro AdMob adapter's interstitial loader: every request ends in "no fill".
package droom.daro.admob.interstitial

import android.content.Context
import droom.daro.admob.AdmobNoFillLoader
import droom.daro.core.adunit.DaroInterstitialAdUnit
import droom.daro.core.model.DaroInterstitialAd

internal class InternalDaroAInterstitialSingleLoader(context: Context, adUnit: DaroInterstitialAdUnit) :
    AdmobNoFillLoader<DaroInterstitialAd>(context, adUnit)
