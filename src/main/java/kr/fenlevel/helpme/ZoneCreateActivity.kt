/*
 * Creates or edits one zone: it shows the zone's centre and radius on a map, lists its name,
 * address and radius as tappable rows, and sends the zone to the server through ZoneApi. onCreate
 * takes a ZoneData from the launching intent and wires up the result launchers, the
 * collapsing-toolbar styling, the map and the property list. Each edit (a name from EditActivity,
 * a place from PlacesActivity, a radius from a dialog) is written into the shared zoneData field,
 * then the list and marker are redrawn and saveData runs. Radius is kept in kilometres in zoneData
 * and multiplied by 1000 for the map and for distance checks. After a successful server reply, the
 * locally stored zone list under "zone.safe" is updated to match.
 */
package kr.fenlevel.helpme

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.location.Location
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.naver.maps.map.MapFragment
import java.util.Date
import kotlin.math.abs
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.adapter.PropertyAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.ZoneData
import kr.fenlevel.helpme.api.zone.ZoneApi
import kr.fenlevel.helpme.databinding.ActivityZoneCreateBinding
import kr.fenlevel.helpme.items.PropertyItem
import kr.fenlevel.helpme.libs.AnimatedColor
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.map.ShareGoogleMap
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.map.ShareMap.ShareBounds
import kr.fenlevel.helpme.map.ShareMap.ShareCircleOverlay
import kr.fenlevel.helpme.map.ShareMap.ShareMarker
import kr.fenlevel.helpme.map.ShareMap.SharePosition
import kr.fenlevel.helpme.map.ShareNaverMap
import kr.fenlevel.helpme.map.TotalMap
import kr.fenlevel.helpme.service.gps.FusedLocation
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.StringUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every handler reads and writes the one zoneData instance, so the map, the list and the outgoing
 * request always reflect the latest edit.
 */
class ZoneCreateActivity : BaseActivity() {

    lateinit var binding: ActivityZoneCreateBinding
    /**
     * Both items and adapter are created in initPropertys, which must run before loadProperytData
     * or onDestroy touch them.
     */
    lateinit var items: ArrayList<PropertyItem>
    lateinit var adapter: PropertyAdapter

    /**
     * Set to a non-null value in onCreate and cleared only in onDestroy. Launcher and dialog
     * callbacks therefore use safe calls, while the save paths use !!.
     */
    var zoneData: ZoneData? = null
    /**
     * Decided once from the incoming type. requestAddZoneApi uses it to decide between replacing a
     * stored "Temp" entry that has the same code and appending a new entry.
     */
    var isTempZone = false

    private var shareMap: ShareMap? = null
    /**
     * The marker and the circle are created on the first updateMarker call that has coordinates
     * and a live map. After that they are only moved and resized.
     */
    var pointMarker: ShareMarker? = null
    var pointCircle: ShareCircleOverlay? = null

    var openZoneMapLauncher: ActivityResultLauncher<Intent>? = null
    var openZoneNameLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Filled asynchronously by the FusedLocation callback. It may still be null when the user
     * saves, and then the zone's action is left as it was.
     */
    private var lastLocation: Location? = null
    private var prefsListener: OnSharedPreferenceChangeListener? = null

    companion object {
        private const val EDIT_ZONE_NAME = 110
        private const val EDIT_ZONE_MAP = 120
        private const val EDIT_ZONE_RADIUS = 130
    }

    /**
     * The launchers are created before any click handler is installed, so the handlers can launch
     * them. The location request also starts early, so a fix may already exist when the user
     * presses save.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeTransStatusBar()
        binding = ActivityZoneCreateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.addStatusBarTopMargin()
        supportActionBar?.title = "안심귀가관리"
        initResultLauncher()

        // Both values come from the flags in effect at creation time. The second one adds
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which asks for dark status-bar icons over a light
        // background.
        val appBarLightStyleFlags: Int = window.decorView.systemUiVisibility
        val appBarDarkStyleFlags: Int =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        binding.appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // The scroll range is cached on the first callback, with -1 meaning "not read yet",
            // and reused for every later offset.
            var scrollRange = -1
            override fun onOffsetChanged(
                appBarLayout: AppBarLayout,
                verticalOffset: Int
            ) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.totalScrollRange
                }
                // verticalOffset runs from 0 when the bar is fully expanded to -scrollRange when
                // it is fully collapsed. A sum of zero therefore means fully collapsed, and the
                // back arrow is then tinted solid black.
                if (scrollRange + verticalOffset == 0) {
                    binding.toolbar.navigationIcon?.setColorFilter(
                        PorterDuffColorFilter(
                            ContextCompat.getColor(
                                baseContext, android.R.color.black
                            ), PorterDuff.Mode.SRC_ATOP
                        )
                    )
                    window.decorView.systemUiVisibility = appBarDarkStyleFlags
                } else {
                    val animatedColor = AnimatedColor(
                        ContextCompat.getColor(baseContext, android.R.color.black),
                        ContextCompat.getColor(baseContext, android.R.color.white)
                    )
                    // The fraction falls from 1 when expanded towards 0 when collapsed. For
                    // example, with scrollRange 400 and offset -100, the fraction is 1 - 0.25 =
                    // 0.75.
                    val color = animatedColor.with(1 - abs(verticalOffset / scrollRange.toFloat()))
                    binding.toolbar.navigationIcon?.setColorFilter(
                        PorterDuffColorFilter(
                            color,
                            PorterDuff.Mode.SRC_ATOP
                        )
                    )
                    //가시도 계산
                    val visible = 1.0 - abs(verticalOffset * 2 / scrollRange.toFloat())
                    // Doubling the offset makes visibility reach 0.5 at a quarter of the range.
                    // With range 400, an offset of -80 gives 0.6 and keeps the original flags,
                    // while -100 gives exactly 0.5 and switches to the dark-icon flags.
                    if (visible > 0.5)
                        window.decorView.systemUiVisibility = appBarLightStyleFlags
                    else
                        window.decorView.systemUiVisibility = appBarDarkStyleFlags
                }
            }
        })

        getCurrentLocation()
        // When no "data" extra is present, a blank ZoneData is built that carries only the code
        // and name extras. It has no uid, so saving will take the add path.
        zoneData = this.intent.getSerializableExtra("data") as ZoneData?
        if (zoneData == null) {
            LogApp.d(ZoneCreateActivity::class.java.simpleName, "zoneData is null!!")
            zoneData = ZoneData("")
            zoneData!!.code = this.intent.getStringExtra("zone.code")
            zoneData!!.name = this.intent.getStringExtra("zone.name")
        }
        isTempZone = zoneData!!.type == "Temp"
        LogApp.d(ZoneCreateActivity::class.java.simpleName, "zoneData.type ${zoneData!!.type}")
        LogApp.d(ZoneCreateActivity::class.java.simpleName, "zoneData.code ${zoneData!!.code}")
        LogApp.d(ZoneCreateActivity::class.java.simpleName, "zoneData.name ${zoneData!!.name}")

        prefsListener = OnSharedPreferenceChangeListener { sharedPreferences: SharedPreferences?, key: String? ->
        }
        if (prefs != null)
            prefs!!.registerOnSharedPreferenceChangeListener(prefsListener)

        // Tapping the placeholder photo opens the same place picker as the address row. The result
        // comes back through openZoneMapLauncher.
        binding.imagePhoto.setOnClickListener {
            val i = Intent(applicationContext, PlacesActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            i.putExtra("address", zoneData?.address)
            i.putExtra("latitude", zoneData?.latitude)
            i.putExtra("longitude", zoneData?.longitude)
            try {
                openZoneMapLauncher?.launch(i)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The button is disabled first so that repeated taps cannot send duplicate requests. Each
        // validation failure and each network outcome below turns it back on. A null or empty uid
        // means the zone is new and is added; otherwise it is updated.
        binding.btnSave.setOnClickListener {
            binding.btnSave.isEnabled = false
            if (zoneData?.uid.isNullOrEmpty())
                requestAddZone(zoneData!!)
            else
                requestUpdateZone(zoneData!!)
        }

        // A zone that already has a uid hides the save button, so its edits reach the server only
        // through saveData. A null uid leaves the layout's default visibility.
        if(zoneData != null && zoneData!!.uid != null){
            if(zoneData!!.uid!!.isEmpty()){
                binding.btnSave.visibility = View.VISIBLE
            }else{
                binding.btnSave.visibility = View.GONE
                binding.btnSave.text = "수정하기"
            }
        }

        // initMap suspends, so it runs in the activity's lifecycle scope while the property list
        // below is built right away.
        lifecycleScope.launch {
            initMap()
        }
        initPropertys()
        loadProperytData()
    }

    fun initResultLauncher() {
        // On RESULT_OK the address is replaced even when it comes back null. getDoubleExtra falls
        // back to 0.0, so the coordinates are non-null whenever result data exists. They are
        // skipped only when the result carries no intent at all.
        openZoneMapLauncher = ActivityUtils.addActivityResultLauncher(this) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                val address = result.data?.getStringExtra("address")
                val latitude: Double? = result.data?.getDoubleExtra("latitude", 0.0)
                val longitude: Double? = result.data?.getDoubleExtra("longitude", 0.0)
                zoneData?.address = address
                loadProperytData()
                if (latitude != null && longitude != null) {
                    zoneData?.latitude = latitude
                    zoneData?.longitude = longitude
                    updateMap()
                }
                // For a zone that already exists, each successful pick is pushed to the server at
                // once.
                saveData()
            }
        }
        openZoneNameLauncher = ActivityUtils.addActivityResultLauncher(this) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                // A null "value" leaves the name untouched, and in that case nothing is saved.
                val string: String? = result.data?.getStringExtra("value")
                if (string != null) {
                    zoneData?.name = string
                    loadProperytData()
                    saveData()
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun getCurrentLocation() {
        val fusedLocation = FusedLocation(this@ZoneCreateActivity)
        // Only the last delivered location is kept, and a null delivery clears the previous one.
        fusedLocation.requestLocation { location: Location? ->
            lastLocation = location
        }
    }

    @SuppressLint("MissingPermission")
    suspend fun initMap() {
        // TotalMap chooses which ShareMap implementation to use. The callback passed to initMap
        // must hand back the fragment that hosts it.
        shareMap = TotalMap.createMap(this)
        shareMap?.setOnReadyMap { map: ShareMap ->
            val lat = prefs?.getFloat("map.last.location.latitude", 0f) ?: 0f
            val lng = prefs?.getFloat("map.last.location.longitude", 0f) ?: 0f
            // A stored 0 is also the default for a missing key, so centring happens only when both
            // saved coordinates are non-zero.
            if (lat != 0f && lng != 0f)
                map.setMapCenter(SharePosition(lat.toDouble(), lng.toDouble()))
            map.locationOverlay.isVisible = false
            // Drawing waits for the ready callback, so the marker is placed once the map can take
            // overlays.
            updateMap()
        }
        shareMap?.initMap { map: ShareMap ->
            val transaction = supportFragmentManager.beginTransaction()
            // Only the Google and Naver implementations produce a fragment. It is placed into
            // map_frame and committed before being returned.
            val mapFragment: Fragment? = when (map) {
                is ShareGoogleMap -> {
                    val fragment = SupportMapFragment.newInstance()
                    transaction.replace(R.id.map_frame, fragment)
                    fragment
                }
                is ShareNaverMap -> {
                    val fragment = MapFragment.newInstance()
                    transaction.replace(R.id.map_frame, fragment)
                    fragment
                }
                else -> {
                    null
                }
            }
            transaction.commit()
            mapFragment!!
        }
    }

    override fun onResume() {
        super.onResume()
        // The map is activated and deactivated in step with the activity's resume and pause.
        shareMap?.activate()
    }

    override fun onPause() {
        super.onPause()
        shareMap?.deactivate()
    }

    fun updateMap() {
        if (zoneData == null) return
        updateMarker()
        //장소중보이기 없애기
        if (zoneData!!.latitude != null && zoneData!!.longitude != null) {
            binding.imagePhoto.visibility = View.GONE
            binding.textPhoto.visibility = View.GONE
        } else {
            binding.imagePhoto.visibility = View.VISIBLE
            binding.textPhoto.visibility = View.VISIBLE
        }
    }

    fun updateMarker() {
        if (zoneData == null) return
        val name = zoneData!!.name
        val latitude = zoneData!!.latitude
        val longitude = zoneData!!.longitude
        // A missing radius is drawn as 0. For example, 0.3 km becomes 300.0 m before it is passed
        // on.
        val radius = zoneData!!.radius ?: 0.0
        updateMarker(name, latitude, longitude, radius * 1000)
    }

    /**
     * Does nothing until both coordinates are known. The radius arrives in metres and drives the
     * circle, the sub-caption text and the zoom level.
     */
    fun updateMarker(name: String?, latitude: Double?, longitude: Double?, radius: Double?) {
        LogApp.d(ZoneCreateActivity::class.java.simpleName, "반경 : $radius")
        if (latitude != null && longitude != null) {
            if (pointMarker == null)
                pointMarker = shareMap?.createMarker()
            if (name != null) {
                pointMarker?.captionText = name
            }
            pointMarker?.icon = R.drawable.ic_my_location
            pointMarker?.subCaptionText = StringUtils.distanceText(radius ?: 0.0)
            pointMarker?.position = SharePosition(latitude, longitude)
            // The block runs only when a marker exists, which requires shareMap to be set. Before
            // the map is created, neither the circle nor the camera changes.
            pointMarker?.position?.let { pos ->
                pointMarker?.map = shareMap
                if (pointCircle == null) {
                    // The circle is created with the first radius seen. Later calls only move its
                    // centre and resize it.
                    pointCircle = shareMap?.createCircleOverlay(pos, radius ?: 0.0)
                    pointCircle?.let { c ->
                        c.color = Color.parseColor("#22512771")
                        c.outlineWidth = 1
                        c.outlineColor = Color.parseColor("#512771")
                        c.map = shareMap
                    }
                }
                pointCircle?.center = pos
                if (radius != null) pointCircle?.radius = radius

                if (radius != null) {
                    // The first matching bound wins. A 0 m radius gives 17.1, 300 m gives 14.5 and
                    // 700 m falls under the 1000 m bound at 12.8. Anything above 10000 m gets
                    // 17.0.
                    val zoom = when {
                        radius <= 50.0 -> 17.1
                        radius <= 100.0 -> 16.1
                        radius <= 200.0 -> 15.1
                        radius <= 300.0 -> 14.5
                        radius <= 400.0 -> 14.1
                        radius <= 500.0 -> 13.8
                        radius <= 1000.0 -> 12.8
                        radius <= 2000.0 -> 11.8
                        radius <= 3000.0 -> 11.2
                        radius <= 5000.0 -> 10.4
                        radius <= 10000.0 -> 9.5
                        else -> 17.0
                    }
                    moveLocation(pos.latitude, pos.longitude, zoom)
                }
            }
        }
    }

    /**
     * A null coordinate becomes 0.0 instead of being skipped. When no zoom is given, the default
     * is 17.
     */
    fun moveLocation(latitude: Double?, longitude: Double?, zoom: Double = 17.0) {
        shareMap?.moveCameraToCameraPosition(SharePosition(latitude ?: 0.0, longitude ?: 0.0), zoom)
    }

    fun fitBoundsLocation(bounds: ShareBounds.Builder) {
        // Returns without moving the camera when there is no map or nothing has been added to the
        // bounds builder. The 10 is the padding passed along with the bounds.
        if (shareMap == null || bounds.isEmpty) return
        shareMap?.moveCameraFitBounds(bounds.bounds, 10)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The map is released and the launchers unregistered before references are dropped.
        // items.clear() relies on initPropertys having run in onCreate.
        shareMap?.destory()
        openZoneMapLauncher?.unregister()
        openZoneNameLauncher?.unregister()
        lastLocation = null
        prefsListener = null
        items.clear()
        zoneData = null
        shareMap = null
        pointMarker = null
        pointCircle = null
    }

    fun saveData() {
        // New zones (empty uid) are saved only through the button. Existing zones go through
        // requestUpdateZone, so a missing field still produces its validation dialog.
        if (!zoneData?.uid.isNullOrEmpty())
            requestUpdateZone(zoneData!!)
    }

    fun initPropertys() {
        items = ArrayList()
        adapter = PropertyAdapter(this, items)
        // A single listener dispatches on the row key. The header row has a null key and matches
        // no branch.
        adapter.setOnItemClickListener { _, _, position: Int ->
            val model = adapter.getItemAtPosition(position)
            if (model.key == "zone.name") {
                val i = Intent(this, EditActivity::class.java)
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                i.putExtra("title", "장소명 변경")
                i.putExtra("message", "장소명을 입력하세요.")
                i.putExtra("label", "장소명")
                i.putExtra("inputType", "text")
                i.putExtra("value", zoneData?.name)
                i.putExtra("length", 10)
                i.putExtra("buttonText", "확인")
                try {
                    openZoneNameLauncher?.launch(i)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (model.key == "zone.address") {
                val i = Intent(this, PlacesActivity::class.java)
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                i.putExtra("address", zoneData?.address)
                i.putExtra("latitude", zoneData?.latitude)
                i.putExtra("longitude", zoneData?.longitude)
                try {
                    openZoneMapLauncher?.launch(i)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (model.key == "zone.radius") {
                // The dialog's preselected row is found by exact Double equality against the same
                // literals the dialog writes below, so a radius chosen here maps back to its row.
                // Any other value, including null, gives -1.
                val index: Int = when (zoneData?.radius) {
                    0.05 -> 0
                    0.1 -> 1
                    0.2 -> 2
                    0.3 -> 3
                    0.4 -> 4
                    0.5 -> 5
                    0.7 -> 6
                    1.0 -> 7
                    else -> -1
                }
                DialogUtils.openItems(
                    this@ZoneCreateActivity, "반경을 선택해 주세요.",
                    arrayOf("50m", "100m", "200m", "300m", "400m", "500m", "700m", "1km"),
                    index, true
                ) { _, select ->
                    zoneData?.radius = when (select) {
                        // The chosen row maps to kilometres. For example, row 6 ("700m") stores
                        // 0.7, which loadProperytData then shows as distanceText(700.0).
                        0 -> 0.05
                        1 -> 0.1
                        2 -> 0.2
                        3 -> 0.3
                        4 -> 0.4
                        5 -> 0.5
                        6 -> 0.7
                        7 -> 1.0
                        else -> 0.0
                    }
                    // The list, the marker and the camera are refreshed before saving, so the
                    // screen shows the new radius even if the server call fails.
                    loadProperytData()
                    updateMarker()
                    saveData()
                    true
                }
            }
        }

        val layoutManager: LinearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.properyts.layoutManager = layoutManager
        binding.properyts.adapter = adapter
    }

    fun loadProperytData() {
        // The whole list is rebuilt from zoneData: one header row (type 0) and three editable rows
        // (type 1). Their keys are exactly the ones the click listener matches.
        items.clear()
        items.add(PropertyItem(0, null, "안심존 정보"))
        items.add(PropertyItem(1, "zone.name", "장소명", zoneData?.name))
        items.add(PropertyItem(1, "zone.address", "장소", zoneData?.address))
        // A null radius shows as an empty value rather than "0".
        val value = zoneData?.radius?.let { StringUtils.distanceText(it * 1000) } ?: ""
        items.add(PropertyItem(1, "zone.radius", "반경", value))
        adapter.notifyDataSetChanged()
    }

    /**
     * Reading this property has side effects. When a fix exists, each read writes its coordinates
     * to prefs under "user.gps.latitude" and "user.gps.longitude" and logs them. The possibly null
     * lastLocation is returned either way.
     */
    val loaction: Location?
        get() {
            if (lastLocation != null) {
                SharedUtils.put(prefs, "user.gps.latitude", lastLocation!!.latitude)
                SharedUtils.put(prefs, "user.gps.longitude", lastLocation!!.longitude)
                LogApp.d("MainService", "findLocation : ${lastLocation!!.provider}")
                LogApp.d(
                    "MainService", "GPS 결과 [${lastLocation!!.provider}] ${lastLocation!!.latitude}, ${lastLocation!!.longitude}"
                )
            }
            return lastLocation
        }

    // 안심존 신규 추가 api호출
    fun requestAddZone(data: ZoneData) {
        // Checks run in the order name, coordinates, radius. The first one that fails shows a
        // dialog, re-enables the button and stops, so no request is sent.
        if (data.name.isNullOrEmpty()) {
            DialogUtils.message(this, "장소명을 입력 하세요.")
            binding.btnSave.isEnabled = true
            return
        }
        if (data.latitude == null || data.longitude == null) {
            DialogUtils.message(this, "장소를 선택 하세요.")
            binding.btnSave.isEnabled = true
            return
        }
        if (data.radius == null) {
            DialogUtils.message(this, "반경을 선택 하세요.")
            binding.btnSave.isEnabled = true
            return
        }

        //사용자의 현재 위치 체크
        val myLocation = loaction
        // myLocation was read from the property above, before this local variable of the same name
        // shadows it. This local holds the zone's centre.
        val loaction = Location("locatonA")
        loaction.latitude = data.latitude!!
        loaction.longitude = data.longitude!!
        if (myLocation != null) {
            // distanceTo returns metres. With a radius of 0.3 km (300 m), a user 450 m away gets
            // "Out" and one 250 m away gets "In". Without a fix, action keeps its previous value.
            val distance: Float = loaction.distanceTo(myLocation)
            // radius is stored in km, distance is in meters
            if (data.radius!! * 1000 < distance)
                data.action = "Out"
            else
                data.action = "In"
        }
        requestAddZoneApi(data)
    }

    // 안심존 정보 업데이트 api호출
    fun requestUpdateZone(data: ZoneData) {
        // Runs the same checks and the same In/Out decision as requestAddZone, but ends in the
        // update call instead.
        if (data.name.isNullOrEmpty()) {
            DialogUtils.message(this, "장소명을 입력 하세요.")
            binding.btnSave.isEnabled = true
            return
        }
        if (data.latitude == null || data.longitude == null) {
            DialogUtils.message(this, "장소를 선택 하세요.")
            binding.btnSave.isEnabled = true
            return
        }
        if (data.radius == null) {
            DialogUtils.message(this, "반경을 선택 하세요.")
            binding.btnSave.isEnabled = true
            return
        }

        //사용자의 현재 위치 체크
        val myLocation = loaction
        val loaction = Location("locatonA")
        loaction.latitude = data.latitude!!
        loaction.longitude = data.longitude!!
        if (myLocation != null) {
            val distance: Float = loaction.distanceTo(myLocation)
            // radius is stored in km, distance is in meters
            if (data.radius!! * 1000 < distance)
                data.action = "Out"
            else
                data.action = "In"
        }
        requestUpdateZoneApi(data)
    }

    fun requestAddZoneApi(data: ZoneData) {
        val api = ServerApi.getInstance(this).create(ZoneApi::class.java)
        // Every added zone is sent with type "Safe", a temporary one included. The stored type is
        // later taken from the server's reply.
        data.type = "Safe"
        api.add(data).enqueue(object : Callback<ApiResult<ZoneData>> {
            override fun onFailure(call: Call<ApiResult<ZoneData>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                DialogUtils.toast(this@ZoneCreateActivity, this@ZoneCreateActivity.getString(R.string.is_not_connected_notwork))
                binding.btnSave.isEnabled = true
            }

            override fun onResponse(
                call: Call<ApiResult<ZoneData>>,
                response: Response<ApiResult<ZoneData>>
            ) {
                val context: Context? = this@ZoneCreateActivity
                var result: ApiResult<ZoneData>? = null
                // On 401, if the app still thinks the user is logged in, local login data is
                // cleared and a "LOGIN_STATUS" broadcast with isLogin=false is sent. result stays
                // null, so only the button is re-enabled.
                if (response.code() == 401) {
                    if (context != null) {
                        val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if (prefs.getBoolean("user.isLogin", false)) {
                            // 어플의 로그인 데이터 삭제
                            SharedUtils.logout(context, false)
                            //메인의 로그아웃 감지하도록 브로드 캐스트 실행
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                    }
                } else run parse@{
                    // A reply arriving within 2 seconds of a recorded logout is ignored; for
                    // example, 1500 ms after logout gives 1.5 s. return@parse leaves only the run
                    // block, so result stays null and the code below still re-enables the button.
                    if (context != null) {
                        val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if (!prefs.getBoolean("user.isLogin", false)) {
                            val logoutTime = prefs.getLong("user.logout.time", 0)
                            val diff = System.currentTimeMillis() - logoutTime
                            val seconds = diff / 1000f
                            if (seconds < 2) { return@parse }
                        }
                    }
                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : " + response.body())
                        result = response.body()
                    } else {
                        // Error replies are parsed into the same ApiResult shape, using the Date
                        // adapter. A null or malformed body leaves result null, so nothing is
                        // shown.
                        val err = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : " + err)
                        val gson = GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val returnType = TypeToken
                            .getParameterized(ApiResult::class.java, ZoneData::class.java).type
                        try {
                            result = gson.fromJson(err, returnType)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                        }
                    }
                }
                // On success the server's uid and status are copied onto the sent object, which is
                // then stored locally and kept as zoneData. The screen closes even when the reply
                // carries no data.
                if (result != null) {
                    if (result!!.success == true) {
                        DialogUtils.toast(this@ZoneCreateActivity, result!!.message!!)
                        val zone = data
                        val safeZones: ArrayList<ZoneData> = SharedUtils.getZoneList(prefs)
                        if (result!!.data != null) {
                            // 서버에서 반환 값으로 uid, status값만 받아서 정보 추가
                            zone.uid = result!!.data!!.uid
                            zone.status = result!!.data!!.status
                            // A temporary zone replaces the first stored "Temp" entry that has the
                            // same code, so it is not listed twice. When no such entry exists, it
                            // is appended.
                            if (isTempZone) {
                                //임시 존일경우
                                var idx = -1
                                for (i in safeZones) {
                                    if (i.type == "Temp" && i.code == zone.code) {
                                        idx = safeZones.indexOf(i)
                                        break
                                    }
                                }
                                zone.type = result!!.data!!.type
                                if (idx > -1) {
                                    safeZones[idx] = zone
                                    LogApp.d("ZoneCreateActivity", "zone update!!")
                                } else {
                                    LogApp.d("ZoneCreateActivity", "zone add!!")
                                    safeZones.add(zone)
                                }
                                LogApp.d("ZoneCreateActivity", "zone update!!")
                            } else {
                                //신규추가일경우
                                zone.type = result!!.data!!.type
                                LogApp.d("ZoneCreateActivity", "zone add!!")
                                safeZones.add(zone)
                            }
                            zoneData = zone
                            // The modified list is written back under "zone.safe" only when the
                            // reply included zone data.
                            SharedUtils.put(prefs, "zone.safe", safeZones)
                        }
                        finish()
                    } else if (ServerApi.hasError(result!!)) {
                        val message = ServerApi.getErrorMessage(result!!)
                        if (message != null)
                            DialogUtils.message(this@ZoneCreateActivity, message)
                    } else {
                        val message = ServerApi.getMessage(result!!)
                        if (message != null)
                            DialogUtils.message(this@ZoneCreateActivity, message)
                    }
                }
                // Reached after every parsed, ignored or 401 reply, so the button is usable again
                // unless the screen has already finished.
                binding.btnSave.isEnabled = true
            }
        })
    }

    fun requestUpdateZoneApi(data: ZoneData) {
        val api = ServerApi.getInstance(this).create(ZoneApi::class.java)
        // The reply body is untyped, so local state is updated from the sent data, not from the
        // server.
        api.update(data).enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                DialogUtils.toast(this@ZoneCreateActivity, this@ZoneCreateActivity.getString(R.string.is_not_connected_notwork))
                binding.btnSave.isEnabled = true
            }

            override fun onResponse(
                call: Call<ApiResult<Any>>,
                response: Response<ApiResult<Any>>
            ) {
                val context: Context? = this@ZoneCreateActivity
                var result: ApiResult<Any>? = null
                if (response.code() == 401) {
                    if (context != null) {
                        val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if(prefs.getBoolean("user.isLogin", false)) {
                            // 어플의 로그인 데이터 삭제
                            SharedUtils.logout(context, false)
                            //메인의 로그아웃 감지하도록 브로드 캐스트 실행
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                    }
                } else run parse@{
                    if (context != null) {
                        val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if (!prefs.getBoolean("user.isLogin", false)) {
                            val logoutTime = prefs.getLong("user.logout.time", 0)
                            val diff = System.currentTimeMillis() - logoutTime
                            val seconds = diff / 1000f
                            if (seconds < 2) { return@parse }
                        }
                    }
                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : " + response.body())
                        result = response.body()
                    } else {
                        val err = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : " + err)
                        val gson = GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val returnType = TypeToken
                            .getParameterized(ApiResult::class.java, Any::class.java).type
                        try {
                            result = gson.fromJson(err, returnType)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                        }
                    }
                }
                if (result != null) {
                    if (result!!.success == true) {
                        DialogUtils.toast(this@ZoneCreateActivity, result!!.message!!)
                        val zone = data
                        val safeZones: ArrayList<ZoneData> = SharedUtils.getZoneList(prefs)
                        // Every stored entry with a matching uid receives the edited fields, while
                        // its status and action are left as they were. The list is written back
                        // even when nothing matched.
                        for (z in safeZones) {
                            if (z.uid == zone.uid) {
                                z.code = zone.code
                                z.type = zone.type
                                z.name = zone.name
                                z.radius = zone.radius
                                z.latitude = zone.latitude
                                z.longitude = zone.longitude
                                z.address = zone.address
                            }
                        }
                        // Unlike the add path, a successful update keeps the screen open for
                        // further edits.
                        SharedUtils.put(prefs, "zone.safe", safeZones)

                    } else if (ServerApi.hasError(result!!)) {
                        val message = ServerApi.getErrorMessage(result!!)
                        if (message != null)
                            DialogUtils.message(this@ZoneCreateActivity, message)
                    } else {
                        val message = ServerApi.getMessage(result!!)
                        if (message != null)
                            DialogUtils.message(this@ZoneCreateActivity, message)
                    }
                }
                // The button is re-enabled after any reply, including a 401 or a reply ignored
                // right after logout.
                binding.btnSave.isEnabled = true
            }
        })
    }
}
