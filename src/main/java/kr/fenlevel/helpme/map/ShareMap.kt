/*
 * Declares an abstract map API. ShareMap keeps listeners, the view object and a ready callback in
 * plain fields, and leaves camera movement, location tracking and overlay creation to subclasses.
 * Nested abstract types describe what the factory methods return, with ShareObject as the common
 * base that holds visibility, z-index and the owning map. Setup order matters: setOnReadyMap must
 * run before anything reads readyMap, and initMap stores whatever view its lambda returns.
 */
package kr.fenlevel.helpme.map

import android.graphics.PointF
import android.location.Location
import android.view.View

import java.util.ArrayList

abstract class ShareMap {
    enum class ShareMapType {
        Basic,
        Hybrid
    }

    enum class ShareTrackingMode {
        None,
        NoFollow,
        Follow,
        Face
    }

    /**
     * Nothing in ShareMap sets this flag, so it stays false until code outside this class changes
     * it.
     */
    var isReadyMap = false
    /**
     * Typed Any? so it can hold whatever object the onFindView lambda in initMap returns,
     * including null.
     */
    var shareMapView: Any? = null
    var mapClickListener: (() -> Unit)? = null
    var mapMoveListener: (() -> Unit)? = null
    var mapIdleListener: (() -> Unit)? = null
    var locationChnageListener: ((location: Location) -> Unit)? = null
    /**
     * lateinit with no default: reading it before setOnReadyMap assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var readyMap: (map: ShareMap) -> Unit

    /**
     * Passes this map to the lambda and keeps its return value as shareMapView, replacing any
     * earlier value if called again.
     */
    open fun initMap(onFindView: (shareMap: ShareMap) -> Any?) {
        shareMapView = onFindView.invoke(this)
    }

    /**
     * The base setters only store the listener in the matching field, and passing null clears it;
     * they are open, so subclasses can override them to attach the listener elsewhere.
     */
    open fun setOnMapClickListener(listener: (() -> Unit)?) {
        mapClickListener = listener
    }

    open fun setOnMapMoveListener(listener: (() -> Unit)?) {
        mapMoveListener = listener
    }

    open fun setOnMapIdleListener(listener: (() -> Unit)?) {
        mapIdleListener = listener
    }

    open fun setOnLocationChangeListener(listener: ((location: Location) -> Unit)?) {
        locationChnageListener = listener
    }

    open fun setOnReadyMap(listener: (shareMap: ShareMap) -> Unit) {
        readyMap = listener
    }

    abstract var mapType: ShareMapType
    abstract fun isEnableLocationSource(): Boolean
    abstract var locationTrackingMode: ShareTrackingMode
    abstract fun updateLastLocation()
    abstract fun activate()
    abstract fun deactivate()
    abstract var locationOverlay: ShareOverlay
    abstract fun moveCameraFitBounds(
        bounds: ShareBounds,
        padding: Int,
        callback: (() -> Unit)? = null
    )

    abstract fun moveLocationScrollZoom(
        position: SharePosition,
        zoom: Double,
        callback: (() -> Unit)? = null
    )

    /**
     * An omitted zoom means 17.0 here but 0.0 in setMapCenter, so the two calls behave differently
     * when both rely on defaults.
     */
    abstract fun moveCameraToCameraPosition(position: SharePosition, zoom: Double = 17.0)

    abstract fun setMapCenter(center: SharePosition, zoom: Double = 0.0)
    abstract var cameraPosition: SharePosition
    abstract var zoom: Double
    abstract var contentBounds: ShareBounds
    abstract fun createMarker(): ShareMarker
    abstract fun createBoundsBuilder(): ShareBounds.Builder
    /**
     * Path overlay and info window creation may return null, so callers must check; marker,
     * polygon, polyline and circle creation never return null.
     */
    abstract fun createPathOverlay(): SharePathOverlay
    abstract fun createPolygonOverlay(): SharePolygonOverlay
    abstract fun createPolylineOverlay(): SharePolylineOverlay
    abstract fun createInfoWindow(): ShareInfoWindow
    abstract fun createCircleOverlay(
        center: SharePosition,
        radius: Double
    ): ShareCircleOverlay

    /**
     * The window is attached with open(marker) and removed with close(). The Adapter builds its
     * content view and receives the window itself, so it can read the window's marker or tag.
     */
    abstract class ShareInfoWindow {
        abstract var map: ShareMap?
        abstract fun open(marker: ShareMarker)
        abstract fun close()
        abstract val isVisible: Boolean
        abstract var marker: ShareMarker?
        abstract var adapter: Adapter?
        abstract var clickListener: OnClickListener?
        abstract var tag: Any?
        abstract var offsetX: Int
        abstract var offsetY: Int

        abstract class Adapter {
            abstract fun getView(info: ShareInfoWindow): View
        }

        interface OnClickListener {
            fun onClick()
        }
    }

    /**
     * All four corners are nullable. The Builder collects points through include and hands back
     * the finished ShareBounds through bounds.
     */
    abstract class ShareBounds {
        abstract var northEast: SharePosition?
        abstract var northWest: SharePosition?
        abstract var southEast: SharePosition?
        abstract var southWest: SharePosition?

        abstract class Builder {
            abstract fun include(position: SharePosition)
            abstract val isEmpty: Boolean
            abstract val bounds: ShareBounds
        }
    }

    /**
     * Common base for every drawable type here, giving visibility, draw order and a nullable
     * owning map.
     */
    abstract class ShareObject {
        abstract var isVisible: Boolean
        abstract var zIndex: Int
        abstract var map: ShareMap?
    }

    /**
     * Adds a tag and a position to ShareObject; markers and the location overlay are
     * positioned through this.
     */
    abstract class ShareOverlay : ShareObject() {
        abstract var tag: Any?
        abstract var position: SharePosition?
    }

    /**
     * Icons exist both as Int values and as optional Views, each in three variants: icon,
     * iconSmall and iconBig.
     */
    abstract class ShareMarker : ShareOverlay() {
        abstract var captionText: String
        abstract var subCaptionText: String
        abstract var subCaptionColor: Int
        abstract var icon: Int
        abstract var iconSmall: Int
        abstract var iconBig: Int
        abstract var iconView: View?
        abstract var iconSmallView: View?
        abstract var iconBigView: View?
        abstract fun startAnimation()
        abstract fun stopAnimation()
        abstract fun setOnClickListener(listener: ((marker: ShareMarker) -> Boolean)?)
        abstract var infoWindow: ShareInfoWindow?
        abstract fun setAnchor(point: PointF)
        abstract fun selectedAnimation(callback: (() -> Unit)?)
        abstract fun unselectedAnimation(callback: (() -> Unit)?)
        /**
         * All three callbacks default to null. callbackStart and callbackEnd have the same
         * SharePosition lambda type that MarkerPositionAnimatorListener accepts.
         */
        abstract fun changePositionSmoothly(
            newLatLng: SharePosition,
            callback: ((newPosition: SharePosition) -> Unit)? = null,
            callbackStart: ((newPosition: SharePosition) -> Unit)? = null,
            callbackEnd: ((newPosition: SharePosition) -> Unit)? = null
        )
    }

    /**
     * setPattern takes any number of Int values, so the signature also allows a call with none.
     */
    abstract class SharePolylineOverlay : ShareObject() {
        abstract var coords: ArrayList<SharePosition>
        abstract var color: Int
        abstract fun setPattern(vararg patterns: Int)
        abstract var width: Int
    }

    abstract class SharePolygonOverlay : ShareObject() {
        abstract var coords: ArrayList<SharePosition>
        abstract var color: Int
        abstract var outlineColor: Int
        abstract var width: Int
    }

    abstract class SharePathOverlay : ShareObject() {
        abstract var coords: ArrayList<SharePosition>
        abstract var color: Int
        abstract var width: Int
        abstract var patternImage: Int
        abstract var patternInterval: Int
    }

    /**
     * A plain class, not a data class, so == compares references. Two positions with equal
     * latitude and longitude are not equal, and no copy or value-based toString is generated.
     */
    class SharePosition(val latitude: Double, val longitude: Double)

    /**
     * Selects which adapter createInfoWindowAdapter builds.
     */
    enum class InfoWindowType {
        Type1, Type2
    }

    /**
     * Overrides and callers must use the name destory exactly as spelled.
     */
    abstract fun destory()
    abstract fun createInfoWindowAdapter(type: InfoWindowType): ShareInfoWindow.Adapter

    /**
     * Extends ShareObject directly, so its location is the center rather than ShareOverlay's
     * position, and it declares its own tag.
     */
    abstract class ShareCircleOverlay : ShareObject() {
        /**
         * The center is non-null, so a circle always has a location, unlike ShareOverlay's
         * nullable position.
         */
        abstract var center: SharePosition
        abstract var radius: Double
        abstract var outlineWidth: Int
        abstract var color: Int
        abstract var outlineColor: Int
        abstract var tag: Any?

        abstract fun changePositionSmoothly(
            newLatLng: SharePosition,
            callback: ((newPosition: SharePosition) -> Unit)? = null,
            callbackStart: ((newPosition: SharePosition) -> Unit)? = null,
            callbackEnd: ((newPosition: SharePosition) -> Unit)? = null
        )

        /**
         * changePositionSmoothly above takes the same arguments and null callback defaults as
         * ShareMarker's version.
         */
        abstract fun startAnimation()
        abstract fun stopAnimation()
        /**
         * isAnimationMode sits beside startAnimation and stopAnimation, but this class does not
         * link them, so each subclass decides how they interact.
         */
        abstract var isAnimationMode: Boolean
        /**
         * Read-only here: the subclass supplies the bounds, and callers cannot assign them through
         * this type.
         */
        abstract val bounds: ShareBounds
    }
}
