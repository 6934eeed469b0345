// Stand-in for the Daro AdMob adapter's native ad loader: every request ends in "no fill".
package droom.daro.admob.nativead

import android.content.Context
import droom.daro.admob.AdmobNoFillLoader
import droom.daro.core.adunit.DaroNativeAdUnit
import droom.daro.core.model.DaroViewAd

internal class InternalDaroANativeSingleLoader(context: Context, adUnit: DaroNativeAdUnit) :
    AdmobNoFillLoader<DaroViewAd>(context, adUnit)
