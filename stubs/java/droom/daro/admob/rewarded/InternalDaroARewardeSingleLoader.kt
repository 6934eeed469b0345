// Stand-in for the Daro AdMob adapter's rewarded ad loader: every request ends in "no fill".
package droom.daro.admob.rewarded

import android.content.Context
import droom.daro.admob.AdmobNoFillLoader
import droom.daro.core.adunit.DaroRewardedAdUnit
import droom.daro.core.model.DaroRewardedAd

internal class InternalDaroARewardeSingleLoader(context: Context, adUnit: DaroRewardedAdUnit) :
    AdmobNoFillLoader<DaroRewardedAd>(context, adUnit)
