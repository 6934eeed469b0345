/*
 * Lets the user place a zone on a map, choose its address by search or by moving the camera, set
 * its radius, and save it to the server and to a locally cached zone list. The map is created
 * asynchronously. Once it is ready, the camera starts at an existing zone, at coordinates passed
 * in the intent, or at the device's last known location, and a circle overlay follows the camera
 * centre. Map move and idle callbacks write the camera position into zoneData. Unless
 * isDisableFindAddress is set, they also trigger a reverse geocode that fills in the address. The
 * radius is kept in step across the seek bar, the radius text field, zoneData and the circle,
 * while debounced work (searches, address lookups, radius notices) goes through one main-thread
 * handler that onDestroy clears.
 */
package kr.fenlevel.helpme

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.MenuItem
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.SeekBar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.SupportMapFragment
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.naver.maps.map.MapFragment

import java.io.Serializable
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

import kr.fenlevel.helpme.adapter.PlacesAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.NaverMapApi
import kr.fenlevel.helpme.api.NaverMapResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.ZoneData
import kr.fenlevel.helpme.api.naver.InstanceApi
import kr.fenlevel.helpme.api.zone.ZoneApi
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.data.model.QuickMenu
import kr.fenlevel.helpme.data.model.QuickMenuItem
import kr.fenlevel.helpme.databinding.ActivityZoneCreateMapBinding
import kr.fenlevel.helpme.items.GeoPlaces
import kr.fenlevel.helpme.items.GeoSearch
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.map.ShareGoogleMap
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.map.ShareNaverMap
import kr.fenlevel.helpme.map.TotalMap
import kr.fenlevel.helpme.presentation.theme.Colors
import kr.fenlevel.helpme.service.gps.FusedLocation
import kr.fenlevel.helpme.service.utils.GeocodeUtil
import kr.fenlevel.helpme.ui.component.QuickMenuButton
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.GpsUtil
import kr.fenlevel.helpme.utils.PermissionUtils
import kr.fenlevel.helpme.utils.SharedUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The class is open, and requestAddZoneApi and requestUpdateZoneApi are open, so a subclass can
 * replace how the zone is sent while keeping the map, search and validation flow.
 */
@SuppressLint("MissingPermission")
open class ZoneCreateMapActivity: BaseActivity() {
    companion object {
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1000
        private const val OVERLAY_PERMISSION_REQUEST_CODE = 2000
    }

    lateinit var binding: ActivityZoneCreateMapBinding

    /**
     * When true, map idle callbacks skip the reverse geocode, so the camera position does not
     * overwrite an address picked from the list. It is set while the list is open, after a place
     * is picked, and during radius zooms; map clicks and closing the list clear it.
     */
    var isDisableFindAddress: Boolean = false
    /**
     * True while the search result list is shown. Searches are posted only while it is true, and
     * requestReversSearch returns early while it is true.
     */
    var isShowList: Boolean = false
    var isShowMyLocation: Boolean = false

    /**
     * Start coordinates from the intent. getDoubleExtra gives 0.0 when an extra is missing, and
     * initMap treats 0.0 as no start point.
     */
    private var firstLatitude: Double? = null
    private var firstLongitude: Double? = null
    /**
     * The zone being created or edited. A null or empty uid sends the save to the add endpoint;
     * otherwise it goes to update.
     */
    var zoneData: ZoneData? = null
    /**
     * Decides whether a successful add replaces a cached Temp zone that has the same code instead
     * of appending.
     */
    var isTempZone = false
    /**
     * Defaults to true, which hides the radius controls and skips every circle and radius step
     * that this flag guards.
     */
    var isDisabledRadius: Boolean = true
    /**
     * The seek bar's zero stands for minRadius: progress p means a radius of p + 50, so progress
     * 50 is 100.
     */
    private var minRadius: Double = 50.0
    /**
     * Fallback radius for new zones, for existing zones whose radius is null or 0.0, and for null
     * arguments to updateRadius and updateRadiusText.
     */
    private var baseRadius: Double = 100.0

    private lateinit var naverMapApi: NaverMapApi
    /**
     * Null until initMap runs and again after onDestroy. Every use goes through ?., so callbacks
     * that arrive after destruction do nothing.
     */
    private var shareMap: ShareMap? = null
    /**
     * Created once by createRadius; its centre and radius are then changed in place.
     */
    var pointCircle: ShareMap.ShareCircleOverlay? = null

    /**
     * Last fix delivered by FusedLocation through getCurrentLocation.
     */
    private var lastLocation: Location? = null
    /**
     * Main-thread handler for all delayed work. Each task is removed before it is posted again,
     * which debounces it: of several quick triggers only the last one runs.
     */
    private val updateHandler = Handler(Looper.getMainLooper())
    /**
     * Latest address search call. Responses from any earlier call are dropped by the identity
     * checks in requestAddrSearch.
     */
    private var addrSearchCall : Call<NaverMapResult>? = null

    /**
     * Search results backing placesAdapter. requestAddrSearch fills the list; focusing the search
     * field, the clear button and each new search empty it.
     */
    private lateinit var placesItems: ArrayList<GeoPlaces>
    private lateinit var placesAdapter: PlacesAdapter

    /**
     * Focuses the search field and opens the keyboard, unless the activity is already finishing.
     */
    private val requestFocus = Runnable {
        if(!isFinishing) {
            binding.zoneSearch.editValue.requestFocus()
            showKeyboard(binding.zoneSearch.editValue)
        }
    }
    /**
     * Debounced search body. It runs only with GPS enabled and permission granted, and only when
     * the location overlay has a position; otherwise it shows the GPS message or does nothing.
     */
    private val requestSearch = Runnable {
        if(GpsUtil.isEnabledWithPermission(this)) {
            shareMap?.locationOverlay?.position?.let {
                requestAddrSearch(
                    GeoSearch(
                        query = binding.zoneSearch.editValue.text.toString(),
                        coordinate = String.format("%f,%f", it.longitude, it.latitude)
                    )
                )
            }
        } else {
            DialogUtils.message(this, "GSP가 꺼져 있습니다. 단말기에서 GPS 를 켜 주세요.")
        }
    }
    /**
     * Reverse geocode of the camera centre, posted from map idle and after the initial camera
     * moves.
     */
    private val requestAddress = Runnable { requestReversSearch() }
    /**
     * Posted with a delay after a list pick so the keyboard can close before the layout animates
     * back.
     */
    private val hideList = Runnable { showList(false) }

    /**
     * Range notices posted by openRadiusError. At most one is pending at a time, because
     * openRadiusError cancels all three before posting.
     */
    private val runableError50OpenNotice = Runnable{
        DialogUtils.message(this, buildAnnotatedString { append("반경은 50m 미만으로 설정할 수 없습니다.") })
    }
    /**
     * Advisory for 50 to 99, shown without blocking the value.
     */
    private val runableError100OpenNotice = Runnable{
        DialogUtils.message(this, buildAnnotatedString {
            append("반경을 100m 미만으로 설정할 경우 GPS 오차로 인해\n진입/이탈 알림이 자주 발생 됩니다.\n")
            withStyle(style = SpanStyle(color = Colors.textRed, fontSize = 12.sp)) {
                append("100m 이상 설정 하는 것을 추천 드립니다.")
            }
        })
    }
    private val runableError2000penNotice = Runnable{
        DialogUtils.message(this, buildAnnotatedString {
            append("반경은 2000m 초과하여 설정할 수 없습니다.")
        })
    }

    /**
     * Maps progress to a radius by adding minRadius: progress 0 is 50 and the maximum of 1950 is
     * 2000, so the seek bar alone stays in range. Each change updates the model, circle, text
     * field and camera.
     */
    private val onSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener{
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            val r =(progress + minRadius).toDouble()
            openRadiusError(r)
            updateRadius(r)
            updateRadiusText(r)
            updateRadiusZoom(r)
        }
        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }
        override fun onStopTrackingTouch(seekBar: SeekBar?) {
        }
    }
    /**
     * Runs on every keystroke in the radius field and clamps only the model and the circle to
     * 50..2000, leaving the typed text alone. Typing 3000 stores 2000 while the field still shows
     * 3000 until focus leaves or save is pressed.
     */
    private val onTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val r = radius.let { r -> if (r < minRadius) minRadius else if (r > 2000.0) 2000.0 else r }
            updateRadius(r)
        }
        override fun afterTextChanged(s: Editable) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()
        binding = ActivityZoneCreateMapBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run before the listeners below, which use placesItems and placesAdapter.
        initPlace()
        // initMap is a suspend function, so it runs in the lifecycle scope. The map callbacks it
        // registers can fire after the rest of onCreate has finished.
        lifecycleScope.launch {
            initMap()
        }

        firstLatitude = intent.getDoubleExtra("latitude", 0.0)
        firstLongitude = intent.getDoubleExtra("longitude", 0.0)
        // An existing zone passed as a serializable extra. When it is absent, a new zone is built
        // from the zone.code and zone.name extras.
        zoneData = intent.getSerializableExtra("data") as ZoneData?

        if (zoneData == null) {
            zoneData = ZoneData("").also {
                it.code = intent.getStringExtra("zone.code")
            }
            zoneData?.name = intent.getStringExtra("zone.name")
            zoneData?.radius = baseRadius
            // A preset code colours the name field with the app colour.
            if (zoneData?.code != null) {
                binding.zoneSearch.editZoneName.setTextColor(ContextCompat.getColor(this, R.color.defaultAppColor))
            }
        }else {
            // A radius of 0.0 is treated like a missing one and replaced by 100.
            if (zoneData?.radius == null || zoneData?.radius == 0.0) {
                zoneData?.radius = baseRadius
            }
        }

        // Fixed here for the whole activity; requestAddZoneApi later uses it to choose between
        // replacing and appending in the cache.
        isTempZone = zoneData?.type == "Temp"

        // The map type, street view and my-location buttons are Compose content inside the view
        // layout.
        binding.zoneSearch.layoutMapButtons.setContent { MapButtons() }
        binding.zoneSearch.btnBack.setOnClickListener { onBackPressed() }
        binding.zoneSearch.btnSave.setOnClickListener {
            // The checks run in a fixed order: radius (unless disabled), then name, then location and
            // address, then radius presence. An out-of-range radius is clamped and written back to every
            // control. The save is then aborted so that the user sees the corrected value before
            // saving again.
            var r = radius
            if (!isDisabledRadius && openRadiusError(r)) {
                r = if (r < minRadius) minRadius else if (r > 2000.0) 2000.0 else r
                updateRadius(r)
                updateRadiusText(r)
                updateRadiusZoom(r)
                return@setOnClickListener
            }
            if (binding.zoneSearch.editZoneName.text.isNullOrEmpty()) {
                DialogUtils.message(this, "장소 이름을 입력해 주세요.")
                return@setOnClickListener
            }
            if (zoneData?.latitude == null || zoneData?.longitude == null || zoneData?.address == null) {
                DialogUtils.message(this, "지도를 이동하여 장소 위치를 선택해 주세요.")
                return@setOnClickListener
            }
            if (!isDisabledRadius) {
                if (zoneData?.radius == null) {
                    DialogUtils.message(this, "장소 반경을 선택해 주세요.")
                    return@setOnClickListener
                }
                // After the range check above, a stored radius below minRadius is reported as a
                // missing radius rather than as a range error.
                if (zoneData?.radius!! < minRadius) {
                    DialogUtils.message(this, "장소 반경을 선택해 주세요.")
                    return@setOnClickListener
                }
            }
            zoneData?.name = binding.zoneSearch.editZoneName.text.toString()
            // Stays disabled until a network callback re-enables it, so a second tap cannot send
            // the request twice.
            binding.zoneSearch.btnSave.isEnabled = false
            saveData()
        }

        binding.zoneSearch.editValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Every keystroke cancels the pending search, and a new one is posted 300 ms out
                // only while the list is open. Typing "abc" quickly therefore sends one search for
                // "abc", and the programmatic clears in showList and requestReversSearch send
                // none.
                updateHandler.removeCallbacks(requestSearch)
                if (isShowList)
                updateHandler.postDelayed(requestSearch, 300)
            }
            override fun afterTextChanged(s: Editable) {

            }
        })
        // The search key only hides the keyboard, because the text watcher already triggers the
        // search. Returning true consumes every editor action.
        binding.zoneSearch.editValue.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(v)
            }
            return@setOnEditorActionListener true
        }
        // Gaining focus opens the result list, and losing it closes the list through showList.
        binding.zoneSearch.editValue.setOnFocusChangeListener { view, b ->
            showList(b)
            if (b) {
                val myView = view as EditText
                myView.setSelection(myView.text.length)
                // Old results are dropped each time the field gains focus, so the empty-data text
                // shows until a new search returns.
                placesItems.clear()
                placesAdapter.notifyDataSetChanged()
                updateEmptyDataText()
                binding.zoneSearch.searchView.background = ContextCompat.getDrawable(this, android.R.color.white)
            }else {
                binding.zoneSearch.searchView.background = ContextCompat.getDrawable(this, R.drawable.bg_outline_input_gray_999dip)
            }
        }

        binding.zoneSearch.editZoneName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Keeps zoneData.name in step with the field. On save the name is also read from
                // the field again.
                zoneData?.name = s.toString()
            }
            override fun afterTextChanged(s: Editable) {
            }
        })
        binding.zoneSearch.editZoneName.setOnFocusChangeListener { view, b ->
            if (b) {
                val myView = view as EditText
                myView.setSelection(myView.text.length)
            }
        }

        binding.zoneSearch.editZoneRadius.addTextChangedListener(onTextWatcher)
        // When the radius field loses focus, the typed value is checked, clamped to 50..2000 and
        // written back to every control. For example, 20 becomes 50 and posts the under-minimum
        // notice.
        binding.zoneSearch.editZoneRadius.setOnFocusChangeListener { view, b ->
            if (!b) {
                var r = radius
                openRadiusError(r)
                r = if (r < minRadius) minRadius else if (r > 2000.0) 2000.0 else r
                updateRadius(r)
                updateRadiusText(r)
                updateRadiusZoom(r)
            }
        }

        binding.zoneSearch.btnImageZoneNameEdit.setOnClickListener {
            binding.zoneSearch.editZoneName.requestFocus()
            showKeyboard(binding.zoneSearch.editZoneName)
        }

        binding.zoneSearch.btnClear.setOnClickListener {
            // Setting empty text fires the search watcher, which cancels any pending search and,
            // because the query is empty, makes no request.
            binding.zoneSearch.editValue.setText("")
            placesItems.clear()
            placesAdapter.notifyDataSetChanged()
            updateEmptyDataText()
        }

        // The listener is attached only when radius editing is enabled. A maximum of 1950 means
        // progress plus 50 tops out at 2000.
        if (!isDisabledRadius) {
            binding.zoneSearch.seekbarRadius.max = (2000 - minRadius).toInt()
            binding.zoneSearch.seekbarRadius.setOnSeekBarChangeListener(onSeekBarChangeListener)
        }

        zoneData?.radius?.let {
            // Places the thumb for the initial radius; for example, 100 becomes progress 50.
            binding.zoneSearch.seekbarRadius.progress = it.toInt() - minRadius.toInt()
        }

        if (isDisabledRadius) {
            binding.zoneSearch.seekbarRadius.visibility = View.GONE
            binding.zoneSearch.layoutRadius.visibility = View.GONE
        }

        // Fills the name, address, radius and icon from zoneData before the map is ready.
        // getCurrentLocation only records the fix in lastLocation.
        updateUI()
        getCurrentLocation()

    }

    @Composable
    private fun MapButtons() {
        // remember keeps the toggle across recompositions. Each tap flips it and switches between
        // the hybrid and basic map types.
        var toggled by remember { mutableStateOf(false) }
        Column(
            modifier = Modifier.padding(5.dp, 5.dp, 16.dp, 16.dp),
            verticalArrangement = Arrangement.Top
        ) {
            QuickMenuButton(
                modifier = Modifier.padding(bottom = 6.dp),
                item = QuickMenuItem.from(QuickMenu.Bottom.MAP_TYPE, toggled)
            ) {
                toggled = !toggled
                shareMap?.mapType = if(toggled) ShareMap.ShareMapType.Hybrid else ShareMap.ShareMapType.Basic
            }
            QuickMenuButton(
                modifier = Modifier.padding(bottom = 6.dp),
                item = QuickMenuItem.from(QuickMenu.Bottom.STREET_VIEW)
            ) {
                onCreateBtnStreetClick()
            }
            QuickMenuButton(
                item = QuickMenuItem.from(QuickMenu.Bottom.MY_LOCATION)
            ) {
                onCreateBtnLocationClick()
            }
        }
    }

    /**
     * Centres the camera on the location overlay. Nothing happens if the overlay has no position
     * yet.
     */
    private fun onCreateBtnLocationClick() {
        if(GpsUtil.isEnabledWithPermission(this)) {
            shareMap?.locationOverlay?.position?.let {
                moveLocation(it.latitude, it.longitude)
            }
        } else {
            DialogUtils.message(this, "GSP가 꺼져 있습니다. 단말기에서 GPS 를 켜 주세요.")
        }
    }

    /**
     * Opens street view for the current camera centre in a full-screen web view, passing the map
     * type from prefs as the type query parameter. Returns silently while the map has no camera
     * position.
     */
    private fun onCreateBtnStreetClick() {
        val position = shareMap?.cameraPosition ?: return
        val type = GpsUtil.getMapType(prefs)
        val url = ApiConfig.WEB_URL(this)+ "mobile/map/street?lat=" + position.latitude + "&lng=" + position.longitude+"&type="+type
        val intent = Intent(applicationContext, WebViewFullActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("title", "거리뷰")
        intent.putExtra("disableChangeTitle", true)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    private val radius: Double get() {
        binding.zoneSearch.editZoneRadius.let {
            val value = (it.text.toString().ifEmpty { "0" })
            return value.toDouble()
        }
    }

    /**
     * Posts at most one notice, 300 ms later, and returns true only when the value is out of
     * range. For example, 30 returns true with the under-50 notice; 80 returns false but posts the
     * advisory; 2500 returns true with the over-2000 notice; 500 returns false with nothing
     * posted.
     */
    private fun openRadiusError(radius: Double): Boolean {
        updateHandler.removeCallbacks(runableError50OpenNotice)
        updateHandler.removeCallbacks(runableError100OpenNotice)
        updateHandler.removeCallbacks(runableError2000penNotice)
        if (radius < minRadius) {
            updateHandler.removeCallbacks(runableError50OpenNotice)
            updateHandler.postDelayed(runableError50OpenNotice, 300)
            return true
        }else if (radius >= minRadius && radius < 100.0) {
            updateHandler.removeCallbacks(runableError100OpenNotice)
            updateHandler.postDelayed(runableError100OpenNotice, 300)
            return false
        }else if (radius > 2000.0) {
            updateHandler.removeCallbacks(runableError2000penNotice)
            updateHandler.postDelayed(runableError2000penNotice, 300)
            return true
        }
        return false
    }

    private fun saveData() {
        // A null or empty uid means the zone has never been saved, so it goes to the add endpoint;
        // both paths rely on zoneData being non-null here.
        if (zoneData?.uid.isNullOrEmpty()) {
            requestAddZone(zoneData!!)
        } else {
            requestUpdateZone(zoneData!!)
        }
    }

    fun getCurrentLocation() {
        // Requests a fix and keeps it in lastLocation; the camera start position in initMap uses a
        // separate fused last-location call.
        FusedLocation(this).requestLocation { location ->
            lastLocation = location
        }
    }

    private fun updateUI() {
        zoneData?.also { data ->
            if (binding.zoneSearch.editZoneName.text.toString() != data.name) {
                binding.zoneSearch.editZoneName.setText(data.name)
            }

            binding.zoneSearch.textZoneAddress.hint = "위치를 검색하거나 지도를 선택해 주세요."
            // The address is cleared first so that a zone without an address shows the hint
            // instead of a stale address.
            binding.zoneSearch.textZoneAddress.setText("")
            if (data.address != null) {
                binding.zoneSearch.textZoneAddress.setText(data.address)
            }
            // Writes the radius to the model, circle, seek bar and text field, but does not move
            // the camera.
            if (!isDisabledRadius) {
                data.radius?.let {
                    updateRadius(it)
                    updateRadiusText(it)
                }
            }
            // Chooses the icon by zone code; unknown or null codes fall back to the home icon.
            when(data.code) {
                "Home"-> {
                    binding.zoneSearch.imageZoneIcon.setImageResource(R.drawable.ic_zone_home)
                }
                "School" -> {
                    binding.zoneSearch.imageZoneIcon.setImageResource(R.drawable.ic_zone_school)
                }
                "Class" -> {
                    binding.zoneSearch.imageZoneIcon.setImageResource(R.drawable.ic_zone_class)
                }
                "Company" -> {
                    binding.zoneSearch.imageZoneIcon.setImageResource(R.drawable.ic_zone_company)
                }
                else -> {
                    binding.zoneSearch.imageZoneIcon.setImageResource(R.drawable.ic_zone_home)
                }
            }
        }
    }

    /**
     * Creates the circle once, at (0,0) with radius 0, and attaches it to the map. A later call
     * only moves it back to (0,0). Its real centre and radius come from updateRadiusCenter and
     * updateRadius.
     */
    fun createRadius() {
        val pos = ShareMap.SharePosition(0.0, 0.0)
        if(pointCircle == null) {
            pointCircle = shareMap?.createCircleOverlay(pos, 0.0)
            pointCircle?.color = Color.parseColor("#22512771")
            pointCircle?.outlineWidth = 1
            pointCircle?.outlineColor = Color.parseColor("#512771")
            pointCircle?.map = shareMap
        }else{
            pointCircle?.center = pos
        }
    }

    /**
     * Does nothing until createRadius has made the circle.
     */
    fun updateRadiusCenter(latitude: Double, longitude: Double) {
        val pos = ShareMap.SharePosition(latitude, longitude)
        pointCircle?.center = pos
    }

    /**
     * Fits the camera to the circle after a radius change. A null radius returns without moving.
     */
    fun updateRadiusZoom(radius: Double? = null) {
        radius ?: return
        // address lookup stays off while the camera zooms to the circle
        val isChangeFlag = booleanArrayOf(false)
        // The array lets the callback see whether this call turned lookup off. Only then does the
        // callback turn it back on, so a flag already set by the open list or a picked place stays
        // set.
        if (!isDisableFindAddress) {
            isDisableFindAddress = true
            isChangeFlag[0] = true
        }
        moveLocationZoom {
            if (isChangeFlag[0]) isDisableFindAddress = false
        }
    }

    /**
     * A null radius shows baseRadius. The text is written as a whole number, so 150.7 shows as
     * 150.
     */
    fun updateRadiusText(radius: Double? = null) {
        var rad = radius
        if (rad == null) {
            rad = baseRadius
        }
        // The listener is detached so that setting the progress does not re-enter
        // onProgressChanged and post notices or move the camera again.
        binding.zoneSearch.seekbarRadius.setOnSeekBarChangeListener(null)
        binding.zoneSearch.seekbarRadius.progress = rad.toInt() - minRadius.toInt()
        binding.zoneSearch.seekbarRadius.setOnSeekBarChangeListener(onSeekBarChangeListener)
        // Setting the text fires onTextWatcher, which stores the same clamped value in the model
        // and circle again.
        binding.zoneSearch.editZoneRadius.setText(String.format(Locale.KOREAN, "%d", rad.toInt()))
    }

    /**
     * Writes the model and the circle only. A null argument falls back to baseRadius, and values
     * are stored as given without clamping.
     */
    fun updateRadius(radius: Double? = null) {
        LogApp.d("ZoneCreateMapActivity", "반경 : $radius")
        var rad = radius
        if (rad == null) {
            rad = baseRadius
        }
        zoneData?.radius = rad
        pointCircle?.radius = rad
    }

    private fun initPlace() {
        placesItems = arrayListOf()
        placesAdapter = PlacesAdapter(this, placesItems).also {
            // Picking the header reverse-geocodes the current camera centre instead of a listed
            // place.
            it.setOnHeaderClickListener { _, _, _ ->
                hideKeyboard(binding.zoneSearch.editValue)

                // hideList is posted before requestAddress with the same delay, so it runs first.
                // It clears isShowList, which requestReversSearch would otherwise return early on.
                updateHandler.postDelayed(hideList, 300)
                updateHandler.removeCallbacks(requestAddress)
                updateHandler.postDelayed(requestAddress, 300)
            }
            it.setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItemAtPosition(position)
                hideKeyboard(binding.zoneSearch.editValue)
                updateHandler.postDelayed(hideList, 300)
                // Stops the camera move below from replacing the picked road address with a
                // reverse geocode until hideList runs and clears the flag.
                isDisableFindAddress = true
                // y is stored as latitude and x as longitude, matching how requestAddrSearch fills
                // GeoPlaces.
                zoneData?.latitude = item.y
                zoneData?.longitude = item.x
                zoneData?.address = item.road_address
                updateUI()
                if (!isDisabledRadius) {
                    updateRadiusCenter(item.y!!, item.x!!)
                }
                moveLocation(item.y!!, item.x!!)
            }
        }
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.zoneSearch.listPlaces.layoutManager = layoutManager
        binding.zoneSearch.listPlaces.adapter = placesAdapter
    }

    suspend fun initMap() {
        naverMapApi = NaverMapApi(this)
        // Which map implementation is used is decided by TotalMap; the fragment set up in initMap
        // below matches it.
        shareMap = TotalMap.createMap(this)
        shareMap?.setOnReadyMap { map ->
            val lastLatitude: Float? = prefs?.getFloat("map.last.location.latitude", 0.0f)
            val lastLongitude: Float? = prefs?.getFloat("map.last.location.longitude", 0.0f)
            if (lastLatitude != null && lastLatitude != 0.0f && lastLongitude != null && lastLongitude != 0.0f) {
                map.setMapCenter(ShareMap.SharePosition(lastLatitude.toDouble(), lastLongitude.toDouble()))
            }
            map.locationTrackingMode = ShareMap.ShareTrackingMode.NoFollow
            // The circle must exist before the branches below centre and size it.
            if (!isDisabledRadius) {
                createRadius()
            }

            zoneData?.also { data ->
                if(!data.uid.isNullOrEmpty()) {
                    if (data.latitude != null && data.longitude != null) {
                        if (!isDisabledRadius) {
                            updateRadiusCenter(data.latitude!!, data.longitude!!)
                            if (data.radius != null) {
                                updateRadius(data.radius)
                                moveLocationRadius(data.latitude!!, data.longitude!!, data.radius!!)
                            }else {
                                updateRadius(baseRadius)
                                moveLocationRadius(data.latitude!!, data.longitude!!, baseRadius)
                            }
                        }else {
                            moveLocation(data.latitude!!, data.longitude!!)
                        }
                    }
                    // Returning here skips the intent coordinates and the device location.
                    return@setOnReadyMap
                }
            }

            // Intent coordinates become the zone position. After the camera settles, a reverse
            // geocode fills the address.
            if (firstLatitude != 0.0 && firstLongitude != 0.0) {
                zoneData?.latitude = firstLatitude
                zoneData?.longitude = firstLongitude
                if (!isDisabledRadius) {
                    updateRadiusCenter(firstLatitude!!, firstLongitude!!)
                    if (zoneData?.radius != null) {
                        updateRadius(zoneData?.radius)
                        moveLocationRadius(firstLatitude!!, firstLongitude!!, zoneData?.radius!!) {
                            updateHandler.removeCallbacks(requestAddress)
                            updateHandler.post(requestAddress)
                        }
                    }else {
                        updateRadius(baseRadius)
                        moveLocationRadius(firstLatitude!!, firstLongitude!!, baseRadius) {
                            updateHandler.removeCallbacks(requestAddress)
                            updateHandler.post(requestAddress)
                        }
                    }
                }else {
                    moveLocation(firstLatitude!!, firstLongitude!!) {
                        updateHandler.removeCallbacks(requestAddress)
                        updateHandler.post(requestAddress)
                    }
                }
            }else {
                // Without start coordinates, and only when location permissions are granted, the
                // device's last known location is used. A null location leaves the camera where it
                // is.
                if (getPermission().isGrantAll(PermissionUtils.PERMISSIONS_LOCATION_REQUIRED)) {
                    LocationServices.getFusedLocationProviderClient(this).lastLocation.addOnSuccessListener { location: Location? ->
                        location?.let {
                            zoneData?.latitude = it.latitude
                            zoneData?.longitude = it.longitude
                            if (!isDisabledRadius) {
                                updateRadiusCenter(it.latitude, it.longitude)
                                if (zoneData?.radius != null) {
                                    updateRadius(zoneData?.radius)
                                    moveLocationRadius(zoneData?.latitude, zoneData?.longitude, zoneData?.radius!!) {
                                        updateHandler.removeCallbacks(requestAddress)
                                        updateHandler.post(requestAddress)
                                    }
                                }else {
                                    updateRadius(baseRadius)
                                    moveLocationRadius(zoneData?.latitude, zoneData?.longitude, baseRadius) {
                                        updateHandler.removeCallbacks(requestAddress)
                                        updateHandler.post(requestAddress)
                                    }
                                }

                            }else {
                                moveLocation(it.latitude, it.longitude) {
                                    updateHandler.removeCallbacks(requestAddress)
                                    updateHandler.post(requestAddress)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Idle is when an address lookup runs. The save button is re-enabled 300 ms later, after
        // the move listener disabled it.
        shareMap?.setOnMapIdleListener {
            if (!isDisableFindAddress) {
                LogApp.d("PlacesActivity", "CameraIdleListener ")
                updateHandler.removeCallbacks(requestAddress)
                updateHandler.post(requestAddress)
                updateHandler.postDelayed({binding.zoneSearch.btnSave.isEnabled = true}, 300)
            }
        }

        shareMap?.setOnMapClickListener {
            // A direct map tap turns address lookup back on, so dragging away from a picked place
            // geocodes again.
            isDisableFindAddress = false
            hideKeyboard(binding.zoneSearch.editZoneName)
        }

        // Every camera move writes the centre into zoneData and moves the circle. The save button
        // is disabled during the move only when lookup is on, because the address would otherwise
        // lag behind the position.
        shareMap?.setOnMapMoveListener {
            if(!isDisableFindAddress) {
                binding.zoneSearch.btnSave.isEnabled = false
            }
            shareMap?.cameraPosition?.let { position ->
                val location = Location("camera").also {
                    it.latitude = position.latitude
                    it.longitude = position.longitude
                }
                zoneData?.latitude = location.latitude
                zoneData?.longitude = location.longitude
                if (!isDisabledRadius) {
                    updateRadiusCenter(location.latitude, location.longitude)
                }
            }
        }
        // Supplies the map fragment for the chosen implementation: it replaces the content of
        // map_frame, commits the transaction and returns the fragment to the map.
        shareMap?.initMap {
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            var fragment: Fragment? = null
            when(it) {
                is ShareGoogleMap -> {
                    fragment = SupportMapFragment.newInstance().also { f ->
                        transaction.replace(R.id.map_frame, f)
                    }
                }
                is ShareNaverMap -> {
                    fragment = MapFragment.newInstance().also { f ->
                        transaction.replace(R.id.map_frame, f)
                    }
                }
                else -> {}
            }

            transaction.commit()
            fragment!!
        }
    }

    /**
     * Fits the camera to the circle's bounds, or calls the callback at once when there is no map
     * or circle, so the caller's cleanup always runs.
     */
    fun moveLocationZoom(callback: (() -> Unit)? = null) {
        val circle = pointCircle
        if(shareMap != null && circle != null) {
            shareMap?.moveCameraFitBounds(circle.bounds, 200, callback)
        }else callback?.invoke()
    }

    /**
     * Scrolls to the position first, then fits the camera to the circle's bounds, then calls the
     * callback. Null coordinates become 0.0. Without a map, nothing happens and the callback is
     * not called.
     */
    fun moveLocationRadius(latitude: Double?, longitude: Double?, radius: Double = 0.0, callback: (() -> Unit)? = null) {
        if(shareMap != null) {
            val pos = ShareMap.SharePosition(latitude?:0.0, longitude?:0.0)
            shareMap?.moveLocationScrollZoom(pos, 0.0) {
                pointCircle?.let { circle ->
                    shareMap?.moveCameraFitBounds(circle.bounds, 200)
                }
                callback?.invoke()
            }
        }
    }
    /**
     * Same as moveLocationRadius without the circle fit; the callback runs once the scroll
     * completes.
     */
    fun moveLocation(latitude: Double?, longitude: Double?, callback: (() -> Unit)? = null) {
        if(shareMap != null) {
            val pos = ShareMap.SharePosition(latitude?:0.0, longitude?:0.0)
            shareMap?.moveLocationScrollZoom(pos, 0.0) {
                callback?.invoke()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The map is activated and deactivated together with the activity's resume and pause.
        shareMap?.activate()
    }

    override fun onPause() {
        super.onPause()
        shareMap?.deactivate()
    }

    /**
     * Requests places and addresses for the query near the location overlay. An empty query, a
     * finishing activity or GPS being off stops it before any request, and the old results are
     * cleared only after these checks.
     */
    @Synchronized fun requestAddrSearch(data: GeoSearch) {
        if(!GpsUtil.isEnabledWithPermission(this)) {
            DialogUtils.message(this, "GSP가 꺼져 있습니다. 단말기에서 GPS 를 켜 주세요.")
            return
        }
        if(isFinishing) {
            return
        }
        if(data.query.isEmpty()) {
            return
        }

        placesItems.clear()
        placesAdapter.notifyDataSetChanged()
        // Sent as "latitude,longitude" from the overlay, or as an empty string when the overlay
        // has no position.
        var latlng = ""
        shareMap?.locationOverlay?.position?.let {
            latlng = it.latitude.toString()+","+it.longitude
        }
        val call = naverMapApi.create(InstanceApi::class.java).address(data.query, latlng)
        // Stored before enqueueing so that both callbacks can tell whether a newer search has
        // replaced this one.
        addrSearchCall = call
        call.enqueue(object : Callback<NaverMapResult> {
            override fun onFailure(call: Call<NaverMapResult>, t: Throwable) {
                if (call !== addrSearchCall) return
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                DialogUtils.toast(this@ZoneCreateMapActivity, this@ZoneCreateMapActivity.getString(R.string.is_not_connected_notwork))
                placesAdapter.notifyDataSetChanged()
                updateEmptyDataText()
            }
            override fun onResponse(call: Call<NaverMapResult>, response: Response<NaverMapResult>) {
                if (call !== addrSearchCall) return
                // A failed response's error body is parsed as NaverMapResult. Malformed JSON
                // leaves the result null, which just shows an empty list.
                val result = if (response.isSuccessful) {
                    val body = response.body().toString()
                    (response.body())
                } else {
                    val error = response.errorBody()?.string()
                    val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                    val type: Type = object : TypeToken<NaverMapResult>() {}.type
                    var errorResponse: NaverMapResult? = null
                    try {
                        errorResponse = gson.fromJson(error, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                    }
                    (errorResponse)
                }

                // Places are appended before addresses, and the list keeps that order.
                result?.place?.let {
                    for(m in it) {
                        placesItems.add(GeoPlaces(
                            name = m.title,
                            road_address = m.roadAddress,
                            jibun_address = m.jibunAddress,
                            x = m.x?.toDouble(),
                            y = m.y?.toDouble(),
                            poi = m
                        ))
                    }
                }
                result?.address?.let {
                    for(m in it) {
                        placesItems.add(GeoPlaces(
                            name = m.title,
                            road_address = m.roadAddress,
                            jibun_address = m.jibunAddress,
                            x = m.x?.toDouble(),
                            y = m.y?.toDouble(),
                            poi = m
                        ))
                    }
                }

                placesAdapter.notifyDataSetChanged()
                updateEmptyDataText()
            }
        })
    }

    /**
     * Shows the empty-data text exactly when the result list is empty.
     */
    fun updateEmptyDataText() {
        if (placesItems.size == 0) {
            binding.zoneSearch.textViewEmptyData.visibility = View.VISIBLE
        } else {
            binding.zoneSearch.textViewEmptyData.visibility = View.GONE
        }
    }

    /**
     * Stores the camera centre in zoneData and asks GeocodeUtil for its address. It does nothing
     * while the list is open or the activity is finishing.
     */
    @Synchronized fun requestReversSearch() {
        if( isFinishing ) {
            return
        }
        if(isShowList) {
            return
        }
        // The list is closed here, so the search watcher posts no search for this clear.
        binding.zoneSearch.editValue.setText("")

        val position = shareMap?.cameraPosition
        // Save stays disabled until the geocode callback returns.
        binding.zoneSearch.btnSave.isEnabled = false
        if(position != null) {
            zoneData?.latitude = position.latitude
            zoneData?.longitude = position.longitude
            GeocodeUtil.getAddress(this, position.latitude, position.longitude) {
                if(it!= null) {
                    // A result without an address stores an empty string; a null result keeps the
                    // previous address, and the UI is refreshed either way.
                    zoneData?.address = (it.address?:"").trim()
                }
                updateUI()
                binding.zoneSearch.btnSave.isEnabled = true
            }
        }
    }

    /**
     * Showing the list turns address lookup off. Hiding it turns lookup back on, clears the query
     * and moves focus to the name field.
     */
    private fun showList(show: Boolean = true) {
        isShowList = show
        if (show) {
            isDisableFindAddress = true
        }else {
            isDisableFindAddress = false
            binding.zoneSearch.editValue.setText("")
            binding.zoneSearch.editZoneName.requestFocus()
        }
        // The two constraint sets come from separate layouts, and one of them is applied to the
        // same ConstraintLayout with an animated transition.
        val hide = ConstraintSet().also {
            it.clone(this, R.layout.zone_create_map_show)
        }
        val shown = ConstraintSet().also {
            it.clone(this, R.layout.zone_create_search_show)
        }
        TransitionManager.beginDelayedTransition(binding.zoneSearch.constraintLayout, getDefaultTransition())
        if(show) shown.applyTo(binding.zoneSearch.constraintLayout) else hide.applyTo(binding.zoneSearch.constraintLayout)
    }

    /**
     * Builds a 500 ms bounds change with an anticipate-overshoot interpolator, played together
     * with a 500 ms fade.
     */
    fun getDefaultTransition(): TransitionSet {
        val set = TransitionSet()
        val bounds = ChangeBounds().also {
            it.interpolator = AnticipateOvershootInterpolator(1.0f)
            it.duration = 500
        }
        set.addTransition(bounds)
        val fade = Fade().also {
            it.duration = 500
        }
        set.addTransition(fade)
        return set
    }

    override fun onBackPressed() {
        // Back first closes an open result list and only leaves the screen on a second press.
        if (isShowList) {
            showList(false)
            return
        }

        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The map is destroyed and set to null after all pending handler work is dropped, so
        // queued callbacks that use ?. find no map.
        shareMap?.destory()
        updateHandler.removeCallbacks(requestFocus)
        updateHandler.removeCallbacks(requestSearch)
        updateHandler.removeCallbacks(requestAddress)
        updateHandler.removeCallbacksAndMessages(null)
        placesItems.clear()
        shareMap = null
    }

    /**
     * Delegates to the open method so that subclasses can override only the network part.
     */
    fun requestAddZone(data: ZoneData) {
        requestAddZoneApi(data)
    }

    fun requestUpdateZone(data: ZoneData) {
        requestUpdateZoneApi(data)
    }

    open fun requestAddZoneApi(data: ZoneData) {
        val api = ServerApi.getInstance(this).create(ZoneApi::class.java)
        // The type is always set to Safe before adding, even for a zone that arrived as Temp.
        // isTempZone was already read in onCreate.
        data.type = "Safe"
        val call = api.add(data)

        call.enqueue(object : Callback<ApiResult<ZoneData>> {
            override fun onFailure(call: Call<ApiResult<ZoneData>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                DialogUtils.toast(this@ZoneCreateMapActivity, this@ZoneCreateMapActivity.getString(R.string.is_not_connected_notwork))
                binding.zoneSearch.btnSave.isEnabled = true
            }

            override fun onResponse(call: Call<ApiResult<ZoneData>>, response: Response<ApiResult<ZoneData>>) {
                val context: Context = this@ZoneCreateMapActivity
                val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                val result: ApiResult<ZoneData>? = if (response.code() == 401) {
                    // session expired: log out and broadcast the login state
                    if (defaultPrefs.getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                    null
                } else if (!defaultPrefs.getBoolean("user.isLogin", false)
                    && (System.currentTimeMillis() - defaultPrefs.getLong("user.logout.time", 0L)) / 1000.0f < 2.0f) {
                    // responses arriving right after a logout are ignored
                    null
                } else if (response.isSuccessful) {
                    val body = response.body().toString()
                    LogApp.d("ServiceApi", "body : $body")
                    (response.body())
                } else {
                    val error = response.errorBody()?.string()
                    LogApp.d("ServiceApi", "error : $error")
                    val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                    val type: Type = object : TypeToken<ApiResult<ZoneData>>() {}.type
                    var errorResponse: ApiResult<ZoneData>? = null
                    try {
                        errorResponse = gson.fromJson(error, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        DialogUtils.toast(this@ZoneCreateMapActivity, this@ZoneCreateMapActivity.getString(R.string.is_not_connected_notwork))
                    }
                    (errorResponse)
                }
                // Only a parsed result with success true updates the cache and closes the screen.
                // Otherwise the server's error or message is shown, and nothing is shown when both
                // are null.
                result?.also { item ->
                    if(item.success == true) {
                        DialogUtils.toast(this@ZoneCreateMapActivity, item.message!!)
                        // Copies the server-assigned uid and status into the local zone, then
                        // stores it in the cached list under zone.safe.
                        val list = SharedUtils.getZoneList(prefs)
                        item.data?.also {d ->
                            data.uid = d.uid
                            data.status = d.status

                            if (isTempZone) {
                                // Looks for a cached Temp entry with the same code; -1 means there
                                // is none, and the zone is appended instead.
                                val index = list.find { it.type == "Temp" && it.code == data.code }
                                    ?.let { list.indexOf(it) }
                                ?: -1
                                if (index > -1) {
                                    list[index] = data
                                    LogApp.d("ZoneCreateMapActivity", "zone update!!")
                                }
                                else {
                                    LogApp.d("ZoneCreateMapActivity", "zone add!!")
                                    list.add(data)
                                }
                                LogApp.d("ZoneCreateMapActivity", "zone update!!")
                            }else {
                                LogApp.d("ZoneCreateMapActivity", "zone add!!")
                                list.add(data)
                            }
                            zoneData = data
                            SharedUtils.put(prefs, "zone.safe", list as Serializable)
                        }
                        // The screen closes even when the response carries no data, in which case
                        // the cache is left unchanged.
                        this@ZoneCreateMapActivity.finish()
                    }else if(ServerApi.hasError(item)) {
                        val errorMessage = ServerApi.getErrorMessage(item)
                        if (errorMessage != null) DialogUtils.message(this@ZoneCreateMapActivity, errorMessage)
                    }else {
                        val messages = ServerApi.getMessage(item)
                        if (messages != null) DialogUtils.message(this@ZoneCreateMapActivity, messages)
                    }
                }
                // Re-enabled after every response, including 401 and ignored ones, so the user can
                // try again.
                binding.zoneSearch.btnSave.isEnabled = true
            }
        })
    }

    open fun requestUpdateZoneApi(data: ZoneData) {
        val api = ServerApi.getInstance(this).create(ZoneApi::class.java)
        val call = api.update(data)

        call.enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                DialogUtils.toast(this@ZoneCreateMapActivity, this@ZoneCreateMapActivity.getString(R.string.is_not_connected_notwork))
                binding.zoneSearch.btnSave.isEnabled = true
            }

            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                val context: Context = this@ZoneCreateMapActivity
                val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                val result: ApiResult<Any>? = if (response.code() == 401) {
                    // session expired: log out and broadcast the login state
                    if (defaultPrefs.getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                    null
                } else if (!defaultPrefs.getBoolean("user.isLogin", false)
                    && (System.currentTimeMillis() - defaultPrefs.getLong("user.logout.time", 0L)) / 1000.0f < 2.0f) {
                    // responses arriving right after a logout are ignored
                    null
                } else if (response.isSuccessful) {
                    val body = response.body().toString()
                    LogApp.d("ServiceApi", "body : $body")
                    (response.body())
                } else {
                    val error = response.errorBody()?.string()
                    LogApp.d("ServiceApi", "error : $error")
                    val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                    val type: Type = object : TypeToken<ApiResult<Any>>() {}.type
                    var errorResponse: ApiResult<Any>? = null
                    try {
                        errorResponse = gson.fromJson(error, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        DialogUtils.toast(this@ZoneCreateMapActivity, this@ZoneCreateMapActivity.getString(R.string.is_not_connected_notwork))
                    }
                    (errorResponse)
                }
                result?.also { item ->
                    if(item.success == true) {
                        DialogUtils.toast(this@ZoneCreateMapActivity, item.message!!)
                        val list = SharedUtils.getZoneList(prefs)
                        // Every cached entry with the same uid is updated in place from the edited
                        // zone; if none matches, the list is saved unchanged.
                        list.forEach { d ->
                            if (d.uid == data.uid) {
                                d.code = data.code
                                d.type = data.type
                                d.name = data.name
                                d.radius = data.radius
                                d.latitude = data.latitude
                                d.longitude = data.longitude
                                d.address = data.address
                            }
                        }
                        SharedUtils.put(prefs, "zone.safe", list as Serializable)
                        this@ZoneCreateMapActivity.finish()
                    }else if(ServerApi.hasError(item)) {
                        val errorMessage = ServerApi.getErrorMessage(item)
                        if (errorMessage != null) DialogUtils.message(this@ZoneCreateMapActivity, errorMessage)
                    }else {
                        val messages = ServerApi.getMessage(item)
                        if (messages != null) DialogUtils.message(this@ZoneCreateMapActivity, messages)
                    }
                }
                // Re-enabled after every response so that a failed update can be retried.
                binding.zoneSearch.btnSave.isEnabled = true
            }
        })
    }
}
