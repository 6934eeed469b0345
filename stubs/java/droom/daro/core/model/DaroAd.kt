// Stand-in for the Daro SDK's ad models (droom.daro.core.model). The stand-in never fills a
// request, so no concrete ad is ever made; these are the types the app's loaders pass around.
package droom.daro.core.model

import android.app.Activity
import android.view.View
import droom.daro.core.listener.DaroAdListener
import droom.daro.core.listener.DaroLightPopupAdListener

/** A loaded ad; [L] is the listener type it reports its events to. */
abstract class DaroAd<L> {
    abstract fun setListener(listener: L)
    abstract fun destroy()
}

/** An ad shown as a view (banner, native). */
abstract class DaroViewAd : DaroAd<DaroAdListener>() {
    abstract val view: View
}

abstract class DaroInterstitialAd : DaroAd<DaroAdListener>()

abstract class DaroRewardedAd : DaroAd<DaroAdListener>()

abstract class DaroLightPopupAd : DaroAd<DaroLightPopupAdListener>() {
    abstract fun show(activity: Activity)
}

/** Where the ad came from. */
data class DaroAdInfo(val adUnitKey: String, val networkName: String)

interface DaroAdLoadError {
    val message: String
}

/** The answer of every request in the stand-in: no ad to serve. */
class DaroAdNoFillError : DaroAdLoadError {
    override val message: String = "no fill"
}

class DaroAdDisplayFailError(val message: String)

enum class DaroBannerSize(val widthDp: Int, val heightDp: Int) {
    Banner(320, 50),
}

enum class DaroNativeAdChoicePlacement {
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT,
}
