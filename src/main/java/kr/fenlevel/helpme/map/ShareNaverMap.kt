/*
 * Adapts the Naver Maps SDK to the app's ShareMap abstraction. ShareNaverMap wraps a NaverMap
 * delivered asynchronously by a MapFragment, and nested classes wrap SDK markers, info windows,
 * the location overlay, bounds and polyline, polygon, path and circle overlays behind the Share*
 * types. Each wrapper attaches itself by reading the _naverMap of the ShareNaverMap assigned to
 * it, so an overlay assigned before the map arrives or after destory stays detached. A main-thread
 * Handler reapplies the stored tracking mode after delays, and markers and circles reuse one
 * ValueAnimator per animation, clearing its listeners before every restart.
 */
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

import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.animation.AccelerateDecelerateInterpolator
import com.naver.maps.geometry.LatLngBounds
import com.naver.maps.map.CameraAnimation
import com.naver.maps.map.CameraPosition
import com.naver.maps.map.CameraUpdate
import com.naver.maps.map.LocationTrackingMode
import com.naver.maps.map.MapFragment
import com.naver.maps.map.NaverMap
import com.naver.maps.map.overlay.LocationOverlay
import com.naver.maps.map.overlay.OverlayImage.fromResource
import com.naver.maps.map.overlay.OverlayImage.fromView
import com.naver.maps.map.overlay.PathOverlay
import com.naver.maps.map.overlay.PolygonOverlay
import com.naver.maps.map.overlay.PolylineOverlay
import kr.fenlevel.helpme.adapter.PointTimestampAdapter
import kr.fenlevel.helpme.adapter.PointUpdateAtAdapter
import kr.fenlevel.helpme.api._model.CurrentData
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.LogApp

/**
 * locationSource may be null when location is not used; it can be replaced later through
 * setLocationSource and is dropped by destory.
 */
class ShareNaverMap(val context: Context, private var locationSource: NaverLocationSource? = null) :
    ShareMap() {

    /**
     * Main-looper handler for the delayed tracking-mode reapplications; destory and
     * setLocationSource clear every pending post on it with removeCallbacksAndMessages(null).
     */
    private val _handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Null until getMapAsync delivers the map and null again after destory; members reach it only
     * through safe calls, so calls made outside that window do nothing.
     */
    private var _naverMap: NaverMap? = null
    private var _locationOverlay: ShareOverlay? = null
    private var _contentBounds: ShareBounds? = null
    private var _naverLocationChangeListener: NaverMap.OnLocationChangeListener? = null
    /**
     * Cleared by deactivate and set by activate. The 300 ms delayed posts check it, so a map
     * deactivated in the meantime does not resume tracking; it starts true so the first post from
     * initMap applies.
     */
    private var activate: Boolean = true
    /**
     * isTouchDrag is set to true by the camera-change listener on user drags; neither flag is
     * reset in this class.
     */
    var isTouchDrag = false
    var isTouchDown = false

    /**
     * Reads the live camera target, giving 0.0, 0.0 before the map is ready; assignments are
     * ignored.
     */
    override var cameraPosition: SharePosition
        get() = SharePosition(
            _naverMap?.cameraPosition?.target?.latitude ?: 0.0,
            _naverMap?.cameraPosition?.target?.longitude ?: 0.0
        )
        set(value) {}
    /**
     * Each read builds a new ShareNaverMapBounds from the map's current content bounds; the setter
     * ignores its value.
     */
    override var contentBounds: ShareBounds
        get() = ShareNaverMapBounds(_naverMap)
        set(value) {}

    /**
     * Created on first read and kept until destory; if the location source already has a fix, the
     * overlay is placed there at creation. A read before the map is ready caches a wrapper around
     * a null LocationOverlay, whose members then do nothing.
     */
    override var locationOverlay: ShareOverlay
        get() {
            if (_locationOverlay == null) {
                _locationOverlay = ShareNaverLocationOverlay(_naverMap)
                locationSource?.let { locationSource ->
                    locationSource.lastLocation?.let { loc ->
                        _locationOverlay?.position = SharePosition(loc.latitude, loc.longitude)
                    }
                }
            }
            return _locationOverlay!!
        }
        set(value) {}

    /**
     * The getter reads the map's mode, so it reports None until the map exists. The setter also
     * stores the mode in _locationTrackingMode, which the delayed posts in initMap, activate and
     * setLocationSource reapply later.
     */
    override var locationTrackingMode: ShareTrackingMode
        get() = reversTrackingMode(_naverMap?.locationTrackingMode)
        set(newValue) {
            _locationTrackingMode = newValue
            LogApp.d("SharenaverMap","locationTrackingMode $newValue")
            _naverMap?.locationTrackingMode = convertTrackingMode(newValue)
        }

    /**
     * super.initMap runs first; the block runs only when the SDK delivers the map. Inside it,
     * tracking is reset to None and the location source attached before isReadyMap and readyMap
     * announce readiness, and the requested mode follows 300 ms later. locationChnageListener is
     * read only once, here, so it must be set before the map arrives to receive location updates.
     */
    override fun initMap(onFindView: (ShareMap) -> Any?) {
        super.initMap(onFindView)
        getMapAsync { naverMap ->
            _naverMap = naverMap
            // Click and idle events call the ShareMap listeners as they stand at event time, so
            // those listeners may be assigned after initMap.
            _naverMap!!.setOnMapClickListener { _, _ ->
                mapClickListener?.invoke()
            }
            _naverMap!!.addOnCameraIdleListener {
                mapIdleListener?.invoke()
            }
            // Only reason -1 is handled and the code treats it as a user drag: it marks
            // isTouchDrag, drops Follow to NoFollow so the camera stops chasing the location, and
            // notifies mapMoveListener. Other reasons are ignored.
            _naverMap!!.addOnCameraChangeListener { reason, animated ->
                when (reason) {
                    -1 -> {
                        isTouchDrag = true
                        // 사용자 이동 시 focus 자동 해제
                        if (locationTrackingMode == ShareTrackingMode.Follow) {
                            locationTrackingMode = ShareTrackingMode.NoFollow
                        }
                        mapMoveListener?.invoke()
                    }
                }
            }

            // Tracking starts off and the zoom and compass controls are hidden; the logo is
            // centred at the bottom.
            _naverMap!!.locationTrackingMode = LocationTrackingMode.None
            _naverMap!!.uiSettings.isZoomControlEnabled = false
            _naverMap!!.uiSettings.isCompassEnabled = false
            _naverMap!!.uiSettings.logoGravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

            // Without a location source, tracking is never enabled here. With one, the stored mode
            // is applied after 300 ms, and only if deactivate has not run in the meantime.
            locationSource?.let { locationSource ->
                _naverMap!!.locationSource = locationSource

                _handler.postDelayed({if (activate){
                    LogApp.d("SharenaverMap","initMap locationTrackingMode $_locationTrackingMode")
                    naverMap.locationTrackingMode = convertTrackingMode(_locationTrackingMode)
                } }, 300)
            }
            // readyMap receives this wrapper synchronously, after _naverMap and the listeners are
            // set, so overlays assigned from it attach at once.
            isReadyMap = true
            readyMap.invoke(this)

            // The SDK listener is kept in _naverLocationChangeListener so destory can unregister
            // the same instance.
            locationChnageListener?.let {
                val listener = NaverMap.OnLocationChangeListener { location ->
                    it.invoke(location)
                }
                _naverLocationChangeListener = listener
                _naverMap!!.addOnLocationChangeListener(listener)
            }
        }
    }

    /**
     * Jumps without animation; zoom is passed straight to the SDK camera position.
     */
    override fun moveCameraToCameraPosition(position: SharePosition, zoom: Double) {
        val cameraUpdate =
            CameraUpdate.toCameraPosition(CameraPosition(LatLng(position.latitude, position.longitude), zoom))
        _naverMap?.moveCamera(cameraUpdate)
    }

    /**
     * Animates with easing to fit the south-west and north-east corners plus padding pixels, and
     * callback runs from the SDK finish callback. Both corners must be non-null or the !! throws
     * NullPointerException. Before the map is ready nothing moves and callback is never invoked.
     */
    override fun moveCameraFitBounds(bounds: ShareBounds, padding: Int, callback: (() -> Unit)?) {
        val cameraUpdate = CameraUpdate.fitBounds(
            LatLngBounds(
                LatLng(bounds.southWest?.latitude!!, bounds.southWest?.longitude!!),
                LatLng(bounds.northEast?.latitude!!, bounds.northEast?.longitude!!),
            ),
            padding
        )
            .animate(CameraAnimation.Easing)
        cameraUpdate?.let {
            it.finishCallback { callback?.invoke() }
            _naverMap?.moveCamera(it)
        }
    }

    /**
     * A zoom of exactly 0.0 scrolls and keeps the current zoom; any other value scrolls and zooms.
     * Both ease over 500 ms and invoke callback when the SDK reports the move finished.
     */
    override fun moveLocationScrollZoom(position: SharePosition, zoom: Double, callback: (() -> Unit)?) {
        val cameraUpdate = if (zoom == 0.0){
            CameraUpdate.scrollTo(LatLng(position.latitude, position.longitude))
                .animate(CameraAnimation.Easing, 500L)
        }
        else {
            CameraUpdate.scrollAndZoomTo(LatLng(position.latitude, position.longitude), zoom)
                .animate(CameraAnimation.Easing, 500L)
        }
        cameraUpdate?.let {
            it.finishCallback { callback?.invoke() }
            _naverMap?.moveCamera(it)
        }

    }

    /**
     * The zoom is the given value if positive, else the map's current zoom, else 17.0. Example:
     * zoom 0.0 with the camera at 14.5 keeps 14.5; zoom 0.0 before the map is ready yields 17.0,
     * but the move is then skipped because _naverMap is null.
     */
    override fun setMapCenter(center:SharePosition, zoom: Double){
        var cameraPosition:CameraPosition? = null
        var _zoom = if (zoom > 0.0) zoom else _naverMap?.cameraPosition?.zoom ?: 0.0
        // fall back to a default zoom level when none is known
        if (_zoom==0.0) _zoom = 17.0
        cameraPosition = CameraPosition(
            LatLng(
                center.latitude,
                center.longitude,
            ),
            _zoom
        )

        cameraPosition?.let {
            val cameraUpdate = CameraUpdate.toCameraPosition(it)
            _naverMap?.moveCamera(cameraUpdate!!)
        }
    }

    /**
     * Factories return Naver-backed wrappers that are not yet on any map.
     */
    override fun createInfoWindow() : ShareInfoWindow = ShareNaverInfoWindow(context)
    override fun createMarker() : ShareMarker = ShareNaverMarker(context)
    override fun createPolylineOverlay() : SharePolylineOverlay = ShareNaverPolylineOverlay()
    override fun createPolygonOverlay() : SharePolygonOverlay = ShareNaverPolygonOverlay()
    override fun createPathOverlay() : SharePathOverlay = ShareNaverPathOverlay()
    /**
     * Centre and radius are set at construction; the radius is passed to CircleOverlay unchanged,
     * in metres.
     */
    override fun createCircleOverlay(center: SharePosition, radius: Double ) : ShareCircleOverlay = ShareNaverCircleOverlay(center,radius)

    override fun createInfoWindowAdapter(type: InfoWindowType) : ShareInfoWindow.Adapter = ShareNaverInfoWindowAdapter(context, type)
    override fun createBoundsBuilder() : ShareBounds.Builder = ShareNaverBounds.Builder()

    /**
     * ShareMapType and NaverMap.MapType convert one to one; any other or null SDK type reads back
     * as Basic.
     */
    private fun convertMapType(mode: ShareMapType) = when (mode) {
        ShareMapType.Basic -> NaverMap.MapType.Basic
        ShareMapType.Hybrid -> NaverMap.MapType.Hybrid
    }

    private fun reversMapType(mode: NaverMap.MapType?) = when (mode) {
        NaverMap.MapType.Basic -> ShareMapType.Basic
        NaverMap.MapType.Hybrid -> ShareMapType.Hybrid
        else -> ShareMapType.Basic
    }

    override var mapType: ShareMapType
        get() = reversMapType(_naverMap?.mapType)
        set(newValue) {
            _naverMap?.mapType = convertMapType(newValue)
        }


    /**
     * Tracking modes convert one to one in both directions; a null SDK mode, as before the map
     * exists, reads back as None.
     */
    private fun convertTrackingMode(mode: ShareTrackingMode) = when (mode) {
        ShareTrackingMode.None -> LocationTrackingMode.None
        ShareTrackingMode.NoFollow -> LocationTrackingMode.NoFollow
        ShareTrackingMode.Follow -> LocationTrackingMode.Follow
        ShareTrackingMode.Face -> LocationTrackingMode.Face
    }

    private fun reversTrackingMode(mode: LocationTrackingMode?) = when (mode) {
        LocationTrackingMode.None -> ShareTrackingMode.None
        LocationTrackingMode.NoFollow -> ShareTrackingMode.NoFollow
        LocationTrackingMode.Follow -> ShareTrackingMode.Follow
        LocationTrackingMode.Face -> ShareTrackingMode.Face
        else -> ShareTrackingMode.None
    }

    /**
     * Last mode requested through locationTrackingMode; it persists while the map is absent or
     * tracking is paused, and every delayed post reapplies it.
     */
    var _locationTrackingMode:ShareTrackingMode = ShareTrackingMode.None

    /**
     * Posted by activate 1000 ms after the location source starts; deactivate removes it before it
     * can run.
     */
    private val handlerActive = Runnable {
        LogApp.d("SharenaverMap","handlerActive locationTrackingMode $_locationTrackingMode")
        _naverMap?.locationTrackingMode = convertTrackingMode(_locationTrackingMode)
    }

    /**
     * Reads the live camera zoom, 0.0 before the map is ready; stored values are never read back.
     */
    override var zoom: Double = 0.0
        get() = _naverMap?.cameraPosition?.zoom ?: 0.0
        set(value) {
            field = value
        }

    /**
     * The location source starts first, then handlerActive reapplies the stored tracking mode
     * after 1000 ms.
     */
    override fun activate() {
        activate = true
        locationSource?.start()
        _handler.postDelayed(handlerActive, 1000)
    }

    /**
     * Clears activate first so any pending 300 ms post skips its work, then stops the source,
     * cancels handlerActive and turns tracking off on the map. _locationTrackingMode is kept, so a
     * later activate restores the same mode.
     */
    override fun deactivate() {
        activate = false
        locationSource?.finish()
        _handler.removeCallbacks(handlerActive)
        _naverMap?.locationTrackingMode = LocationTrackingMode.None
    }


    /**
     * Drops every pending handler post first so no delayed tracking change reaches a torn-down
     * map, then detaches the location source and the location listener from the SDK before
     * clearing all references. After this each member that uses _naverMap does nothing.
     */
    override fun destory() {
        _handler.removeCallbacksAndMessages(null)
        _naverMap?.locationSource = null
        _naverLocationChangeListener?.let {
            _naverMap?.removeOnLocationChangeListener(it)
        }
        _naverLocationChangeListener = null
        locationChnageListener = null
        locationSource = null
        _naverMap = null
        _locationOverlay = null
        _contentBounds = null
    }

    /**
     * True while a location source is held; destory and setLocationSource(null) make it false.
     */
    override fun isEnableLocationSource(): Boolean {
        return locationSource != null
    }

    /**
     * Replaces the source on both the wrapper and the live map, cancels every pending handler post
     * including handlerActive, and schedules one reapplication of the stored tracking mode 300 ms
     * later if still activated. Passing null detaches location from the map.
     */
    fun setLocationSource(_locationSource: NaverLocationSource? = null) {
        this.locationSource = _locationSource

        _naverMap?.locationSource = _locationSource


        _handler.removeCallbacksAndMessages(null)
        _handler.postDelayed({if (activate){
            LogApp.d("SharenaverMap","setLocationSource locationTrackingMode $_locationTrackingMode")
            _naverMap?.locationTrackingMode = convertTrackingMode(_locationTrackingMode)
        } }, 300)
    }

    /**
     * shareMapView must be a MapFragment; any other view fails the cast with ClassCastException.
     */
    private fun getMapAsync(callback: (naverMap: NaverMap) -> Unit) {
        (shareMapView as MapFragment).getMapAsync { callback(it) }
    }

    /**
     * Delegates to the location source; does nothing without one.
     */
    override fun updateLastLocation() {
        locationSource?.updateLastLocation()
    }




    /**
     * Wraps an SDK Marker, creating one if none is given. Besides forwarding properties, it
     * records small and big icon sizes that the selection, pulse and stop methods use as target
     * widths and heights.
     */
    class ShareNaverMarker(val context: Context, marker: Marker? = null) : ShareMarker() {
        /**
         * ShareNaverInfoWindow.open reads this SDK marker directly to anchor the window.
         */
        var _marker: Marker = marker ?: Marker()
        override var isVisible: Boolean
            get() = _marker.isVisible
            set(value) {
                _marker.isVisible = value
            }
        /**
         * Only a ShareNaverMap attaches; any other value, or null, detaches and stores null. The
         * SDK map is read at assignment time, so assigning before the map is ready leaves the
         * marker off the map until it is assigned again.
         */
        override var map: ShareMap? = null
            set(value) {
                if (value is ShareNaverMap) {
                    field = value
                    _marker.map = value._naverMap
                } else {
                    field = null
                    _marker.map = null
                }
            }

        override var zIndex: Int
            get() = _marker.zIndex
            set(value) {
                _marker.zIndex = value
            }


        /**
         * Intrinsic size of the unselected icon as OverlayImage reports it, filled by iconSmall or
         * iconSmallView; unselectedAnimation and stopAnimation size the marker to it.
         */
        private var iconSmallWidth: Int = 0
        private var iconSmallHeight: Int = 0
        /**
         * Only measures the resource; the image the marker shows is set through icon or iconView.
         */
        override var iconSmall: Int = 0
            set(value) {
                val ol = fromResource(value)
                iconSmallWidth = ol.getIntrinsicWidth(context)
                iconSmallHeight = ol.getIntrinsicHeight(context)
            }

        /**
         * Intrinsic size of the selected icon; selectedAnimation grows to it and startAnimation
         * pulses around it. While either is 0, startAnimation starts nothing.
         */
        private var iconBigWidth: Int = 0
        private var iconBigHeight: Int = 0
        override var iconBig: Int = 0
            set(value) {
                val ol = fromResource(value)
                iconBigWidth = ol.getIntrinsicWidth(context)
                iconBigHeight = ol.getIntrinsicHeight(context)
            }

        /**
         * A null view only clears the field and keeps the last measured size.
         */
        override var iconSmallView: View? = null
            set(value) {
                if (value != null){
                    val ol = fromView(value)
                    iconSmallWidth = ol.getIntrinsicWidth(context)
                    iconSmallHeight = ol.getIntrinsicHeight(context)
                }
                field = value
            }

        override var iconBigView: View? = null
            set(value) {
                if (value != null){
                    val ol = fromView(value)
                    iconBigWidth = ol.getIntrinsicWidth(context)
                    iconBigHeight = ol.getIntrinsicHeight(context)
                }
                field = value
            }

        /**
         * A resource id replaces the shown image at once; stopAnimation reapplies it when it is
         * above 0.
         */
        override var icon: Int = 0
            set(value) {
                field = value
                _marker.icon = fromResource(value)
            }

        /**
         * Null is stored but the current marker image stays.
         */
        override var iconView: View? = null
            set(value) {
                field = value
                value?.let { _marker.icon = fromView(it) }
            }

        override var tag: Any?
            get() = _marker.tag
            set(value) {
                _marker.tag = value
            }

        /**
         * Always returns a new non-null position read from the marker; a null assignment is
         * ignored.
         */
        override var position: SharePosition?
            get() = SharePosition(_marker.position.latitude, _marker.position.longitude)
            set(value) {
                value?.let { _marker.position = LatLng(it.latitude, it.longitude) }
            }

        override var captionText: String
            get() = _marker.captionText

            set(value) {
                _marker.captionText = value
            }
        override var subCaptionText: String
            get() = _marker.subCaptionText
            set(value) {
                _marker.subCaptionText = value
            }
        override var subCaptionColor: Int
            get() = _marker.subCaptionColor
            set(value) {
                _marker.subCaptionColor = value
            }

        override var infoWindow: ShareInfoWindow? = null

        /**
         * The listener's Boolean result is handed to the SDK as the click's handled flag, and the
         * listener receives this wrapper rather than the SDK overlay.
         */
        override fun setOnClickListener(listener: ((ShareMarker) -> Boolean)?) {
            if (listener == null) _marker.onClickListener = null
            else {
                val marker = this
                _marker.setOnClickListener(Overlay.OnClickListener {listener(marker) })
            }
        }

        override fun setAnchor(point: PointF) {
            _marker.anchor = point
        }

        /**
         * Does not move the marker: interpolated positions go to callback, and callbackStart and
         * callbackEnd both receive the destination, so callers apply the positions to move it.
         */
        override fun changePositionSmoothly(newLatLng: SharePosition, callback: ((SharePosition) -> Unit)?, callbackStart: ((SharePosition) -> Unit)?, callbackEnd: ((SharePosition) -> Unit)?) {
            updatePositionSmoothly(this,LatLng(newLatLng.latitude,newLatLng.longitude),callback, callbackStart, callbackEnd )
        }

        fun getAnimation() = animation
        /**
         * One animator per marker, reused by every changePositionSmoothly call, so a new move
         * replaces one in flight.
         */
        private val animation: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)

        private fun updatePositionSmoothly(
            marker: ShareMarker?,
            newLatLng: LatLng,
            callback: ((SharePosition) -> Unit)? ,
            callbackStart: ((SharePosition) -> Unit)?,
            callbackEnd: ((SharePosition) -> Unit)?,
        ) {
            // Does nothing unless the marker is on a map. The start point is the marker's current
            // position, not the last reported value, so a move interrupted before callers applied
            // its positions restarts from where the marker was left.
            if (marker != null && marker.map != null) {
                val started = marker.position ?: return

                // Listeners are removed before cancel so cancelling the previous run does not fire
                // its callbackEnd with the old destination.
                animation.removeAllListeners()
                animation.removeAllUpdateListeners()
                animation.cancel()

                animation.interpolator = AccelerateDecelerateInterpolator()
                animation.currentPlayTime = 0
                // 300 ms, doubled to 600 ms on API level 34 (UPSIDE_DOWN_CAKE) and above; each
                // ValueAnimator in this file uses the same doubling.
                animation.duration = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) 600L else 300L
                animation.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        // If the marker left its map mid-move, the animator stops itself;
                        // listeners go first, so callbackEnd is not invoked.
                        if (marker!!.map == null) {
                            this@ShareNaverMarker.animation.removeAllListeners()
                            this@ShareNaverMarker.animation.removeAllUpdateListeners()
                            this@ShareNaverMarker.animation.cancel()

                        } else {
                            // Linear blend by the interpolated fraction: with the start at 37.0
                            // and the target at 37.2, a fraction of 0.5 gives 37.1.
                            val v = animation.animatedFraction
                            val lat = started.latitude + (newLatLng.latitude - started.latitude) * v
                            val lng = started.longitude + (newLatLng.longitude - started.longitude) * v

                            callback?.invoke(SharePosition(lat, lng))
                        }
                    }
                })
                animation.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        callbackStart?.invoke(SharePosition(newLatLng.latitude, newLatLng.longitude))
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        callbackEnd?.invoke(SharePosition(newLatLng.latitude, newLatLng.longitude))
                    }
                })
                animation.start()
            }
        }

        /**
         * Set by selectedAnimation and cleared by unselectedAnimation; their early returns make a
         * repeated call in the same state do nothing, and running animators check it each frame to
         * stop when the state flips.
         */
        private var markerSelected:Boolean = false
        fun getMarkerSelected() = markerSelected
        fun setMarkerSelected(value: Boolean) {markerSelected = value}

        /**
         * defaultValueX/Y hold the last pulsed size from startAnimation; the selected and
         * unselected pairs hold the last frame of each resize, and the selected pair is reset to 0
         * when the grow ends or is cancelled.
         */
        private var defaultValueX: Int = 0
        fun getDefaultValueX() = defaultValueX
        fun setDefaultValueX(value : Int) {defaultValueX = value}

        private var defaultValueY:Int = 0
        fun getDefaultValueY() = defaultValueY
        fun setDefaultValueY(value: Int) {defaultValueY = value}

        private var selectedValueX:Int = 0
        fun getSelectedValueX() = selectedValueX
        fun setSelectedValueX(value : Int) {selectedValueX = value}

        private var selectedValueY:Int = 0
        fun getSelectedValueY() = selectedValueY
        fun setSelectedValueY(value: Int) {selectedValueY = value}

        private var unselectedValueX:Int = 0
        fun getUnselectedValueX() = unselectedValueX
        fun setUnselectedValueX(value : Int) {unselectedValueX = value}

        private var unselectedValueY:Int = 0
        fun getUnselectedValueY() = unselectedValueY
        fun setUnselectedValueY(value: Int) {unselectedValueY = value}


        /**
         * Pulse animator: a scale factor from 1.0 to 1.1 applied to the big icon size.
         */
        private val animationMarker: ValueAnimator = ValueAnimator.ofFloat(1f,1.1f)
        /**
         * Acts only while selected and on a map; then any previous pulse is cancelled, and a new
         * one starts only if the big icon size is known.
         */
        override fun startAnimation() {
            if (markerSelected && map != null){
                animationMarker.removeAllListeners()
                animationMarker.removeAllUpdateListeners()
                animationMarker.cancel()

                if (iconBigWidth != 0 && iconBigHeight != 0){

                    animationMarker.interpolator = AccelerateDecelerateInterpolator()
                    animationMarker.currentPlayTime = 0
                    animationMarker.duration = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) 2000L else 1000L

                    // Repeats indefinitely, reversing each cycle, so the marker grows and shrinks
                    // until cancelled here, by a selection change or by stopAnimation.
                    animationMarker.repeatCount = -1
                    animationMarker.repeatMode = ValueAnimator.REVERSE

                    animationMarker.addUpdateListener( object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(animation: ValueAnimator) {
                            // Deselection stops the pulse from inside the frame callback, leaving
                            // the marker at its last pulsed size.
                            if (!markerSelected) {
                                animation.removeAllUpdateListeners()
                                animation.cancel()
                            }

                            else if (_marker.map == null) {
                                this@ShareNaverMarker.animationMarker.removeAllListeners()
                                this@ShareNaverMarker.animationMarker.removeAllUpdateListeners()
                                this@ShareNaverMarker.animationMarker.cancel()
                            }
                            else {
                                // With a big icon of 60x80 and a value of 1.1, the marker becomes
                                // 66x88.
                                val v:Float = animation.animatedValue as Float
                                defaultValueX = (iconBigWidth * v).toInt()
                                defaultValueY = (iconBigHeight * v).toInt()
                                _marker.width = defaultValueX
                                _marker.height = defaultValueY
                            }
                        }
                    })
                    animationMarker.start()


                }
            }



        }
        /**
         * Reused resize animators; their int ranges are set again on every selection change.
         */
        private var animationSelectedMarker: ValueAnimator =  ValueAnimator.ofInt(0,0)
        private var animationUnselectedMarker: ValueAnimator =  ValueAnimator.ofInt(0,0)

        /**
         * Grows the marker from its current icon's intrinsic size, not its current width, to the
         * big icon size. All three marker animators are stopped first, with listeners removed
         * before cancel so their callbacks do not fire. The marker's tag must be a FamilyItem, or
         * the casts in the listeners throw ClassCastException.
         */
        override fun selectedAnimation(callback: (() -> Unit)?){
            if (markerSelected) return
            markerSelected = true

            val ol = _marker.icon
            val _x = ol.getIntrinsicWidth(context)
            val _y = ol.getIntrinsicHeight(context)

            animationMarker.removeAllListeners()
            animationMarker.removeAllUpdateListeners()
            animationMarker.cancel()
            animationSelectedMarker.removeAllListeners()
            animationSelectedMarker.removeAllUpdateListeners()
            animationSelectedMarker.cancel()
            animationUnselectedMarker.removeAllListeners()
            animationUnselectedMarker.removeAllUpdateListeners()
            animationUnselectedMarker.cancel()




            animationSelectedMarker.setIntValues(_x,iconBigWidth )
            // Height runs on a second animator that is never started; each width frame copies its
            // play time into it, so width and height move in step.
            val heightValueAnimator =  ValueAnimator.ofInt(_y,iconBigHeight)
            animationSelectedMarker.interpolator = AccelerateDecelerateInterpolator()
            animationSelectedMarker.duration = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) 600L else 300L

            heightValueAnimator.interpolator = AccelerateDecelerateInterpolator()
            heightValueAnimator.duration = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) 600L else 300L

            // End and cancel both snap to the full big size and invoke callback, unless the marker
            // was deselected in the meantime.
            animationSelectedMarker.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (markerSelected == false) return
                    callback?.invoke()
                    _marker.width = iconBigWidth
                    _marker.height = iconBigHeight
                    val tag = _marker.tag as FamilyItem
                    LogApp.d("ShareNaver","${tag.name} selectedAnimation onAnimationEnd : ${_marker.width}x${_marker.height}")
                    selectedValueX = 0
                    selectedValueY = 0

                }
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    if (markerSelected == false) return
                    callback?.invoke()
                    _marker.width = iconBigWidth
                    _marker.height = iconBigHeight
                    val tag = _marker.tag as FamilyItem
                    LogApp.d("ShareNaver","${tag.name} selectedAnimation onAnimationCancel : ${_marker.width}x${_marker.height}")
                    selectedValueX = 0
                    selectedValueY = 0
                }
            })
            animationSelectedMarker.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    // Deselection mid-grow cancels this animator; the cancel and end listeners
                    // then return early because markerSelected is false.
                    if (markerSelected == false) {
                        animation.removeAllUpdateListeners()
                        animation.cancel()
                    }
                    else if (_marker.map == null) {
                        this@ShareNaverMarker.animationSelectedMarker.removeAllListeners()
                        this@ShareNaverMarker.animationSelectedMarker.removeAllUpdateListeners()
                        this@ShareNaverMarker.animationSelectedMarker.cancel()
                    }
                    else {
                        heightValueAnimator.currentPlayTime = animation.currentPlayTime
                        this@ShareNaverMarker.selectedValueX = animation.animatedValue as Int
                        this@ShareNaverMarker.selectedValueY = heightValueAnimator.animatedValue as Int

                        _marker.width = selectedValueX
                        _marker.height = selectedValueY

                        val tag = _marker.tag as FamilyItem
                        LogApp.d("ShareNaver","${tag.name} selectedAnimation addUpdateListener : ${_marker.width}x${_marker.height}")
                    }
                }

            })
            animationSelectedMarker.start()

        }
        /**
         * Mirror of selectedAnimation that shrinks to the small icon size over 100 ms (200 ms on
         * API 34+); unlike the grow, it does not reset its stored frame values at the end.
         */
        override fun unselectedAnimation(callback: (() ->Unit)?){
            if (markerSelected == false) return
            markerSelected = false

            val ol = _marker.icon
            val _x = ol.getIntrinsicWidth(context)
            val _y = ol.getIntrinsicHeight(context)

            animationMarker.removeAllListeners()
            animationMarker.removeAllUpdateListeners()
            animationMarker.cancel()
            animationSelectedMarker.removeAllListeners()
            animationSelectedMarker.removeAllUpdateListeners()
            animationSelectedMarker.cancel()
            animationUnselectedMarker.removeAllListeners()
            animationUnselectedMarker.removeAllUpdateListeners()
            animationUnselectedMarker.cancel()


            animationUnselectedMarker.setIntValues(_x,iconSmallWidth )
            val heightValueAnimator =  ValueAnimator.ofInt(_y,iconSmallHeight)
            animationUnselectedMarker.interpolator = AccelerateDecelerateInterpolator()
            animationUnselectedMarker.duration = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) 200L else 100L

            heightValueAnimator.interpolator = AccelerateDecelerateInterpolator()
            heightValueAnimator.duration = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) 200L else 100L

            animationUnselectedMarker.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (markerSelected == true) return
                    callback?.invoke()
                    _marker.width = iconSmallWidth
                    _marker.height = iconSmallHeight
                    val tag = _marker.tag as FamilyItem
                    LogApp.d("ShareNaver","${tag.name} unselectedAnimation onAnimationEnd : ${_marker.width}x${_marker.height}")

                }
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    if (markerSelected == true) return
                    callback?.invoke()
                    _marker.width = iconSmallWidth
                    _marker.height = iconSmallHeight
                    val tag = _marker.tag as FamilyItem
                    LogApp.d("ShareNaver","${tag.name} unselectedAnimation onAnimationCancel : ${_marker.width}x${_marker.height}")
                }
            })
            animationUnselectedMarker.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    // Reselection mid-shrink cancels this animator, and the listeners then return
                    // early because markerSelected is true.
                    if (markerSelected == true) {
                        animation.removeAllUpdateListeners()
                        animation.cancel()
                    }
                    else if (_marker.map == null) {
                        this@ShareNaverMarker.animationUnselectedMarker.removeAllListeners()
                        this@ShareNaverMarker.animationUnselectedMarker.removeAllUpdateListeners()
                        this@ShareNaverMarker.animationUnselectedMarker.cancel()
                    }
                    else {
                        heightValueAnimator.currentPlayTime = animation.currentPlayTime
                        this@ShareNaverMarker.unselectedValueX = animation.animatedValue as Int
                        this@ShareNaverMarker.unselectedValueY = heightValueAnimator.animatedValue as Int

                        _marker.width = unselectedValueX
                        _marker.height = unselectedValueY

                        val tag = _marker.tag as FamilyItem
                        LogApp.d("ShareNaver","${tag.name} unselectedAnimation addUpdateListener : ${_marker.width}x${_marker.height}")

                    }



                }

            })
            animationUnselectedMarker.start()

        }

        /**
         * Stops only the pulse, not a running resize, then snaps to the small icon size and
         * reapplies the image; when both icon and iconView are set, the view is applied last and
         * is the one shown.
         */
        override fun stopAnimation() {
            animationMarker.removeAllListeners()
            animationMarker.removeAllUpdateListeners()
            animationMarker.cancel()
            _marker.width = iconSmallWidth
            _marker.height = iconSmallHeight
            LogApp.d("ShareNaver","stopAnimation : ${_marker.width}x${_marker.height}")
            if (icon >0) _marker.icon = fromResource(icon)
            if (iconView != null) _marker.icon = fromView(iconView!!)
        }


    }

    /**
     * Wraps the map's single location overlay. With a null map every getter returns its default
     * (false, 0 or null) and every setter does nothing.
     */
    class ShareNaverLocationOverlay(naverMap: NaverMap?) : ShareOverlay() {
        private var _overlay: LocationOverlay? = naverMap?.locationOverlay

        override var isVisible: Boolean
            get() = _overlay?.isVisible ?: false
            set(value) {
                _overlay?.isVisible = value
            }
        override var map: ShareMap? = null
            set(value) {
                if (value is ShareNaverMap) {
                    field = value
                    _overlay?.map = value._naverMap
                } else _overlay?.map = null
            }
        override var zIndex: Int
            get() = _overlay?.zIndex ?: 0
            set(value) {
                _overlay?.zIndex = value
            }
        override var tag: Any?
            get() = _overlay?.tag
            set(value) {
                _overlay?.tag = value
            }

        /**
         * Reads null when there is no overlay; a null assignment is ignored.
         */
        override var position: SharePosition?
            get() = _overlay?.position?.let { SharePosition(it.latitude, it.longitude) }
            set(value) {
                value?.let { _overlay?.position = LatLng(it.latitude, it.longitude) }
            }

    }

    /**
     * Each corner getter derives its value from get_bounds() on every read, so subclasses override
     * only that; with no bounds every corner reads null.
     */
    open class ShareNaverBounds(private val _bounds: LatLngBounds? = null) : ShareBounds() {
        open fun get_bounds(): LatLngBounds? = _bounds

        override var northEast: SharePosition?
            get() = get_bounds()?.let { SharePosition(it.northEast.latitude, it.northEast.longitude) }
            set(value) { northEastValue = value }
        override var southWest: SharePosition?
            get() = get_bounds()?.let { SharePosition(it.southWest.latitude, it.southWest.longitude) }
            set(value) { southWestValue = value }
        override var northWest: SharePosition?
            get() = get_bounds()?.let { SharePosition(it.northWest.latitude, it.northWest.longitude) }
            set(value) { northWestValue = value }
        override var southEast: SharePosition?
            get() = get_bounds()?.let { SharePosition(it.southEast.latitude, it.southEast.longitude) }
            set(value) { southEastValue = value }
        private var northEastValue: SharePosition? = null
        private var southWestValue: SharePosition? = null
        private var northWestValue: SharePosition? = null
        private var southEastValue: SharePosition? = null


        class Builder: ShareBounds.Builder(){
            override var isEmpty:Boolean = true
            private var _builder:LatLngBounds.Builder = LatLngBounds.Builder()
            override fun include(position:SharePosition) {
                // isEmpty becomes false on the first include, so callers can tell whether any
                // point was added before reading bounds.
                isEmpty = false
                _builder.include(LatLng(position.latitude, position.longitude))
            }
            /**
             * Each read builds new bounds from every point included so far; bounds read earlier do
             * not change with later include calls.
             */
            override val bounds: ShareNaverBounds get() = ShareNaverBounds(_builder.build())
        }
    }

    /**
     * Snapshot of the map's content bounds at construction, or null without a map; set_bounds
     * replaces it.
     */
    class ShareNaverMapBounds(naverMap: NaverMap?) : ShareNaverBounds(null){
        private var _bounds: LatLngBounds? = naverMap?.contentBounds
        override fun get_bounds(): LatLngBounds? = _bounds
        fun set_bounds(value: LatLngBounds?) { _bounds = value }
    }

    /**
     * Snapshot of the circle's bounds at construction; later moves or radius changes do not update
     * it.
     */
    class ShareNaverCircleBounds(overlay: CircleOverlay?) : ShareNaverBounds(null){
        private var _bounds: LatLngBounds? = overlay?.bounds
        override fun get_bounds(): LatLngBounds? = _bounds
        fun set_bounds(value: LatLngBounds?) { _bounds = value }
    }

    /**
     * Wraps an SDK InfoWindow, creating one if none is given. isVisible is tracked only by this
     * wrapper's own open and close calls.
     */
    class ShareNaverInfoWindow(val context: Context, infoWindow: InfoWindow? = null) : ShareInfoWindow() {
        private var _infoWindow: InfoWindow = infoWindow ?: InfoWindow()
        private var _marker: ShareMarker? = null

        private var isInfoWindowShown: Boolean = false

        override var tag: Any?
            get() = _infoWindow.tag
            set(value) {
                _infoWindow.tag = value
            }
        override var offsetY: Int
            get() = _infoWindow.offsetY
            set(value) {
                _infoWindow.offsetY = value
            }
        override var offsetX: Int
            get() = _infoWindow.offsetX
            set(value) {
                _infoWindow.offsetX = value
            }

        override var map: ShareMap? = null
            set(value) {
                field = value
                if (value is ShareNaverMap) {
                    _infoWindow.map = value._naverMap
                } else _infoWindow.map = null
            }

        /**
         * Every assignment installs an SDK listener that reports the click as handled, even when
         * the assigned value is null.
         */
        override var clickListener: OnClickListener? = null
            set(value) {
                field = value
                _infoWindow.onClickListener = Overlay.OnClickListener {
                    value?.onClick()
                    true
                }
            }

        /**
         * The adapter's view is shown inside the SDK default frame; getView must not return null
         * or the !! throws. A null assignment keeps the previous SDK adapter.
         */
        override var adapter: Adapter? = null
            set(value) {
                field = value
                value?.let {
                    _infoWindow.adapter = object : InfoWindow.DefaultViewAdapter(context) {
                        override fun getContentView(infoWindow: InfoWindow): View {
                            return value.getView(this@ShareNaverInfoWindow)!!
                        }
                    }
                }
            }

        override val isVisible: Boolean get() = isInfoWindowShown
        /**
         * Each read returns a new wrapper around the marker the window is open on, not the marker
         * assigned. With no such marker, the wrapper holds a new Marker.
         */
        override var marker: ShareMarker?
            get() = ShareNaverMarker(context, _infoWindow.marker)
            set(value) { _marker = value }

        /**
         * marker must be a ShareNaverMarker or the cast throws; the window anchors to its SDK
         * marker.
         */
        override fun open(marker: ShareMarker) {
            _infoWindow.open((marker as ShareNaverMarker)._marker)
            isInfoWindowShown = true
        }

        override fun close() {
            _infoWindow.close()
            isInfoWindowShown = false
        }
    }

    /**
     * Polyline wrapper; coords are copied in both directions, so editing the returned list changes
     * nothing until it is assigned back.
     */
    class ShareNaverPolylineOverlay : SharePolylineOverlay() {
        private var _overlay: PolylineOverlay = PolylineOverlay()
        override var isVisible: Boolean
            get() = _overlay.isVisible
            set(value) {
                _overlay.isVisible = value
            }
        override var map: ShareMap? = null
            set(value) {
                if (value is ShareNaverMap) {
                    field = value
                    _overlay.map = value._naverMap
                } else _overlay.map = null
            }
        override var zIndex: Int
            get() = _overlay.zIndex
            set(value) {
                _overlay.zIndex = value
            }
        override var width: Int
            get() = _overlay.width
            set(value) {
                _overlay.width = value
            }
        override fun setPattern(vararg patterns: Int) {
            _overlay.setPattern(*patterns)
        }
        override var coords: ArrayList<SharePosition>
            get() = ArrayList(_overlay.coords.map { SharePosition(it.latitude, it.longitude) })
            set(value) {
                _overlay.coords = value.map { LatLng(it.latitude, it.longitude) }
            }
        override var color: Int
            get() = _overlay.color
            set(value) {
                _overlay.color = value
            }
    }

    /**
     * Polygon wrapper with the same copying rules; width maps to the outline width.
     */
    class ShareNaverPolygonOverlay : SharePolygonOverlay() {
        private var _overlay: PolygonOverlay = PolygonOverlay()
        override var isVisible: Boolean
            get() = _overlay.isVisible
            set(value) {
                _overlay.isVisible = value
            }
        override var map: ShareMap? = null
            set(value) {
                if (value is ShareNaverMap) {
                    field = value
                    _overlay.map = value._naverMap
                } else _overlay.map = null
            }
        override var zIndex: Int
            get() = _overlay.zIndex
            set(value) {
                _overlay.zIndex = value
            }
        override var width: Int
            get() = _overlay.outlineWidth
            set(value) {
                _overlay.outlineWidth = value
            }

        override var coords: ArrayList<SharePosition>
            get() = ArrayList(_overlay.coords.map { SharePosition(it.latitude, it.longitude) })
            set(value) {
                _overlay.coords = value.map { LatLng(it.latitude, it.longitude) }
            }
        override var color: Int
            get() = _overlay.color
            set(value) {
                _overlay.color = value
            }
        override var outlineColor: Int
            get() = _overlay.outlineColor
            set(value) {
                _overlay.outlineColor = value
            }
    }

    /**
     * Path wrapper; patternImage takes a drawable resource id, converted to an OverlayImage on
     * each assignment.
     */
    class ShareNaverPathOverlay : SharePathOverlay() {
        private var _overlay: PathOverlay = PathOverlay()
        override var isVisible: Boolean
            get() = _overlay.isVisible
            set(value) {
                _overlay.isVisible = value
            }
        override var map: ShareMap? = null
            set(value) {
                if (value is ShareNaverMap) {
                    field = value
                    _overlay.map = value._naverMap
                } else _overlay.map = null
            }
        override var zIndex: Int
            get() = _overlay.zIndex
            set(value) {
                _overlay.zIndex = value
            }
        override var width: Int
            get() = _overlay.width
            set(value) {
                _overlay.width = value
            }

        override var coords: ArrayList<SharePosition>
            get() = ArrayList(_overlay.coords.map { SharePosition(it.latitude, it.longitude) })
            set(value) {
                _overlay.coords = value.map { LatLng(it.latitude, it.longitude) }
            }
        override var color: Int
            get() = _overlay.color
            set(value) {
                _overlay.color = value
            }
        override var patternImage: Int = 0
            set(value) {
                _overlay.patternImage = fromResource(value)
            }
        override var patternInterval: Int
            get() = _overlay.patternInterval
            set(value) {
                _overlay.patternInterval = value
            }

    }

    /**
     * Circle wrapper with two animations: a centre move reported through callbacks, and a looping
     * ripple that grows the radius from 0 while fading the fill. originRadius and originColor keep
     * the values set by callers so the ripple can restore them.
     */
    class ShareNaverCircleOverlay(_center: SharePosition, _radius: Double) : ShareCircleOverlay() {
        private val _circleOverlay: CircleOverlay = CircleOverlay()

        init {
            // originRadius and originColor stay 0 until radius and color are assigned, so a ripple
            // started before that grows to 0 with a transparent black fill.
            _circleOverlay.center = LatLng(_center.latitude, _center.longitude)
            _circleOverlay.radius = _radius
        }

        override var isVisible: Boolean
            get() = _circleOverlay.isVisible
            set(value) {
                _circleOverlay.isVisible = value
            }
        override var map: ShareMap? = null
            set(value) {
                if (value is ShareNaverMap) {
                    field = value
                    _circleOverlay.map = value._naverMap
                } else {
                    field = null
                    _circleOverlay.map = null
                }
            }
        override var zIndex: Int
            get() = _circleOverlay.zIndex
            set(value) {
                _circleOverlay.zIndex = value
            }
        override var tag: Any?
            get() = _circleOverlay.tag
            set(value) {
                _circleOverlay.tag = value
            }
        /**
         * Writes always update the stored radius and reach the overlay only outside animation
         * mode; in animation mode reads return the stored radius rather than the animated one.
         */
        override var radius: Double
            get() = if (_isAnimationMode) originRadius else _circleOverlay.radius
            set(value) {
                originRadius = value
                if (!_isAnimationMode) _circleOverlay.radius = value
            }
        override var center: SharePosition
            get() = SharePosition(_circleOverlay.center.latitude, _circleOverlay.center.longitude)
            set(value) {
                _circleOverlay.center = LatLng(value.latitude, value.longitude)
            }
        /**
         * Each read snapshots the circle's current bounds.
         */
        override val bounds: ShareBounds
            get() = ShareNaverCircleBounds(_circleOverlay)
        /**
         * Writes follow the same rule as radius, but reads always return the overlay's current
         * colour, which may be mid-fade.
         */
        override var color: Int
            get() = _circleOverlay.color
            set(value) {
                originColor = value
                if (!_isAnimationMode) _circleOverlay.color = value
            }
        override var outlineColor: Int
            get() = _circleOverlay.outlineColor
            set(value) {
                _circleOverlay.outlineColor = value
            }
        override var outlineWidth: Int
            get() = _circleOverlay.outlineWidth
            set(value) {
                _circleOverlay.outlineWidth = value
            }

        override fun changePositionSmoothly(newLatLng: SharePosition, callback: ((SharePosition) -> Unit)?, callbackStart: ((SharePosition) -> Unit)?, callbackEnd: ((SharePosition) -> Unit)?) {
            updatePositionSmoothly(this,LatLng(newLatLng.latitude,newLatLng.longitude),callback, callbackStart, callbackEnd )
        }

        fun getAnimation() = animation
        private val animation: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)

        /**
         * Same scheme as the marker move: interpolated centres go to callback and the destination
         * to callbackStart and callbackEnd, over 500 ms (1000 ms on API 34+). The start point is
         * read after the previous run is cancelled.
         */
        private fun updatePositionSmoothly(
            overlay: ShareCircleOverlay?,
            newLatLng: LatLng,
            callback: ((SharePosition) -> Unit)? ,
            callbackStart: ((SharePosition) -> Unit)?,
            callbackEnd: ((SharePosition) -> Unit)?,
        ) {
            if (overlay != null && overlay.map != null) {
                animation.removeAllListeners()
                animation.removeAllUpdateListeners()
                animation.cancel()
                val started = overlay.center
                animation.interpolator = AccelerateDecelerateInterpolator()
                animation.currentPlayTime = 0
                animation.duration = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) 1000L else 500L

                animation.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        if (overlay!!.map == null) {
                            this@ShareNaverCircleOverlay.animation.removeAllListeners()
                            this@ShareNaverCircleOverlay.animation.removeAllUpdateListeners()
                            this@ShareNaverCircleOverlay.animation.cancel()
                        } else {
                            val v = animation.animatedFraction
                            val lat = started.latitude + (newLatLng.latitude - started.latitude) * v
                            val lng = started.longitude + (newLatLng.longitude - started.longitude) * v
                            callback?.invoke(SharePosition(lat, lng))
                        }
                    }
                })
                animation.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        callbackStart?.invoke(SharePosition(newLatLng.latitude, newLatLng.longitude))
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        callbackEnd?.invoke(SharePosition(newLatLng.latitude, newLatLng.longitude))
                    }
                })
                animation.start()
            }
        }

        /**
         * Current ripple animator, replaced on every cycle and null once stopped.
         */
        var animationMarker: ValueAnimator? = null
        private var originColor: Int = 0
        private var originRadius: Double = 0.0
        /**
         * isAnimation keeps the ripple looping; isAnimationMode only decides whether radius and
         * colour writes reach the overlay directly.
         */
        var isAnimation: Boolean = false
        private var _isAnimationMode: Boolean = false
        override var isAnimationMode: Boolean
            get() = _isAnimationMode
            set(value) {
                _isAnimationMode = value
            }

        /**
         * Starts the loop once; calls while it is running are ignored.
         */
        override fun startAnimation() {

            if (!isAnimation){
                isAnimation = true
                playAnimation()
            }
        }

        /**
         * Runs one ripple over 3000 ms (6000 ms on API 34+) and, on a normal end, starts the next
         * while isAnimation is still true. Colour channels and radius are read once per cycle, so
         * new values apply from the next cycle.
         */
        fun playAnimation(){
            animationMarker?.let {
                it.removeAllListeners()
                it.removeAllUpdateListeners()
                it.cancel()
                animationMarker = null
            }

            val _alpha = Color.alpha(originColor)
            val _red = Color.red(originColor)
            val _green = Color.green(originColor)
            val _blue = Color.blue(originColor)

            animationMarker = ValueAnimator.ofFloat(0f, originRadius.toFloat())
            // Alpha fades from the stored alpha plus 25, capped at 255, down to 0: alpha 100
            // starts at 125, alpha 240 starts at 255.
            val alphaAnimator = ValueAnimator.ofFloat(if ((_alpha + 25f) > 255) 255f else (_alpha + 25f) , 0f)
            animationMarker?.let {
                it.interpolator = AccelerateDecelerateInterpolator()
                it.currentPlayTime = 0
                it.duration = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) 6000L else 3000L

                it.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        // Frames while the circle is off a map change nothing, but the cycle keeps
                        // running and looping.
                        if (_circleOverlay.map != null) {
                            _circleOverlay.radius = (animation.animatedValue as Float).toDouble()

                            // The fade animator is never started; the radius animator's fraction
                            // drives it, so both stay in step.
                            alphaAnimator.setCurrentFraction(animation.animatedFraction)
                            val _a = alphaAnimator.animatedValue as Float
                            _circleOverlay.color = Color.argb(_a.toInt(), _red, _green, _blue)
                        }
                    }
                })
                it.addListener(object : AnimatorListenerAdapter(){
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        _circleOverlay.radius = 0.0
                    }
                    // Restores the stored radius and colour between cycles before looping.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        _circleOverlay.radius = originRadius
                        _circleOverlay.color = originColor

                        if (isAnimation) playAnimation()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        super.onAnimationCancel(animation)
                        _circleOverlay.radius = originRadius
                        _circleOverlay.color = originColor
                    }
                })
                it.start()
            }

        }

        /**
         * isAnimation is cleared and listeners removed before cancel, so no end listener starts
         * another cycle; radius and colour are then restored.
         */
        override fun stopAnimation() {
            isAnimation = false
            animationMarker?.let {
                it.removeAllListeners()
                it.removeAllUpdateListeners()
                it.cancel()
                animationMarker = null
            }
            _circleOverlay.radius = originRadius
            _circleOverlay.color = originColor
        }

    }

    /**
     * type picks the adapter that builds the view; the window must be a ShareNaverInfoWindow whose
     * tag is a CurrentData, or the casts throw.
     */
    class ShareNaverInfoWindowAdapter(val context: Context, val type: InfoWindowType): ShareInfoWindow.Adapter(){
        override fun getView(info: ShareInfoWindow): View {
            val infoWin = info as ShareNaverInfoWindow
            return when (type) {
                InfoWindowType.Type1 -> PointTimestampAdapter(context,infoWin.tag as CurrentData).getView(infoWin)
                InfoWindowType.Type2 -> PointUpdateAtAdapter(context,infoWin.tag as CurrentData).getView(infoWin)
            }
        }
    }
}
