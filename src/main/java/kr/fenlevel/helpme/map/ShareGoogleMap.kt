/*
 * Adapts a GoogleMap hosted in a SupportMapFragment to the ShareMap abstraction, turning camera
 * moves, map type, location tracking and overlay creation into Google Maps SDK calls. initMap must
 * run first: until getMapAsync delivers the map, _googleMap is null, so most calls here do nothing
 * and overlays created meanwhile hold a null map. The nested marker, location, polyline, polygon,
 * path and circle wrappers keep native options and add their native object lazily, either on first
 * property access or when their map property is set to non-null. Setting map to null removes that
 * object. Markers and circles also run ValueAnimators for interpolated moves, icon resizing on
 * selection and a pulsing circle.
 */
package kr.fenlevel.helpme.map

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.google.maps.android.SphericalUtil
import com.naver.maps.map.overlay.OverlayImage
import kotlin.math.sqrt
import kr.fenlevel.helpme.adapter.PointTimestampAdapter
import kr.fenlevel.helpme.adapter.PointUpdateAtAdapter
import kr.fenlevel.helpme.api._model.CurrentData
import kr.fenlevel.helpme.utils.ImageUtils

/**
 * Without a location source, initMap registers no location listener and the tracking mode stays
 * None until activate is called.
 */
@Suppress("unused")
class ShareGoogleMap(val context: Context, locationSource: GoogleLocationSource? = null): ShareMap() {
    private var _contentBounds: ShareBounds? = null
    /**
     * Null until the getMapAsync callback in initMap runs, and null again after destory; most
     * members reach it through safe calls and quietly do nothing while it is null.
     */
    private var _googleMap: GoogleMap? = null
    private var _locationOverlay: ShareOverlay? = null
    private var locationSource: GoogleLocationSource? = locationSource
    /**
     * Posts to the main thread, where the SDK map must be touched; the delayed tracking switch is
     * queued here, and destory and setLocationSource clear the queue.
     */
    private val _handler = Handler(Looper.getMainLooper())
    private var _locationTrackingMode: ShareTrackingMode = ShareTrackingMode.None
    private var activate = true

    /**
     * Reads the live camera zoom, so it reports 0.0 until the map is ready.
     */
    override var zoom: Double = 0.0
        get() = _googleMap?.cameraPosition?.zoom?.toDouble() ?: 0.0
        set(value) {
            field = value
        }
    /**
     * Before the map is ready, the getter reports Basic and the setter has no effect.
     */
    override var mapType: ShareMapType
        get() = reversMapType(_googleMap?.mapType ?: GoogleMap.MAP_TYPE_NORMAL)
        set(newValue) {
            _googleMap?.mapType = convertMapType(newValue)
        }

    /**
     * Created lazily on first read and bound to whatever _googleMap holds at that moment; if the
     * source already has a fix, the overlay starts at that position instead of (0,0).
     */
    override var locationOverlay: ShareOverlay
        get() {
            if (_locationOverlay == null) {
                _locationOverlay = ShareGoogleLocationOverlay(_googleMap)
                locationSource?.lastLocation?.also {
                    _locationOverlay?.position = SharePosition(it.latitude, it.longitude)
                }
            }

            return _locationOverlay!!
        }
        set(value) {}
    /**
     * Each read takes a fresh snapshot of the visible region; assignments are ignored.
     */
    override var contentBounds: ShareBounds
        get() = ShareGoogleMapBounds(_googleMap)
        set(value) {}
    /**
     * Falls back to (0.0, 0.0) when there is no map yet.
     */
    override var cameraPosition: SharePosition
        get() {
            val pos = _googleMap?.cameraPosition
            return SharePosition(pos?.target?.latitude ?: 0.0, pos?.target?.longitude ?: 0.0)
        }
        set(value) {}

    private fun convertMapType(mode: ShareMapType) = when(mode) {
        ShareMapType.Basic -> GoogleMap.MAP_TYPE_NORMAL
        ShareMapType.Hybrid -> GoogleMap.MAP_TYPE_HYBRID
    }

    /**
     * Satellite, terrain and other native types that have no ShareMapType counterpart are reported
     * as Basic.
     */
    private fun reversMapType(mode: Int) = when(mode) {
        GoogleMap.MAP_TYPE_NORMAL ->  ShareMapType.Basic
        GoogleMap.MAP_TYPE_HYBRID -> ShareMapType.Hybrid
        else -> ShareMapType.Basic
    }

    /**
     * Any mode other than None turns on the native my-location layer. Follow also makes each
     * location update recenter the camera, through the listener registered in initMap.
     */
    override var locationTrackingMode: ShareTrackingMode
        get() = _locationTrackingMode
        set(newValue)  {
            _googleMap?.isMyLocationEnabled = newValue != ShareTrackingMode.None
            _locationTrackingMode = newValue
        }

    override fun initMap(onFindView: (shareMap: ShareMap) -> Any?) {
        super.initMap(onFindView)

        // Shared by the listeners below. A gesture sets it and camera idle clears it, so
        // mapMoveListener fires only during user-driven moves and not during animations started by
        // the camera methods.
        var isUserMoving = false
        (shareMapView as SupportMapFragment).getMapAsync { map ->
            _googleMap = map
            // Kept off until a tracking mode is chosen through the setter below.
            map.isMyLocationEnabled = false

            map.setOnMapClickListener { mapClickListener?.invoke() }
            map.setOnCameraIdleListener {
                isUserMoving = false
                mapIdleListener?.invoke()
            }
            // Other start reasons, such as API animations, leave the flag unchanged.
            map.setOnCameraMoveStartedListener { moveStared ->
                if(moveStared == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    isUserMoving = true
                }
            }
            map.setOnCameraMoveListener {
                if(isUserMoving)
                    mapMoveListener?.invoke()
            }
            // Returning true consumes the click, so the SDK's default handling (centering the
            // camera and opening the info window itself) is skipped; the window is toggled by hand
            // instead.
            map.setOnMarkerClickListener {
                // The tag is the wrapper itself, stored by ShareGoogleMarker.tag's setter; a
                // marker whose tag was never set yields null here and no listener runs.
                val markerTag = it.tag as ShareGoogleMarker?

                if (it.isInfoWindowShown) it.hideInfoWindow() else it.showInfoWindow()
                markerTag?._onClickListener?.invoke(markerTag)

                true
            }

            // Each fix moves the location overlay, notifies the shared listener, and in Follow
            // mode recenters the camera with the current zoom, since the default zoom argument is
            // passed.
            locationSource?.addOnLocationChangedListener { location ->
                locationOverlay.position = SharePosition(location.latitude, location.longitude)
                locationChnageListener?.invoke(location)

                if(locationTrackingMode == ShareTrackingMode.Follow) {
                    moveCameraToCameraPosition(SharePosition(location.latitude, location.longitude))
                }
            }
            // Assigned through the setter, so the native my-location layer is also switched off.
            locationTrackingMode = ShareTrackingMode.None
            map.uiSettings.isZoomControlsEnabled = false
            map.uiSettings.isCompassEnabled = false
            map.uiSettings.isMyLocationButtonEnabled = false

            // With a source, the map is fed from it, and 300 ms later tracking switches to
            // NoFollow, which turns the my-location layer on.
            locationSource?.let {
                map.setLocationSource(it)
                _handler.postDelayed({
                    locationTrackingMode = ShareTrackingMode.NoFollow
                }, 300)
            }
            // Marks readiness and runs the readyMap callback from the base class only after every
            // listener above has been installed.
            isReadyMap = true
            readyMap.invoke(this)
        }
    }

    /**
     * A zoom of exactly 0.0 keeps the current zoom and only pans; any other value, for example
     * 15.0, becomes newLatLngZoom with 15f. The camera animates over 200 ms.
     */
    override fun moveCameraToCameraPosition(position: SharePosition, zoom: Double) {
        val cameraUpdate = if (zoom == 0.0) {
            CameraUpdateFactory.newLatLng(LatLng(position.latitude, position.longitude))
        } else {
            CameraUpdateFactory.newLatLngZoom(LatLng(position.latitude, position.longitude), zoom.toFloat())
        }
        _googleMap?.animateCamera(cameraUpdate, 200, null)
    }

    /**
     * Both southWest and northEast must be non-null, or the !! throws. The callback runs only when
     * the animation finishes; if another camera move cancels it, nothing is called. Padding is in
     * screen pixels around the box.
     */
    override fun moveCameraFitBounds(bounds: ShareBounds, padding: Int, callback: (() -> Unit)?) {
        val bounds = LatLngBounds(LatLng(bounds.southWest!!.latitude, bounds.southWest!!.longitude),
            LatLng(bounds.northEast!!.latitude, bounds.northEast!!.longitude))
        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding)
        _googleMap?.animateCamera(cameraUpdate, 200, object : GoogleMap.CancelableCallback {
            override fun onFinish() {
                callback?.invoke()
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * Like moveCameraToCameraPosition, but with a 500 ms animation and a completion callback that
     * is skipped if the move is cancelled.
     */
    override fun moveLocationScrollZoom(position: SharePosition, zoom: Double, callback: (() -> Unit)?) {
        val cameraPosition = LatLng(position.latitude, position.longitude)
        val cameraUpdate = if (zoom == 0.0) {
            CameraUpdateFactory.newLatLng(cameraPosition)
        } else {
            CameraUpdateFactory.newLatLngZoom(cameraPosition, zoom.toFloat())
        }
        _googleMap?.animateCamera(cameraUpdate, 500, object : GoogleMap.CancelableCallback {
            override fun onFinish() {
                callback?.invoke()
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * Moves instantly. Here any zoom at or below 0.0 keeps the current zoom, whereas
     * moveCameraToCameraPosition treats only exactly 0.0 that way.
     */
    override fun setMapCenter(center: SharePosition, zoom: Double) {
        val pos = LatLng(center.latitude, center.longitude)
        val cameraUpdate = if (zoom > 0.0) {
            CameraUpdateFactory.newLatLngZoom(pos, zoom.toFloat())
        } else {
            CameraUpdateFactory.newLatLng(pos)
        }
        _googleMap?.moveCamera(cameraUpdate)
    }

    /**
     * Each factory binds the new wrapper to the map held right now, so wrappers created before
     * initMap's callback carry a null map.
     */
    override fun createInfoWindow(): ShareInfoWindow =  ShareGoogleInfoWindow(_googleMap)

    override fun createMarker(): ShareMarker = ShareGoogleMarker(context, _googleMap)

    override fun createPolylineOverlay(): SharePolylineOverlay =  ShareGooglePolylineOverlay(_googleMap)

    override fun createPolygonOverlay(): SharePolygonOverlay =  ShareGooglePolygonOverlay(_googleMap)

    override fun createPathOverlay(): SharePathOverlay = ShareGooglePathOverlay(_googleMap)

    override fun createCircleOverlay(center: SharePosition, radius: Double): ShareCircleOverlay = ShareGoogleCircleOverlay(_googleMap, center, radius)

    /**
     * The type selects which CurrentData view the info window shows.
     */
    override fun createInfoWindowAdapter(type: InfoWindowType): ShareInfoWindow.Adapter = ShareGoogleInfoWindowAdapter(context, type)

    override fun createBoundsBuilder(): ShareBounds.Builder = ShareGoogleBounds.Builder()

    /**
     * Restarts the source and switches to NoFollow, which enables the my-location layer again.
     */
    override fun activate() {
        activate = true
        locationSource?.start()
        locationTrackingMode = ShareTrackingMode.NoFollow
    }

    /**
     * Stops the source and sets None, which disables the my-location layer.
     */
    override fun deactivate() {
        activate = false
        locationSource?.finish()
        locationTrackingMode = ShareTrackingMode.None
    }

    /**
     * Clearing the handler first stops a pending NoFollow switch from firing on a map that is
     * being torn down; the map is then detached from the source before the references are dropped.
     */
    override fun destory() {
        _handler.removeCallbacksAndMessages(null)
        _googleMap?.setLocationSource(null)
        locationChnageListener = null
        locationSource = null
        _googleMap = null
        _locationOverlay = null
        _contentBounds = null
    }

    override fun isEnableLocationSource() = locationSource != null

    /**
     * Swaps the source that feeds the map, where null detaches it, cancels any pending tracking
     * switch and schedules a new NoFollow switch after 300 ms. The location-changed listener from
     * initMap is not registered on the new source here.
     */
    fun setLocationSource(_locationSource: GoogleLocationSource? = null) {
        locationSource = _locationSource
        _googleMap?.setLocationSource(_locationSource)
        _handler.removeCallbacksAndMessages(null)
        _handler.postDelayed({
            locationTrackingMode = ShareTrackingMode.NoFollow
        }, 300)
    }

    override fun updateLastLocation() {
        locationSource?.updateLastLocation()
    }

    /**
     * Corners are derived from _bounds on every read; subclasses override _bounds to supply it.
     * For SW (37.0, 126.0) and NE (38.0, 127.0), northWest is (38.0, 126.0) and southEast is
     * (37.0, 127.0). With no _bounds, every corner is null.
     */
    open class ShareGoogleBounds(open val _bounds: LatLngBounds? = null): ShareBounds() {
        override var northEast: SharePosition? = null
            get() = _bounds?.northeast?.let { SharePosition(it.latitude, it.longitude) }
            set(value) {
                field = value
            }
        override var southWest: SharePosition? = null
            get() = _bounds?.southwest?.let { SharePosition(it.latitude, it.longitude) }
            set(value) {
                field = value
            }
        override var northWest: SharePosition? = null
            get() = _bounds?.let { SharePosition(it.northeast.latitude, it.southwest.longitude) }
            set(value) {
                field = value
            }
        override var southEast: SharePosition? = null
            get() = _bounds?.let { SharePosition(it.southwest.latitude, it.northeast.longitude) }
            set(value) {
                field = value
            }

        /**
         * Emptiness is tracked separately because LatLngBounds.Builder.build() throws
         * IllegalStateException when no point was included. Check isEmpty before reading bounds.
         */
        class Builder: ShareBounds.Builder() {
            /**
             * Starts true and turns false on the first include.
             */
            override var isEmpty = true
            private val _builder = LatLngBounds.builder()

            override fun include(position: SharePosition) {
                this.isEmpty = false
                _builder.include(LatLng(position.latitude, position.longitude))
            }

            /**
             * Each read builds a new bounds object from every point included so far.
             */
            override val bounds: ShareBounds get() = ShareGoogleBounds(_builder.build())
        }
    }

    /**
     * Computed once in init, so later changes to the circle's center or radius are not reflected
     * in these bounds.
     */
    class ShareGoogleCircleBounds(overlay: Circle?): ShareGoogleBounds() {
        override var _bounds: LatLngBounds? = null

        init {
            _bounds = convertLatLngBoundsFromCircle(overlay)
        }

        /**
         * Returns a bounding box of a circle
         */
        private fun convertLatLngBoundsFromCircle(circle: Circle?): LatLngBounds? {
            return circle?.let {
                // A square with half-side r has its corners r·√2 from the center along the
                // diagonals, so offsets at headings 45° and 225° give the northeast and southwest
                // corners. For r = 100 m, each offset is about 141.4 m, so the box is about 200 m
                // on a side.
                val pointMixY = SphericalUtil.computeOffset(it.center, it.radius * sqrt(2.0), 45.0)
                val pointMaxY = SphericalUtil.computeOffset(it.center, it.radius * sqrt(2.0), 225.0)

                // This return leaves the function from inside let; a null circle skips the block
                // and yields null bounds.
                return LatLngBounds.Builder()
                    .include(pointMixY)
                    .include(pointMaxY)
                    .build()
            }
        }
    }

    /**
     * Uses the map-wide InfoWindowAdapter, so opening this window replaces the adapter for every
     * marker on the same map.
     */
    class ShareGoogleInfoWindow(private val googleMap: GoogleMap? = null): ShareInfoWindow() {
        private var _marker: ShareGoogleMarker? = null
        /**
         * Tracks only open and close calls; the click toggle in initMap changes the native window
         * without updating it.
         */
        private var isInfoWindowShown = false
        override var adapter: Adapter? = null
            set(newValue) {
                if(newValue != null) {
                    field = newValue
                } else {
                    field = null
                }
            }

        override var clickListener: OnClickListener? = null
        override var map: ShareMap? = null
        override var offsetY: Int = 0
        override var offsetX: Int = 0
        override var tag: Any? = null
        override val isVisible: Boolean
            get() = isInfoWindowShown
        /**
         * Assignments must be ShareGoogleMarker instances; null or any other type fails the cast
         * and throws.
         */
        override var marker: ShareMarker?
            get() = _marker
            set(value) { _marker = value as ShareGoogleMarker }

        /**
         * The adapter view is built once here and fixed inside CustomInfoWindowAdapter, so it
         * reflects tag as it is at open time. The adapter must be installed before showInfoWindow
         * for the native window to use it.
         */
        override fun open(marker: ShareMarker) {
            _marker = marker as ShareGoogleMarker
            adapter?.let {
                googleMap?.setInfoWindowAdapter(CustomInfoWindowAdapter(it.getView(this)))
            }
            _marker?.getMarker()?.showInfoWindow()
            isInfoWindowShown = true
        }

        override fun close() {
            _marker?.getMarker()?.hideInfoWindow()
            isInfoWindowShown = false
        }
    }

    /**
     * Returning null from getInfoWindow makes the SDK keep its default window frame and place
     * getInfoContents' view inside it.
     */
    class CustomInfoWindowAdapter(var view: View): GoogleMap.InfoWindowAdapter {
        override fun getInfoWindow(marker: Marker): View? {
            return null
        }

        override fun getInfoContents(marker: Marker): View {
            return view
        }
    }

    /**
     * The info window's tag must be a CurrentData, or the cast throws.
     */
    class ShareGoogleInfoWindowAdapter(val context: Context, val type: InfoWindowType): ShareInfoWindow.Adapter() {
        override fun getView(info: ShareInfoWindow): View {
            val shareInfoWindow = info as ShareGoogleInfoWindow
            return when(type) {
                InfoWindowType.Type1 -> PointTimestampAdapter(context, shareInfoWindow.tag as CurrentData).getView(shareInfoWindow)
                InfoWindowType.Type2 -> PointUpdateAtAdapter(context, shareInfoWindow.tag as CurrentData).getView(shareInfoWindow)
            }
        }
    }

    /**
     * Snapshot of the visible region when constructed; a null map gives null bounds and null
     * corners.
     */
    class ShareGoogleMapBounds(googleMap: GoogleMap?): ShareGoogleBounds() {
        override var _bounds: LatLngBounds? = null

        init {
            _bounds = googleMap?.projection?.visibleRegion?.latLngBounds
        }
    }

    /**
     * Wraps one native Marker created lazily from _options. It adds icon handling from resources
     * or views and a select and unselect animation that rescales iconBitmapView between the small
     * and big measured sizes.
     */
    class ShareGoogleMarker(val context: Context, private val googleMap: GoogleMap? = null): ShareMarker() {
        private var _marker: Marker? = null
        private var _tag: Any? = null
        /**
         * Read by the marker click listener in initMap, which invokes it with this wrapper as the
         * receiver.
         */
        var _onClickListener: (ShareMarker.() -> Boolean)? = null

        var defaultValueX: Int = 0
        var defaultValueY: Int = 0
        var selectedValueX: Int = 0
        var selectedValueY: Int = 0
        var unselectedValueX: Int = 0
        var unselectedValueY: Int = 0
        /**
         * Guard shared by selectedAnimation and unselectedAnimation; it makes repeated calls in
         * the same direction do nothing and lets a running animation notice the opposite call.
         */
        var markerSelected: Boolean = false

        /**
         * Invisible at (0,0), so a native marker added by getMarker stays hidden until the map
         * setter makes it visible. Later changes go to the native marker, not to these options.
         */
        private var _options = MarkerOptions().position(LatLng(0.0, 0.0)).visible(false)

        /* markerAnimation */
        val animation = ValueAnimator.ofFloat(0f, 1.0f)
        private val animationMarker = ValueAnimator.ofFloat(1f, 1.1f)
        /**
         * Placeholder ranges; setIntValues supplies the real start and target widths before each
         * run.
         */
        private var animationSelectedMarker = ValueAnimator.ofInt(0, 0)
        private var animationUnselectedMarker = ValueAnimator.ofInt(0, 0)
        /**
         * Keyed by width alone, so a cached descriptor keeps the height it was first scaled to for
         * that width.
         */
        val bitmapSelectecCache = mutableMapOf<Int, BitmapDescriptor>()
        val bitmapUnselectedCache = mutableMapOf<Int, BitmapDescriptor>()
        val bitmapCache = mutableMapOf<Float, BitmapDescriptor>()
        /**
         * Source bitmap for every scaled icon. The icon and iconView setters fill it and recycle
         * the old one, and detaching from the map also recycles it.
         */
        private var iconBitmapView: Bitmap? = null
        /**
         * Built from iconView once, on the first stopAnimation, and reused after that.
         */
        var iconStopBitmap: BitmapDescriptor? = null
        /* markerAnimation */

        private var iconBigWidth = 0
        /**
         * Filled by the iconSmall, iconBig, iconSmallView and iconBigView setters; 0 means not
         * measured, which makes the animations skip their final rescale.
         */
        private var iconBigHeight = 0
        private var iconSmallWidth = 0
        private var iconSmallHeight = 0

        /**
         * Only the image's intrinsic size is recorded; the resource id itself is not kept.
         */
        override var iconSmall: Int = 0
            set(newValue) {
                OverlayImage.fromResource(newValue).apply {
                    iconSmallWidth = this.getIntrinsicWidth(context)
                    iconSmallHeight = this.getIntrinsicHeight(context)
                }
            }
        override var iconBig: Int = 0
            set(newValue) {
                OverlayImage.fromResource(newValue).apply {
                    iconBigWidth = this.getIntrinsicWidth(context)
                    iconBigHeight = this.getIntrinsicHeight(context)
                }
            }
        /**
         * A null view leaves the previously measured size unchanged.
         */
        override var iconSmallView: View? = null
            set(newValue) {
                newValue?.let {
                    OverlayImage.fromView(it).apply {
                        iconSmallWidth = this.getIntrinsicWidth(context)
                        iconSmallHeight = this.getIntrinsicHeight(context)
                    }
                }
                field = newValue
            }
        override var iconBigView: View? = null
            set(newValue) {
                newValue?.let {
                    OverlayImage.fromView(it).apply {
                        iconBigWidth = this.getIntrinsicWidth(context)
                        iconBigHeight = this.getIntrinsicHeight(context)
                    }
                }
                field = newValue
            }

        /**
         * Only a changed, positive id takes effect. It is first applied as a plain bitmap
         * resource, then rendered as a vector into iconBitmapView, which replaces the icon and
         * becomes the scaling source. Errors from either attempt are caught, so the marker can
         * keep its previous icon.
         */
        override var icon: Int = 0
            set(newValue) {
                if(field != newValue) {
                    field = newValue
                    if(newValue > 0) {
                        iconBitmapView?.recycle()
                        iconBitmapView = null
                        try {
                            getMarker().setIcon(BitmapDescriptorFactory.fromResource(newValue))
                        } catch (e: Exception) {
                        }
                        try {
                            iconBitmapView = ImageUtils.bitmapDescriptorFromVector(context, newValue)
                            getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmapView!!))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        /**
         * Renders the view to a bitmap that becomes both the icon and the scaling source; null
         * releases the old bitmap but leaves the marker's current icon in place.
         */
        override var iconView: View? = null
            set(newValue) {
                if(field != newValue) {
                    field = newValue
                    iconBitmapView?.recycle()
                    iconBitmapView = null
                    newValue?.let {
                        iconBitmapView = ImageUtils.getBitmapFromView(newValue)
                    }
                    iconBitmapView?.also {
                        getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(it))
                    }
                }
            }
        /**
         * The native tag holds this wrapper, which initMap's click listener needs, while the
         * caller's value is kept in _tag. Reading before any set returns null.
         */
        override var tag: Any?
            get() = (getMarker().tag as ShareGoogleMarker?)?._tag
            set(newValue) {
                _tag = newValue
                getMarker().tag = this
            }
        /**
         * Reading creates the native marker if needed, so an unplaced marker reports (0,0);
         * assigning null is ignored.
         */
        override var position: SharePosition?
            get() = SharePosition(getMarker().position.latitude, getMarker().position.longitude)
            set(newValue)  {
                newValue?.also { getMarker().position = LatLng(it.latitude, it.longitude) }
            }
        /**
         * Title and snippet are what the SDK's default info window displays.
         */
        override var captionText: String
            get() = getMarker().title ?: ""
            set(newValue) {
                getMarker().setTitle(newValue)
            }
        override var subCaptionText: String
            get() = getMarker().snippet ?: ""
            set(newValue) {
                getMarker().snippet = newValue
            }
        override var subCaptionColor: Int
            get() =  0
            set(newValue) {}
        /**
         * The native z-index is a float; the getter truncates it, so 2.7 reads back as 2.
         */
        override var zIndex: Int
            get() = getMarker().zIndex.toInt()
            set(newValue) {
                getMarker().zIndex = newValue.toFloat()
            }

        /**
         * Attaching adds or shows the native marker. Detaching removes it, frees the bitmap and
         * drops the reference; a later access re-adds a fresh marker from _options, which carries
         * none of the icon, position or tag set on the removed one.
         */
        override var map: ShareMap? = null
            set(newValue) {
                field = newValue
                if(newValue != null) {
                    if(_marker == null) {
                        _marker = googleMap?.addMarker(_options)
                    }
                    _marker?.isVisible = true
                } else {
                    _marker?.isVisible = false

                    try {
                        _marker?.remove()
                        iconBitmapView?.recycle()
                        iconBitmapView = null
                    } catch (e: Exception) {}
                    _marker = null
                }
            }

        override var isVisible: Boolean
            get() = getMarker().isVisible
            set(newValue) { getMarker().isVisible = newValue }
        override var infoWindow: ShareInfoWindow? = null

        override fun setOnClickListener(listener: (ShareMarker.() -> Boolean)?) {
            _onClickListener = listener
        }
        /**
         * Anchor values are fractions of the icon size; (0.5, 1.0) pins the bottom center to the
         * position.
         */
        override fun setAnchor(point: PointF) {
            getMarker().setAnchor(point.x, point.y)
        }

        override fun changePositionSmoothly(newLatLng: SharePosition, callback: ((pos: SharePosition) -> Unit)?, callbackStart: ((pos: SharePosition) -> Unit)?, callbackEnd: ((pos: SharePosition) -> Unit)?) {
            updatePositionSmoothly(this, LatLng(newLatLng.latitude, newLatLng.longitude), callback, callbackStart, callbackEnd)
        }

        /**
         * The marker is not moved here. Each frame reports a position interpolated linearly in
         * latitude and longitude, and the callback is expected to apply it. From (37.0, 127.0) to
         * (37.1, 127.2), an animatedFraction of 0.5 yields (37.05, 127.1). Nothing happens if the
         * marker is detached.
         */
        private fun updatePositionSmoothly(marker: ShareMarker?, newLatLng: LatLng, callback: ((pos: SharePosition) -> Unit)?, callbackStart: ((pos: SharePosition) -> Unit)?, callbackEnd: ((pos: SharePosition) -> Unit)?) {
            if(marker != null && marker.map != null) {
                val marker_position = marker.position
                if(marker_position != null) {
                    // Listeners are removed before cancel so that the previous run's end callback
                    // does not fire for a move that was superseded.
                    animation.removeAllUpdateListeners().also { animation.removeAllListeners() }.also { animation.cancel() }
                    animation.interpolator = AccelerateDecelerateInterpolator()
                    animation.currentPlayTime = 0L
                    // 600 ms on Android 14 (API 34) and later, 300 ms before.
                    animation.duration = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) 600L else 300L
                    animation.addUpdateListener { animator ->
                        if(marker.map != null) {
                            val v = animator.animatedFraction
                            val lat = (marker_position.latitude + v * (newLatLng.latitude - marker_position.latitude))
                            val lng = (marker_position.longitude + v * (newLatLng.longitude - marker_position.longitude))
                            callback?.invoke(SharePosition(lat, lng))
                        } else {
                            animation.removeAllUpdateListeners().also { animation.removeAllListeners() }.also { animation.cancel() }
                        }
                    }
                    // Start and end callbacks receive the target position, not the interpolated
                    // one.
                    animation.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            callbackStart?.invoke(SharePosition(newLatLng.latitude, newLatLng.longitude))
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            callbackEnd?.invoke(SharePosition(newLatLng.latitude, newLatLng.longitude))
                        }
                    })
                    animation.start()
                }
            }
        }

        fun setMarker(value: Marker) {}

        /**
         * Adds the native marker on first use. The wrapper must have been built with a non-null
         * map, or the !! throws.
         */
        fun getMarker(): Marker {
            if (_marker == null)  {
                _marker = googleMap?.addMarker(_options)
            }
            return _marker!!
        }

        /**
         * Repeated calls while selected do nothing. The start size comes from the vector icon, or
         * from iconView's bitmap when one is set. Without iconBitmapView or a measured size, the
         * end step keeps the current icon.
         */
        override fun selectedAnimation(callback: (() -> Unit)?) {
            if(markerSelected )
                return
            markerSelected = true
            var w = 0
            var h = 0
            // The start size is measured by rendering the vector icon again; if that fails, w and
            // h stay 0.
            if(icon > 0) {
                try {
                    ImageUtils.bitmapDescriptorFromVector(context, icon).also { bitmap ->
                        w = bitmap.width
                        h = bitmap.height
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // iconView's bitmap, produced by its setter, takes precedence as the start size.
            if(iconView != null) {
                w = iconBitmapView!!.width
                h = iconBitmapView!!.height
            }
            // All three animators lose their listeners before cancel, so an interrupted run's end
            // handler does not rescale the icon afterward.
            animationMarker.removeAllUpdateListeners().also { animationMarker.removeAllListeners() }.also { animationMarker.cancel() }
            animationSelectedMarker.removeAllUpdateListeners().also { animationSelectedMarker.removeAllListeners() }.also { animationSelectedMarker.cancel() }
            animationUnselectedMarker.removeAllUpdateListeners().also { animationUnselectedMarker.removeAllListeners() }.also { animationUnselectedMarker.cancel() }
            animationSelectedMarker.setIntValues(w, iconBigWidth)
            // Never started: each frame of the width animator sets its play time so height follows
            // the same timing. Growing from 40×40 to 60×60 in 300 ms, the mid frame gives about
            // 50×50.
            val heightValueAnimator = ValueAnimator.ofInt(h, iconBigHeight)

            animationSelectedMarker.interpolator = AccelerateDecelerateInterpolator()
            animationSelectedMarker.duration = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) 600L else 300L
            heightValueAnimator.interpolator = AccelerateDecelerateInterpolator()
            heightValueAnimator.duration = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) 600L else 300L
            // Runs on end or cancel. If still selected, it invokes the callback, sets the icon to
            // iconBitmapView scaled to the big size (built once per run), and resets
            // selectedValueX/Y.
            animationSelectedMarker.addListener(object : AnimatorListenerAdapter() {
                var iconBitmap: BitmapDescriptor? = null
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if(!markerSelected)
                        return
                    callback?.invoke()


                    if(iconBitmap == null && iconBitmapView != null && iconBigWidth > 0 && iconBigHeight > 0) {
                        val cache = Bitmap.createScaledBitmap(iconBitmapView!!, iconBigWidth, iconBigHeight, false)
                        iconBitmap = BitmapDescriptorFactory.fromBitmap(cache)
                    }
                    iconBitmap?.let { getMarker().setIcon(it) }
                    selectedValueX = 0
                    selectedValueY = 0
                }
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    if(!markerSelected)
                        return
                    callback?.invoke()

                    if(iconBitmap == null && iconBitmapView != null && iconBigWidth > 0 && iconBigHeight > 0) {
                        val cache = Bitmap.createScaledBitmap(iconBitmapView!!, iconBigWidth, iconBigHeight, false)
                        iconBitmap = BitmapDescriptorFactory.fromBitmap(cache)
                    }
                    iconBitmap?.let { getMarker().setIcon(it) }
                    selectedValueX = 0
                    selectedValueY = 0
                }
            })
            // Remembers the last width applied, so frames with the same width do not call setIcon
            // again.
            var lastValue = 0
            animationSelectedMarker.addUpdateListener { animator ->
                if(!markerSelected) {
                    animator.removeAllUpdateListeners()
                    animator.cancel()
                    return@addUpdateListener
                }
                if(map != null) {
                    heightValueAnimator.currentPlayTime = animator.currentPlayTime
                    selectedValueX = animator.animatedValue as Int
                    selectedValueY = heightValueAnimator.animatedValue as Int
                    selectedValueX = animator.animatedValue as Int
                    // createScaledBitmap rejects non-positive sizes, so frames at 0 and frames
                    // without a source bitmap are skipped.
                    if(selectedValueX > 0 && selectedValueY > 0 && iconBitmapView != null) {
                        val key = selectedValueX
                        var cache = bitmapSelectecCache[key]
                        if (cache == null) {
                            val bitmap = Bitmap.createScaledBitmap(iconBitmapView!!, selectedValueX, selectedValueY, false)
                            cache = BitmapDescriptorFactory.fromBitmap(bitmap)
                            bitmapSelectecCache[key] = cache
                        }
                        if (lastValue != key) {
                            lastValue = key
                            getMarker().setIcon(cache)
                        }
                    }
                } else {
                    // Detached from the map: the animator tears itself down without running its
                    // end handler.
                    animationSelectedMarker.removeAllUpdateListeners().also { animationSelectedMarker.removeAllListeners() }.also { animationSelectedMarker.cancel() }
                }
            }
            animationSelectedMarker.start()
        }

        /**
         * Mirrors selectedAnimation toward the small size, with a shorter 200 ms run on API 34+
         * and 100 ms before; unselectedValueX/Y are not reset at the end.
         */
        override fun unselectedAnimation(callback: (() -> Unit)?) {
            if(!markerSelected)
                return
            markerSelected = false
            var w = 0
            var h = 0
            if(icon > 0) {
                try {
                    ImageUtils.bitmapDescriptorFromVector(context, icon).also { bitmap ->
                        w = bitmap.width
                        h = bitmap.height
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if(iconView != null) {
                w = iconBitmapView!!.width
                h = iconBitmapView!!.height
            }
            animationMarker.removeAllUpdateListeners().also { animationMarker.removeAllListeners() }.also { animationMarker.cancel() }
            animationSelectedMarker.removeAllUpdateListeners().also { animationSelectedMarker.removeAllListeners() }.also { animationSelectedMarker.cancel() }
            animationUnselectedMarker.removeAllUpdateListeners().also { animationUnselectedMarker.removeAllListeners() }.also { animationUnselectedMarker.cancel() }
            animationUnselectedMarker.setIntValues(w, iconSmallWidth)
            // Driven frame by frame from the width animator's play time, just like in
            // selectedAnimation.
            val heightValueAnimator = ValueAnimator.ofInt(h, iconSmallHeight)

            animationUnselectedMarker.interpolator = AccelerateDecelerateInterpolator()
            animationUnselectedMarker.duration = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) 200L else 100L
            heightValueAnimator.interpolator = AccelerateDecelerateInterpolator()
            heightValueAnimator.duration = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) 200L else 100L
            // The final small-size icon is applied only if the marker is still unselected, so a
            // reselect during the run wins.
            animationUnselectedMarker.addListener(object : AnimatorListenerAdapter() {
                var iconBitmap: BitmapDescriptor? = null
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if(markerSelected)
                        return
                    callback?.invoke()

                    if(iconBitmap == null && iconBitmapView != null && iconSmallWidth > 0 && iconSmallHeight > 0) {
                        val cache = Bitmap.createScaledBitmap(iconBitmapView!!, iconSmallWidth, iconSmallHeight, false)
                        iconBitmap = (BitmapDescriptorFactory.fromBitmap(cache))
                    }
                    iconBitmap?.let { getMarker().setIcon(it) }
                }
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    if(markerSelected)
                        return
                    callback?.invoke()

                    if(iconBitmap == null && iconBitmapView != null && iconSmallWidth > 0 && iconSmallHeight > 0) {
                        val cache = Bitmap.createScaledBitmap(iconBitmapView!!, iconSmallWidth, iconSmallHeight, false)
                        iconBitmap = (BitmapDescriptorFactory.fromBitmap(cache))
                    }
                    iconBitmap?.let { getMarker().setIcon(it) }
                }
            })
            var lastValue = 0
            animationUnselectedMarker.addUpdateListener { animator ->
                if(markerSelected) {
                    animator.removeAllUpdateListeners()
                    animator.cancel()
                    return@addUpdateListener
                }
                if(map != null) {
                    heightValueAnimator.currentPlayTime = animator.currentPlayTime
                    unselectedValueX = animator.animatedValue as Int
                    unselectedValueY = heightValueAnimator.animatedValue as Int
                    // Sizes at 0, or a missing source bitmap, leave the current icon for this
                    // frame.
                    if(unselectedValueX <= 0 || unselectedValueY <= 0 || iconBitmapView == null)
                        return@addUpdateListener
                    val key = unselectedValueX
                    var cache = bitmapUnselectedCache[key]
                    if (cache == null) {
                        val bitmap =
                            Bitmap.createScaledBitmap(
                                iconBitmapView!!,
                                unselectedValueX,
                                unselectedValueY,
                                false
                            )
                        cache = BitmapDescriptorFactory.fromBitmap(bitmap)
                        bitmapUnselectedCache[key] = cache
                    }
                    // setIcon runs only when the width actually changes between frames.
                    if (lastValue != key) {
                        lastValue = key
                        getMarker().setIcon(cache)
                    }
                } else {
                    animationUnselectedMarker.removeAllUpdateListeners().also {
                        animationUnselectedMarker.removeAllListeners()
                    }.also {
                        animationUnselectedMarker.cancel()
                    }
                }
            }
            animationUnselectedMarker.start()
        }

        /**
         * Only a selected, attached marker is affected: the pulse animator is cleared and, if a
         * big size was measured, the unscaled source bitmap becomes the icon.
         */
        override fun startAnimation() {
            var isAnimationElement = false
            if(markerSelected && map != null) {
                isAnimationElement = true
                animationMarker.removeAllUpdateListeners().also { animationMarker.removeAllListeners() }.also { animationMarker.cancel() }
            }
            if(isAnimationElement) {
                if(this.iconBigWidth != 0 && this.iconBigHeight != 0 && iconBitmapView != null) {
                    getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(this.iconBitmapView!!))
                }
            }
        }

        /**
         * Cancels the pulse animator and shows the cached stop icon; that icon is taken from
         * iconView once, so later iconView changes do not update it.
         */
        override fun stopAnimation() {
            animationMarker.removeAllUpdateListeners().also { animationMarker.removeAllListeners() }.also { animationMarker.cancel() }
            if(iconStopBitmap == null) {
                iconView?.also { view ->
                    iconStopBitmap = BitmapDescriptorFactory.fromBitmap(ImageUtils.getBitmapFromView(view))
                }
            }
            getMarker().setIcon(iconStopBitmap)
        }
    }

    /**
     * Wraps one native Polyline added lazily from _options; the map setter adds or shows it and
     * removes it on null, and the property accessors create it on first use.
     */
    class ShareGooglePolylineOverlay(private val googleMap: GoogleMap?): SharePolylineOverlay() {
        private var _poliline: Polyline? = null
        /**
         * Starts 1 px wide with round caps and joints, a fixed color parsed from the hex string,
         * and hidden until attached.
         */
        private val _options = PolylineOptions().width(1f).startCap(RoundCap()).endCap(RoundCap()).jointType(JointType.ROUND).color(Color.parseColor("#512771")).visible(false)
        override var map: ShareMap? = null
            set(newValue) {
                field = newValue
                if(newValue != null) {
                    if(_poliline == null) {
                        _poliline = googleMap?.addPolyline(_options)
                    }
                    _poliline?.isVisible = true
                } else {
                    _poliline?.isVisible = false
                    _poliline?.remove()
                    _poliline = null
                }
            }

        override var isVisible: Boolean
            get() = getPoliline().isVisible
            set(newValue) {
                getPoliline().isVisible = newValue
            }
        override var zIndex: Int
            get() = getPoliline().zIndex.toInt()
            set(newValue) {
                getPoliline().zIndex = newValue.toFloat()
            }
        override var width: Int
            get() = getPoliline().width.toInt()
            set(newValue) {
                // The stored width is 2 px wider than requested: setting 3 gives 5f, and the
                // getter then returns 5.
                getPoliline().width = (newValue + 2f)
            }
        /**
         * The getter returns a new list, so changing it does not alter the line; assign coords to
         * update.
         */
        override var coords: ArrayList<SharePosition>
            get() = ArrayList(getPoliline().points.map { SharePosition(it.latitude, it.longitude) })
            set(newValue) {
                getPoliline().setPoints(newValue.map { LatLng(it.latitude, it.longitude) })
            }
        override var color: Int
            get() = getPoliline().color
            set(newValue) {
                getPoliline().color = newValue
            }
        /**
         * Values alternate dash and gap lengths in pixels: (10, 5, 2, 5) gives Dash 10, Gap 5,
         * Dash 2, Gap 5, and an odd count ends with a dash.
         */
        override fun setPattern(vararg patterns: Int) {
            var i = 0
            var patternItems = ArrayList<PatternItem>()
            patterns.forEach { value ->
                if(i % 2 == 0)
                    patternItems.add(Dash(value.toFloat()))
                else
                    patternItems.add(Gap(value.toFloat()))
                i++
            }
            getPoliline().pattern = patternItems
        }

        private fun setPoliline(value: Polyline) {}
        /**
         * Adds the native line on first use; a null map makes the !! throw.
         */
        private fun getPoliline(): Polyline {
            if (_poliline == null)  {
                _poliline = googleMap?.addPolyline(_options)
            }
            return _poliline!!
        }
    }

    /**
     * Marks the device location with a plain marker, which initMap moves on each location update.
     */
    class ShareGoogleLocationOverlay(private val googleMap: GoogleMap?): ShareOverlay() {
        private var _marker: Marker? = null
        private val _options = MarkerOptions().position(LatLng(0.0, 0.0)).visible(false)

        private fun setMarker(value: Marker) {}
        private fun getMarker(): Marker {
            if (_marker == null)  {
                _marker = googleMap?.addMarker(_options)
            }
            return _marker!!
        }

        override var isVisible: Boolean
            get() = getMarker().isVisible
            set(newValue) {
                getMarker().isVisible = newValue
            }

        /**
         * Attaching adds or shows the marker; detaching removes it, and the next access re-adds
         * one from _options, which holds the last position set.
         */
        override var map: ShareMap? = null
            set(newValue) {
                field = newValue
                if(newValue != null) {
                    if(_marker == null) {
                        _marker = googleMap?.addMarker(_options)
                    }
                    _marker?.isVisible = true
                } else {
                    _marker?.isVisible = false
                    _marker?.remove()
                    _marker = null
                }
            }
        override var zIndex: Int
            get() = getMarker().zIndex.toInt()
            set(newValue) {
                getMarker().zIndex = newValue.toFloat()
            }
        /**
         * Unlike ShareGoogleMarker, the value is stored directly as the native tag.
         */
        override var tag: Any?
            get() = getMarker().tag
            set(newValue) {
                getMarker().tag = newValue
            }
        override var position: SharePosition?
            get() {
                // Reading creates the native marker if it does not exist yet.
                val pos: LatLng = getMarker().position
                return SharePosition(pos.latitude, pos.longitude)
            }
            set(newValue)  {
                // Unlike the other setters, this one does not create the native marker. A position
                // set before the marker exists is kept in the options used to create it.
                newValue?.also {
                    _options.position(LatLng(it.latitude, it.longitude))
                    _marker?.position = LatLng(it.latitude, it.longitude)
                }
            }
    }

    /**
     * Wraps one native Polygon added lazily from _options; it starts as a single hidden vertex at
     * (0,0) until coords replaces the points.
     */
    class ShareGooglePolygonOverlay(private val googleMap: GoogleMap?): SharePolygonOverlay() {
        private var _poliygon: Polygon? = null
        private val _options = PolygonOptions().add(LatLng(0.0 , 0.0)).visible(false)

        override var map: ShareMap? = null
            set(newValue) {
                field = newValue
                if(newValue != null) {
                    if(_poliygon == null) {
                        _poliygon = googleMap?.addPolygon(_options)
                    }
                    _poliygon?.isVisible = true
                } else {
                    _poliygon?.isVisible = false
                    _poliygon?.remove()
                    _poliygon = null
                }
            }

        override var isVisible: Boolean
            get() = getPoligon().isVisible
            set(newValue) {
                getPoligon().isVisible = newValue
            }
        override var zIndex: Int
            get() = getPoligon().zIndex.toInt()
            set(newValue) {
                getPoligon().zIndex = newValue.toFloat()
            }
        /**
         * Maps to the stroke width unchanged, with no extra 2 px as in the polyline wrappers.
         */
        override var width: Int
            get() = getPoligon().strokeWidth.toInt()
            set(newValue) {
                getPoligon().strokeWidth = newValue.toFloat()
            }
        override var coords: ArrayList<SharePosition>
            get() = ArrayList(getPoligon().points.map { SharePosition(it.latitude, it.longitude) })
            set(newValue) {
                getPoligon().setPoints(newValue.map { LatLng(it.latitude, it.longitude) })
            }
        /**
         * color is the fill, and outlineColor below is the stroke.
         */
        override var color: Int
            get() = getPoligon().fillColor
            set(newValue) {
                getPoligon().fillColor = newValue
            }
        override var outlineColor: Int
            get() = getPoligon().strokeColor
            set(newValue) {
                getPoligon().strokeColor = newValue
            }

        private fun setPoligon(value: Polygon) {}
        private fun getPoligon(): Polygon {
            if (_poliygon == null)  {
                _poliygon = googleMap?.addPolygon(_options)
            }
            return _poliygon!!
        }
    }

    /**
     * Behaves like ShareGooglePolylineOverlay, with the same options and the same 2 px width
     * offset; patternImage and patternInterval have no effect on the native line.
     */
    class ShareGooglePathOverlay(private val googleMap: GoogleMap?): SharePathOverlay() {
        private var _poliline: Polyline? = null
        private val _options = PolylineOptions().width(1f).startCap(RoundCap()).endCap(RoundCap()).jointType(JointType.ROUND).color(Color.parseColor("#512771")).visible(false)
        override var map: ShareMap? = null
            set(newValue) {
                field = newValue
                if(newValue != null) {
                    if(_poliline == null) {
                        _poliline = googleMap?.addPolyline(_options)
                    }
                    _poliline?.isVisible = true
                } else {
                    _poliline?.isVisible = false
                    _poliline?.remove()
                    _poliline = null
                }
            }

        override var isVisible: Boolean
            get() = getPoliline().isVisible
            set(newValue) {
                getPoliline().isVisible = newValue
            }
        override var zIndex: Int
            get() = getPoliline().zIndex.toInt()
            set(newValue) {
                getPoliline().zIndex = newValue.toFloat()
            }
        override var width: Int
            get() = getPoliline().width.toInt()
            set(newValue) {
                // Stored 2 px wider than requested, so 3 reads back as 5.
                getPoliline().width = (newValue + 2f)
            }
        override var coords: ArrayList<SharePosition>
            get() = ArrayList(getPoliline().points.map { SharePosition(it.latitude, it.longitude) })
            set(newValue) {
                getPoliline().setPoints(newValue.map { LatLng(it.latitude, it.longitude) })
            }
        override var color: Int
            get() = getPoliline().color
            set(newValue) {
                getPoliline().color = newValue
            }
        override var patternImage: Int = 0
            set(newValue) {
            }
        override var patternInterval: Int
            get() = 0
            set(newValue) {
            }

        private fun setPoliline(value: Polyline) {}
        private fun getPoliline(): Polyline {
            if (_poliline == null)  {
                _poliline = googleMap?.addPolyline(_options)
            }
            return _poliline!!
        }
    }

    /**
     * Wraps one native Circle added lazily from _options, whose radius is in meters. It adds an
     * interpolated center move and a repeating pulse that grows the radius from 0 while fading the
     * fill.
     */
    class ShareGoogleCircleOverlay(private val googleMap: GoogleMap?, _center: SharePosition, _radius: Double): ShareCircleOverlay() {
        private var _circle: Circle? = null
        /**
         * No visibility is set here, so the circle shows as soon as it is first added, even
         * through a getter.
         */
        private var _options: CircleOptions = CircleOptions().center(LatLng(_center.latitude, _center.longitude)).radius(_radius).strokeWidth(0f)

        private fun setCircle(value: Circle) {}

        override var isVisible: Boolean
            get() = getCircle().isVisible
            set(newValue) {
                getCircle().isVisible = newValue
            }
        override var tag: Any? = null
        override var isAnimationMode: Boolean = false

        /**
         * originRadius is always updated and is the pulse's target; in animation mode the native
         * radius is left to the pulse, and the getter reports originRadius instead.
         */
        override var radius: Double
            get() = if(isAnimationMode) originRadius else getCircle().radius
            set(newValue) {
                originRadius = newValue
                if(!isAnimationMode) {
                    getCircle().radius = newValue
                }
            }
        override var center: SharePosition
            get() = SharePosition(getCircle().center.latitude, getCircle().center.longitude)
            set(newValue) {
                getCircle().setCenter(LatLng(newValue.latitude, newValue.longitude))
            }
        /**
         * Detaching goes through getCircle, so a circle never added is added and then removed at
         * once.
         */
        override var map: ShareMap? = null
            set(newValue) {
                field = newValue
                if(newValue != null) {
                    if(_circle == null) {
                        _circle = googleMap?.addCircle(_options)
                    }
                    getCircle().isVisible = true
                } else {
                    getCircle().isVisible = false

                    getCircle().remove()
                    _circle = null
                }
            }
        /**
         * Each read builds bounds from the circle's current center and radius.
         */
        override val bounds: ShareBounds
            get() = ShareGoogleCircleBounds(getCircle())

        override var zIndex: Int
            get() = getCircle().zIndex.toInt()
            set(newValue) {
                getCircle().zIndex = newValue.toFloat()
            }
        /**
         * The getter reads the live fill, which during a pulse is the faded color and not
         * originColor.
         */
        override var color: Int
            get() = getCircle().fillColor
            set(newValue) {
                originColor = newValue
                if(!isAnimationMode) {
                    getCircle().fillColor = newValue
                }
            }
        override var outlineColor: Int
            get() = getCircle().strokeColor
            set(newValue) {
                getCircle().strokeColor = newValue
            }

        override var outlineWidth: Int
            get() = getCircle().strokeWidth.toInt()
            set(newValue) {
                getCircle().strokeWidth = newValue.toFloat()
            }

        override fun changePositionSmoothly(newLatLng: SharePosition, callback: ((pos: SharePosition) -> Unit)?, callbackStart: ((pos: SharePosition) -> Unit)?, callbackEnd: ((pos: SharePosition) -> Unit)?) {
            updatePositionSmoothly(this, LatLng(newLatLng.latitude, newLatLng.longitude), callback, callbackStart, callbackEnd)
        }

        /**
         * Same interpolation scheme as ShareGoogleMarker's, over 1000 ms on API 34+ and 500 ms
         * before; the circle is not moved here, only reported through callback.
         */
        private fun updatePositionSmoothly(overlay: ShareCircleOverlay?, newLatLng: LatLng, callback: ((pos: SharePosition) -> Unit)?, callbackStart: ((pos: SharePosition) -> Unit)?, callbackEnd: ((pos: SharePosition) -> Unit)?) {
            if(overlay != null && overlay.map != null) {
                val overlay_position = overlay.center
                animation.removeAllUpdateListeners().also { animation.removeAllListeners() }.also { animation.cancel() }
                animation.interpolator = AccelerateDecelerateInterpolator()
                animation.currentPlayTime = 0L
                animation.duration = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) 1000L else 500L
                animation.addUpdateListener { animator ->
                    if(overlay.map != null) {
                        val v = animator.animatedFraction
                        val lat = (overlay_position.latitude + v * (newLatLng.latitude - overlay_position.latitude))
                        val lng = (overlay_position.longitude + v * (newLatLng.longitude - overlay_position.longitude))
                        callback?.invoke(SharePosition(lat, lng))
                    } else {
                        animation.removeAllUpdateListeners().also { animation.removeAllListeners() }.also { animation.cancel() }
                    }
                }
                animation.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        callbackStart?.invoke(SharePosition(newLatLng.latitude, newLatLng.longitude))
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        callbackEnd?.invoke(SharePosition(newLatLng.latitude, newLatLng.longitude))
                    }
                })
                animation.start()
            }
        }

        private fun getCircle(): Circle {
            if (_circle == null)  {
                _circle = googleMap?.addCircle(_options)
            }
            return _circle!!
        }

        val animation = ValueAnimator.ofFloat(0f, 1.0f)
        /**
         * The animator for the current pulse cycle; playAnimation replaces it on every cycle.
         */
        var animationMarker: ValueAnimator? = null
        /**
         * Keeps the pulse looping; stopAnimation clears it so the next end does not restart.
         */
        var isAnimation = false
        /**
         * Rest values restored after each cycle; they stay 0 until the color and radius setters
         * run.
         */
        private var originColor = 0
        private var originRadius = 0.0

        /**
         * Calling again while pulsing does nothing.
         */
        override fun startAnimation() {
            if(!isAnimation) {
                isAnimation = true
                playAnimation()
            }
        }

        /**
         * One cycle grows the radius from 0 to originRadius over 3 s (6 s on API 34+) while alpha
         * fades to 0 from originColor's alpha plus 25, capped at 255. Alpha 64 starts at 89 and
         * alpha 240 starts at 255. The end handler restores the rest values and starts the next
         * cycle.
         */
        fun playAnimation() {
            animationMarker?.interpolator = null
            // The old cycle's listeners are removed before cancel so its end handler does not
            // start a second loop.
            animationMarker?.removeAllUpdateListeners().also { animationMarker?.removeAllListeners() }.also { animationMarker?.cancel() }
            animationMarker = null

            val a = Color.alpha(originColor)
            val r = Color.red(originColor)
            val g = Color.green(originColor)
            val b = Color.blue(originColor)

            animationMarker = ValueAnimator.ofFloat(0f, originRadius.toFloat())//Circle Animator
            // Never started: each frame sets its fraction from the radius animator, so the fade
            // stays in step with the growth.
            val alphaAnimator = ValueAnimator.ofFloat(if(a + 25f > 255f) 255f else a + 25f, 0f)//Alpha Animator
            animationMarker?.interpolator = AccelerateDecelerateInterpolator()
            animationMarker?.currentPlayTime = 0L
            animationMarker?.duration = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) 6000L else 3000L
            animationMarker?.addUpdateListener { animator ->
                if(map == null)
                    return@addUpdateListener

                val value = animator.animatedValue as Float
                getCircle().radius = value.toDouble()
                alphaAnimator.setCurrentFraction(animator.animatedFraction)
                val alpha = alphaAnimator.animatedValue as Float
                val circleColor = Color.argb(alpha.toInt(), r, g, b)
                getCircle().fillColor = circleColor
            }
            animationMarker?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    getCircle().radius = 0.0
                }
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    getCircle().radius = originRadius
                    getCircle().fillColor = originColor
                    if (isAnimation) {
                        playAnimation()
                    }
                }
                // A cancel restores the rest values without restarting.
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    getCircle().radius = originRadius
                    getCircle().fillColor = originColor
                }
            })
            animationMarker?.start()
        }

        /**
         * Clearing isAnimation before cancel, and removing the listeners, keeps the loop from
         * restarting; the circle returns to its rest radius and color.
         */
        override fun stopAnimation() {
            isAnimation = false
            animationMarker?.removeAllUpdateListeners().also { animationMarker?.removeAllListeners() }.also { animationMarker?.cancel() }
            animationMarker = null
            getCircle().radius = originRadius
            getCircle().fillColor = originColor
        }
    }
}
