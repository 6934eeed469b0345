/*
 * Lets the user choose a destination and a time limit, then stores a HomeData record under the
 * "home" preference and starts HomeService. The destination can be a saved zone from the
 * horizontal list, a place or address search result, or wherever the map camera comes to rest. The
 * screen switches between two modes through showList: list mode, where typing fires debounced
 * calls to requestAddrSearch that fill the places list, and map mode, where the camera going idle
 * triggers requestReversSearch to fill currentAddress. The flags isShowList, isDisableFindAddress
 * and isFirstInitUI decide which of these lookups may run. The save button turns the spinner
 * choices into minutes with getTime and isNextDay, asks for confirmation, and then calls
 * startHome.
 */
package kr.fenlevel.helpme

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Resources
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
import android.widget.ArrayAdapter
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.vvalidator.util.onItemSelected
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.SupportMapFragment
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.naver.maps.map.MapFragment
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.adapter.PlacesAdapter
import kr.fenlevel.helpme.adapter.ZoneQuickAdapter
import kr.fenlevel.helpme.api.NaverMapApi
import kr.fenlevel.helpme.api.NaverMapResult
import kr.fenlevel.helpme.api._model.HomeData
import kr.fenlevel.helpme.api._model.TotalAddressItem
import kr.fenlevel.helpme.api._model.ZoneData
import kr.fenlevel.helpme.api.naver.InstanceApi
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.ActivityZoneQuickBinding
import kr.fenlevel.helpme.items.GeoPlaces
import kr.fenlevel.helpme.items.GeoSearch
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.map.ShareGoogleMap
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.map.ShareNaverMap
import kr.fenlevel.helpme.map.TotalMap
import kr.fenlevel.helpme.service.HomeService
import kr.fenlevel.helpme.service.utils.GeocodeUtil
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.GpsUtil
import kr.fenlevel.helpme.utils.PermissionUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ZoneQuickActivity : BaseActivity() {
    /**
     * Inflated in onCreate before any listener, adapter or map callback reads it.
     */
    lateinit var binding : ActivityZoneQuickBinding
    var naverMapApi = NaverMapApi(this)
    /**
     * Assigned in initMap and cleared in onDestroy, so every use goes through a safe call and
     * quietly does nothing while it is null.
     */
    private var shareMap : ShareMap? = null
    /**
     * Filled by reverse geocoding or by tapping a search result; startHome takes the destination
     * name and address from it.
     */
    var currentAddress : TotalAddressItem? = null
    /**
     * Holds the first fused location found in initMap; the location-change listener measures later
     * fixes against it with a 10 m threshold.
     */
    var currentMyLocation : Location? = null
    /**
     * True in list mode and false in map mode, and only showList changes it. Text-change searches
     * run only while it is true, and reverse lookups only while it is false.
     */
    var isShowList : Boolean = true
    /**
     * While this is true, the camera going idle does not start a reverse lookup. showList(true)
     * sets it, showList(false) clears it, tapping a search result sets it again, and tapping the
     * map clears it.
     */
    var isDisableFindAddress : Boolean = true
    /**
     * Stays false for the first 1000 ms after onCreate so that the initial camera moves do not
     * start reverse lookups.
     */
    var isFirstInitUI : Boolean = false
    /**
     * Mirrors the last argument given to showMyLocation, so listeners can skip re-running the
     * animation when the state is unchanged.
     */
    var isShowMyLocation : Boolean = false


    /**
     * Zone picked from the list, with its selected flag set; when it is not null, startHome reuses
     * its uid and name.
     */
    var selectedZone : ZoneData? = null
    private lateinit var zoneItems : ArrayList<ZoneData>
    private lateinit var zoneAdapter : ZoneQuickAdapter
    private lateinit var placesItems : ArrayList<GeoPlaces>
    private lateinit var placesAdapter : PlacesAdapter

    /**
     * Main-thread handler that runs the debounced runnables below; onDestroy removes all of its
     * callbacks.
     */
    private val updateHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the most recent search call; both callbacks compare against it and ignore responses
     * from older calls, so only the newest query fills the list.
     */
    private var addrSearchCall : Call<NaverMapResult>? = null
    /**
     * Posted 100 ms after list mode opens; it checks isFinishing because it can run after the
     * activity has started closing.
     */
    private val requestFocus = Runnable {
        if(isFinishing == false) {
            binding.zoneQuick.editValue.requestFocus()
            showKeyboard(binding.zoneQuick.editValue)
        }
    }
    /**
     * Sends the edit text together with the location overlay's position formatted as
     * "longitude,latitude". For example, lat 37.5 and lng 127.0 give "127.000000,37.500000".
     * Nothing is sent when the overlay has no position yet.
     */
    private val requestSearch = Runnable {
        if(GpsUtil.isEnabledWithPermission(this)) {
            val position = shareMap?.locationOverlay?.position
            position?.let {
                val query = binding.zoneQuick.editValue.text.toString()
                val coords = String.format("%f,%f", it.longitude, it.latitude)
                requestAddrSearch(GeoSearch(query, coords))
            }
        }else{
            DialogUtils.message(this,"GPS가 꺼져 있습니다. 단말기에서 GPS 를 켜 주세요.")
        }
    }
    /**
     * Uses the default isUpdateEditValue = true, so each idle lookup replaces the edit text with
     * the resolved address.
     */
    private val requestAddress = Runnable { requestReversSearch() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()
        binding = ActivityZoneQuickBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The lists and adapters must exist before the listeners below can touch them; initMap is
        // a suspend function, so it runs in lifecycleScope and its map callbacks arrive later.
        initZone()
        initPlace()
        lifecycleScope.launch {
            initMap()
        }

        // Position 0 is a timer (a duration in hours and minutes) and position 1 is an arrival
        // clock time; this position is passed as type to getTime, isNextDay and getFinishTime.
        val itemTypeLabels = arrayOf("타이머","도착시간" )
        val itemTypeAdapter = ArrayAdapter(this,
            R.layout.list_spinner_selected, itemTypeLabels)
        itemTypeAdapter.setDropDownViewResource(R.layout.list_spinner_item)

        binding.zoneQuick.spinnerType.adapter = itemTypeAdapter

        // Changing the type swaps the hour spinner's adapter, to 0–5 for the timer or 0–23 for a
        // clock time; in both adapters the position index equals the hour value.
        binding.zoneQuick.spinnerType.onItemSelected { position ->
            when(position){
                0->{
                    changeTimer()
                }
                1->{
                    changeHour()
                }
            }
        }

        // Sets the timer hours before the first selection callback arrives.
        changeTimer()

        // The save handler maps position i of this spinner to i × 5 minutes.
        val itemMinuteLabels = arrayOf("00분", "05분", "10분", "15분", "20분", "25분", "30분","35분", "40분","45분","50분","55분" )
        val itemMinuteAdapter = ArrayAdapter(this, R.layout.list_spinner_selected, itemMinuteLabels)
        itemMinuteAdapter.setDropDownViewResource(R.layout.list_spinner_item)

        binding.zoneQuick.spinnerMinute.adapter = itemMinuteAdapter

        // Works only when GPS and permission are available and the overlay has a position. It
        // resets the search, drops the selected zone, returns to map mode and moves the camera to
        // the user; because showList(false) cleared isDisableFindAddress, the next idle resolves
        // the address.
        binding.placeBtnLocation.btnLocation.setOnClickListener {
            if(GpsUtil.isEnabledWithPermission(this)){
                showMyLocation(false)
                shareMap?.locationOverlay?.position?.let { position->
                    binding.zoneQuick.editValue.setText("")
                    placesItems.clear()
                    placesAdapter.notifyDataSetChanged()
                    selectedZone?.let {
                        disableSelectItem(it)
                    }

                    selectedZone = null
                    updateEmptyDataText()
                    binding.zoneQuick.layoutSelectedZone.visibility = View.GONE
                    binding.zoneQuick.editValue.visibility = View.VISIBLE
                    showList(false)
                    showMyLocation(true)
                    showKeyboard(binding.zoneQuick.editValue)
                    binding.zoneQuick.viewDisabled.visibility = View.GONE

                    moveLocation(position.latitude, position.longitude)
                }
            }else{
                DialogUtils.message(this,"GSP가 꺼져 있습니다. 단말기에서 GPS 를 켜 주세요.")
            }

        }

        // Opens a web page for the camera centre, passing the map type stored in preferences as a
        // query parameter.
        binding.placeBtnLocation.btnStreet.setOnClickListener {
            shareMap?.cameraPosition?.let {
                val type = GpsUtil.getMapType(getPrefs())
                val url = ApiConfig.WEB_URL(this)+"mobile/map/street?lat=${it.latitude}&lng=${it.longitude}&type=$type"

                val intent = Intent(applicationContext, WebViewFullActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("title", "거리뷰")
                intent.putExtra("disableChangeTitle", true)
                intent.putExtra("url", url)
                startActivity(intent)
            }

        }
        binding.zoneQuick.btnBack.setOnClickListener {
            finish()
        }

        // Opens the zone manager; onResume reloads the zone list when the user comes back.
        binding.zoneQuick.btnZoneList.setOnClickListener {
            val intent = Intent(applicationContext, ZoneActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }

        // The destination is the camera centre at the moment of the tap, not the user's own
        // position.
        binding.zoneQuick.btnSave.setOnClickListener {
            shareMap?.cameraPosition?.let {
                val type = binding.zoneQuick.spinnerType.selectedItemPosition
                val hour = binding.zoneQuick.spinnerHour.selectedItemPosition
                // A position outside 0–11 leaves minute at 0.
                var minute = 0
                when(binding.zoneQuick.spinnerMinute.selectedItemPosition){
                    0->{
                        minute = 0
                    }
                    1->{
                        minute = 5
                    }
                    2->{
                        minute = 10
                    }
                    3->{
                        minute = 15
                    }
                    4->{
                        minute = 20
                    }
                    5->{
                        minute = 25
                    }
                    6->{
                        minute = 30
                    }
                    7->{
                        minute = 35
                    }
                    8->{
                        minute = 40
                    }
                    9->{
                        minute = 45
                    }
                    10->{
                        minute = 50
                    }
                    11->{
                        minute = 55
                    }
                }

                // Returns minutes; in timer mode, 0 h with 00 min gives 0 and the save stops here
                // with a prompt.
                val time = getTime(type, hour, minute)
                if(time <= 0){
                    DialogUtils.message(this, "안심귀가", "안심귀가시 걸리는 시간을 선택해 주세요.")
                    return@setOnClickListener
                }

                // Only arrival mode can be next-day. For example, choosing 06:00 at 22:10 means
                // tomorrow, so the confirmation message names the next day.
                val nextDay = isNextDay(type, hour, minute)
                if(nextDay){
                    val h = String.format("%02d",hour)
                    val m = String.format("%02d",minute)
                    // Both branches call startHome with the same arguments and differ only in the
                    // wording of the confirmation.
                    DialogUtils.confirm(
                        this,
                        "안심귀가",
                        "도착시간이 다음날 ${h}:${m} 까지 입니다.\n그래도 안심귀가를 시작 하시겠습니까?"
                    ){_,_-> startHome(it.latitude,it.longitude, type, hour, minute)}
                }else{
                    DialogUtils.confirm(
                        this,
                        "안심귀가",
                        "안심귀가를 시작 하시겠습니까?"
                    ){_,_-> startHome(it.latitude,it.longitude, type, hour, minute)}
                }
            }
        }

        // Each change cancels the pending search and, in list mode only, schedules a new one 300
        // ms later; typing several characters quickly sends a single request, and setText calls
        // made in map mode send none.
        binding.zoneQuick.editValue.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateHandler.removeCallbacks(requestSearch)
                if(isShowList){
                    updateHandler.postDelayed(requestSearch, 300)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun afterTextChanged(s: Editable?) {

            }

        })


        // Focus and click run the same switch into list mode; the !isShowList guard stops it from
        // running twice. Focus is requested after 100 ms and the search for the current text after
        // 300 ms.
        binding.zoneQuick.editValue.setOnFocusChangeListener { view, b ->
            if(b && !isShowList){
                showList(true)
                showMyLocation(false)
                binding.zoneQuick.btnClear.visibility = View.VISIBLE
                binding.zoneQuick.editValue.isFocusableInTouchMode = true
                binding.zoneQuick.editValue.isFocusable = true
                placesItems.clear()
                placesAdapter.notifyDataSetChanged()
                updateEmptyDataText()
                updateHandler.postDelayed(requestFocus, 100)
                updateHandler.postDelayed(requestSearch, 300)
            }
        }
        binding.zoneQuick.editValue.setOnClickListener {
            if(!isShowList){
                showList(true)
                showMyLocation(false)
                binding.zoneQuick.btnClear.visibility = View.VISIBLE
                binding.zoneQuick.editValue.isFocusableInTouchMode = true
                binding.zoneQuick.editValue.isFocusable = true
                placesItems.clear()
                placesAdapter.notifyDataSetChanged()
                updateEmptyDataText()
                updateHandler.postDelayed(requestFocus, 100)
                updateHandler.postDelayed(requestSearch, 300)
            }
        }
        // Returning true consumes every editor action; the search key only hides the keyboard,
        // because searching is driven by the text watcher.
        binding.zoneQuick.editValue.setOnEditorActionListener { view, actionId, _ ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                hideKeyboard(view)
            }
            true
         }

        // Drops the text, the results and the selected zone, and reopens list mode ready for a new
        // query.
        binding.zoneQuick.btnClear.setOnClickListener {
            binding.zoneQuick.editValue.setText("")
            placesItems.clear()
            placesAdapter.notifyDataSetChanged()
            selectedZone?.let {
                disableSelectItem(it)
            }
            selectedZone = null
            updateEmptyDataText()
            binding.zoneQuick.layoutSelectedZone.visibility = View.GONE
            binding.zoneQuick.editValue.visibility = View.VISIBLE
            showList(true)
            showMyLocation(false)
            showKeyboard(binding.zoneQuick.editValue)
            binding.zoneQuick.viewDisabled.visibility = View.GONE
        }

        // Starts in map mode; isFirstInitUI turns on 1000 ms later, and from then on camera idles
        // may start reverse lookups.
        showList(false)
        showMyLocation(true)
        updateHandler.postDelayed({
            isFirstInitUI = true
        }, 1000)
    }

    /**
     * Timer mode adds hour × 60 + minute to the start time; for example, 21:15:40 plus 1 h 30
     * gives 22:45:40. Arrival mode sets hour and minute on today's date and moves to tomorrow if
     * that time has passed, keeping the current seconds. For example, 07:00 chosen at 21:15:40
     * gives tomorrow at 07:00:40. Any other type returns the start time unchanged.
     */
    fun getFinishTime(type : Int, hour : Int, minute : Int) : Date {
        val calendar = Calendar.getInstance()
        calendar.time = getStartTime()
        when(type){
            0 ->{
                calendar.add(Calendar.MINUTE, hour*60+minute)
            }
            1 ->{
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                if(calendar.timeInMillis < System.currentTimeMillis()){
                    calendar.add(Calendar.DATE, 1)
                }

                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA)
                val diffInMs: Long = calendar.time.time - Date().time

                val time = TimeUnit.MILLISECONDS.toMinutes(abs(diffInMs)).toInt()

                LogApp.d("ZoneQuickActivity","time : $time, ${sdf.format(Date())} ${sdf.format(calendar.time)}")
            }
        }

        return calendar.time
    }

    /**
     * The current time with milliseconds cleared and seconds kept; it is the session start and the
     * base for the other time calculations.
     */
    fun getStartTime() : Date {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.time
    }

    /**
     * Minutes until the finish. In timer mode, 2 h 15 gives 135. In arrival mode, the result is
     * the truncated minutes until the next occurrence of hour:minute; for example, at 21:15:40.300
     * a target of 23:00 becomes 23:00:40.000, a gap of 1:44:59.7, which gives 104. An unknown type
     * gives 0, which the save handler rejects.
     */
    fun getTime(type : Int, hour : Int, minute : Int) : Int {
        val calendar = Calendar.getInstance()
        calendar.time = getStartTime()
        when(type){
            0 ->{
                return hour * 60 + minute
            }
            1 ->{
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                if(calendar.timeInMillis < System.currentTimeMillis()){
                    calendar.add(Calendar.DATE, 1)
                }

                val diffInMs: Long = calendar.time.time - Date().time
                return TimeUnit.MILLISECONDS.toMinutes(abs(diffInMs)).toInt()
            }
        }
        return 0
    }

    /**
     * True only in arrival mode when today's hour:minute, carrying the current seconds, is already
     * earlier than now.
     */
    fun isNextDay(type : Int, hour : Int, minute : Int) : Boolean {
        val calendar = Calendar.getInstance()
        calendar.time = getStartTime()
        when(type){
            1 ->{
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                if(calendar.timeInMillis < System.currentTimeMillis()){
                    return true
                }
            }
        }
        return false
    }

    /**
     * Builds the destination as a ZoneData, picks its name, and writes the session only once the
     * fused provider returns a last location.
     */
    private fun startHome(latitude: Double, longitude: Double, type: Int, hour: Int, minute: Int){
        val time = getTime(type, hour, minute)
        val startTime = getStartTime()
        val endTime = getFinishTime(type, hour, minute)

        // Gets a fresh random uid and the name "Direct"; both are overwritten below when an
        // address or a selected zone is available.
        val zoneData = ZoneData(
            uid = UUID.randomUUID().toString(),
            name = "Direct",
            pos = null,
            supervisor = "",
            latitude = latitude,
            longitude = longitude,
            radius = 0.0,
            code = "",
            hours = "",
            address = "",
            plan_count=null,
            plan_complete_state=null,
            time=time,
        )

        // The name comes from the building if it is non-empty, otherwise from last_addr, otherwise
        // from a fallback label. When currentAddress is null the let block below is skipped and
        // the name stays "Direct".
        val building = currentAddress?.building
        val name = if(currentAddress != null && building != null && building.isNotEmpty()){
            currentAddress?.building
        }else{
            currentAddress?.last_addr?.ifEmpty { "알수없음" }
        } ?: "알수없음"

        currentAddress?.let { address ->
            zoneData.name = name
            // Repeats the building check, so it produces the same name chosen above whenever a
            // building is present.
            address.building?.ifEmpty { null }?.let {
                zoneData.name = it
            }
            zoneData.address = address.address
        }

        // A selected zone takes precedence for uid and name, so the session is tied to the saved
        // zone, while the address still comes from currentAddress.
        selectedZone?.let {
            zoneData.uid = it.uid
            zoneData.name = it.name
        }

        // The previous "home" entry is removed only once a last known location is available. If
        // it is null or the lookup fails, the user is told and the screen stays open.
        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        val result = fusedLocationClient.lastLocation
        result.addOnSuccessListener { location:Location? ->
            if(location != null){
                SharedUtils.remove(getPrefs(), "home")
                // The start coordinates come from the device fix, and the destination comes from
                // the camera centre captured at the save tap.
                val home = HomeData(
                    uid = zoneData.uid,
                    type = zoneData.type,
                    name = zoneData.name,
                    start_latitude = location.latitude,
                    start_longitude = location.longitude,
                    latitude = zoneData.latitude,
                    longitude = zoneData.longitude,
                    address = zoneData.address,
                    started_at = startTime,
                    finished_at = endTime,
                    time = zoneData.time,
                )

                // Stores the record, sets the flag and then hands the same HomeData to HomeService
                // as an intent extra.
                SharedUtils.put(getPrefs(), "home", home)
                SharedUtils.put(getPrefs(),"home.isHomeMe",true)
                startHomeMeService(home)

                setResult(RESULT_OK)

                // Clears the task so that MainActivity becomes the only screen after the session
                // starts.
                val intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            }else{
                DialogUtils.message(this, "안심귀가", "현재 위치를 확인할 수 없습니다. 잠시 후 다시 시도해 주세요.")
            }
        }
        result.addOnFailureListener {
            DialogUtils.message(this, "안심귀가", "현재 위치를 확인할 수 없습니다. 잠시 후 다시 시도해 주세요.")
        }
    }

    /**
     * Timer mode offers 0–5 hours, so the longest timer is 5 h 55 min.
     */
    private fun changeTimer(){
        val itemHourLabels = arrayOf("0시간","1시간","2시간","3시간","4시간","5시간")
        val itemHourAdapter = ArrayAdapter(this, R.layout.list_spinner_selected, itemHourLabels)
        itemHourAdapter.setDropDownViewResource(R.layout.list_spinner_item)

        binding.zoneQuick.spinnerHour.adapter = itemHourAdapter

    }

    private fun changeHour(){
        val itemHourLabels = arrayOf("0시","1시","2시","3시","4시","5시","6시", "7시","8시","9시","10시","11시","12시", "13시","14시","15시","16시","17시","18시", "19시","20시","21시","22시","23시")
        val itemHourAdapter = ArrayAdapter(this, R.layout.list_spinner_selected, itemHourLabels)
        itemHourAdapter.setDropDownViewResource(R.layout.list_spinner_item)

        binding.zoneQuick.spinnerHour.adapter = itemHourAdapter
    }

    /**
     * getIdentifier returns 0 when no drawable has that name, and an exception returns -1; callers
     * treat any value of 0 or less as missing.
     */
    fun getDrawableResourceId(name: String): Int {
        return try {
            val resources: Resources = resources
            resources.getIdentifier(name, "drawable", packageName)
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }
    companion object {
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1000
        private const val OVERLAY_PERMISSION_REQUEST_CODE = 2000
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initZone(){
        zoneItems = ArrayList()
        zoneAdapter = ZoneQuickAdapter(this, zoneItems)

        zoneAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItemAtPosition(position) as ZoneData

            updateZoneData(item)

        }

    }
    /**
     * Clears the previous zone's flag, marks this one, shows the zone chip in place of the edit
     * text, moves the camera there, shows viewDisabled and switches to map mode. The icon is
     * looked up by lowercase code: for example, "SCHOOL" looks for ic_list_zone_school and falls
     * back to ic_list_zone_home if no such drawable exists.
     */
    private fun updateZoneData(item: ZoneData) {
        selectedZone?.let {
            disableSelectItem(it)
        }

        selectedZone = item
        val index = zoneAdapter.getItemIndex(item)
        selectedZone?.let {
            it.selected = true
        }
        zoneAdapter.notifyItemChanged(index)

        binding.zoneQuick.layoutSelectedZone.visibility = View.VISIBLE
        binding.zoneQuick.editValue.visibility = View.GONE
        binding.zoneQuick.selectedTextTitle.text = item.name

        val lCode = item.code?.lowercase(Locale.ROOT)
        var drawableId = getDrawableResourceId("ic_list_zone_${lCode}")
        if(drawableId > 0){
            binding.zoneQuick.selectedZoneImagePhoto.setImageResource(drawableId)
        }else{
            drawableId = R.drawable.ic_list_zone_home
            binding.zoneQuick.selectedZoneImagePhoto.setImageResource(drawableId)
        }

        moveLocation(item.latitude, item.longitude)
        binding.zoneQuick.viewDisabled.visibility = View.VISIBLE
        showList(false)
        showMyLocation(true)
        binding.zoneQuick.btnClear.visibility = View.VISIBLE
        hideKeyboard(binding.zoneQuick.editValue)
    }

    /**
     * Rebuilds the list from SharedUtils.getAbleZoneList on each resume; when it is empty, the
     * add-zone hint replaces the list.
     */
    private fun updateZoneList(){
        zoneItems.clear()
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.zoneQuick.listZones.layoutManager = layoutManager
        binding.zoneQuick.listZones.adapter = zoneAdapter

        val homeZones = SharedUtils.getAbleZoneList(getPrefs())

        binding.zoneQuick.listZones.visibility = View.VISIBLE
        binding.zoneQuick.textAddZone.visibility = View.GONE

        if(homeZones.size==0){
            binding.zoneQuick.listZones.visibility = View.GONE
            binding.zoneQuick.textAddZone.visibility = View.VISIBLE
        }

        zoneItems.addAll(homeZones)
        zoneAdapter.notifyDataSetChanged()
    }

    /**
     * Clears the flag and redraws only that item's row, found by its adapter index.
     */
    private fun disableSelectItem(item: ZoneData){
        val index = zoneAdapter.getItemIndex(item)
        item.selected = false
        zoneAdapter.notifyItemChanged(index)
    }

    private fun startHomeMeService(home: HomeData){
        val intent = Intent(this, HomeService::class.java)
        intent.putExtra("home", home)
        startService(intent)
    }

    /**
     * Tapping the header accepts the current map point: it switches to map mode, shows save and
     * locks the edit text. Tapping an item moves the camera to that result instead.
     */
    private fun initPlace(){
        placesItems = ArrayList()
        placesAdapter = PlacesAdapter(this, placesItems)
        placesAdapter.headerBg = R.drawable.bg_outline_bottom_gray

        placesAdapter.setOnHeaderClickListener { _, _, _ ->
            binding.zoneQuick.textViewEmptyData.visibility = View.GONE

            showList(false)
            showMyLocation(true)
            binding.zoneQuick.btnClear.visibility = View.VISIBLE
            binding.zoneQuick.btnSave.visibility = View.VISIBLE
            hideKeyboard(binding.zoneQuick.editValue)
            binding.zoneQuick.editValue.isFocusableInTouchMode = false
            binding.zoneQuick.editValue.isFocusable = false
        }

        placesAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItemAtPosition(position) as GeoPlaces
            showList(false)
            showMyLocation(true)
            binding.zoneQuick.btnClear.visibility = View.VISIBLE
            hideKeyboard(binding.zoneQuick.editValue)

            // Set after showList(false), which had just cleared it, so the idle after this move
            // does not replace the chosen name with a reverse lookup.
            isDisableFindAddress = true

            // A result's y is its latitude and its x is its longitude.
            moveLocation(item.y, item.x)

            // With building null, startHome names the session from last_addr, which here is the
            // road address, and stores the place name as the address.
            currentAddress = TotalAddressItem(
                building = null, address = item.name, last_addr = item.road_address
            )

            binding.zoneQuick.editValue.setText(item.name)
            binding.zoneQuick.editValue.isFocusableInTouchMode = false
            binding.zoneQuick.editValue.isFocusable = false
        }

        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.zoneQuick.listPlaces.layoutManager = layoutManager
        binding.zoneQuick.listPlaces.adapter = placesAdapter
    }

    /**
     * TotalMap.createMap chooses the map implementation, and setOnReadyMap later applies the
     * "zone" extra, the first camera position and the current-location text. The initMap call at
     * the end places the matching fragment in map_frame.
     */
    suspend fun initMap(){
        shareMap = TotalMap.createMap(this)
        shareMap?.setOnReadyMap{ map->
            val zone = intent.getSerializableExtra("zone") as ZoneData?
            zone?.let { zoneItem->
                val index = zoneItems.indexOfFirst { it.uid == zoneItem.uid }
                if(index > -1){
                    val zoneData = zoneItems[index]
                    updateZoneData(zoneData)
                }
            }
            map.locationTrackingMode = ShareMap.ShareTrackingMode.NoFollow

            // Restores the last camera location saved in preferences; 0 means nothing was stored,
            // so the map is centred only when both values are non-zero.
            val currentLocation = Location("first")
            val latitude = getPrefs()?.getFloat("map.last.location.latitude",0f)?.toDouble()?:0.0
            val longitude = getPrefs()?.getFloat("map.last.location.longitude",0f)?.toDouble()?:0.0

            currentLocation.latitude = latitude
            currentLocation.longitude = longitude

            // With a selected zone, the camera stays on the zone and the fused location only fills
            // the current-position text; in the branch without one, the camera also moves to the
            // fix.
            selectedZone?.let { zoneItem->
                map.moveCameraToCameraPosition(ShareMap.SharePosition(zoneItem.latitude!!,zoneItem.longitude!!),17.0)
                if(permission.isGrantAll(PermissionUtils.PERMISSIONS_LOCATION_REQUIRED)) {
                    val mFusedLocate = LocationServices.getFusedLocationProviderClient(this)
                    val location = mFusedLocate.lastLocation
                    location.addOnSuccessListener { location: Location? ->
                        location?.let {
                            currentMyLocation = it
                            binding.zoneQuick.textFirstAddress.text = ""
                            GeocodeUtil.getAddress(this, it.latitude,it.longitude){ address->
                                if(address != null){
                                    val addr = address.address?:""
                                    binding.zoneQuick.textFirstAddress.text = "현위치 : ${addr.trim()}"
                                }
                            }
                        }
                    }
                }
            }?: run {
                if((latitude != 0.0 && longitude != 0.0)){
                    map.setMapCenter(ShareMap.SharePosition(latitude, longitude))
                }

                if(permission.isGrantAll(PermissionUtils.PERMISSIONS_LOCATION_REQUIRED)) {
                    val mFusedLocate = LocationServices.getFusedLocationProviderClient(this)
                    val location = mFusedLocate.lastLocation
                    location.addOnSuccessListener { location: Location? ->
                        location?.let {
                            currentMyLocation = it
                            binding.zoneQuick.textFirstAddress.text = ""

                            GeocodeUtil.getAddress(this, it.latitude,it.longitude){ address->
                                if(address != null){
                                    val addr = address.address?:""
                                    binding.zoneQuick.textFirstAddress.text = "현위치 : ${addr.trim()}"
                                }
                            }
                            map.moveCameraToCameraPosition(ShareMap.SharePosition(it.latitude,it.longitude),17.0)
                        }
                    }
                }
            }
            // In map mode, a fix more than 10 m from currentMyLocation, or any fix while it is
            // null, shows the location panel. Because currentMyLocation is not updated here, the
            // distance is always measured from the first fix.
            map.setOnLocationChangeListener { location->
                if(!isShowList){
                    if(currentMyLocation?.let { location.distanceTo(it) > 10 } != false){
                        if(!isShowMyLocation){
                            showMyLocation(true)
                        }
                    }
                }
            }
        }
        // A tap on the map re-enables idle reverse lookups after a search result has suppressed
        // them.
        shareMap?.setOnMapClickListener {
            isDisableFindAddress = false
        }
        // Save stays disabled while the camera moves and is re-enabled 300 ms after idle, so the
        // save tap reads a settled camera position.
        shareMap?.setOnMapMoveListener {
            if(!isShowMyLocation){
                showMyLocation(true)
            }
            binding.zoneQuick.btnSave.isEnabled = false
        }
        // Removing the callback before posting it merges rapid idles into a single reverse lookup.
        shareMap?.setOnMapIdleListener {
            if(!isDisableFindAddress){
                if(isFirstInitUI){
                    LogApp.d("PlacesActivity","CameraIdleListener ")
                    updateHandler.removeCallbacks(requestAddress)
                    updateHandler.post(requestAddress)
                }
            }

            updateHandler.postDelayed({
                binding.zoneQuick.btnSave.isEnabled = true
            }, 300)
        }

        // The fragment class must match the map implementation; the transaction replaces whatever
        // map_frame holds, and the lambda returns the new fragment.
        shareMap?.initMap{map->
            val fragmentManager: FragmentManager = supportFragmentManager
            val trans = fragmentManager.beginTransaction()
            val mapFragment = when(map){
                is ShareGoogleMap -> {
                    SupportMapFragment.newInstance().also {fragment->
                        trans.replace(R.id.map_frame, fragment)
                    }
                }
                is ShareNaverMap -> {
                    MapFragment.newInstance().also { fragment->
                        trans.replace(R.id.map_frame, fragment)
                    }
                }
                else -> {
                    null
                }
            }
            trans.commit()

            mapFragment!!
        }
    }

    /**
     * The empty-data text is shown whenever placesItems is empty, including before the first
     * search.
     */
    fun updateEmptyDataText(){
        if(placesItems.isEmpty()){
            binding.zoneQuick.textViewEmptyData.visibility = View.VISIBLE
        }else{
            binding.zoneQuick.textViewEmptyData.visibility = View.GONE
        }
    }

    /**
     * The map is active only between resume and pause, and the zone list is reloaded on every
     * resume.
     */
    override fun onResume() {
        super.onResume()

        shareMap?.activate()

        updateZoneList()
    }

    override fun onPause() {
        super.onPause()
        shareMap?.deactivate()
    }

    /**
     * A null coordinate becomes 0.0.
     */
    fun moveLocation(latitude:Double?,longitude:Double?, zoom:Double = 17.0){
        shareMap?.moveLocationScrollZoom(ShareMap.SharePosition(latitude?:0.0, longitude?:0.0),zoom)
    }

    @Synchronized
    fun requestAddrSearch(data: GeoSearch) {
        var current = ""
        val myPosition = shareMap?.locationOverlay?.position
        myPosition?.let{
            current="${it.latitude},${it.longitude}"
        }
        
        if(GpsUtil.isEnabledWithPermission(this) == false){
            DialogUtils.message(this,"GSP가 꺼져 있습니다. 단말기에서 GPS 를 켜 주세요.")
            return
        }
        if (isFinishing) return
        if (data.query.isEmpty()) return

        placesItems.clear()
        placesAdapter.notifyDataSetChanged()

        val call = naverMapApi.create(InstanceApi::class.java)
            .address(data.query, current)
        addrSearchCall = call

        call.enqueue(object : Callback<NaverMapResult> {
            override fun onFailure(call: Call<NaverMapResult>, t: Throwable) {
                // Drops responses from calls that a newer search has replaced.
                if (call !== addrSearchCall) return
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                DialogUtils.toast(
                    this@ZoneQuickActivity,
                    getString(R.string.is_not_connected_notwork)
                )
                placesAdapter.notifyDataSetChanged()

                updateEmptyDataText()
            }
            override fun onResponse(call: Call<NaverMapResult>, response: Response<NaverMapResult>) {
                if (call !== addrSearchCall) return
                // Error bodies are parsed into the same model with Gson; malformed JSON gives
                // null, which leaves the list empty.
                val result: NaverMapResult? = if (response.isSuccessful) {
                    val json = response.body().toString()
                    val apiResponse: NaverMapResult? = response.body()
                    apiResponse
                } else {
                    val error = response.errorBody()?.string()

                    val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                    val type: Type = object : TypeToken<NaverMapResult>() {}.type
                    val errorResponse: NaverMapResult? = try {
                        gson.fromJson(error, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }
                    errorResponse
                }
                // Place results are added first, then address results, all converted to GeoPlaces
                // with their x and y turned into Double.
                if(result?.place != null){
                    result.place.forEach {
                        val x = it.x
                        val y = it.y
                        val item = GeoPlaces(name=it.title, road_address = it.roadAddress, jibun_address = it.jibunAddress,x=x?.toDouble(),y=y?.toDouble(), poi = it)
                        placesItems.add(item)
                    }
                }
                if(result?.address != null){
                    result.address.forEach {
                        val x = it.x
                        val y = it.y
                        val item = GeoPlaces(name=it.title, road_address = it.roadAddress, jibun_address = it.jibunAddress,x=x?.toDouble(),y=y?.toDouble(), poi = it)
                        placesItems.add(item)
                    }
                }

                placesAdapter.notifyDataSetChanged()

                updateEmptyDataText()
            }
        })
    }
    /**
     * Skipped in list mode. Otherwise it optionally clears the text, then reverse-geocodes the
     * camera centre in the background and stores the result in currentAddress, and in the text
     * when asked.
     */
    @Synchronized
    fun requestReversSearch(isUpdateEditValue: Boolean=true){
        if(isFinishing) return
        if(isShowList) return

        if(isUpdateEditValue) binding.zoneQuick.editValue.setText("")

        shareMap?.cameraPosition?.let {
            GeocodeUtil.getAddress(this, it.latitude,it.longitude){ item->
                if(item != null){
                    val address = item.address?:""
                    currentAddress = item
                    LogApp.d("GeocodeUtil",address)
                    if(isUpdateEditValue){
                        binding.zoneQuick.editValue.setText(address.trim())
                    }
                }
            }
        }
    }

    /**
     * List mode gives black text and suppresses idle lookups; map mode gives green text, allows
     * idle lookups and disables save until the next idle. The change is animated between the
     * constraints of zone_quick_hide and zone_quick_show.
     */
    private fun showList(show: Boolean = true){
        isShowList = show

        if(show){
            isDisableFindAddress = true
            binding.zoneQuick.editValue.setTextColor(Color.BLACK)
        }else{
            binding.zoneQuick.btnSave.isEnabled = false
            isDisableFindAddress = false
            binding.zoneQuick.editValue.setTextColor(ContextCompat.getColor(this,R.color.green))
        }

        val constraintSetBefore = ConstraintSet()
        constraintSetBefore.clone(this, R.layout.zone_quick_hide)

        val constraintSetAfter = ConstraintSet()
        constraintSetAfter.clone(this, R.layout.zone_quick_show)

        val transition = getDefaultTransition()
        TransitionManager.beginDelayedTransition(binding.zoneQuick.constraintLayout, transition)

        if (show) {
            constraintSetAfter.applyTo(binding.zoneQuick.constraintLayout)
        } else {
            constraintSetBefore.applyTo(binding.zoneQuick.constraintLayout)
        }
    }
    /**
     * Shared by both panels: a 500 ms bounds change with an overshoot interpolator, combined with
     * a 500 ms fade.
     */
    fun getDefaultTransition(): TransitionSet {
        return TransitionSet().apply {
            addTransition(ChangeBounds().apply {
                interpolator = AnticipateOvershootInterpolator(1f)
                duration = 500
            })
            addTransition(Fade().apply {
                duration = 500
            })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Destroys the map and removes every pending runnable so that none runs against this activity
     * after it is gone.
     */
    override fun onDestroy() {
        shareMap?.destory()
        updateHandler.removeCallbacks(requestFocus)
        updateHandler.removeCallbacks(requestSearch)
        updateHandler.removeCallbacks(requestAddress)
        updateHandler.removeCallbacksAndMessages(null)
        placesItems.clear()
        zoneItems.clear()
        currentMyLocation = null
        shareMap = null
        selectedZone = null
        currentAddress = null
        super.onDestroy()
    }


    /**
     * Uses the same animated constraint swap as showList, between place_btn_location_hide and
     * place_btn_location_show, for the location-button panel.
     */
    fun showMyLocation(show: Boolean = true){
        isShowMyLocation = show
        val constraintSetBefore = ConstraintSet()
        constraintSetBefore.clone(this, R.layout.place_btn_location_hide)

        val constraintSetAfter = ConstraintSet()
        constraintSetAfter.clone(this, R.layout.place_btn_location_show)

        val transition = getDefaultTransition()
        TransitionManager.beginDelayedTransition(binding.placeBtnLocation.constraintMyLocationLayout, transition)

        if (show) {
            constraintSetAfter.applyTo(binding.placeBtnLocation.constraintMyLocationLayout)
        } else {
            constraintSetBefore.applyTo(binding.placeBtnLocation.constraintMyLocationLayout)
        }
    }
}
