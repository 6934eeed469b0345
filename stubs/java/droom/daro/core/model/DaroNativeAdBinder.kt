// Stand-in for the Daro SDK's native ad binder: which views of a native ad layout show which part
// of the ad.
package droom.daro.core.model

import android.view.View
import androidx.annotation.IdRes

class DaroNativeAdBinder private constructor(
    val view: View,
    val titleViewId: Int,
    val bodyTextViewId: Int,
    val callToActionViewId: Int,
    val iconViewId: Int,
    val mediaViewGroupId: Int,
    val adChoicePlacement: DaroNativeAdChoicePlacement,
) {
    class Builder(private val view: View) {
        private var titleViewId = View.NO_ID
        private var bodyTextViewId = View.NO_ID
        private var callToActionViewId = View.NO_ID
        private var iconViewId = View.NO_ID
        private var mediaViewGroupId = View.NO_ID
        private var adChoicePlacement = DaroNativeAdChoicePlacement.TOP_RIGHT

        fun setTitleViewId(@IdRes id: Int) = apply { titleViewId = id }
        fun setBodyTextViewId(@IdRes id: Int) = apply { bodyTextViewId = id }
        fun setCallToActionViewId(@IdRes id: Int) = apply { callToActionViewId = id }
        fun setIconViewId(@IdRes id: Int) = apply { iconViewId = id }
        fun setMediaViewGroupId(@IdRes id: Int) = apply { mediaViewGroupId = id }
        fun setAdChoicePlacement(placement: DaroNativeAdChoicePlacement) = apply { adChoicePlacement = placement }

        fun build() = DaroNativeAdBinder(
            view, titleViewId, bodyTextViewId, callToActionViewId, iconViewId, mediaViewGroupId, adChoicePlacement,
        )
    }
}
