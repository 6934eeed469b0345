/*
 * Reports an animated move toward newLatLng to optional start and end callbacks. Each callback
 * gets the target coordinates, not the current animated ones. Animator calls onAnimationCancel
 * before onAnimationEnd, so the cancelled flag makes a cancelled run report its end once, from the
 * cancel path, and skips the later end call.
 */
package kr.fenlevel.helpme.map

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import com.google.android.gms.maps.model.LatLng

class CircleOverlayPositionAnimatorListener(
    private val newLatLng: LatLng,
    private val callbackStart: ((ShareMap.SharePosition) -> Unit)?,
    private val callbackEnd: ((ShareMap.SharePosition) -> Unit)?
) : AnimatorListenerAdapter() {

    private var cancelled = false

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        // Reset on every start so a reused listener still reports the end of a later run that is
        // not cancelled.
        cancelled = false
        callbackStart?.invoke(
            ShareMap.SharePosition(
                newLatLng.latitude,
                newLatLng.longitude
            )
        )
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        if (cancelled) return
        callbackEnd?.invoke(
            ShareMap.SharePosition(
                newLatLng.latitude,
                newLatLng.longitude
            )
        )
    }

    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        cancelled = true
        callbackEnd?.invoke(
            ShareMap.SharePosition(
                newLatLng.latitude,
                newLatLng.longitude
            )
        )
    }
}
