/*
 * Displays a child's safe zones, which arrive in the intent as a serializable list, on a map whose
 * provider is picked by TotalMap.createMap. onCreate sets up the toolbar and starts initMap in the
 * lifecycle scope. initMap registers a ready callback, then supplies the matching fragment to host
 * the map. Once the map is ready, loadZone draws each zone as a marker plus a radius circle and
 * fits the camera to them. With no zones, the camera goes to the saved or last known device
 * location instead. The map is activated, deactivated and destroyed along with the activity
 * lifecycle.
 */
package kr.fenlevel.helpme

import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.SupportMapFragment
import com.naver.maps.map.MapFragment

import kotlinx.coroutines.launch

import java.util.Locale

import kr.fenlevel.helpme.api._model.FamilyZoneData
import kr.fenlevel.helpme.databinding.ActivityFamilyChildZoneMapBinding
import kr.fenlevel.helpme.map.ShareGoogleMap
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.map.ShareNaverMap
import kr.fenlevel.helpme.map.TotalMap
import kr.fenlevel.helpme.utils.PermissionUtils
import kr.fenlevel.helpme.utils.StringUtils

class FamilyChildZoneMapActivity : BaseActivity() {

    lateinit var binding: ActivityFamilyChildZoneMapBinding

    /**
     * Null until initMap runs and again after onDestroy, so code reaches it through safe calls.
     */
    private var shareMap: ShareMap? = null
    private var zoneItems = arrayListOf<FamilyZoneData>()

    private var currentMyLocation: Location? = null

    /**
     * Overlays currently on the map. loadZone detaches and clears them before drawing again, so
     * repeated calls do not stack duplicates.
     */
    private var zoneMarkers = arrayListOf<ShareMap.ShareMarker>()
    private var zoneCircles = arrayListOf<ShareMap.ShareCircleOverlay>()

    private val updateHandler = Handler(Looper.getMainLooper())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar(false)
        binding = ActivityFamilyChildZoneMapBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)


        val name = intent.getStringExtra("name")
        binding.layoutToolbar.toolbarTitle.text = "${name}님의 안심존"
        // Replaces the empty default list; loadZone reads this list on every call.
        zoneItems = intent.getSerializableExtra("zones") as ArrayList<FamilyZoneData>


        // initMap is a suspend function, so it runs in the lifecycle scope, which is cancelled
        // when the activity is destroyed.
        lifecycleScope.launch {
            initMap()
        }
    }

    /**
     * Creates the map and registers the ready callback first, then hands the provider a fragment
     * to host it. Inside the callback, it is the ready map.
     */
    suspend fun initMap() {
        shareMap = TotalMap.createMap(this, false)
        shareMap?.setOnReadyMap {
            // A stored coordinate of exactly 0f counts as absent. The center is set only when both
            // latitude and longitude are non-zero.
            var lastLat = prefs?.getFloat("map.last.location.latitude", 0f) ?: 0f
            var lastLng = prefs?.getFloat("map.last.location.longitude", 0f) ?: 0f
            if (lastLat != 0f && lastLng != 0f) {
                it.setMapCenter(ShareMap.SharePosition(lastLat.toDouble(), lastLng.toDouble()))
            }
            it.locationTrackingMode = ShareMap.ShareTrackingMode.None
            // Zones take priority because their bounds set the camera. The device location is used
            // only when the list is empty and all required location permissions are granted.
            if (zoneItems.size > 0) {
                loadZone()
            }
            else if (permission.isGrantAll(PermissionUtils.PERMISSIONS_LOCATION_REQUIRED)) {
                var location = Location("first")
                var latitude = prefs?.getFloat("map.last.location.latitude", 0f) ?: 0f
                var longitude = prefs?.getFloat("map.last.location.longitude", 0f) ?: 0f
                if (latitude != 0f && longitude != 0f) {
                    location.latitude = latitude.toDouble()
                    location.longitude = longitude.toDouble()
                    it.moveCameraToCameraPosition(
                        ShareMap.SharePosition(location.latitude, location.longitude),
                        17.0
                    )
                }
                else {
                    // Without a saved position, this falls back to the fused provider's last known
                    // location. A null result leaves the camera where it is.
                    val locationClient: FusedLocationProviderClient =
                        LocationServices.getFusedLocationProviderClient(this)
                    val locationResult =
                        locationClient.lastLocation
                    locationResult.addOnSuccessListener { location ->
                        if (location != null) {
                            it.moveCameraToCameraPosition(
                                ShareMap.SharePosition(location.latitude, location.longitude),
                                17.0
                            )
                        }
                    }
                }
            }
        }

        // The lambda must return the fragment it committed into map_frame. If the provider is
        // neither of the two handled types, mapFragment stays null and the !! throws.
        shareMap?.initMap {
            val transaction = supportFragmentManager.beginTransaction()
            var mapFragment: Fragment? = null
            if (it is ShareGoogleMap) {
                mapFragment = SupportMapFragment.newInstance()
                transaction.replace(R.id.map_frame, mapFragment)
            }
            else if (it is ShareNaverMap) {
                mapFragment = MapFragment.newInstance()
                transaction.replace(R.id.map_frame, mapFragment)
            }
            transaction.commit()
            mapFragment!!
        }
    }

    /**
     * Redraws every zone that has both coordinates: a marker carrying the zone as its tag, a
     * circle of the zone's radius, and a bounds that covers both. A zone missing latitude or
     * longitude is skipped, and a null radius becomes 0.0.
     */
    fun loadZone() {
        zoneMarkers.forEach {
            it.map = null
        }
        zoneCircles.forEach {
            it.map = null
        }
        zoneMarkers.clear()
        zoneCircles.clear()
        val builder = shareMap?.createBoundsBuilder()
        zoneItems.forEach { zone ->
            if (zone.latitude != null && zone.longitude != null) {
                val marker = shareMap!!.createMarker()
                marker.position = (
                    ShareMap.SharePosition(
                        zone.latitude!!,
                        zone.longitude!!
                    )
                )
                marker.tag = zone
                // The marker's zIndex of 10 keeps it drawn above its circle at 9.
                marker.zIndex = 10
                marker.map = shareMap
                if (zone.name != null) {
                    marker.captionText = zone.name!!
                }
                marker.subCaptionText = StringUtils.distanceText(zone.radius ?: 0.0)
                // Picks an icon by zone code: code HOME gives ic_marker_home. A null code yields
                // ic_marker_null, and a name with no matching drawable falls back to
                // ic_marker_etc.
                var markerDrawable = getDrawableResourceId(
                    "ic_marker_"+ zone.code?.lowercase(
                        Locale.getDefault()
                    )
                )
                if (markerDrawable > 0) {
                    marker.icon = markerDrawable
                } else {
                    marker.icon = R.drawable.ic_marker_etc
                }
                zoneMarkers.add(marker)
                if (builder != null) {
                    builder.include(marker.position!!)
                }

                val circle = shareMap!!.createCircleOverlay(marker.position!!, zone.radius ?: 0.0)
                // The fill uses the outline's RGB with a low 0x11 alpha byte, giving a faint disc
                // inside a solid border.
                circle.color = Color.parseColor("#11512771")
                circle.outlineWidth = 1
                circle.zIndex = 9
                circle.outlineColor = Color.parseColor("#512771")
                circle.map = shareMap
                zoneCircles.add(circle)
                // Including the circle's corners, not just its center, lets the fitted camera show
                // each whole radius.
                if (builder != null) {
                    builder.include(circle.bounds.northEast!!)
                }
                if (builder != null) {
                    builder.include(circle.bounds.southEast!!)
                }
                if (builder != null) {
                    builder.include(circle.bounds.northWest!!)
                }
                if (builder != null) {
                    builder.include(circle.bounds.southWest!!)
                }
            }
        }
        // If no zone had coordinates, the builder stays empty and the camera does not move.
        // Otherwise the camera fits all zones with 200 padding.
        if (builder != null && !builder.isEmpty) {
            shareMap?.moveCameraFitBounds(builder.bounds, 200)
        }
    }


    /**
     * Returns the drawable's resource id. getIdentifier gives 0 when the name is not found, and -1
     * remains only if the lookup throws, so callers treat any value not above 0 as missing.
     */
    fun getDrawableResourceId(name: String): Int {
        var id = -1
        try {
            id = resources.getIdentifier(name, "drawable", packageName)
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
        return id
    }


    /**
     * Pairs the map's activate with onResume and its deactivate with onPause.
     */
    override fun onResume() {
        super.onResume()
        shareMap?.activate()
    }

    override fun onPause() {
        super.onPause()
        shareMap?.deactivate()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow arrives as android.R.id.home and is handled like the system
            // back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }


    /**
     * Clears pending handler work, tears down the map and drops the references this activity
     * holds.
     */
    override fun onDestroy() {
        super.onDestroy()
        updateHandler.removeCallbacksAndMessages(null)
        shareMap?.destory()
        currentMyLocation = null
        shareMap = null
    }
}
