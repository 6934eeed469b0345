// Stand-in for the Daro SDK's ad unit types (droom.daro.core.adunit): each unit holds its key and
// placement name, and what its format needs.
package droom.daro.core.adunit

import android.graphics.Color
import droom.daro.core.model.DaroBannerSize
import droom.daro.core.model.DaroNativeAdBinder

abstract class DaroAdUnit(val key: String, val placement: String)

/** A unit served by a single ad provider through the selected adapter. */
abstract class DaroDefaultAdUnit(key: String, placement: String) : DaroAdUnit(key, placement)

class DaroBannerAdUnit(
    adUnitId: String,
    placementName: String,
    val size: DaroBannerSize,
) : DaroDefaultAdUnit(adUnitId, placementName)

class DaroNativeAdUnit(
    key: String,
    placement: String,
    val binder: DaroNativeAdBinder,
) : DaroDefaultAdUnit(key, placement)

class DaroInterstitialAdUnit(key: String, placement: String) : DaroDefaultAdUnit(key, placement)

class DaroRewardedAdUnit(key: String, placement: String) : DaroDefaultAdUnit(key, placement)

class DaroLightPopupAdUnit(
    key: String,
    placement: String,
    val options: DaroLightPopupAdOptions = DaroLightPopupAdOptions(),
) : DaroAdUnit(key, placement)

/** Colours and texts of the light popup. */
data class DaroLightPopupAdOptions(
    val backgroundColor: Int = Color.parseColor("#99000000"),
    val containerColor: Int = Color.WHITE,
    val titleColor: Int = Color.BLACK,
    val bodyColor: Int = Color.DKGRAY,
    val ctaBackgroundColor: Int = Color.parseColor("#1E66F5"),
    val ctaTextColor: Int = Color.WHITE,
    val closeButtonText: String = "Close",
    val closeButtonColor: Int = Color.WHITE,
    val adMarkLabelTextColor: Int = Color.WHITE,
    val adMarkLabelBackgroundColor: Int = Color.GRAY,
)
