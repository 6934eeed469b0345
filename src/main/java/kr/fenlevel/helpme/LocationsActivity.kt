/*
 * Shows one day of recorded locations on a map and lets the user step through them point by point.
 * onCreate wires the week pager, date buttons and path controls, then starts initMap; once the map
 * reports ready it draws the selected child's zones and calls loadDate, which checks the day
 * against a 30-day window before requestLocations fetches it with Retrofit. Each response refills
 * currentsItems and calls updateLocatonPaths, which rebuilds the path overlays, numbered markers,
 * info windows and seek bar from scratch. The seek bar, the hold-to-repeat arrow buttons and
 * marker taps all move one shared index (driveIndex, the seek bar progress and the marker tags)
 * into pathInfos, and missing addresses are filled lazily through GeocodeUtil. isLoading keeps at
 * most one location request in flight.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.maps.SupportMapFragment
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.naver.maps.map.MapFragment

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.CurrentData
import kr.fenlevel.helpme.api._model.FamilyZoneData
import kr.fenlevel.helpme.api.family.FamilyZoneApi
import kr.fenlevel.helpme.api.location.LocationsApi
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.ActivityLocationsBinding
import kr.fenlevel.helpme.dialog.CustomDatePickerDialog
import kr.fenlevel.helpme.dialog.LocationHistoryDialog
import kr.fenlevel.helpme.dialog.LocationInaccurateDialog
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.libs.calendar.WeekAdapter
import kr.fenlevel.helpme.map.ShareGoogleMap
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.map.ShareNaverMap
import kr.fenlevel.helpme.map.TotalMap
import kr.fenlevel.helpme.service.utils.GeocodeUtil
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.GpsUtil
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.StringUtils

import org.joda.time.DateTime

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LocationsActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any view is touched; every handler below reads its views through
     * it.
     */
    lateinit var binding: ActivityLocationsBinding
    /**
     * Null until initMap creates it and again after onDestroy; most calls go through ?. so they do
     * nothing while it is null, but updateLocatonPaths dereferences it with !! when it creates
     * markers and windows.
     */
    private var shareMap: ShareMap? = null
    /**
     * One inner list per path segment, in the order the server returns them; requestLocations
     * clears it and the response callback refills it before updateLocatonPaths reads it.
     */
    private val currentsItems: ArrayList<ArrayList<CurrentData>> = ArrayList()
    private var pagerAdapter: WeekAdapter? = null
    /**
     * The day being shown. Callers may set it before loadDate validates it and pass the previous
     * value as oldDate, so a rejected choice can be put back.
     */
    private var currentDate: Date = Date()
    /**
     * Path overlays on the map; the seek bar and the navigation and street-view buttons read only
     * paths[0].
     */
    private val paths = ArrayList<ShareMap.SharePathOverlay>()
    /**
     * Points in the order they were added to the paths. An index here is also a seek bar progress
     * value and a marker tag, so all three are rebuilt together in updateLocatonPaths.
     */
    private val pathInfos = ArrayList<CurrentData>()
    /**
     * Numbered markers of the shown day; each tag is the Int index of its point in pathInfos.
     */
    private val markers = ArrayList<ShareMap.ShareMarker>()
    private val numberInfos = ArrayList<ShareMap.ShareInfoWindow>()
    /**
     * The marker info window opened most recently; a tap on another marker closes it.
     */
    private var lastOpenMarkerInfoWindow: ShareMap.ShareInfoWindow? = null
    /**
     * Set true just before a location request is enqueued and back to false in its callbacks;
     * while true, requestLocations and requestUserLocations return at once.
     */
    private var isLoading: Boolean = false
    var selectedChildUser: FamilyItem? = null
    /**
     * Read from the uid extra; empty means no uid was passed, and the requests then use the
     * endpoints without it.
     */
    private var locationUid: String = ""
    /**
     * Zone data from the last successful zone response; zoneMarkers and zoneCircles hold what was
     * drawn from it so zoneClear can remove exactly those overlays.
     */
    private val zoneItems = ArrayList<FamilyZoneData>()
    private val zoneMarkers = ArrayList<ShareMap.ShareMarker>()
    private val zoneCircles = ArrayList<ShareMap.ShareCircleOverlay>()

    /**
     * Index into pathInfos where the drive marker stands; reset to 0 whenever the paths are
     * rebuilt.
     */
    private var driveIndex: Int = 0
    /**
     * Single marker and info window created once when the map is ready and then moved along the
     * path instead of being recreated.
     */
    private var driveMarker: ShareMap.ShareMarker? = null
    var driveInfoWindow: ShareMap.ShareInfoWindow? = null
    /**
     * Index whose address handlerUpdateAddress should look up; -1 means no lookup is wanted, which
     * marker taps set to cancel a pending one.
     */
    private var loadingAddressDriverIndex = -1
    /**
     * Main-thread handler for the repeating step runnables and the delayed address lookup;
     * onDestroy removes everything posted to it.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * The week pager shows numOfPages pages of blockCount days; their product, 30 with these
     * values, is also how many days back loadDate allows.
     */
    private var blockCount: Int = 5
    private var numOfPages: Int = 6
    /**
     * Anchor of the pager, taken when the activity is created; changeDate counts day offsets back
     * from it.
     */
    private var startDate: DateTime = DateTime.now()

    /**
     * Whether zone overlays are shown; flipped by zoneToggle.
     */
    private var zoneShow: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeColorStatusBar("#5F0080", 0)
        binding = ActivityLocationsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        addStatusBarTopMargin(binding.layoutToolbar.toolbar)
        binding.layoutToolbar.toolbarTitle.text = "위치기록"

        bottomNavigationBarsInsets(binding.layoutBannerView)

        // A missing extra leaves the uid empty, which onResume and requestLocations treat as no
        // uid.
        locationUid = intent.getStringExtra("uid") ?: ""
        // Null when the extra is absent; childZoneLoad then does nothing.
        selectedChildUser =
            intent.getSerializableExtra("childItem") as FamilyItem?

        lifecycleScope.launch{
            // initMap suspends while the map is created, so the rest of onCreate finishes first;
            // the first day's locations are loaded from the map-ready callback, not from here.
            initMap()
        }

        pagerAdapter = WeekAdapter(this, supportFragmentManager, startDate, blockCount, numOfPages).also {
            binding.weekDate.adapter = it

            // A tapped day becomes currentDate at once; loadDate gets the old value so it can
            // restore it if the day is out of range.
            it.setOnItemClickListener { adapter, _, position ->
                val oldDate = currentDate
                currentDate = adapter.getItem(position).toDate()
                loadDate(0, oldDate)
            }
        }
        binding.weekDate.setCurrentItem(numOfPages, false)
        // Keeps the date arrows in step with the page the user swipes to.
        binding.weekDate.addOnPageChangeListener(object  : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                updatePrevNextButtonUI(position)
            }
        })
        // With 6 pages this passes 5, the last page, so the next-date arrow starts hidden.
        updatePrevNextButtonUI(numOfPages-1)
        // loadDate sets currentDate synchronously when it starts a request, so changeDate then
        // moves the pager to the new day; if the day is rejected or a load is already running,
        // currentDate is unchanged and the pager stays where it was.
        binding.btnPrevDate.setOnClickListener {
            loadDate(-1)
            changeDate(DateTime(currentDate))
        }
        // Same as the previous-day button with a step of +1; a step past now is rejected by
        // loadDate.
        binding.btnNextDate.setOnClickListener {
            loadDate(1)
            changeDate(DateTime(currentDate))
        }
        binding.textCurrentDate.setOnClickListener {
            // The picker opens on currentDate; cal1 keeps that time of day, and only year, month
            // and day are replaced by the pick.
            val cal1 = Calendar.getInstance()
            cal1.time = currentDate
            val datePickerDialog = CustomDatePickerDialog(
                this,
                { year, month, day ->
                    cal1.set(year, month, day)
                    // The previous day is kept so loadDate can put it back if the picked day falls
                    // outside the allowed range.
                    val oldDate = DateTime(currentDate).toDate()
                    val newDate = cal1.time
                    currentDate = newDate
                    loadDate(0, oldDate)
                    changeDate(DateTime(currentDate))
                },
                cal1.get(Calendar.YEAR),
                cal1.get(Calendar.MONTH),
                cal1.get(Calendar.DAY_OF_MONTH)
            )
            datePickerDialog.show()
        }

        binding.btnZone.setOnClickListener {
            zoneToggle()
        }

        binding.btnNavi.setOnClickListener {
            // With a drawn path, the target is the point under the seek bar; progress indexes both
            // paths[0].coords and pathInfos because the first segment fills pathInfos from index
            // 0.
            if(paths.size > 0){
                val path = paths[0]
                val progress = binding.seekbarNavi.progress

                if(path.coords.size > progress){
                    val lat = path.coords[progress].latitude
                    val lng = path.coords[progress].longitude
                    val item = pathInfos[progress]
                    shareNavigationApps(item.address, lat, lng)
                }else{
                    DialogUtils.toast(this, "위치정보가 없습니다.")
                }
            }else if(markers.size > 0){

                val mk = markers[0]

                val index = (mk.tag as Int)
                val item = pathInfos[index]
                val pos = mk.position
                if(pos != null){
                    shareNavigationApps(item.address, pos.latitude, pos.longitude)
                }
            } else{
                DialogUtils.toast(this, "위치정보가 없습니다.")
            }
        }

        // Same choice of point as the navigation button, but only coordinates are needed, so the
        // marker branch does not read pathInfos.
        binding.btnStreet.setOnClickListener {
            if(paths.size > 0){
                val path = paths[0]
                val progress = binding.seekbarNavi.progress
                if(path.coords.size > progress){
                    val lat = path.coords[progress].latitude
                    val lng = path.coords[progress].longitude

                    showStreetView(lat, lng)
                }else{
                    DialogUtils.toast(this, "위치정보가 없습니다.")
                }
            }else if(markers.size > 0){
                val mk = markers[0]
                val pos = mk.position
                if(pos != null){
                    showStreetView(pos.latitude, pos.longitude)
                }
            } else{
                DialogUtils.toast(this, "위치정보가 없습니다.")
            }
        }

        // The label and icon name the layer a tap switches to: in the hybrid view they offer the
        // basic map, and the other way round.
        binding.btnMapLayer.setOnClickListener {
            if(shareMap?.mapType == ShareMap.ShareMapType.Basic){
                shareMap?.mapType = ShareMap.ShareMapType.Hybrid
                binding.imageMapLayer.setImageResource(R.drawable.ic_quick_map_normal)
                binding.textMapLayer.text = "일반지도"
            }else{
                shareMap?.mapType = ShareMap.ShareMapType.Basic
                binding.imageMapLayer.setImageResource(R.drawable.ic_quick_map_satellite)
                binding.textMapLayer.text = "위성지도"
            }
        }

        // No scrubbing handler until updateLocatonPaths has built the path and attaches
        // seekbarListener.
        binding.seekbarNavi.setOnSeekBarChangeListener(null)

        // A press steps once at once, then after 500 ms the runnable repeats the step every 200 ms
        // until the finger lifts; holding 1.1 s gives the first step plus steps at 0.5, 0.7, 0.9
        // and 1.1 s. The drive window is closed while stepping and reopened on release for the
        // final point. Returning false leaves the event to the button's own handling.
        binding.btnPrevLoc.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    handler.postDelayed(runnableMovePrevProgress, 500)
                    closeDriveInfoWindow()
                    moveProgress("prev")
                }
                MotionEvent.ACTION_UP -> {
                    handler.removeCallbacks(runnableMovePrevProgress)
                    openDriveInfoWindow()
                }
            }
            false
        }

        // Mirror of the previous-point button, stepping forward instead.
        binding.btnNextLoc.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    handler.postDelayed(runnableMoveNextProgress, 500)
                    closeDriveInfoWindow()
                    moveProgress("next")
                }
                MotionEvent.ACTION_UP -> {
                    handler.removeCallbacks(runnableMoveNextProgress)
                    openDriveInfoWindow()
                }
            }
            false
        }

        // Starts the one-time notice chain: the history notice first, then the inaccurate-location
        // guide.
        showNoticeDialog()

    } // end fun onCreate

    /**
     * Hides both the drive window and the last opened numbered-marker window so they do not
     * overlap the point being scrubbed.
     */
    fun closeDriveInfoWindow(){
        driveInfoWindow?.close()
        lastOpenMarkerInfoWindow?.close()
    }

    /**
     * Shows the point under the drive marker: the window's tag and a freshly created adapter make
     * it render that item, and loadAddress schedules a lookup when its address is still null.
     * Nothing happens when driveIndex is outside pathInfos, such as before any day has loaded.
     */
    fun openDriveInfoWindow(){
        if(pathInfos.size != 0 && pathInfos.size > driveIndex ){
            val item = pathInfos[driveIndex]
            driveInfoWindow?.tag =  item
            driveInfoWindow?.adapter = shareMap?.createInfoWindowAdapter(ShareMap.InfoWindowType.Type1)
            loadAddress(driveIndex)
            driveMarker?.let {
                driveInfoWindow?.open(it)
            }
        }
    }

    /**
     * Steps the seek bar one position within 0..max; the move reaches the map through
     * seekbarListener's onProgressChanged. Example: max 4 and progress 4, next gives 5, above max,
     * so nothing changes. With max below 1 there is nowhere to step. The two-argument setProgress
     * is called only from API 24, so on older versions these buttons leave the bar as it is.
     */
    fun moveProgress(type: String){
        val progressMaxValue = binding.seekbarNavi.max
        if(progressMaxValue < 1) return
        val seekbarProgress = binding.seekbarNavi.progress
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if(type == "next") {
                val newProgress = seekbarProgress + 1
                if (newProgress > progressMaxValue) return
                binding.seekbarNavi.setProgress(newProgress, false)
            } else {
                val newProgress = seekbarProgress - 1
                if (newProgress < 0) {
                    return
                }
                binding.seekbarNavi.setProgress(newProgress, false)
            }
        }
    }

    /**
     * Re-posts itself every 200 ms; it stops when removeCallbacks runs on ACTION_UP or when
     * onDestroy clears the handler.
     */
    val runnableMovePrevProgress = object : Runnable {
        override fun run() {
            moveProgress("prev")
            handler.postDelayed(this, 200)
        }
    }

    val runnableMoveNextProgress = object : Runnable {
        override fun run() {
            moveProgress("next")
            handler.postDelayed(this, 200)
        }
    }


    /**
     * Map lifecycle follows the activity; zones are fetched again on every resume when a uid was
     * passed, and childZoneLoad also needs selectedChildUser.
     */
    override fun onResume() {
        super.onResume()
        shareMap?.activate()
        if(locationUid.isNotEmpty()){
            childZoneLoad()
        }
    }

    override fun onPause() {
        super.onPause()
        shareMap?.deactivate()
    }

    /**
     * Opens a full-screen web view on the server's street-view page; the map type from preferences
     * is sent as the type query parameter next to the coordinates.
     */
    fun showStreetView(lat: Double, lng: Double){
        var kind = GpsUtil.getMapType(getPrefs())
        val streetUrl = ApiConfig.WEB_URL(this) + "mobile/map/street?lat=${lat}&lng=${lng}&type=${kind}"
        val intent = Intent(applicationContext, WebViewFullActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("title", "거리뷰")
        intent.putExtra("disableChangeTitle", true)
        intent.putExtra("url", streetUrl)
        startActivity(intent)
    }

    /**
     * The history notice appears until its confirm callback stores app.isLocationHistory; it
     * cannot be dismissed by back press or an outside touch. Either path ends at
     * showLocationInaccurateGuide.
     */
    fun showNoticeDialog(){
        val isLocationHistory = getPrefs()?.getBoolean("app.isLocationHistory", false)
        if(isLocationHistory != true){
            val dialog = LocationHistoryDialog(this) {
                SharedUtils.put(getPrefs(), "app.isLocationHistory", true)
                showLocationInaccurateGuide()
            }
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
        }else{
            showLocationInaccurateGuide()
        }
    }

    /**
     * Shown only when the base location interval setting is "4" and the guide has not been
     * acknowledged; its callback stores the flag so the guide appears once.
     */
    fun showLocationInaccurateGuide(){
        if(SharedUtils.getBaseLocationInterval(getPrefs()) == "4"){
            val isLocationInaccurateGuideShow = getPrefs()?.getBoolean("app.isLocationInaccurateGuideShow", false)
            if(isLocationInaccurateGuideShow != true){
                val dialog = LocationInaccurateDialog(this) {
                    SharedUtils.put(getPrefs(), "app.isLocationInaccurateGuideShow", true)
                }
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                dialog.show()
            }
        }
    }

    /**
     * Null coordinates become 0.0; zoom is passed to ShareMap unchanged.
     */
    fun moveLocationScrollZoom(lat: Double?, lng: Double?, zoom: Double = 17.0) {
        shareMap?.moveLocationScrollZoom(ShareMap.SharePosition(lat ?: .0, lng ?: .0), zoom)
    }

    // 위치기록 이동하기
    fun moveLocation(lat: Double?, lng: Double?, zoom: Double = 17.0) {
        // Unlike moveLocationScrollZoom this goes through setMapCenter; null coordinates likewise
        // become 0.0.
        shareMap?.setMapCenter(ShareMap.SharePosition(lat ?: .0, lng ?: .0), zoom)
    }

    /**
     * Hides the previous-date arrow on page 0 and the next-date arrow on the last page; INVISIBLE
     * keeps their space so the date label does not shift.
     */
    fun updatePrevNextButtonUI(position: Int){
        if(position == 0){
            binding.btnPrevDate.visibility = View.INVISIBLE
        }else{
            binding.btnPrevDate.visibility = View.VISIBLE
        }
        if(position == numOfPages-1) {
            binding.btnNextDate.visibility = View.INVISIBLE
        }else{
            binding.btnNextDate.visibility = View.VISIBLE
        }

    }

    /**
     * Maps a date to its pager page by whole days before startDate. Example with 5-day blocks and
     * 6 pages: 7 days back gives days 7, 7 / 5 floored is 1, so page 6 - 1 - 1 = 4; today gives
     * days 0 and page 5. The adapter is told the date so it can mark it, then the pager scrolls
     * there.
     */
    fun changeDate(date: DateTime){
        val tz = startDate.millis - date.millis
        val days = Math.floor(tz / 1000.0 / (24 * 60 * 60)).toInt()
        val position = numOfPages - 1 - Math.floor((days.toDouble()/ blockCount)).toInt()
        pagerAdapter?.setSelectedDate(date)
        binding.weekDate.setCurrentItem(position, true)
    }

    /**
     * The ready callback is registered before initMap so it is in place when the map reports
     * ready; initMap's lambda supplies the fragment that hosts the chosen map type.
     */
    suspend fun initMap() {
        shareMap = TotalMap.createMap(this, false)

        shareMap?.setOnReadyMap { mMap ->
            val lat = getPrefs()?.getFloat("map.last.location.latitude", 0f) ?: 0f
            // 0f is the default when nothing is saved, so the saved centre is used only when both
            // values are non-zero.
            val lng = getPrefs()?.getFloat("map.last.location.longitude", 0f) ?: 0f

            if (lat != 0f && lng != 0f) {
                mMap.setMapCenter(ShareMap.SharePosition(lat.toDouble(), lng.toDouble()), 17.0)
            }

            // Tracking is off and the built-in location dot is hidden below, so the map shows only
            // the recorded points.
            mMap.locationTrackingMode = ShareMap.ShareTrackingMode.None

            // Created once per map; updateLocatonPaths detaches them and seekbarListener
            // reattaches the marker at the scrubbed point.
            driveMarker = mMap.createMarker()
            driveInfoWindow = mMap.createInfoWindow()

            // Tapping the drive window opens the navigation dialog for the item stored in its tag;
            // when the dialog hides, the map is moved to the position it reports.
            driveInfoWindow?.clickListener = (object : ShareMap.ShareInfoWindow.OnClickListener {
                override fun onClick() {
                    driveInfoWindow?.tag?.let {
                        val item = it as CurrentData

                        val addressText = item.address ?: ""
                        val naviDialog = ShareNaviDialog.newInstance(
                            item.latitude ?: 0.0,
                            item.longitude ?: 0.0,
                            addressText,
                            "")
                        naviDialog.setOnHideListener { positionLatitude, positionLongitude, _ ->
                            moveLocation(positionLatitude, positionLongitude)
                        }
                        naviDialog.show(supportFragmentManager, ShareNaviDialog.TAG)
                    }
                }
            })

            // Toggles the drive window; returning true consumes the click.
            driveMarker?.setOnClickListener {
                if (driveInfoWindow?.isVisible == true) {
                    driveInfoWindow?.close()
                } else {
                    driveInfoWindow?.open(driveMarker!!)
                }
                return@setOnClickListener true
            }

            // 기본 위치아이콘 숨기기
            mMap.locationOverlay.isVisible = false

            // Zones first, then the first day's locations; both draw on the map, so they run here
            // rather than in onCreate.
            childZoneLoad()

            loadDate()
        }


        // Puts a SupportMapFragment or a Naver MapFragment into map_frame depending on which
        // ShareMap implementation createMap returned; any other type leaves fragment null and the
        // !! throws.
        shareMap?.initMap { mMap ->
            val transaction = supportFragmentManager.beginTransaction()
            val fragment: Fragment? = when (mMap) {
                is ShareGoogleMap -> {
                    SupportMapFragment.newInstance().also {
                        transaction.replace(R.id.map_frame, it)
                    }
                }
                is ShareNaverMap -> {
                    MapFragment.newInstance().also {
                        transaction.replace(R.id.map_frame, it)
                    }
                }
                else -> {
                    null
                }
            }
            transaction.commit()
            fragment!!
        }

        // A tap on the map itself closes open info windows.
        shareMap?.setOnMapClickListener {
            closeDriveInfoWindow()
        }

    }

    /**
     * Validates currentDate shifted by number days, then loads it. The day must lie between now
     * minus numOfPages*blockCount days and now, compared to the millisecond, time of day included.
     * Example: from today, number 1 gives tomorrow, after now, so it is rejected; 31 days back is
     * before the 30-day limit and is rejected too. On rejection a message is shown and, once
     * answered, currentDate and the label are reset: to oldDate if given, else to the day before
     * the step.
     */
    fun loadDate( number: Int = 0, oldDate: Date? = null){

        val calendar = Calendar.getInstance()
        val cal1 = Calendar.getInstance()
        cal1.time = currentDate
        // cal1 is the requested day; currentDate itself is not changed here.
        cal1.add(Calendar.DATE, number)

        val beforeDate = DateTime.now().minusDays(numOfPages*blockCount)
        val beforeCal = Calendar.getInstance()
        beforeCal.time = beforeDate.toDate()

        if(cal1.compareTo(beforeCal) == -1){
            DialogUtils.message(this, "${numOfPages*blockCount}일 이전 날짜는 조회 할 수 없습니다."){ _, _ ->
                if(oldDate != null){

                    currentDate = oldDate
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
                    val newDate = oldDate
                    val strCurrent = dateFormat.format(newDate)
                    binding.textCurrentDate.text = strCurrent
                }else{
                    // Undoing the step brings cal1 back to currentDate's value, so this mainly
                    // rewrites the label.
                    cal1.add(Calendar.DATE, number * -1)

                    val newDate = cal1.time
                    currentDate = newDate
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
                    val strCurrent = dateFormat.format(cal1.time)
                    binding.textCurrentDate.text = strCurrent
                }

            }
        }
        else if(cal1.compareTo(calendar) == 1) {
            // Same reset logic as the lower bound, for a day after now.
            DialogUtils.message(this, "현재일 또는 더 이전 날짜를 선택해 주세요."){ _, _ ->
                if(oldDate != null){
                    currentDate = oldDate
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
                    val newDate = oldDate
                    val strCurrent = dateFormat.format(newDate)
                    binding.textCurrentDate.text = strCurrent
                }else{
                    cal1.add(Calendar.DATE, number * -1)

                    val newDate = cal1.time
                    currentDate = newDate
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
                    val strCurrent = dateFormat.format(cal1.time)
                    binding.textCurrentDate.text = strCurrent
                }

            }
        }
        else{
            // Past this point, requestLocations sets currentDate, so callers that read it
            // afterwards see the new day. If a load is already running, the caller's old date is
            // put back.
            if(isLoading && oldDate != null) currentDate = oldDate
            requestLocations(cal1.time)
        }
    }

    /**
     * Starts loading one day. It returns at once while finishing or while another load runs,
     * leaving currentDate and the label as they were. Otherwise it sets the date and label, marks
     * loading, clears currentsItems and enqueues the call: locations with locationUid when one was
     * passed, else locations with only the date. Both callbacks render through updateLocatonPaths.
     */
    fun requestLocations(date: Date){
        if(isFinishing || isLoading) return

        currentDate = date
        // The same yyyy-MM-dd string is the label text and the date parameter of the request.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
        val strCurrent = dateFormat.format(currentDate)
        binding.textCurrentDate.text = strCurrent

        isLoading = true

        // Cleared before the call, so the response callback starts from an empty list.
        currentsItems.clear()

        val api = ServerApi.getInstance(this).create(LocationsApi::class.java)

        if(locationUid.isNotEmpty()){
            api.locations(locationUid, strCurrent).enqueue(object :
                Callback<ApiResult<ArrayList<ArrayList<CurrentData>>>> {
                override fun onResponse(
                    call: Call<ApiResult<ArrayList<ArrayList<CurrentData>>>>,
                    response: Response<ApiResult<ArrayList<ArrayList<CurrentData>>>>
                ) {
                    // Responses arriving after the activity started finishing are dropped without
                    // touching any view.
                    if (!isFinishing) {
                        isLoading = false
                        // Yields the ApiResult to render, or null. A 401 logs the user out, if the
                        // prefs still say logged in, and broadcasts LOGIN_STATUS with isLogin
                        // false. When not logged in, a response within 2 seconds of
                        // user.logout.time is dropped; a logout 1.5 s earlier gives sec 1.5 and
                        // null. Otherwise a successful response uses its body, and an error body
                        // is parsed with Gson, giving null if it is not valid JSON.
                        val result: ApiResult<ArrayList<ArrayList<CurrentData>>>? = run {
                            if (response.code() == 401) {
                                val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                                val isLogin = prefs?.getBoolean("user.isLogin", false)
                                if (isLogin==true) {
                                    SharedUtils.logout(this@LocationsActivity, false)
                                    val broadCast = Intent("LOGIN_STATUS")
                                    broadCast.putExtra("isLogin", false)
                                    sendBroadcast(broadCast)
                                }
                                return@run null
                            }
                            val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                            val isLogin = prefs?.getBoolean("user.isLogin", false )
                            if(isLogin != true){
                                val logoutTime = prefs?.getLong("user.logout.time", 0) ?: 0
                                val currTime = System.currentTimeMillis() - logoutTime
                                val sec = currTime / 1000.0f
                                if (sec < 2) {
                                    return@run null
                                }
                            }
                            if (response.isSuccessful) {
                                LogApp.d("ServiceApi", "body : " + response.body())
                                response.body()
                            } else {
                                val body = response.errorBody()?.string()
                                LogApp.d("ServiceApi", "error : $body")
                                // GsonDateFormatAdapter is registered for Date fields found in the
                                // error body.
                                val gson = GsonBuilder()
                                    .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                                    .create()
                                // The type ApiResult<ArrayList> is built at runtime, since a
                                // generic type cannot be passed as a class literal.
                                val type = TypeToken.getParameterized(
                                    ApiResult::class.java,
                                    java.util.ArrayList::class.java
                                ).type
                                try {
                                    val thing: ApiResult<ArrayList<ArrayList<CurrentData>>>? =
                                        gson.fromJson(body, type)
                                    thing
                                } catch (e: JsonSyntaxException) {
                                    e.printStackTrace()
                                    null
                                }
                            }
                        }
                        // Only a list in data is added, and an empty list gets a toast.
                        // updateLocatonPaths runs even for a null result, which clears the
                        // previous day's drawing from the map.
                        if (null != result) {
                            val currentData = result.data
                            if(currentData is ArrayList){
                                currentsItems.addAll(currentData)

                                if(currentData.size == 0){
                                    DialogUtils.toast(this@LocationsActivity, "위치 기록이 존재 하지 않습니다.")
                                }
                            }

                        }
                        updateLocatonPaths()
                    }
                }

                // A network failure shows a toast and ends the loading state; the map is not
                // redrawn.
                override fun onFailure(call: Call<ApiResult<ArrayList<ArrayList<CurrentData>>>>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : " + t.message)
                    DialogUtils.toast(this@LocationsActivity, getString(R.string.is_not_connected_notwork))
                    isLoading = false
                }
            })
        }else{
            // Same handling as the uid branch; only the call differs.
            api.locations(strCurrent).enqueue(object : Callback<ApiResult<ArrayList<ArrayList<CurrentData>>>> {
                override fun onResponse(
                    call: Call<ApiResult<ArrayList<ArrayList<CurrentData>>>>,
                    response: Response<ApiResult<ArrayList<ArrayList<CurrentData>>>>
                ) {
                    if (!isFinishing) {
                        isLoading = false
                        val result: ApiResult<ArrayList<ArrayList<CurrentData>>>? = run {
                            if (response.code() == 401) {
                                val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                                val isLogin = prefs?.getBoolean("user.isLogin", false)
                                if (isLogin==true) {
                                    SharedUtils.logout(this@LocationsActivity, false)
                                    val broadCast = Intent("LOGIN_STATUS")
                                    broadCast.putExtra("isLogin", false)
                                    sendBroadcast(broadCast)
                                }
                                return@run null
                            }
                            val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                            val isLogin = prefs?.getBoolean("user.isLogin", false )
                            if(isLogin != true){
                                val logoutTime = prefs?.getLong("user.logout.time", 0) ?: 0
                                val currTime = System.currentTimeMillis() - logoutTime
                                val sec = currTime / 1000.0f
                                if (sec < 2) {
                                    return@run null
                                }
                            }
                            if (response.isSuccessful) {
                                LogApp.d("ServiceApi", "body : " + response.body())
                                response.body()
                            } else {
                                val body = response.errorBody()?.string()
                                LogApp.d("ServiceApi", "error : $body")
                                val gson = GsonBuilder()
                                    .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                                    .create()
                                val type = TypeToken.getParameterized(
                                    ApiResult::class.java,
                                    java.util.ArrayList::class.java
                                ).type
                                try {
                                    val thing: ApiResult<ArrayList<ArrayList<CurrentData>>>? =
                                        gson.fromJson(body, type)
                                    thing
                                } catch (e: JsonSyntaxException) {
                                    e.printStackTrace()
                                    null
                                }
                            }
                        }
                        if (null != result) {
                            val currentData = result.data
                            if(currentData is ArrayList){
                                currentsItems.addAll(currentData)

                                if(currentData.size == 0){
                                    DialogUtils.toast(this@LocationsActivity, "위치 기록이 존재 하지 않습니다.")
                                }
                            }

                        }
                        updateLocatonPaths()
                    }
                }

                override fun onFailure(call: Call<ApiResult<ArrayList<ArrayList<CurrentData>>>>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : " + t.message)
                    DialogUtils.toast(this@LocationsActivity, getString(R.string.is_not_connected_notwork))
                    isLoading = false
                }
            })
        }



    }


    /**
     * Does nothing without a selected child. Zones drawn earlier are removed before the request
     * and again when a response arrives, so zones from overlapping calls are not doubled.
     */
    fun childZoneLoad(){
        // Runs only with a selected child, whose uid is sent to the zones endpoint.
        selectedChildUser?.let {
            zoneItems.clear()
            zoneClear()
            val service = ServerApi.getInstance(this).create(FamilyZoneApi::class.java)
            service?.zones(it.uid!!)?.enqueue(object : Callback<ApiResult<ArrayList<FamilyZoneData>>> {
                override fun onResponse(call: Call<ApiResult<ArrayList<FamilyZoneData>>>, response: Response<ApiResult<ArrayList<FamilyZoneData>>>) {

                    // 401 and recent-logout handling match requestLocations; both return before
                    // any zone is drawn.
                    if (response.code() == 401) {
                        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                        val isLogin = prefs?.getBoolean("user.isLogin", false )
                        if (isLogin==true) {
                            SharedUtils.logout(this@LocationsActivity, false)
                            val broadCast = Intent("LOGIN_STATUS")
                            broadCast.putExtra("isLogin", false)
                            sendBroadcast(broadCast)
                        }
                        return
                    }

                    val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                    val isLogin = prefs?.getBoolean("user.isLogin", false )
                    if(isLogin != true){
                        val logoutTime = prefs?.getLong("user.logout.time", 0) ?: 0
                        val currTime = System.currentTimeMillis() - logoutTime
                        val sec = currTime / 1000.0f
                        if (sec < 2) {
                            return
                        }
                    }

                    val result = if(response.isSuccessful){
                        LogApp.d("ServiceApi", "body : " + response.body())
                        response.body()
                    } else {
                        val body = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : " + body)

                        val gson = GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                            .create()
                        val type = TypeToken.getParameterized(
                            ApiResult::class.java,
                            java.util.ArrayList::class.java
                        ).type
                        try {
                            val thing:ApiResult<ArrayList<FamilyZoneData>>? = gson.fromJson(body, type)
                            thing
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                    // On success the zone list is replaced and drawn. Otherwise a toast shows
                    // ServerApi.getErrorMessage when ServerApi.hasError reports an error, else
                    // ServerApi.getMessage.
                    if (null != result) {
                        if(result.success == true){
                            result.data?.let { it1 ->
                                zoneClear()
                                zoneItems.clear()
                                zoneItems.addAll(it1)
                                loadZone()
                            }
                        }else {
                            if (ServerApi.hasError(result)) {
                                ServerApi.getErrorMessage(result)?.let {
                                    DialogUtils.toast(this@LocationsActivity, it)
                                }
                            } else {
                                ServerApi.getMessage(result)?.let {
                                    DialogUtils.toast(this@LocationsActivity, it)
                                }
                            }
                        }
                    }
                }

                // Failures are only logged; zones cleared before the request stay cleared.
                override fun onFailure(call: Call<ApiResult<ArrayList<FamilyZoneData>>>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : " + t.message)
                }
            })
        }
    }

    /**
     * Draws each zone that has both coordinates as a marker plus a circle of its radius; zones
     * without coordinates are skipped, and nothing is drawn while shareMap is null.
     */
    fun loadZone() {
        shareMap?.let { _shareMap ->
            zoneItems.forEach {
                if(it.latitude != null && it.longitude != null){
                    //marker 생성
                    val marker = _shareMap.createMarker()
                    marker.position = ShareMap.SharePosition(it.latitude!!, it.longitude!!)
                    marker.tag = it
                    marker.zIndex = 10
                    marker.map = shareMap
                    it.name?.let { marker.captionText = it }
                    // A missing radius gives 0.0, used both for the distance caption and for the
                    // circle.
                    var radius: Double = 0.0
                    if (it.radius != null) {
                        radius = it.radius!!
                    }
                    marker.subCaptionText = StringUtils.distanceText(radius)

                    // Icon chosen by resource name from the lower-cased zone code; if no drawable
                    // has that name the home icon is used.
                    val mIcon =
                        getDrawableResourceId("ic_marker_${it.code?.lowercase(Locale.getDefault())}")
                    if (mIcon > 0) {
                        marker.icon = mIcon
                    } else {
                        marker.icon = R.drawable.ic_marker_home
                    }

                    zoneMarkers.add(marker)

                    //circle overlay 생성

                    val overlay = _shareMap.createCircleOverlay(marker.position!!, radius).apply {
                        // The fill's eight-digit form includes alpha, so it is faint next to the
                        // opaque outline; zIndex 9 keeps the circle under its marker at 10.
                        color = Color.parseColor("#11512771")
                        outlineWidth = 1
                        zIndex = 9
                        outlineColor = Color.parseColor("#512771")
                        map = shareMap
                    }
                    zoneCircles.add(overlay)

                }
            }
        }
    }

    /**
     * Detaches every zone marker and circle from the map before forgetting them; clearing the
     * lists alone would leave them drawn.
     */
    fun zoneClear(){
        for (m in zoneMarkers) {
            m.map = null
        }
        for (c in zoneCircles) {
            c.map = null
        }

        zoneMarkers.clear()
        zoneCircles.clear()
    }

    /**
     * Example: with zones shown (zoneShow true), a tap clears them and sets false; the next tap
     * redraws from zoneItems and sets true. No network call is made.
     */
    fun zoneToggle(){
        zoneClear()
        if(!zoneShow){
            loadZone()
        }
        zoneShow = !zoneShow
    }

    /**
     * getIdentifier returns 0 when no resource matches; -1 comes only from an exception. loadZone
     * treats both as missing because it checks for a value above 0.
     */
    fun getDrawableResourceId(name: String): Int {
        return try {
            resources.getIdentifier(name, "drawable", packageName)
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }


    /**
     * Same flow as requestLocations, but without locationUid it asks for the given uid's locations
     * through userLocations; with locationUid set, the uid argument is not sent.
     */
    fun requestUserLocations(uid: String, date: Date){
        if(isFinishing || isLoading) return

        currentDate = date
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
        val strCurrent = dateFormat.format(currentDate)
        binding.textCurrentDate.text = strCurrent

        isLoading = true

        currentsItems.clear()

        val api = ServerApi.getInstance(this).create(LocationsApi::class.java)

        if(locationUid.isNotEmpty()){
            api.locations(locationUid, strCurrent).enqueue(object :
                Callback<ApiResult<ArrayList<ArrayList<CurrentData>>>> {
                override fun onResponse(
                    call: Call<ApiResult<ArrayList<ArrayList<CurrentData>>>>,
                    response: Response<ApiResult<ArrayList<ArrayList<CurrentData>>>>
                ) {
                    if (!isFinishing) {
                        isLoading = false
                        val result: ApiResult<ArrayList<ArrayList<CurrentData>>>? = run {
                            if (response.code() == 401) {
                                val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                                val isLogin = prefs?.getBoolean("user.isLogin", false)
                                if (isLogin==true) {
                                    SharedUtils.logout(this@LocationsActivity, false)
                                    val broadCast = Intent("LOGIN_STATUS")
                                    broadCast.putExtra("isLogin", false)
                                    sendBroadcast(broadCast)
                                }
                                return@run null
                            }
                            val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                            val isLogin = prefs?.getBoolean("user.isLogin", false )
                            if(isLogin != true){
                                val logoutTime = prefs?.getLong("user.logout.time", 0) ?: 0
                                val currTime = System.currentTimeMillis() - logoutTime
                                val sec = currTime / 1000.0f
                                if (sec < 2) {
                                    return@run null
                                }
                            }
                            if (response.isSuccessful) {
                                LogApp.d("ServiceApi", "body : " + response.body())
                                response.body()
                            } else {
                                val body = response.errorBody()?.string()
                                LogApp.d("ServiceApi", "error : $body")
                                val gson = GsonBuilder()
                                    .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                                    .create()
                                val type = TypeToken.getParameterized(
                                    ApiResult::class.java,
                                    java.util.ArrayList::class.java
                                ).type
                                try {
                                    val thing: ApiResult<ArrayList<ArrayList<CurrentData>>>? =
                                        gson.fromJson(body, type)
                                    thing
                                } catch (e: JsonSyntaxException) {
                                    e.printStackTrace()
                                    null
                                }
                            }
                        }
                        if (null != result) {
                            val currentData = result.data
                            if(currentData is ArrayList){
                                currentsItems.addAll(currentData)

                                if(currentData.size == 0){
                                    DialogUtils.toast(this@LocationsActivity, "위치 기록이 존재 하지 않습니다.")
                                }
                            }

                        }
                        updateLocatonPaths()
                    }
                }

                override fun onFailure(call: Call<ApiResult<ArrayList<ArrayList<CurrentData>>>>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : " + t.message)
                    DialogUtils.toast(this@LocationsActivity, getString(R.string.is_not_connected_notwork))
                    isLoading = false
                }
            })
        }else{
            // The one difference from requestLocations: the uid argument selects whose day is
            // loaded.
            api.userLocations(uid, strCurrent).enqueue(object : Callback<ApiResult<ArrayList<ArrayList<CurrentData>>>> {
                override fun onResponse(
                    call: Call<ApiResult<ArrayList<ArrayList<CurrentData>>>>,
                    response: Response<ApiResult<ArrayList<ArrayList<CurrentData>>>>
                ) {
                    if (!isFinishing) {
                        isLoading = false
                        val result: ApiResult<ArrayList<ArrayList<CurrentData>>>? = run {
                            if (response.code() == 401) {
                                val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                                val isLogin = prefs?.getBoolean("user.isLogin", false)
                                if (isLogin==true) {
                                    SharedUtils.logout(this@LocationsActivity, false)
                                    val broadCast = Intent("LOGIN_STATUS")
                                    broadCast.putExtra("isLogin", false)
                                    sendBroadcast(broadCast)
                                }
                                return@run null
                            }
                            val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                            val isLogin = prefs?.getBoolean("user.isLogin", false )
                            if(isLogin != true){
                                val logoutTime = prefs?.getLong("user.logout.time", 0) ?: 0
                                val currTime = System.currentTimeMillis() - logoutTime
                                val sec = currTime / 1000.0f
                                if (sec < 2) {
                                    return@run null
                                }
                            }
                            if (response.isSuccessful) {
                                LogApp.d("ServiceApi", "body : " + response.body())
                                response.body()
                            } else {
                                val body = response.errorBody()?.string()
                                LogApp.d("ServiceApi", "error : $body")
                                val gson = GsonBuilder()
                                    .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                                    .create()
                                val type = TypeToken.getParameterized(
                                    ApiResult::class.java,
                                    java.util.ArrayList::class.java
                                ).type
                                try {
                                    val thing: ApiResult<ArrayList<ArrayList<CurrentData>>>? =
                                        gson.fromJson(body, type)
                                    thing
                                } catch (e: JsonSyntaxException) {
                                    e.printStackTrace()
                                    null
                                }
                            }
                        }
                        if (null != result) {
                            val currentData = result.data
                            if(currentData is ArrayList){
                                currentsItems.addAll(currentData)

                                if(currentData.size == 0){
                                    DialogUtils.toast(this@LocationsActivity, "위치 기록이 존재 하지 않습니다.")
                                }
                            }

                        }
                        updateLocatonPaths()
                    }
                }

                override fun onFailure(call: Call<ApiResult<ArrayList<ArrayList<CurrentData>>>>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : " + t.message)
                    DialogUtils.toast(this@LocationsActivity, getString(R.string.is_not_connected_notwork))
                    isLoading = false
                }
            })
        }



    }


    /**
     * The type extra picks the menu: MyLocations shows delete and hides the zone item,
     * ChildLocations does the reverse. Any other value keeps the visibility from the menu
     * resource.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        val type = intent.getStringExtra("type")
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.locations, menu)
        val zoneItem = menu.findItem(R.id.action_locations_zone)
        val deleteItem = menu.findItem(R.id.action_delete_all)

        when (type) {
            "MyLocations" -> {
                deleteItem.isVisible = true
                zoneItem.isVisible = false
            }
            "ChildLocations" -> {
                deleteItem.isVisible = false
                zoneItem.isVisible = true
                // A menu item with an action view does not reach onOptionsItemSelected by itself,
                // so the view's click is forwarded.
                val actionView: View? = zoneItem.actionView
                actionView?.setOnClickListener {
                    onOptionsItemSelected(zoneItem)
                }
            }
        }

        val menuItemSize: Int = menu.size()
        for (i in 0 until menuItemSize) {
            // mutate gives the icon its own state, so the white filter does not change the same
            // drawable used elsewhere.
            val menuItem = menu.getItem(i)
            // Updating the color at run time
            val drawableItem = menuItem.icon
            if (drawableItem != null) {
                drawableItem.mutate()
                drawableItem.colorFilter = PorterDuffColorFilter(
                    ContextCompat.getColor(
                        this,
                        android.R.color.white
                    ), PorterDuff.Mode.SRC_ATOP
                )
            }
        }
        return true;
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            // Respond to the action bar's Up/Home button
            android.R.id.home -> {
                onBackPressed()
                true
            }
            // Deletion is offered only when the first segment of the shown day has points; the
            // confirm dialog names the day.
            R.id.action_delete_all -> {
                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
                val strCurrent = dateFormat.format(currentDate)
                if(currentsItems.size != 0 && currentsItems[0].size != 0){
                    DialogUtils.confirm(this, "위치기록삭제"
                        , "$strCurrent\n위치기록을 삭제 하시겠습니까?"){ _, _ ->
                        requestDeleteDate()
                    }
                }else{
                    DialogUtils.message(this, "위치기록삭제"
                        , "삭제 할 위치기록이 없습니다.")
                }

                false
            }

            // Opens the zone list for the selected child; the extras are null when no child was
            // passed.
            R.id.action_locations_zone -> {
                val intent = Intent(this, FamilyChildZoneListActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("uid",selectedChildUser?.uid)
                intent.putExtra("name",selectedChildUser?.name)
                intent.putExtra("is_alert_zone",selectedChildUser?.is_alert_zone)
                startActivity(intent)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * shareMap is destroyed before its reference is dropped; removeCallbacksAndMessages(null) also
     * stops the repeating step runnables and any pending address lookup.
     */
    override fun onDestroy() {
        super.onDestroy()
        shareMap?.destory()

        handler.removeCallbacks(handlerUpdateAddress)
        handler.removeCallbacksAndMessages(null)
        pagerAdapter = null
        currentsItems.clear()
        shareMap = null
        paths.clear()
        pathInfos.clear()
        markers.clear()
        numberInfos.clear()
    }

    /**
     * Moves the drive marker along paths[0]: progress is an index into its coords and into
     * pathInfos. Progress values beyond coords are ignored.
     */
    private val seekbarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if(paths.size > 0){
                val path = paths[0]
                LogApp.d("LocationsActivity", "progress : $progress, coords size : ${path.coords.size}" +
                        ", pathInfos size : ${pathInfos.size}")
                if(path.coords.size > progress){
                    // Centres on the point with the zoom argument 0.0, which is passed on to
                    // setMapCenter.
                    moveLocation(path.coords[progress].latitude, path.coords[progress].longitude, 0.0)
                    driveMarker?.position = ShareMap.SharePosition(
                        path.coords[progress].latitude,
                        path.coords[progress].longitude
                    )
                    driveMarker?.map = shareMap

                    // A new view is inflated on each change; zIndex 10000 keeps the marker above
                    // numbered markers (100 and up) and zones (10).
                    val markerView = layoutInflater.inflate(R.layout.marker_drive, null)
                    driveMarker?.iconView = markerView
                    driveMarker?.zIndex = 10000
                    driveMarker?.setAnchor(PointF(0.5f, 0.5f))

                    // driveIndex follows the bar so the info window and address lookup refer to
                    // this point.
                    driveIndex = progress

                }
            }
        }
        // Windows stay closed while dragging, and the window for the final point opens when the
        // drag ends.
        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            closeDriveInfoWindow()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            openDriveInfoWindow()
        }


    }

    /**
     * Debounces geocoding: each call with a null address cancels the pending lookup and schedules
     * one for this index after 1 s, so only the last point settled on is looked up. A point whose
     * address is set, even to an empty string, is not looked up again.
     */
    fun loadAddress(driveIndex: Int){
        val item = pathInfos[driveIndex]
        if(item.address == null){
            handler.removeCallbacks(handlerUpdateAddress)
            loadingAddressDriverIndex = driveIndex
            handler.postDelayed(handlerUpdateAddress, 1000)
        }
    }

    /**
     * Geocodes only when the address is null and both coordinates exist; otherwise the callback
     * never runs. A null geocode result or a finishing activity also skips it, and a null address
     * inside the result is passed on as an empty string.
     */
    fun loadAddressInfoWindow(currentData: CurrentData, callback: (String) -> Unit){
        if (currentData.address == null &&
            currentData.latitude != null && currentData.longitude != null
        ) {
            GeocodeUtil.getAddress(this@LocationsActivity, currentData.latitude!!, currentData.longitude!!){
                if(isFinishing) return@getAddress
                it?.let {
                    callback(it.address ?: "")
                }
            }
        }
    }

    /**
     * Rebuilds everything drawn for the day from currentsItems. Old markers, windows and paths are
     * detached, the drive marker is hidden and driveIndex returns to 0. Each segment then adds its
     * points to pathInfos, numbered markers, a path overlay when it has two or more points, and
     * possibly the bar range. Finally the camera is fitted to the drawn points.
     */
    fun updateLocatonPaths(){
        for(m in numberInfos){ m.map = null }
        for(p in paths){ p.map = null }
        for(m in markers){ m.map = null }
        driveIndex = 0
        driveInfoWindow?.map = null
        driveMarker?.map = null


        numberInfos.clear()
        paths.clear()
        markers.clear()
        pathInfos.clear()

        // Detached first because setting max can change progress, which would otherwise reach
        // seekbarListener and move the drive marker.
        binding.seekbarNavi.setOnSeekBarChangeListener(null)
        binding.seekbarNavi.max = 0

        val lineOverlay: ShareMap.SharePolylineOverlay? = shareMap?.createPolylineOverlay()

        val allPaths = ArrayList<ShareMap.SharePosition>()

        // Collects every drawn point so the camera can fit them afterwards.
        val boundsBuilder = shareMap?.createBoundsBuilder()
        // Marker numbers shown on the map; they run on across segments, for example 1 to 4 in the
        // first and 5 onward in the next.
        var currentNumber = 1

        for (currentList in currentsItems) {
            val pathList = ArrayList<ShareMap.SharePosition>()

            // An empty segment hides the path controls, shows a toast and stops the loop, so later
            // segments are not drawn.
            if(currentList.size != 0){
                binding.btnNavi.visibility = View.VISIBLE
                binding.btnStreet.visibility = View.VISIBLE
                binding.seekbarNaviLayout.visibility = View.VISIBLE
                // The loop stops at the first item equal to the list's last element; that element
                // is added after the loop with its own marker style.
                for (item in currentList) {
                    // the last point is handled separately below
                    if(currentList.last() == item) break

                    // Points without coordinates are skipped entirely, so they are not in
                    // pathInfos and do not count toward the seek bar.
                    if(item.latitude != null && item.longitude != null){
                        pathList.add(ShareMap.SharePosition(item.latitude!!, item.longitude!!))
                        allPaths.add(ShareMap.SharePosition(item.latitude!!, item.longitude!!))
                        boundsBuilder?.include(ShareMap.SharePosition(item.latitude!!, item.longitude!!))
                        pathInfos.add(item)

                        // numbered marker for the first point and for stays of 180 seconds or more
                        if(currentList.first() == item || (item.staytime ?: 0) >= 180){

                            //marker 생성
                            val marker = shareMap!!.createMarker()
                            // zIndex grows with the number so later markers draw over earlier
                            // ones; the tag is the index just added to pathInfos.
                            marker.position = ShareMap.SharePosition(item.latitude!!, item.longitude!!)
                            marker.zIndex = (currentNumber + 100)
                            marker.tag = pathInfos.size - 1
                            marker.map = shareMap

                            updateMarkerView(marker, currentNumber)

                            currentNumber++

                            markers.add(marker)

                            //infowindow 생성
                            val infoWindow = shareMap!!.createInfoWindow()
                            // The window carries its point as tag and the adapter renders from it,
                            // so a new adapter is set again after the address changes.
                            infoWindow.tag = item
                            infoWindow.adapter = shareMap?.createInfoWindowAdapter(ShareMap.InfoWindowType.Type1)
                            marker.infoWindow = infoWindow
                            infoWindow.clickListener = LocationsPathPointCloseListener(infoWindow)

                            numberInfos.add(infoWindow)

                            // A tap closes any other open window, cancels a pending drive-address
                            // lookup by setting the index to -1 and hides the drive window. It
                            // then toggles its own window; a missing address starts a geocode that
                            // reopens the window if still visible. The seek bar jumps to this
                            // point with the listener detached, so the drive marker and camera
                            // stay put, and the window is remembered as last opened. Returning
                            // true consumes the click.
                            marker.setOnClickListener { _marker ->
                                lastOpenMarkerInfoWindow?.let {
                                    if(_marker.infoWindow != it){
                                        it.close()
                                    }
                                }

                                loadingAddressDriverIndex = -1
                                driveInfoWindow?.close()
                                if ( item.address.isNullOrEmpty()) {
                                    loadAddressInfoWindow(item) { addressText ->
                                        item.address = addressText.trim()
                                        LogApp.d("LocationsActivity", "주소변환 : $addressText")
                                        _marker.infoWindow?.tag = item
                                        _marker.infoWindow?.adapter = shareMap?.createInfoWindowAdapter(ShareMap.InfoWindowType.Type1)

                                        if (_marker.infoWindow?.isVisible == true) {
                                            _marker.infoWindow?.open(_marker)
                                        }
                                    }
                                }

                                val isVisible = _marker.infoWindow?.isVisible
                                LogApp.d("LocationsActivity", "isVisible : $isVisible")
                                if (_marker.infoWindow?.isVisible == true) {
                                    _marker.infoWindow?.close()
                                } else {
                                    _marker.infoWindow?.open(_marker)
                                }

                                val number = marker.tag as Int?
                                if(number != null){
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        binding.seekbarNavi.setOnSeekBarChangeListener(null)
                                        binding.seekbarNavi.setProgress(number, false)
                                        binding.seekbarNavi.setOnSeekBarChangeListener(seekbarListener)
                                    }
                                }
                                lastOpenMarkerInfoWindow = _marker.infoWindow
                                true
                            }

                        }
                    }
                }

                // The last point of a segment gets a marker when it has coordinates, drawn with
                // the last-point style and with its window opened right away.
                currentList.last().let {
                    if(it.latitude != null && it.longitude != null){

                        pathList.add(ShareMap.SharePosition(it.latitude!!, it.longitude!!))
                        allPaths.add(ShareMap.SharePosition(it.latitude!!, it.longitude!!))
                        boundsBuilder?.include(ShareMap.SharePosition(it.latitude!!, it.longitude!!))
                        pathInfos.add(it)

                        //marker 생성
                        val marker = shareMap!!.createMarker()
                        marker.position = ShareMap.SharePosition(it.latitude!!, it.longitude!!)
                        marker.zIndex = (currentNumber + 100)
                        marker.tag = pathInfos.size - 1
                        marker.map = shareMap

                        updateMarkerLastView(marker, currentNumber)

                        currentNumber++

                        markers.add(marker)

                        //infowindow 생성
                        val infoWindow = shareMap!!.createInfoWindow()
                        infoWindow.tag = it
                        infoWindow.adapter = shareMap?.createInfoWindowAdapter(ShareMap.InfoWindowType.Type1)
                        marker.infoWindow = infoWindow
                        infoWindow.clickListener = LocationsPathLastPointCloseListener(infoWindow)

                        numberInfos.add(infoWindow)

                        // Stay time of the last point: for today, seconds from its timestamp to
                        // now; for another day, seconds to 23:59:59 of that day. Example: a past
                        // day's point at 22:00:00 gives 7199 s. A missing timestamp counts as now,
                        // giving about 0.
                        val stayTime = it.timestamp ?: Date()
                        val timestamp = stayTime.time
                        if(isToday(timestamp)){
                            val currentTime = Date().time
                            val diffTime = currentTime - timestamp
                            it.staytime = (diffTime / 1000).toInt()
                        }else{
                            val cal = Calendar.getInstance()
                            cal.timeInMillis = timestamp
                            cal.set(Calendar.HOUR_OF_DAY, 23)
                            cal.set(Calendar.MINUTE, 59)
                            cal.set(Calendar.SECOND, 59)
                            cal.set(Calendar.MILLISECOND, 0)
                            val diffTime = cal.timeInMillis - timestamp
                            it.staytime = (diffTime / 1000).toInt()
                        }

                        // Geocoded at once instead of on tap, since this window opens immediately;
                        // the callback refreshes it if it is still visible.
                        loadAddressInfoWindow(it) {
                            it1 ->
                            it.address = it1.trim()
                            LogApp.d("LocationsActivity", "주소변환 : ${it1}")
                            infoWindow.tag = it
                            infoWindow.adapter = shareMap?.createInfoWindowAdapter(ShareMap.InfoWindowType.Type1) 
                            if (infoWindow.isVisible == true) {
                                infoWindow.open(marker)
                            }
                        }

                        // Recorded as last opened so the next marker tap closes it.
                        infoWindow.open(marker)
                        lastOpenMarkerInfoWindow = infoWindow

                        // Same tap behaviour as the numbered markers, for the last point.
                        marker.setOnClickListener { _marker ->
                            lastOpenMarkerInfoWindow?.let { openWindow ->
                                if(_marker.infoWindow != openWindow){
                                    openWindow.close()
                                }
                            }

                            loadingAddressDriverIndex = -1
                            driveInfoWindow?.close()
                            if ( it.address.isNullOrEmpty()) {
                                loadAddressInfoWindow(it) { addressText ->
                                    it.address = addressText.trim()
                                    LogApp.d("LocationsActivity", "주소변환 : $addressText")
                                    _marker.infoWindow?.tag = it
                                    _marker.infoWindow?.adapter = shareMap?.createInfoWindowAdapter(ShareMap.InfoWindowType.Type1) 

                                    if (_marker.infoWindow?.isVisible == true) {
                                        _marker.infoWindow?.open(marker)
                                    }
                                }
                            }
                            if (_marker.infoWindow?.isVisible == true) {
                                _marker.infoWindow?.close()
                            } else {
                                _marker.infoWindow?.open(_marker)
                            }

                            val number = marker.tag as Int?
                            if(number != null){
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    binding.seekbarNavi.setOnSeekBarChangeListener(null)
                                    binding.seekbarNavi.setProgress(number, false)
                                    binding.seekbarNavi.setOnSeekBarChangeListener(seekbarListener)
                                }
                            }
                            lastOpenMarkerInfoWindow = _marker.infoWindow
                            true
                        }
                    }
                }

                // A path overlay needs at least two points, so a single-point segment gets only
                // its marker.
                if(pathList.size > 1){
                    val pathOverlay = shareMap!!.createPathOverlay().apply {
                        width = 30
                        color = ContextCompat.getColor(this@LocationsActivity, R.color.defaultAppColor)
                        coords = pathList
                        patternImage = R.drawable.path_pattern
                        patternInterval = 120
                        map = shareMap
                    }
                    paths.add(pathOverlay)
                }

                // The bar runs from 0 to the last index of this list. With 5 points, max is 4, and
                // the progress starts at 4, the last point. When there are several lists, the first
                // one with points sets the range, matching paths[0] and pathInfos.
                val progressMaxValue = pathList.size-1

                // The seek bar listener is still detached here, so moving the progress to the last
                // point does not move the drive marker; it is attached just after.
                if(pathInfos.size == pathList.size) {
                    binding.seekbarNavi.max = progressMaxValue
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        binding.seekbarNavi.setProgress(progressMaxValue, false)
                    }
                }
                // Attached even when this segment did not set the range; progress still indexes
                // paths[0].
                binding.seekbarNavi.setOnSeekBarChangeListener(seekbarListener)
            } else {
                binding.btnNavi.visibility = View.GONE
                binding.btnStreet.visibility = View.GONE
                binding.seekbarNaviLayout.visibility = View.GONE
                DialogUtils.toast(this, "위치정보가 없습니다.")
                break
            }

        }

        // With two or more points the camera fits all of them with padding 200, then after 200 ms
        // scrolls to the last point with zoom argument 0.0. With fewer it fits the markers
        // instead, which is a single position when only one point exists.
        val lastPos: ShareMap.SharePosition? = if(allPaths.size > 0) allPaths.last() else null
        if(allPaths.size > 1){
            lineOverlay?.coords = allPaths
            if (boundsBuilder != null && !boundsBuilder.isEmpty) {
                shareMap?.moveCameraFitBounds(boundsBuilder.bounds, 200) {
                    if (lastPos != null) {
                        handler.postDelayed({
                            moveLocationScrollZoom(lastPos.latitude, lastPos.longitude, 0.0)
                        }, 200)
                    }
                }
            }
        }else{
            if(markers.size > 0){
                val boundsBuilder1 = shareMap?.createBoundsBuilder()
                for (marker in markers) {
                    val pos = marker.position
                    if (pos != null) {
                        boundsBuilder1?.include(pos)
                    }
                }
                if (boundsBuilder1 != null && !boundsBuilder1.isEmpty) {
                    shareMap?.moveCameraFitBounds(boundsBuilder1.bounds, 200) {
                        if (lastPos != null) {
                            handler.postDelayed({
                                moveLocationScrollZoom(lastPos.latitude, lastPos.longitude, 0.0)
                            }, 200)
                        }
                    }
                }
            }
        }

        allPaths.clear()

    }

    /**
     * Compares year and day of year in the device's default time zone; the time of day does not
     * matter.
     */
    fun isToday(timestamp: Long): Boolean {
        val today = Calendar.getInstance()
        val cal = Calendar.getInstance()

        cal.timeInMillis = timestamp

        return today.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                (today.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR))
    }

    /**
     * Runs after the 1 s delay from loadAddress. The index is read at run time, and an index no
     * longer in pathInfos is caught and skipped. The address is stored on the item, and the drive
     * window is refreshed only if the drive marker is still at the looked-up index when the
     * geocode answers.
     */
    val handlerUpdateAddress = Runnable {
        if(loadingAddressDriverIndex >= 0){
            var item : CurrentData? = null
            try {
                item = pathInfos[loadingAddressDriverIndex]
            } catch (e: Exception) {
                e.printStackTrace()
            }
            item?.let {
                if (it.latitude != null && it.longitude != null) {
                    GeocodeUtil.getAddress(this@LocationsActivity, it.latitude!!, it.longitude!!){ it1 ->
                        if(isFinishing) return@getAddress
                        if (it1 != null) {
                            val address = it1.address ?: ""
                            it.address = address.trim()
                            LogApp.d("LocationsActivity", "주소변환 : $address")
                            if(loadingAddressDriverIndex == driveIndex){
                                driveInfoWindow?.tag = it
                                driveInfoWindow?.adapter = shareMap?.createInfoWindowAdapter(ShareMap.InfoWindowType.Type1) 
                                driveMarker?.let { it2 ->
                                    driveInfoWindow?.open(it2)
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Passes the name and coordinates to ChooserActivity as extras.
     */
    private fun shareNavigationApps(name: String?, latitude: Double, longitude: Double) {
        val intent = Intent(this, ChooserActivity::class.java)
        intent.putExtra("name", name)
        intent.putExtra("longitude", longitude)
        intent.putExtra("latitude", latitude)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent)
    }

    /**
     * Numbered icon for intermediate markers; the number is the on-map sequence, not the pathInfos
     * index.
     */
    private fun updateMarkerView(marker: ShareMap.ShareMarker, number: Int ) {
        val markerView = layoutInflater.inflate(R.layout.marker_number, null)
        val countView: TextView = markerView.findViewById(R.id.number)
        countView.text = "$number"
        marker.iconView = markerView
    }

    /**
     * Same as updateMarkerView with the last-point layout.
     */
    private fun updateMarkerLastView(marker: ShareMap.ShareMarker, number: Int) {
        val markerView = layoutInflater.inflate(R.layout.marker_number_last, null)
        val countView: TextView = markerView.findViewById(R.id.number)
        countView.text = "$number"
        marker.iconView = markerView
    }

    /**
     * Deletes the records of currentDate through delete with the date only, with no uid. 401 and
     * recent-logout checks match requestLocations. On success the day is requested again, which
     * redraws it empty; error results appear as message dialogs rather than toasts.
     */
    fun requestDeleteDate(){
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
        val strCurrent = dateFormat.format(currentDate)
        val api = ServerApi.getInstance(this).create(LocationsApi::class.java)
        api?.delete(strCurrent)?.enqueue(object : Callback<ApiResult<Any>> {
            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                if (!isFinishing) {
                    if (response.code() == 401) {
                        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                        val isLogin = prefs?.getBoolean("user.isLogin", false)
                        if (isLogin==true) {
                            SharedUtils.logout(this@LocationsActivity, false)
                            val broadCast = Intent("LOGIN_STATUS")
                            broadCast.putExtra("isLogin", false)
                            sendBroadcast(broadCast)
                        }
                        return
                    }
                    val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                    val isLogin = prefs?.getBoolean("user.isLogin", false )
                    if(isLogin != true){
                        val logoutTime = prefs?.getLong("user.logout.time", 0) ?: 0
                        val currTime = System.currentTimeMillis() - logoutTime
                        val sec = currTime / 1000.0f
                        if (sec < 2) {
                            return
                        }
                    }
                    val result = if(response.isSuccessful){
                        LogApp.d("ServiceApi", "body : " + response.body())
                        response.body()
                    } else {
                        val body = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : " + body)
                        val gson = GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                            .create()
                        val type = TypeToken.getParameterized(
                            ApiResult::class.java,
                            Any::class.java
                        ).type
                        try {
                            val thing:ApiResult<Any>? = gson.fromJson(body, type)
                            thing
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                    if (null != result) {
                        if(result.success == true){
                            // requestLocations returns early if a load is running, and the map is
                            // then not refreshed.
                            requestLocations(currentDate)
                        }else {
                            if (ServerApi.hasError(result)) {
                                ServerApi.getErrorMessage(result)?.let {
                                    DialogUtils.message(this@LocationsActivity, it)
                                }
                            } else {
                                ServerApi.getMessage(result)?.let {
                                    DialogUtils.message(this@LocationsActivity, it)
                                }
                            }
                        }
                    }
                }
            }

            // A failed call shows the no-connection toast; nothing is reloaded.
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                DialogUtils.toast(this@LocationsActivity, getString(R.string.is_not_connected_notwork))
            }
        })
    }

}
