// Stand-in for the Daro AdMob adapter's banner loader: every request ends in "no fill".
package droom.daro.admob.banner

import android.content.Context
import droom.daro.admob.AdmobNoFillLoader
import droom.daro.core.adunit.DaroBannerAdUnit
import droom.daro.core.model.DaroViewAd

internal class InternalDaroABannerSingleLoader(context: Context, adUnit: DaroBannerAdUnit) :
    AdmobNoFillLoader<DaroViewAd>(context, adUnit)
