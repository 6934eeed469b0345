package kr.fenlevel.helpme.utils

import android.Manifest
import android.app.Activity
import android.content.SharedPreferences
import android.graphics.Color
import android.location.Location
import android.util.DisplayMetrics
import android.view.WindowInsets
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.SupportMapFragment
import com.naver.maps.map.MapFragment
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.map.ShareGoogleMap
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.map.ShareNaverMap
import kr.fenlevel.helpme.map.TotalMap

// This file holds one section of the MainInit class: the map setup and
// location service start-up, plus the screen size helpers. The other
// sections of the class are declared elsewhere. Members used here but
// declared elsewhere:
//   fun unselectedChild()
//   fun updateMenuStatus()
// The vals below without initializers are assigned in the init block,
// which lives in another section.
class MainInit(activity: Activity, isSaveState: Boolean) {
    private val activity: MainActivity = activity as MainActivity
    private val prefs: SharedPreferences?

    private var isShowQuickMenuText = false

    // Handlers
    private val updateMapCctvData: Runnable
    private val handlerShowQuickMenuText: Runnable
    private val handlerHideQuickMenuText: () -> Unit

    suspend fun initMap(callback: (() -> Unit)?) {
        activity.shareMap = TotalMap.createMap(activity)

        activity.shareMap?.setOnMapClickListener {
            unselectedChild()
        }
        activity.shareMap?.setOnMapMoveListener {
            // The flag lets one move gesture post the show runnable once; the idle listener clears
            // it.
            if (isShowQuickMenuText == false) {
                isShowQuickMenuText = true
                activity.updateHandler.removeCallbacks(handlerShowQuickMenuText)
                activity.updateHandler.postDelayed(handlerShowQuickMenuText, 100)
            }
            if (activity.isShowMapDistrictSafeZone) {
                // Passes true below zoom 12. A null map counts as zoom 0, which also passes true.
                activity.mainUtils.onoffMapDistrictSafeZone((activity.shareMap?.zoom ?: 0.0) < 12.0)
            }
            // Removed on every move so CCTV refreshes only 100 ms after movement stops posting,
            // and never while isShowCctv is false.
            activity.updateHandler.removeCallbacks(updateMapCctvData)
            if (activity.isShowCctv) {
                activity.updateHandler.postDelayed(updateMapCctvData, 100)
            }
            if (!activity.isShowChildInfo) {
                activity.mainUI.showMyLocation(true)
            }
        }
        activity.shareMap?.setOnMapIdleListener {
            // Idle cancels a show still pending, so a move shorter than 100 ms schedules only the
            // hide.
            activity.updateHandler.removeCallbacks(handlerShowQuickMenuText)
            activity.updateHandler.removeCallbacks(activity.handlerShowChildLayout)
            if (isShowQuickMenuText == true) {
                isShowQuickMenuText = false

                activity.updateHandler.removeCallbacks(handlerHideQuickMenuText)
                activity.updateHandler.postDelayed(handlerHideQuickMenuText, 100)
            }
            activity.updateHandler.removeCallbacks(updateMapCctvData)
            if (activity.isShowCctv) {
                activity.updateHandler.postDelayed(updateMapCctvData, 100)
            }
        }
        activity.shareMap?.setOnReadyMap {
            // Runs before the location marker and circle are placed.
            callback?.invoke()
            var myLocation = Location("first")

            val savedLatitude = prefs?.getFloat("map.last.location.latitude", 0.0f) ?: 0.0f
            val savedLongitude = prefs?.getFloat("map.last.location.longitude", 0.0f) ?: 0.0f
            // A stored 0.0f in either coordinate means no saved location, so a real fix exactly on
            // the equator or prime meridian is fetched again each time. Coordinates are kept as
            // Float; a longitude near 127 is held to about 7.6e-6 degrees.
            if (savedLatitude == 0.0f || savedLongitude == 0.0f) {
                val fusedLocationProviderClient: FusedLocationProviderClient =
                    LocationServices.getFusedLocationProviderClient(activity)

                // This listener runs later, so the code after this if/else runs before the fetched
                // location is applied. A null last location leaves the marker, circle and centre
                // unset until a location change arrives.
                fusedLocationProviderClient.lastLocation.addOnSuccessListener { location: Location? ->
                    if (location != null) {
                        SharedUtils.put(prefs, "map.last.location.latitude", location.latitude.toFloat())
                        SharedUtils.put(prefs, "map.last.location.longitude", location.longitude.toFloat())
                        myLocation = location

                        if (activity.locationCircle == null) {
                            activity.locationCircle =  it.createCircleOverlay(ShareMap.SharePosition(myLocation.latitude, myLocation.longitude), myLocation.accuracy)
                        }
                        // The colour is read as AARRGGBB, so alpha 0x11 is about 7% opacity.
                        activity.locationCircle?.setColor(Color.parseColor("#112631ff"))
                        // The pre-increment gives each overlay a higher z-index than any before
                        // it; the marker is set after the circle so it draws on top.
                        activity.locationCircle?.setZIndex(++activity.childMarkerIndex)
                        activity.locationCircle?.setMap(activity.shareMap)

                        if (activity.locationMarker == null) {
                            activity.locationMarker = it.createMarker()
                        }
                        activity.locationMarker?.setIcon(R.drawable.ic_my_location)
                        activity.locationMarker?.setPosition(ShareMap.SharePosition(myLocation.latitude, myLocation.longitude))
                        activity.locationMarker?.setMap(activity.shareMap)
                        activity.locationMarker?.setZIndex(++activity.childMarkerIndex)

                        it.setMapCenter(ShareMap.SharePosition(myLocation.latitude, myLocation.longitude), 17.0)
                    }
                }
            } else {
                myLocation.latitude = savedLatitude.toDouble()
                myLocation.longitude = savedLongitude.toDouble()

                if (activity.locationCircle == null) {
                    // myLocation here carries only lat/lng, so its accuracy is 0 and the circle
                    // starts with radius 0 until the first location change.
                    activity.locationCircle =  it.createCircleOverlay(ShareMap.SharePosition(myLocation.latitude, myLocation.longitude), myLocation.accuracy)
                }
                activity.locationCircle?.setColor(Color.parseColor("#112631ff"))
                activity.locationCircle?.setZIndex(++activity.childMarkerIndex)
                activity.locationCircle?.setMap(activity.shareMap)

                if (activity.locationMarker == null) {
                    activity.locationMarker = it.createMarker()
                }
                activity.locationMarker?.setIcon(R.drawable.ic_my_location)
                activity.locationMarker?.setPosition(ShareMap.SharePosition(myLocation.latitude, myLocation.longitude))
                activity.locationMarker?.setMap(activity.shareMap)
                activity.locationMarker?.setZIndex(++activity.childMarkerIndex)

                it.setMapCenter(ShareMap.SharePosition(myLocation.latitude, myLocation.longitude), 17.0)
            }

            activity.mainUI.updateChildMarkerLocation(null, needCurrentLocation = false, showAll = true)

            it.setOnLocationChangeListener {  location: Location ->
                it.locationOverlay.isVisible = false

                // Start the smooth animation
                activity.locationMarker?.changePositionSmoothly(ShareMap.SharePosition(location.latitude, location.longitude), {  sharePosition: ShareMap.SharePosition ->
                    activity.locationMarker?.setPosition(sharePosition)
                    activity.locationCircle?.setCenter(sharePosition)
                })
                activity.locationCircle?.setRadius(location.accuracy)
                // distanceTo is in metres, so the fix must move more than 10 m from the previous
                // one. The first fix always passes because currentMyLocation is still null.
                if (activity.currentMyLocation == null || location.distanceTo(activity.currentMyLocation!!) > 10) {
                    if (!activity.isShowMyLocation && !activity.isShowChildInfo) {
                        activity.mainUI.showMyLocation(true)
                    }
                }
                if (activity.isHomeMe || activity.isHelpMe) {
                    if (activity.currentMyLocation != null) {
                        if (location.distanceTo(activity.currentMyLocation!!) > 10) {
                            activity.updateHandler.removeCallbacks(activity.updateAddress)
                            // Removing then posting debounces the address refresh to 300 ms after
                            // the last qualifying fix.
                            activity.updateHandler.postDelayed(activity.updateAddress, 300)
                        }
                    } else {
                        activity.updateHandler.removeCallbacks(activity.updateAddress)
                        activity.updateHandler.postDelayed(activity.updateAddress, 300)
                    }
                    if (activity.isHomeMe) {
                        activity.mainUI.updateHomeDistance(
                            location
                        )
                    }
                }
                // Updated last so the checks above compare against the previous fix.
                activity.currentMyLocation = location
            }

            updateMenuStatus()
        }
        // The lambda must return a Fragment, and the !! throws for any map that is neither Google
        // nor Naver. While finishing, the fragment is still returned but is never added to
        // map_frame.
        activity.shareMap?.initMap {
            var mapFragment: Fragment? = null
            val fm = activity.supportFragmentManager
            val fragmentTransaction = fm.beginTransaction()
            if (it is ShareGoogleMap) {
                mapFragment = SupportMapFragment.newInstance()
                if (!activity.isFinishing)
                    fragmentTransaction.replace(R.id.map_frame, mapFragment)
            } else if (it is ShareNaverMap) {
                mapFragment = MapFragment.newInstance()
                if (!activity.isFinishing)
                    fragmentTransaction.replace(R.id.map_frame, mapFragment)
            }
            if (!activity.isFinishing)
                fragmentTransaction.commit()
            mapFragment!!
        }
    }

    fun initLocationService(callback: (() -> Unit)? = null) {
        // The flag is set before the coroutine starts, so later calls skip setup even while
        // initMap is still running. Only coarse location permission is required.
        if (!activity.isInitLocationService && activity.permission.checkSelfPermission(arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION))) {
            activity.isInitLocationService = true
            activity.lifecycleScope.launch {
                initMap(callback)
            }
        }
    }

    fun getScreenWidth(activity: Activity): Int {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            val windowMetrics = activity.windowManager.currentWindowMetrics
            val insets = windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            // Subtracts system bar insets even when the bars are hidden, e.g. 1080 px wide with no
            // side insets gives 1080.
            return windowMetrics.bounds.width() - insets.left - insets.right
        } else {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.widthPixels
        }
    }

    fun getScreenHeight(activity: Activity): Int {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            val windowMetrics = activity.windowManager.currentWindowMetrics
            val insets = windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            // E.g. 2400 px tall minus a 80 px top and 48 px bottom inset gives 2272.
            return windowMetrics.bounds.height() - insets.top - insets.bottom
        } else {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }
    }
}
