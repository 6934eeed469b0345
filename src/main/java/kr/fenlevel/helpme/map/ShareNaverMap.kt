package kr.fenlevel.helpme.map

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.view.View
import com.naver.maps.geometry.LatLng
import com.naver.maps.map.overlay.CircleOverlay
import com.naver.maps.map.overlay.InfoWindow
import com.naver.maps.map.overlay.Marker
import com.naver.maps.map.overlay.Overlay
import com.naver.maps.map.overlay.OverlayImage

/**
 * Adapts Naver map overlays to the ShareMap interfaces. locationSource is null when the map should
 * not track the device location.
 */
class ShareNaverMap(val context: Context, val locationSource: NaverLocationSource?) : ShareMap() {

    class ShareNaverMarker(override var nMarker: Marker) : ShareMap.ShareMarker() {

        override fun setCaptionText(captionText: String) {
            nMarker.captionText = captionText
        }

        override fun setIcon(markerImage: Any) {
            // Throws ClassCastException unless markerImage is an OverlayImage.
            nMarker.icon = markerImage as OverlayImage
        }

        override fun setSize(markerSize: Any) {
            // Throws ClassCastException unless markerSize is an android.util.Size; width and
            // height are applied as given.
            val size = markerSize as android.util.Size
            nMarker.width = size.width
            nMarker.height = size.height
        }

        override fun setAnchor(markerAnchor: PointF) {
            nMarker.anchor = markerAnchor
        }

        override fun setOnClickListener(listener: (ShareMap.ShareMarker) -> Unit) {
            nMarker.onClickListener = Overlay.OnClickListener {
                listener(this)
                // Returning true marks the click as handled.
                true
            }
        }

        override fun setOnMarkerInfoWindowClickListener(listener: (ShareMap.ShareMarker) -> Unit) {
            // If the marker has no info window at this moment, nothing is registered, so call this
            // after the info window is attached.
            nMarker.infoWindow?.onClickListener = Overlay.OnClickListener {
                listener(this)
                true
            }
        }

        override var position: ShareMap.SharePosition
            get() = ShareMap.SharePosition(nMarker.position.latitude, nMarker.position.longitude)
            set(value) {
                nMarker.position = LatLng(value.latitude, value.longitude)
            }

        override fun updatePositionSmoothly(
            newPosition: ShareMap.SharePosition,
            callbackStart: ((ShareMap.SharePosition) -> Unit)?,
            callbackEnd: ((ShareMap.SharePosition) -> Unit)?
        ) {
            // The start is read once, so position changes made during the animation are
            // overwritten on the next frame. Each call starts its own animator.
            val startLatLng = nMarker.position
            val newLatLng = LatLng(newPosition.latitude, newPosition.longitude)
            ValueAnimator.ofFloat(0f, 1f).apply {
                // moves the marker linearly from its current position to the new one
                addUpdateListener { animator ->
                    val fraction = animator.animatedFraction
                    // Linear in degrees: from 37.0 to 37.2, fraction 0.5 gives 37.1.
                    nMarker.position = LatLng(
                        startLatLng.latitude + (newLatLng.latitude - startLatLng.latitude) * fraction,
                        startLatLng.longitude + (newLatLng.longitude - startLatLng.longitude) * fraction
                    )
                }
                addListener(object : AnimatorListenerAdapter() {

                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        // Both callbacks receive the target position, not the starting one.
                        callbackStart?.invoke(ShareMap.SharePosition(newLatLng.latitude, newLatLng.longitude))
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        callbackEnd?.invoke(ShareMap.SharePosition(newLatLng.latitude, newLatLng.longitude))
                    }

                    // A cancelled animation also reports through callbackEnd with the target, even
                    // though the marker stopped short of it.
                    override fun onAnimationCancel(animation: Animator) {
                        super.onAnimationCancel(animation)
                        callbackEnd?.invoke(ShareMap.SharePosition(newLatLng.latitude, newLatLng.longitude))
                    }
                })
                // ValueAnimator needs a Looper thread, normally the main thread, and runs for the
                // default duration.
                start()
            }
        }
    }

    class ShareNaverCircleOverlay(override var nCircleOverlay: CircleOverlay) : ShareMap.ShareCircleOverlay() {

        override fun setCenter(center: ShareMap.SharePosition) {
            nCircleOverlay.center = LatLng(center.latitude, center.longitude)
        }

        override fun setRadius(radius: Double) {
            nCircleOverlay.radius = radius
        }

        override fun setColor(color: Int) {
            nCircleOverlay.color = color
        }

        override fun setOutlineWidth(width: Int) {
            nCircleOverlay.outlineWidth = width
        }

        override fun setOutlineColor(color: Int) {
            nCircleOverlay.outlineColor = color
        }

        override fun setZIndex(zIndex: Int) {
            nCircleOverlay.zIndex = zIndex
        }

        override fun updatePositionSmoothly(
            newPosition: ShareMap.SharePosition,
            callbackStart: ((ShareMap.SharePosition) -> Unit)?,
            callbackEnd: ((ShareMap.SharePosition) -> Unit)?
        ) {
            // Same interpolation as the marker: the start is captured once, and each call starts
            // its own animator.
            val startLatLng = nCircleOverlay.center
            val newLatLng = LatLng(newPosition.latitude, newPosition.longitude)
            ValueAnimator.ofFloat(0f, 1f).apply {
                // moves the circle center linearly from its current position to the new one
                addUpdateListener { animator ->
                    val fraction = animator.animatedFraction
                    nCircleOverlay.center = LatLng(
                        startLatLng.latitude + (newLatLng.latitude - startLatLng.latitude) * fraction,
                        startLatLng.longitude + (newLatLng.longitude - startLatLng.longitude) * fraction
                    )
                }
                addListener(object : AnimatorListenerAdapter() {

                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        callbackStart?.invoke(ShareMap.SharePosition(newLatLng.latitude, newLatLng.longitude))
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        callbackEnd?.invoke(ShareMap.SharePosition(newLatLng.latitude, newLatLng.longitude))
                    }

                    // Cancellation reports the target center through callbackEnd, as for markers.
                    override fun onAnimationCancel(animation: Animator) {
                        super.onAnimationCancel(animation)
                        callbackEnd?.invoke(ShareMap.SharePosition(newLatLng.latitude, newLatLng.longitude))
                    }
                })
                start()
            }
        }
    }

    class ShareNaverInfoWindow(private val context: Context, override var nInfoWindow: InfoWindow) : ShareMap.ShareInfoWindow() {

        override fun setAnchor(anchor: PointF) {
            nInfoWindow.anchor = anchor
        }

        /**
         * Setting null clears only this field; the adapter already installed on nInfoWindow stays
         * in place.
         */
        override var adapter: ShareMap.ShareInfoWindow.Adapter? = null
            set(newValue) {
                field = newValue
                if (newValue != null) {
                    nInfoWindow.adapter = object : InfoWindow.DefaultViewAdapter(context) {
                        override fun getContentView(p0: InfoWindow): View {
                            // The view is requested from the ShareMap adapter each time Naver asks
                            // for content.
                            return newValue.getView(this@ShareNaverInfoWindow)
                        }
                    }
                }
            }
    }

}
