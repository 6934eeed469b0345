/*
 * Wraps an optional lambda as a camera callback that runs it only when the move finishes and
 * ignores cancellation.
 */
package kr.fenlevel.helpme.map

import com.google.android.gms.maps.GoogleMap

class MoveCameraFitBoundsCallback(private val callback: (() -> Unit)?) : GoogleMap.CancelableCallback {
    override fun onFinish() {
        callback?.invoke()
    }

    override fun onCancel() {}
}
