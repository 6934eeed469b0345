/*
 * Reports an animated marker move to optional start and end callbacks, passing the target
 * newLatLng both times. endReported lets whichever of onAnimationCancel or onAnimationEnd arrives
 * first invoke callbackEnd. A cancelled run gets both calls but reports its end only once.
 */
package kr.fenlevel.helpme.map

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import com.google.android.gms.maps.model.LatLng

class MarkerPositionAnimatorListener(
    private val newLatLng: LatLng,
    private val callbackStart: ((ShareMap.SharePosition) -> Unit)?,
    private val callbackEnd: ((ShareMap.SharePosition) -> Unit)?
) : AnimatorListenerAdapter() {

    private var endReported = false

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        // Cleared on each start so a reused listener can report the end of every run.
        endReported = false
        callbackStart?.invoke(
            ShareMap.SharePosition(
                newLatLng.latitude,
                newLatLng.longitude
            )
        )
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // The second end notification for the same run, such as onAnimationEnd after a cancel,
        // returns here.
        if (endReported) return
        endReported = true
        callbackEnd?.invoke(
            ShareMap.SharePosition(
                newLatLng.latitude,
                newLatLng.longitude
            )
        )
    }

    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        if (endReported) return
        endReported = true
        callbackEnd?.invoke(
            ShareMap.SharePosition(
                newLatLng.latitude,
                newLatLng.longitude
            )
        )
    }
}
