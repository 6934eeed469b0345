/*
 * Shows one help request on a map, together with the location history recorded for it. The
 * activity reads a HelpData extra and builds the map asynchronously. Once the map is ready, the
 * chain runs loadHelp, then updateUI, then loadHistory, then updateHelpPath, then
 * updateHelpBeforePath. That chain fills the header views, then draws the start and end markers,
 * numbered stop markers and a path overlay. A seek bar, the prev/next buttons and the drive marker
 * walk along the first path's coordinates. pathInfos, paths, markers and driveIndex are shared
 * between drawing, seek bar handling and the delayed address lookups. The isLoading flag is shared
 * by both server requests.
 */
package kr.fenlevel.helpme

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.maps.SupportMapFragment
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.naver.maps.map.MapFragment
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.adapter.FamilyHelpAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.CurrentData
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.api.help.HelpApi
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.ActivityHelpMapBinding
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.items.HelpMarker
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.map.ShareGoogleMap
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.map.ShareNaverMap
import kr.fenlevel.helpme.map.TotalMap
import kr.fenlevel.helpme.service.utils.GeocodeUtil
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.FamilyPhoto
import kr.fenlevel.helpme.utils.GpsUtil
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.Serializable
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Expects a Serializable HelpData under the "data" extra whose user is non-null; otherwise the
 * activity finishes during onCreate.
 */
class HelpMapActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any listener or network callback can touch a view.
     */
    lateinit var binding: ActivityHelpMapBinding
    /**
     * Registered in onCreate; returning from the asset screen with RESULT_OK reloads the help
     * record so the evidence button label is refreshed.
     */
    var openAssetsLauncher:ActivityResultLauncher<Intent>? = null
    /**
     * Formats created_at for the date text. A second, local formatter with the same pattern is
     * built for the asset request label.
     */
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.KOREA)

    /**
     * Single busy flag shared by loadHelp and loadHistory, so neither starts while a request from
     * the other is in flight. loadHelp clears it before calling loadHistory, which lets the
     * chained call proceed.
     */
    private var isLoading = false
    /**
     * Starts as the intent extra and is replaced by the server copy on every successful loadHelp.
     */
    private var helpData: HelpData? = null
    /**
     * Null until initHelpMap runs, which is why every map call in this class goes through a safe
     * call.
     */
    private var shareMap: ShareMap? = null
    /**
     * Holds the start and end markers. It is created lazily in updateHelpPath and reused on later
     * reloads, so a reload moves the existing markers instead of adding new ones.
     */
    var helpMarker: HelpMarker? = null

    /**
     * pathInfos index of the seek bar position last applied to the drive marker. openDriveInfoWindow reads pathInfos at
     * this index.
     */
    private var driveIndex = 0
    /**
     * Created when the map is ready and moved to the selected path point by the seek bar listener;
     * updateHelpBeforePath detaches it from the map until the seek bar moves again.
     */
    private var driveMarker: ShareMap.ShareMarker? = null
    /**
     * Info window shown on driveMarker for pathInfos[driveIndex]; its content is swapped in place
     * when a delayed address lookup finishes.
     */
    var driveInfoWindow: ShareMap.ShareInfoWindow? = null
    /**
     * The info window of the most recently tapped path marker, or the last point's window opened
     * automatically. It is closed when another marker is tapped or when the drive window is
     * closed.
     */
    private var lastOpenMarkerInfoWindow: ShareMap.ShareInfoWindow? = null

    /**
     * Path overlays currently on the map, at most one per non-empty history list. Only paths[0]
     * feeds the seek bar, street view and the drive marker.
     */
    private val paths = ArrayList<ShareMap.SharePathOverlay>()
    /**
     * History entries that have coordinates, in drawing order. Each path marker's tag is an index
     * into this list, and driveIndex and loadingAddressDriverIndex also index it.
     */
    private val pathInfos = ArrayList<CurrentData>()
    /**
     * Numbered path markers currently on the map. They are detached and cleared at the start of
     * every redraw.
     */
    private val markers = ArrayList<ShareMap.ShareMarker>()
    /**
     * Info windows of the path markers, kept so a redraw can detach them from the map.
     */
    private val numberInfos = ArrayList<ShareMap.ShareInfoWindow>()
    /**
     * Index whose address the delayed lookup should fetch. Setting it to -1 makes a pending lookup
     * do nothing, because the runnable only acts on a non-negative index.
     */
    private var loadingAddressDriverIndex = -1

    /**
     * Main-looper handler used for the debounced address lookup, the repeating prev/next stepping
     * and the delayed camera scroll after fitting bounds.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Runs one second after loadAddress posts it. An index that is no longer inside pathInfos, for
     * example after a redraw cleared the list, is caught and logged, and the lookup is skipped.
     * After geocoding, the trimmed address is stored on the entry itself, so reopening that point
     * later needs no new lookup.
     */
    val handlerUpdateAddress = Runnable {
        if (loadingAddressDriverIndex >= 0) {
            var item : CurrentData? = null
            try {
                item = pathInfos[loadingAddressDriverIndex]
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (item != null && item.latitude != null && item.longitude != null) {
                GeocodeUtil.getAddress(this, item.latitude!!, item.longitude!!) {
                    // The geocode callback can arrive after the activity has started finishing; in
                    // that case nothing is touched.
                    if (isFinishing) return@getAddress
                    if (it != null) {
                        val address = it.address ?: ""
                        item.address = address.trim()
                        LogApp.d("LocationsActivity", "주소변환 : $address")

                        // The result only replaces the drive window content if the user is still
                        // on the same point. For example, with a lookup for index 3 started and
                        // the slider since moved to index 5, the address is stored on entry 3 but
                        // the window stays on entry 5.
                        if (loadingAddressDriverIndex == driveIndex) {
                            driveInfoWindow?.tag = item
                            driveInfoWindow?.adapter = shareMap?.createInfoWindowAdapter(ShareMap.InfoWindowType.Type1)
                            if (driveMarker != null) {
                                driveInfoWindow?.open(driveMarker!!)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Progress is an index into paths[0].coords, not into pathInfos. Each change moves the camera
     * and the drive marker to that coordinate and records the matching pathInfos index in
     * driveIndex.
     */
    private val seekbarListener: SeekBar.OnSeekBarChangeListener= object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (paths.size > 0) {
                val path = paths[0]
                LogApp.d("LocationsActivity", "progress : $progress, coords size : ${path.coords.size}, pathInfos size : ${pathInfos.size}")
                // Guards against a max left over from a path whose coordinate list is shorter than
                // the current progress.
                if (path.coords.size > progress) {
                    // Passes zoom 0.0 to setMapCenter rather than the default 17.0 used elsewhere.
                    moveLocation(path.coords[progress].latitude, path.coords[progress].longitude, 0.0)

                    driveMarker?.position = ShareMap.SharePosition(path.coords[progress].latitude, path.coords[progress].longitude)
                    driveMarker?.map = shareMap

                    // A fresh icon view is inflated on every progress change, so holding a
                    // prev/next button inflates one view per step.
                    val view =  layoutInflater.inflate(R.layout.marker_drive, null)
                    driveMarker?.iconView = view
                    // Set well above the 100 + number zIndex given to numbered path markers.
                    driveMarker?.zIndex = 10000
                    driveMarker?.setAnchor(PointF(0.5f, 0.5f))

                    // When a start marker exists, coords[0] is the start position, so coordinates
                    // are one ahead of pathInfos. With a start marker, progress 3 gives driveIndex
                    // 2, and progress 0 gives -1, which openDriveInfoWindow rejects. Without a
                    // start marker, the progress is used as the driveIndex unchanged.
                    driveIndex = if (helpMarker?.start?.position != null) progress - 1 else progress
                }
            }
        }

        // Windows stay closed while dragging, and the window plus its address lookup are set up
        // once on release instead of on every step.
        override fun onStartTrackingTouch(seekBar: SeekBar) {
            closeDriveInfoWindow()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            openDriveInfoWindow()
        }

    }
    /**
     * Posted 500 ms after the prev button goes down, then re-posts itself every 200 ms, stepping
     * one position each time until the touch listener removes it on ACTION_UP or ACTION_CANCEL.
     */
    val runnableMovePrevProgress : Runnable = object : Runnable  {
        override fun run() {
            moveProgress("prev")
            handler.postDelayed(this, 200)
        }
    }

    /**
     * Same repeating step as the prev runnable, moving forward; it stops at the seek bar max
     * because moveProgress refuses to pass it.
     */
    val runnableMoveNextProgress : Runnable = object : Runnable  {
        override fun run() {
            moveProgress("next")
            handler.postDelayed(this, 200)
        }
    }

    /**
     * History lists fetched by loadHistory. That method clears this field and adds at most one
     * list per response. updateHelpPath takes its last list to place the end marker, and
     * updateHelpBeforePath draws every list.
     */
    private val currentsItems = ArrayList<ArrayList<CurrentData>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()
        binding = ActivityHelpMapBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The typed getSerializableExtra overload exists only from API 33; older versions use the
        // untyped call with a safe cast, so a wrong type yields null.
        helpData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("data", HelpData::class.java)
        } else {
            intent.getSerializableExtra("data") as? HelpData
        }

        // Returning right after finish keeps the rest of the setup, including the map and the
        // network calls, from running.
        if (helpData?.user == null) {
            finish()
            return
        }

        // loadHelp runs only from the map-ready callback, because the drawing triggered by its
        // response needs shareMap and the drive marker to exist.
        lifecycleScope.launch {
            initHelpMap {
                loadHelp(helpData!!.uid)
            }
        }

        openAssetsLauncher = ActivityUtils.addActivityResultLauncher(this) {
            if (it.resultCode == RESULT_OK) {
                loadHelp(helpData!!.uid)
            }
        }

        binding.btnBack.setOnClickListener { onBackPressed() }

        // Chooses the asset action from type, is_help_share, the asset count and
        // is_deleted_assets, in the same order as the label branches in updateUI. The first match
        // wins. For example, an "other" record with is_help_share 0 opens the request screen even
        // when assets exist. A shared record with assets falls through to the last branch, which
        // opens the asset viewer through the launcher so a RESULT_OK return reloads the record.
        binding.btnAssets.setOnClickListener {
            if (helpData?.assets != null) {
                if (helpData?.type == "other" && helpData != null && helpData!!.is_help_share == 0) {
                    val intent = Intent(this, RequestHelpAssetActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("accept_uid", helpData?.accept_uid)
                    // The request label combines the requester's name with created_at in the same
                    // yyyy.MM.dd HH:mm pattern; the extra is left out when created_at is null.
                    val dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.KOREA)
                    if (helpData?.created_at != null) {
                        intent.putExtra( "accept_text", helpData?.user?.name + " 님의 자료요청 ( " + dateFormat.format(helpData!!.created_at) + " )")
                    }
                    startActivity(intent)
                } else if (helpData?.type == "other" && helpData != null && helpData!!.is_help_share == 1 && helpData?.assets?.size == 0 && helpData?.is_deleted_assets == 0) {
                } else if (helpData?.type == "other" && helpData != null && helpData!!.is_help_share == 1 && helpData?.assets?.size == 0 && helpData?.is_deleted_assets == 1) {
                    val intent = Intent(this, RequestHelpAssetActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("accept_uid", helpData?.accept_uid)
                    val dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.KOREA)
                    if (helpData?.created_at != null) {
                        intent.putExtra( "accept_text", helpData?.user?.name + " 님의 자료요청 ( " + dateFormat.format(helpData!!.created_at) + " )")
                    }
                    startActivity(intent)
                } else if (helpData?.type == "my" && helpData?.assets?.size == 0 && helpData?.is_deleted_assets == 1) {
                    // The restore call runs only when the user confirms the dialog;
                    // revokeAssetsAll then reloads the record on success.
                    DialogUtils.confirm(this, "증거자료복구", "증거자료를 복구 하시겠습니까?") { _, _ ->
                        revokeAssetsAll()
                    }
                } else if (helpData?.type == "my" && helpData?.assets?.size == 0 && helpData?.is_deleted_assets == 0) {
                    // 증거자료 없음, 작업 없음
                } else if (helpData != null && helpData!!.assets != null && helpData!!.assets!!.size > 0) {
                    val intent = Intent(applicationContext, HelpAssetActivity::class.java)
                    intent.putExtra("data", helpData as Serializable)
                    openAssetsLauncher?.launch(intent)
                }
            }
        }

        // Opens the chat for this help record in read-only mode.
        binding.btnChat.setOnClickListener {
            if (helpData != null) {
                val intent = Intent(this, ChatActivity::class.java)
                intent.putExtra("help", helpData as Serializable)
                intent.putExtra("readOnly", true)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
        }

        // Picks the street view point in this order: the coordinate under the seek bar on the
        // first path; the help coordinates if the progress is past that path's end; the first path
        // marker when no path was drawn; otherwise the help coordinates. The help branches require
        // latitude and longitude to be non-null.
        binding.btnStreet.setOnClickListener {
            if (paths.size > 0) {
                val path = paths[0]
                val progress = binding.seekbarNavi.progress
                if (path.coords.size > progress) {
                    showStreetView(path.coords[progress].latitude, path.coords[progress].longitude)
                } else {
                    showStreetView(helpData?.latitude!!, helpData?.longitude!!)
                }
            } else if (markers.size > 0) {
                val marker = markers[0]
                val position = marker.position
                if (position != null) {
                    showStreetView(position.latitude, position.longitude)
                }
            } else {
                showStreetView(helpData?.latitude!!, helpData?.longitude!!)
            }
        }

        // Toggles between the basic and hybrid map types and swaps the layer button icon with it;
        // any type other than Basic switches back to Basic.
        binding.btnMapLayer.setOnClickListener {
            if (shareMap?.mapType == ShareMap.ShareMapType.Basic) {
                shareMap?.mapType = ShareMap.ShareMapType.Hybrid
                binding.imageMapLayer.setImageResource(R.drawable.ic_map_type_hybrid)
            } else {
                shareMap?.mapType = ShareMap.ShareMapType.Basic
                binding.imageMapLayer.setImageResource(R.drawable.ic_quick_map_satellite)
            }
        }

        // The seek bar stays without a listener until updateHelpBeforePath has drawn a path and
        // set its max.
        binding.seekbarNavi.setOnSeekBarChangeListener(null)
        // On press, this closes the info windows, steps once immediately and schedules the
        // repeating step. On release or cancel, it stops the repeat and reopens the drive window.
        // Returning false leaves the event unconsumed for the button's default handling.
        binding.btnPrevLoc.setOnTouchListener { v, event ->
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    handler.postDelayed(runnableMovePrevProgress, 500)
                    closeDriveInfoWindow()
                    moveProgress("prev")
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    handler.removeCallbacks(runnableMovePrevProgress)
                    openDriveInfoWindow()
                }
            }
            false
        }
        binding.btnNextLoc.setOnTouchListener { v, event ->
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    handler.postDelayed(runnableMoveNextProgress, 500)
                    closeDriveInfoWindow()
                    moveProgress("next")
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    handler.removeCallbacks(runnableMoveNextProgress)
                    openDriveInfoWindow()
                }
            }
            false
        }

        // Must be initialised before the updateUI call below, which clears this list and notifies
        // the adapter.
        parentsItems = ArrayList()
        parentsAdapter = FamilyHelpAdapter(this, parentsItems)
        binding.listParents.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.listParents.adapter = parentsAdapter
        // Item animations are disabled, so rebuilding the list in updateUI redraws without
        // animated inserts.
        binding.listParents.setItemAnimator(null);

        // Fills the header from the intent copy right away; the server copy later refreshes the
        // same views.
        updateUI()
    }

    /**
     * Opens ChooserActivity with the place name and coordinates passed as extras.
     */
    private fun shareNavigationApps(title:String ,lat: Double, lng: Double) {
        val intent = Intent(this, ChooserActivity::class.java)
        intent.putExtra("name", title)
        intent.putExtra("longitude", lng)
        intent.putExtra("latitude", lat)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    /**
     * Builds the street view page URL from the configured web base URL, the coordinates and the
     * map type read from preferences, then shows it in a full-screen web view with a fixed title.
     */
    fun showStreetView(lat:Double, lng:Double) {
        val prefs = getPrefs()
        val mapType = GpsUtil.getMapType(prefs)
        val url = "${ApiConfig.WEB_URL(this)}mobile/map/street?lat=$lat&lng=$lng&type=$mapType"

        val intent= Intent(applicationContext, WebViewFullActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("title", "거리뷰")
        intent.putExtra("disableChangeTitle", true)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    /**
     * Steps the seek bar by one, within 0..max. For example, at max 6 and progress 6, "next" gives
     * 7 and returns. setProgress with animation off calls the attached listener, which moves the
     * drive marker. Any type other than "next" steps backwards. The two-argument setProgress
     * exists only from API 24, so below that nothing moves.
     */
    fun moveProgress(type: String) {
        val max = binding.seekbarNavi.max
        // A max of 0 means no path is loaded, or the path has a single coordinate, so there is
        // nothing to step through.
        if (max > 0) {
            val progress = binding.seekbarNavi.progress
            val nextProgress = if (type == "next") progress + 1 else progress - 1
            if (type == "next") {
                if (nextProgress > max) {
                    return
                }
            } else {
                if (nextProgress < 0) {
                    return
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.seekbarNavi.setProgress(nextProgress, false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Map activation follows the activity's resume and pause so the map only runs while
        // visible.
        shareMap?.activate()
    }

    override fun onPause() {
        super.onPause()
        shareMap?.deactivate()
    }

    /**
     * Creates the map wrapper, registers the ready callback and then hosts the map fragment. The
     * ready callback centres on the last saved location, turns off location tracking, creates the
     * drive marker and its window, hides the location overlay and finally runs the given callback.
     */
    private suspend fun initHelpMap(callback: () -> Unit) {
        shareMap = TotalMap.createMap(this, false)
        shareMap?.setOnReadyMap {
            // Stored as floats with a default of 0; a saved location is used only when both values
            // are non-zero.
            val lat = getPrefs()?.getFloat("map.last.location.latitude", 0F) ?: 0F
            val lng = getPrefs()?.getFloat("map.last.location.longitude", 0F) ?: 0F
            val zoom = 17.0

            if (lat != 0F && lng != 0F) {
                it.setMapCenter(ShareMap.SharePosition(lat.toDouble(), lng.toDouble()), zoom)
            }
            it.locationTrackingMode = ShareMap.ShareTrackingMode.None

            driveMarker = it.createMarker()
            driveInfoWindow = it.createInfoWindow()
            driveInfoWindow?.clickListener = HelpMapDriveInfoClickListener(this)
            // Tapping the drive marker toggles its window; returning true marks the click as
            // handled.
            driveMarker?.setOnClickListener {
                if (driveInfoWindow != null && driveInfoWindow!!.isVisible) {
                    driveInfoWindow?.close()
                } else {
                    if (driveInfoWindow != null) {
                        driveInfoWindow?.open(driveMarker!!)
                    }
                }
                true
            }
            it.locationOverlay.isVisible = false

            callback()
        }
        // The fragment type must match the concrete map class: a support map fragment for the
        // Google map and the Naver MapFragment for the Naver map. Any other map type leaves the
        // fragment null, and the !! then throws.
        shareMap?.initMap { map ->
            val transaction = supportFragmentManager.beginTransaction()
            val mapFragment: Fragment? = when(map) {
                is ShareGoogleMap -> SupportMapFragment.newInstance().also { transaction.replace(R.id.map_frame, it) }
                is ShareNaverMap -> MapFragment.newInstance().also { transaction.replace(R.id.map_frame, it) }
                else -> null
            }
            transaction.commit()

            mapFragment!!
        }
        shareMap?.setOnMapClickListener {

        }
    }

    /**
     * Fetches the help record. The response is dropped on 401 (after logging out), dropped when it
     * arrives within 2 s of a logout, and otherwise read from the body or from a JSON error body.
     * A successful result with data replaces helpData, refreshes the header and chains into
     * loadHistory; a failed result shows the server's error or message as a toast.
     */
    fun loadHelp(uid: String) {
        if (isLoading) return

        isLoading = true

        val api = ServerApi.getInstance(this).create(HelpApi::class.java)
        api.helpView(uid).enqueue(object : Callback<ApiResult<HelpData>> {
            override fun onResponse(call: Call<ApiResult<HelpData>>, response: Response<ApiResult<HelpData>>) {
                // Cleared first so the loadHistory call chained from this response is not blocked
                // by the shared flag.
                isLoading = false
                val context: Context = this@HelpMapActivity
                var result: ApiResult<HelpData>? = null
                if (response.code() == 401) {
                    // 인증 만료 시 로그아웃 처리
                    if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                } else {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    // 로그아웃 직후 2초 이내의 응답은 무시
                    val ignore = !prefs.getBoolean("user.isLogin", false) &&
                            (System.currentTimeMillis() - prefs.getLong("user.logout.time", 0L)) / 1000f < 2f
                    if (!ignore) {
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            result = response.body()
                        } else {
                            val error = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $error")
                            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                            // A parameterized type is needed so Gson builds the nested HelpData
                            // instead of a generic map.
                            val type: Type = TypeToken.getParameterized(ApiResult::class.java, HelpData::class.java).type
                            try {
                                // Malformed or empty error JSON leaves result null, so the
                                // response ends without a toast.
                                result = gson.fromJson(error, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                if (result != null) {
                    if (result.success == true) {
                        val data = result.data
                        if (data != null) {
                            helpData = data
                            updateUI()

                            // Uses the uid of the freshly loaded record to fetch its location
                            // history.
                            loadHistory(helpData!!.uid)
                        }
                    } else {
                        if (ServerApi.hasError(result)) {
                            val error = ServerApi.getErrorMessage(result)
                            if (error != null) {
                                DialogUtils.toast(this@HelpMapActivity, error)
                            }
                        } else {
                            val message = ServerApi.getMessage(result)
                            if (message != null) {
                                DialogUtils.toast(this@HelpMapActivity, message)
                            }
                        }
                    }
                }
            }
            // Network failures only release the busy flag; no message is shown.
            override fun onFailure(call: Call<ApiResult<HelpData>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                isLoading = false
            }
        })
    }

    //
    // Parent Adapter
    //
    lateinit var parentsItems: ArrayList<FamilyItem>
    lateinit var parentsAdapter: FamilyHelpAdapter
    /**
     * Rebuilds the whole header from helpData. This covers the list of accepting family members,
     * the evidence button style and label, the status sentence (replaced by a safety message when
     * safe_user is set), the requester photo, the status label and colour, the date and the kind
     * icon and label. It can be called repeatedly because each part is reset before being set.
     */
    fun updateUI() {
        val my_uid = helpData?.safe_user?.uid

        parentsItems.clear()
        // The list is cleared and fully notified first, then every item is announced with its own
        // insert notification.
        parentsAdapter.notifyDataSetChanged()
        if (helpData != null && helpData!!.accepts != null) {
            val list = helpData!!.accepts!!.iterator()
            while (list.hasNext()) {
                val element = list.next()
                val data = element.res_user
                if (data != null) {
                    // Takes the uid of the first photo, or an empty uid when the member has no
                    // photos.
                    val photo = data.photos?.firstOrNull{ true }?.uid ?: ""

                    val item = FamilyItem("", "","","", data.name ,"", "", photo)

                    // The member whose uid equals safe_user's uid is shown as selected.
                    if (my_uid == data.uid) {
                        item.selected = true
                    }

                    parentsItems.add(item)
                    parentsAdapter.notifyItemInserted(parentsItems.size -1)
                }
            }
        }

        // The default blue style is restored first so a red or disabled style from an earlier call
        // does not stay once the record changes.
        binding.btnAssets.setBackgroundResource(R.drawable.bg_round_help_attch_button)
        binding.textCount.setTextColor(Color.parseColor("#386CCB"))
        if (helpData?.type == "other" && helpData != null && helpData!!.is_help_share == 0) {
            binding.btnAssets.setBackgroundResource(R.drawable.bg_round_help_attch_button_red)
            binding.textCount.setTextColor(Color.parseColor("#EF5350"))
            binding.textCount.text = "증거자료요청"
        } else if (helpData?.type == "other" && helpData != null && helpData!!.is_help_share == 1 && helpData?.assets.isNullOrEmpty() && helpData?.is_deleted_assets == 0) {
            binding.btnAssets.setBackgroundResource(R.drawable.bg_round_help_attch_button_disabled)
            binding.textCount.setTextColor(Color.GRAY)
            binding.textCount.text = "증거자료없음"
        } else if (helpData?.type == "other" && helpData != null && helpData!!.is_help_share == 1 && helpData?.assets.isNullOrEmpty() && helpData?.is_deleted_assets == 1) {
            binding.btnAssets.setBackgroundResource(R.drawable.bg_round_help_attch_button_red)
            binding.textCount.setTextColor(Color.parseColor("#EF5350"))
            binding.textCount.text = "증거자료요청"
        } else if (helpData?.type == "my" && helpData?.assets.isNullOrEmpty() && helpData?.is_deleted_assets == 1) {
            binding.btnAssets.setBackgroundResource(R.drawable.bg_round_help_attch_button_red)
            binding.textCount.setTextColor(Color.parseColor("#EF5350"))
            binding.textCount.text = "증거복구요청"
        } else if (helpData?.type == "my" && helpData?.assets.isNullOrEmpty() && helpData?.is_deleted_assets == 0) {
            binding.btnAssets.setBackgroundResource(R.drawable.bg_round_help_attch_button_disabled)
            binding.textCount.setTextColor(Color.GRAY)
            binding.textCount.text = "증거자료없음"
        } else {
            // Fallback label shows the asset count, and 0 when the list is null or empty; for
            // example, 4 assets give a count of 4.
            binding.textCount.text = "증거자료(" + 0 + "건)"
            val items = helpData?.assets
            if (items != null) {
                val count = items.size
                if (count > 0) {
                    binding.textCount.text = "증거자료(" + count + "건)"
                }
            }
        }

        binding.textSafeMessage.visibility = View.GONE
        binding.textSafeMessage.text = ""
        // Maps the status code to a sentence shown after the requester's name; an unknown or null
        // status shows "-".
        val status = when(helpData?.status) {
            "Request" -> "구조를 요청하였습니다."
            "Waiting" -> "구조 대기중 입니다."
            "Received" -> "구조를 접수하였습니다."
            "Agree" -> "구조를 확인하였습니다."
            "Completed" -> "구조를 완료하였습니다."
            "Accept" -> "구조를 수락하였습니다."
            "Cancel" -> "구조를 취소하였습니다."
            else -> "-"
        }

        binding.textSafeMessage.visibility = View.VISIBLE
        binding.textSafeMessage.text = "${helpData?.user?.name}님이 ${status}"

        if (helpData?.help_user != null) {
        }

        // A set safe_user replaces the status sentence with a safety-confirmation message naming
        // that user.
        if (helpData?.safe_user != null) {
            var safeUser = helpData?.safe_user
            if (safeUser != null) {
                binding.textSafeMessage.visibility = View.VISIBLE
                binding.textSafeMessage.text = "${safeUser.name}님이 안전확인을 하였습니다."
            }
        }

        // A null photo list hides the photo view. A non-empty list loads only the first photo,
        // because the loop breaks after one pass. An empty list loads with an empty uid plus the
        // requester's gender.
        val photos = helpData?.user?.photos
        if (photos == null) {
            binding.photo.visibility = View.GONE
        } else {
            if (helpData != null && helpData?.user != null && helpData!!.user!!.photos != null && helpData!!.user!!.photos!!.size > 0) {
                for (uf in helpData!!.user!!.photos!!) {
                    FamilyPhoto.imagePhoto(applicationContext, uf.uid, helpData?.user?.name, binding.name, binding.photo)
                    binding.photo?.visibility = View.VISIBLE
                    break
                }
            } else {
                FamilyPhoto.imagePhoto(applicationContext, "", helpData?.user?.name, binding.name, binding.photo, helpData?.user?.gender)
                binding.photo.visibility = View.VISIBLE
            }
        }

        // Colour for the short status label. Cancel uses a literal colour while the other states
        // use colour resources, and unknown states fall back to the sub-text colour.
        val textColor = when(helpData?.status) {
            "Request" -> ContextCompat.getColor(this, R.color.textSub)
            "Waiting" -> ContextCompat.getColor(this, R.color.textSub)
            "Received" -> ContextCompat.getColor(this, R.color.blue)
            "Agree" -> ContextCompat.getColor(this, R.color.blue)
            "Completed" -> ContextCompat.getColor(this, R.color.green)
            "Accept" -> ContextCompat.getColor(this, R.color.blue)
            "Cancel" -> Color.parseColor("#B95C5C")
            else -> ContextCompat.getColor(this, R.color.textSub)
        }

        val textState = when(helpData?.status) {
            "Request" -> "구조요청"
            "Waiting" -> "대기"
            "Received" -> "구조접수"
            "Agree" -> "구조확인"
            "Completed" -> "구조완료"
            "Accept" -> "구조수락"
            "Cancel" -> "구조취소"
            else -> "-"
        }

        binding.textStatus.setTextColor(textColor)
        binding.textStatus.text = textState
        // created_at must be non-null here or the !! throws.
        binding.textDate.text = dateFormat.format(helpData?.created_at!!)

        // The three kind mappings share their keys. An unknown kind gets the blue colour and the
        // default icon but the text "-".
        val kindColor = when(helpData?.kind) {
            "Default" -> ContextCompat.getColor(this, R.color.blue)
            "Home" ->  ContextCompat.getColor(this, R.color.textRed)
            "Button" ->  ContextCompat.getColor(this, R.color.defaultAppColor)
            else ->  ContextCompat.getColor(this, R.color.blue)
        }

        val kindText  = when(helpData?.kind) {
            "Default" -> "버튼"
            "Home" -> "안심"
            "Button" -> "링"
            else -> "-"
        }
        val kindIcon = when(helpData?.kind) {
            "Default" -> R.drawable.ic_helpme_type_default
            "Home" ->  R.drawable.ic_helpme_type_home
            "Button" ->  R.drawable.ic_helpme_type_ring
            else ->  R.drawable.ic_helpme_type_default
        }

        binding.textTypeIcon.setImageResource(kindIcon)
        binding.textType.setTextColor(kindColor)
        binding.textType.text = kindText
    }

    /**
     * Fetches the location history for the record and shares the busy flag with loadHelp.
     * currentsItems is cleared before the request is sent, so a failed call leaves it empty. On
     * success, the returned list becomes the only entry and the whole path is redrawn;
     * unsuccessful results and failures are dropped without a message.
     */
    fun loadHistory(uid:String) {
        if (this.isLoading) return

        this.isLoading = true
        LogApp.d("HelpMapActivity", "자식 위치 요청")
        currentsItems.clear()
        val api = ServerApi.getInstance(this).create(HelpApi::class.java)
        api.helpLocations(uid).enqueue(object : Callback<ApiResult<ArrayList<CurrentData>>> {
            override fun onResponse(call: Call<ApiResult<ArrayList<CurrentData>>>, response: Response<ApiResult<ArrayList<CurrentData>>>) {
                isLoading = false
                val context: Context = this@HelpMapActivity
                var result: ApiResult<ArrayList<CurrentData>>? = null
                if (response.code() == 401) {
                    // 인증 만료 시 로그아웃 처리
                    if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                } else {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    // 로그아웃 직후 2초 이내의 응답은 무시
                    val ignore = !prefs.getBoolean("user.isLogin", false) &&
                            (System.currentTimeMillis() - prefs.getLong("user.logout.time", 0L)) / 1000f < 2f
                    if (!ignore) {
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            result = response.body()
                        } else {
                            val error = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $error")
                            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                            // Uses the raw ArrayList as the type argument, so any data in an error
                            // body is not read as CurrentData entries; only the success flag of
                            // such a result is checked below.
                            val type: Type = TypeToken.getParameterized(ApiResult::class.java, ArrayList::class.java).type
                            try {
                                result = gson.fromJson(error, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                if (result != null) {
                    if (result.success == true) {
                        val data = result.data
                        if (data != null) {
                            currentsItems.add(data)
                            LogApp.d("HelpMapActivity", "eventMoveLocations : ${currentsItems.size}")
                            updateHelpPath()
                        }
                    }
                }
            }
            override fun onFailure(call: Call<ApiResult<ArrayList<CurrentData>>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                LogApp.d("HelpMapActivity", "자식위치 조회 실패")
                isLoading = false
            }
        })
    }

    /**
     * Asks the server to restore the record's deleted evidence and reloads the record on success,
     * which refreshes the evidence label. It does not use the busy flag, but the reload it
     * triggers does.
     */
    fun revokeAssetsAll() {
        val api = ServerApi.getInstance(this).create(HelpApi::class.java)
        api.helpAssetsRevoke(helpData!!.uid).enqueue(object : Callback<ApiResult<HelpData>> {
            override fun onResponse(call: Call<ApiResult<HelpData>>, response: Response<ApiResult<HelpData>>) {
                val context: Context = this@HelpMapActivity
                var result: ApiResult<HelpData>? = null
                if (response.code() == 401) {
                    // 인증 만료 시 로그아웃 처리
                    if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                } else {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    // 로그아웃 직후 2초 이내의 응답은 무시
                    val ignore = !prefs.getBoolean("user.isLogin", false) &&
                            (System.currentTimeMillis() - prefs.getLong("user.logout.time", 0L)) / 1000f < 2f
                    if (!ignore) {
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            result = response.body()
                        } else {
                            val error = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $error")
                            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                            val type: Type = TypeToken.getParameterized(ApiResult::class.java, HelpData::class.java).type
                            try {
                                result = gson.fromJson(error, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                if (result != null) {
                    if (result.success == true) {
                        loadHelp(helpData!!.uid)
                    }
                }
            }
            override fun onFailure(call: Call<ApiResult<HelpData>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                LogApp.d("HelpService", "도와줘 요청 실패")
            }
        })
    }

    /**
     * The toolbar home item behaves like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    //
    // Drive
    //
    fun closeDriveInfoWindow() {
        // Closes both the drive window and the last tapped path marker's window, so at most the
        // drive window is reopened afterwards.
        driveInfoWindow?.close()
        lastOpenMarkerInfoWindow?.close()
    }

    /**
     * Shows the drive window for pathInfos[driveIndex] when the index is inside the list. The
     * window opens right away with whatever the entry already holds, and loadAddress schedules a
     * lookup whose result reopens it with the address.
     */
    fun openDriveInfoWindow() {
        if (pathInfos.size != 0 && pathInfos.size > driveIndex && driveIndex >= 0) {
            val item = pathInfos[driveIndex]
            driveInfoWindow?.tag = item
            driveInfoWindow?.adapter = shareMap?.createInfoWindowAdapter(ShareMap.InfoWindowType.Type1)
            loadAddress(driveIndex)

            if (driveMarker != null) {
                driveInfoWindow?.open(driveMarker!!)
            }
        }
    }

    /**
     * Debounces geocoding: any pending lookup is cancelled and a new one is posted one second
     * later, only for entries without an address. For example, stepping through points 3, 4 and 5
     * within a second geocodes only point 5. Callers must pass an index inside pathInfos; only an
     * empty list is checked here.
     */
    fun loadAddress(driveIndex: Int) {
        if (pathInfos.size == 0) return

        val item = pathInfos[driveIndex]
        if (item.address == null) {
            handler.removeCallbacks(handlerUpdateAddress)
            loadingAddressDriverIndex = driveIndex

            handler.postDelayed(handlerUpdateAddress, 1000)
        }
    }

    /**
     * Geocodes only when the entry has no address and has both coordinates. The callback receives
     * the untrimmed address, or an empty string when the result carries none, and it is never
     * called when the lookup returns null.
     */
    fun loadAddressInfoWindow(item: CurrentData, callback:(address:String)->Unit) {
        if (item.address == null && item.latitude != null && item.longitude != null) {
            GeocodeUtil.getAddress(this, item.latitude!!, item.longitude!!) {
                if (isFinishing) return@getAddress

                if (it != null) {
                    val address = it.address ?: ""
                    callback(address)
                }
            }
        }
    }

    /**
     * Places the start marker from the help coordinates, or from its location when those are
     * missing. For a finished record, it places the end marker at the last point of the latest
     * history list, or at the start when there are no points. It then redraws the path and scrolls
     * to the start.
     */
    fun updateHelpPath() {
        if (helpData == null) return

        // The start and end markers are created only once and then moved, so repeated reloads
        // never stack duplicate markers.
        if (helpMarker == null) helpMarker = HelpMarker()

        // 시작 마커 설정
        if (helpData!!.latitude != null && helpData!!.longitude != null) {
            if (helpMarker?.start == null) {
                val view = layoutInflater.inflate(R.layout.marker_help_start, null)
                helpMarker?.start = shareMap?.createMarker()
                helpMarker?.start?.iconView = view
            }
            helpMarker?.start?.position = ShareMap.SharePosition(helpData!!.latitude!!, helpData!!.longitude!!)
            helpMarker?.start?.map = shareMap
        } else {
            if (helpData?.location != null) {
                if (helpMarker?.start == null) {
                    val view = layoutInflater.inflate(R.layout.marker_help_start, null)
                    helpMarker?.start = shareMap?.createMarker()
                    helpMarker?.start?.iconView = view
                }
                helpMarker?.start?.position = ShareMap.SharePosition(helpData!!.location!!.latitude!!, helpData!!.location!!.longitude!!)
                helpMarker?.start?.map = shareMap
            }
        }

        // 종료 마커 설정
        val currents = currentsItems.lastOrNull()
        val lastItem = currents?.lastOrNull()

        // The end marker is only shown for a finished record and only when its last history point
        // has both coordinates.
        if (lastItem != null && helpData!!.finished_at != null) {
            if (lastItem.latitude != null && lastItem.longitude != null) {
                if (helpMarker?.end == null) {
                    val view = layoutInflater.inflate(R.layout.marker_help_end, null)
                    helpMarker?.end = shareMap?.createMarker()
                    helpMarker?.end?.iconView = view
                    helpMarker?.end?.zIndex = 10000
                }
                helpMarker?.end?.position = ShareMap.SharePosition(lastItem.latitude!!, lastItem.longitude!!)
                helpMarker?.end?.map = shareMap
            }
        } else if (helpData!!.finished_at != null) {
            // lastItem이 없는 경우
            // 시작 마커를 종료 마커로 사용
            val position = helpMarker?.start?.position!!

            // This branch relies on the start marker already having a position; the !! above
            // throws otherwise.
            if (helpMarker?.end == null) {
                val view = layoutInflater.inflate(R.layout.marker_help_end, null)
                helpMarker?.end = shareMap?.createMarker()
                helpMarker?.end?.iconView = view
                helpMarker?.end?.zIndex = 10000
            }
            helpMarker?.end?.position = ShareMap.SharePosition(position.latitude, position.longitude)
            helpMarker?.end?.map = shareMap
        }

        // 경로 표시
        updateHelpBeforePath()

        // Scrolls to the start at the default zoom of 17; the bounds fit started inside
        // updateHelpBeforePath finishes through its own callback.
        if (helpMarker?.start?.position != null) {
            moveLocationScrollZoom(helpMarker!!.start!!.position!!.latitude, helpMarker!!.start!!.position!!.longitude)
        }
    }

    /**
     * Removes every previous path overlay, path marker and info window, and resets the drive state
     * and the seek bar. It then rebuilds for each history list: coordinates from the start
     * position through the points to the end position, one numbered marker for the first point and
     * for each long stop, a distinct marker with an open window for the last point, and a path
     * overlay. It finishes by fitting the camera around the points.
     */
    fun updateHelpBeforePath() {
        // clear
        val infoIter = numberInfos.iterator()
        while (infoIter.hasNext()) {
            val item = infoIter.next()
            item.map = null
        }

        val pathIter = paths.iterator()
        while (pathIter.hasNext()) {
            val item = pathIter.next()
            item.map = null
        }
        val markerIter = markers.iterator()
        while (markerIter.hasNext()) {
            val item = markerIter.next()
            item.map = null
        }
        driveIndex = 0
        driveInfoWindow?.map = null
        driveMarker?.map = null

        numberInfos.clear()
        paths.clear()
        markers.clear()
        pathInfos.clear()
        // The listener is detached before max and progress change, so resetting the seek bar does
        // not move the drive marker.
        binding.seekbarNavi.setOnSeekBarChangeListener(null)
        binding.seekbarNavi.max = 0

        val polyline = shareMap?.createPolylineOverlay()

        val positions = ArrayList<ShareMap.SharePosition>()
        val maxBounds = shareMap?.createBoundsBuilder()
        // A single counter across all lists, so marker numbers and their zIndex of 100 + number
        // keep rising from one list to the next.
        var number = 1

        if (currentsItems.size != 0) {
            for (currents in currentsItems) {
                // This local coordinate list shadows the paths field; the field is reached through
                // this.paths further down.
                val paths = ArrayList<ShareMap.SharePosition>()
                if (currents.size != 0) {
                    // The slider row is shown as soon as any list has entries.
                    binding.seekbarNaviLayout.visibility = View.VISIBLE
                    // start
                    if (helpMarker?.start?.position != null) {
                        val position = helpMarker!!.start!!.position!!
                        val sharePosition = ShareMap.SharePosition(position.latitude, position.longitude)
                        paths.add(sharePosition)
                    }
                    // history markers
                    for (item in currents) {

                        // Ends the loop at the first entry that == the last one; the last entry is
                        // drawn after the loop with its own marker style.
                        if (currents.last() == item) break

                        if (item.latitude != null && item.longitude != null) {

                            val sharePosition = ShareMap.SharePosition(item.latitude!!, item.longitude!!)
                            paths.add(sharePosition)
                            positions.add(sharePosition)
                            maxBounds?.include(ShareMap.SharePosition(item.latitude!!, item.longitude!!))

                            // Added only for entries with coordinates, so the pathInfos indices
                            // follow the drawn points and skip entries without a position.
                            pathInfos.add(item)

                            // 첫 위치이거나 3분 이상 머문 위치에만 마커 표시
                            if (currents.first() == item || (item.staytime ?: 0) >= 180) {
                                // staytime is counted in seconds, and null counts as 0. For
                                // example, a stop of 179 gets no marker while 180 gets one.
                                val marker = shareMap!!.createMarker()
                                marker.position = ShareMap.SharePosition(item.latitude!!, item.longitude!!)
                                marker.zIndex = 100 + number
                                // The tag stores this entry's index in pathInfos; the click
                                // handler later moves the seek bar to that value.
                                marker.tag = pathInfos.size - 1
                                marker.map = shareMap
                                updateMarkerView(marker, number++)
                                markers.add(marker)

                                val info = shareMap!!.createInfoWindow()
                                info.tag = item
                                info.adapter = shareMap?.createInfoWindowAdapter(ShareMap.InfoWindowType.Type1)
                                marker.infoWindow = info
                                info.clickListener = HelpMapBeforePathPointCloseListener(info)
                                numberInfos.add(info)
                                // A tap closes any other marker's window, cancels a pending drive
                                // address lookup and closes the drive window. It then geocodes the
                                // entry if needed, toggles this marker's window and moves the seek
                                // bar to the tag without moving the drive marker. Returning true
                                // marks the tap as handled.
                                marker.setOnClickListener { _marker ->
                                    if (lastOpenMarkerInfoWindow != null && _marker.infoWindow != lastOpenMarkerInfoWindow) {
                                        lastOpenMarkerInfoWindow?.close()
                                    }
                                    // Setting -1 makes an already posted drive lookup do nothing
                                    // when it runs.
                                    loadingAddressDriverIndex = -1
                                    driveInfoWindow?.close()

                                    if (item.address.isNullOrEmpty()) {
                                        loadAddressInfoWindow(item) {
                                            item.address = it.trim()
                                            LogApp.d("LocationsActivity", "주소변환 : $it")
                                            _marker.infoWindow?.tag = item
                                            _marker.infoWindow?.adapter = shareMap?.createInfoWindowAdapter(ShareMap.InfoWindowType.Type1)
                                            // The refreshed content is reopened only if the window
                                            // is still showing, so a lookup that finishes after
                                            // the user closed the window does not reopen it.
                                            if (_marker.infoWindow?.isVisible == true) {
                                                _marker.infoWindow?.open(_marker)
                                            }
                                        }
                                    }

                                    LogApp.d("LocationsActivity", "isVisible : ${_marker.infoWindow?.isVisible}")
                                    if (_marker.infoWindow?.isVisible == true) {
                                        _marker.infoWindow?.close()
                                    } else {
                                        _marker.infoWindow?.open(_marker)
                                    }

                                    val index = marker.tag as Int?
                                    if (index != null) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            // The listener is detached around setProgress so the
                                            // programmatic jump neither moves the drive marker nor
                                            // changes driveIndex.
                                            binding.seekbarNavi.setOnSeekBarChangeListener(null)
                                            binding.seekbarNavi.setProgress(index, false)
                                            binding.seekbarNavi.setOnSeekBarChangeListener(seekbarListener)
                                        }
                                    }
                                    lastOpenMarkerInfoWindow = _marker.infoWindow
                                    true
                                }
                            }
                        }
                    }

                    // last
                    val item = currents.last{true}
                    // The last entry is skipped entirely when it lacks coordinates, so it then
                    // gets no marker and no path point.
                    if (item.latitude != null && item.longitude != null) {

                        val sharePosition = ShareMap.SharePosition(item.latitude!!, item.longitude!!)
                        paths.add(sharePosition)
                        positions.add(sharePosition)
                        maxBounds?.include(ShareMap.SharePosition(item.latitude!!, item.longitude!!))
                        pathInfos.add(item)

                        // The last point always gets a marker, whatever its stay time, drawn with
                        // the last-point layout.
                        val marker = shareMap!!.createMarker()
                        marker.position = ShareMap.SharePosition(item.latitude!!, item.longitude!!)
                        marker.zIndex = 100 + number
                        marker.tag = pathInfos.size - 1
                        marker.map = shareMap
                        updateMarkerLastView(marker, number++)
                        markers.add(marker)

                        val info = shareMap!!.createInfoWindow()
                        info.tag = item
                        info.adapter = shareMap?.createInfoWindowAdapter(ShareMap.InfoWindowType.Type1)
                        marker.infoWindow = info
                        info.clickListener = HelpMapBeforePathLastPointCloseListener(info)
                        numberInfos.add(info)

                        // Recomputes the last entry's stay time in seconds. If the timestamp is
                        // today, this is the time until now. Otherwise it is the time until
                        // 23:59:59 of that day; for example, a timestamp of 22:00:00 on an earlier
                        // day gives 7199. A missing timestamp is taken as now, which gives about
                        // 0.
                        val timestamp = item.timestamp ?: Date()
                        val start = timestamp.time
                        if (DateUtils.isToday(start)) {
                            item.staytime = ((Date().time - start) / 1000).toInt()
                        } else {
                            val c = Calendar.getInstance()
                            c.timeInMillis = start
                            c.set(Calendar.HOUR_OF_DAY, 23)    // 23 = 11pm
                            c.set(Calendar.MINUTE, 59)
                            c.set(Calendar.SECOND, 59)
                            c.set(Calendar.MILLISECOND, 0)
                            item.staytime = ((c.timeInMillis - start) / 1000).toInt()
                        }

                        // loadAddressInfoWindow does nothing when the entry already has an
                        // address, so this call only geocodes on the first drawing.
                        loadAddressInfoWindow(item) {
                            item.address = it.trim()
                            LogApp.d("LocationsActivity", "주소변환 : $it")
                            info.tag = item
                            info.adapter = shareMap?.createInfoWindowAdapter(ShareMap.InfoWindowType.Type1)
                            if (info.isVisible) {
                                info.open(marker)
                            }
                        }

                        // The last point's window opens immediately and is recorded, so the next
                        // tap on another marker closes it.
                        info.open(marker)
                        lastOpenMarkerInfoWindow = info

                        marker.setOnClickListener { _marker ->
                            if (lastOpenMarkerInfoWindow != null && _marker.infoWindow != lastOpenMarkerInfoWindow) {
                                lastOpenMarkerInfoWindow?.close()
                            }
                            // Same tap handling as for numbered markers, applied to the last
                            // point.
                            loadingAddressDriverIndex = -1
                            driveInfoWindow?.close()
                            if (item.address.isNullOrEmpty()) {
                                loadAddressInfoWindow(item) {
                                    item.address = it.trim()
                                    LogApp.d("LocationsActivity", "주소변환 : $it")
                                    _marker.infoWindow?.tag = item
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

                            val index = marker.tag as Int?
                            if (index != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    binding.seekbarNavi.setOnSeekBarChangeListener(null)
                                    binding.seekbarNavi.setProgress(index, false)
                                    binding.seekbarNavi.setOnSeekBarChangeListener(seekbarListener)
                                }
                            }
                            lastOpenMarkerInfoWindow = _marker.infoWindow
                            true
                        }
                    }
                    // An overlay needs at least two coordinates, counted before the end position
                    // is appended. With a start marker and one history point that is 2, and the
                    // end position makes 3. A single point without a start marker draws no
                    // overlay, so the seek bar listener finds no path and does nothing.
                    if (paths.size > 1) {
                        if (helpMarker?.end?.position != null) {
                            val position = helpMarker!!.end!!.position!!
                            val sharePosition = ShareMap.SharePosition(position.latitude, position.longitude)
                            paths.add(sharePosition)
                        }
                        // Only overlays built here go into this.paths, and the first one built is
                        // the one the seek bar follows.
                        val polyline = shareMap!!.createPathOverlay()
                        polyline.width = 30
                        polyline.color = ContextCompat.getColor(this, R.color.defaultAppColor)
                        polyline.coords = paths
                        polyline.patternImage = R.drawable.path_pattern
                        polyline.patternInterval = 120
                        polyline.map = shareMap
                        this.paths.add(polyline)
                    }

                    // The slider covers every coordinate of this list, including the start and end
                    // positions. For example, a start, 4 points and an end make 6 coordinates, so
                    // max is 5 and progress starts at 5, the end.
                    val max = paths.size - 1

                    binding.seekbarNavi.max = max
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The progress is set while no listener is attached, so the drive marker
                        // stays hidden until the user moves the slider; the listener is attached
                        // right after.
                        binding.seekbarNavi.setProgress(max, false)
                    }
                    binding.seekbarNavi.setOnSeekBarChangeListener(seekbarListener)
                } else {
                    // An empty list shows the slider row and a toast and stops processing any
                    // further lists.
                    binding.seekbarNaviLayout.visibility = View.VISIBLE
                    DialogUtils.toast(this, "위치정보가 없습니다.")
                    break
                }
            }
        }
        // polyline 그리기
        var end: ShareMap.SharePosition? = if (positions.size > 0) positions.last() else null
        // With two or more drawn points, the camera fits all of them and then, 200 ms after the
        // fit completes, scrolls to the last point with zoom 0.0. With one point, the bounds come
        // from the markers instead; with none, the camera is left where it is.
        if (positions.size > 1) {
            if (polyline != null) {
                polyline.coords = positions
            }
            // 모든 위치를 표시하도록 카메라 이동
            if (maxBounds != null && !maxBounds.isEmpty) {
                shareMap?.let {
                    val _end = end
                    it.moveCameraFitBounds(maxBounds.bounds, 200) {
                        if (_end != null) {
                            handler.postDelayed({
                                moveLocationScrollZoom(_end.latitude, _end.longitude, 0.0)
                            }, 200)
                        }
                    }
                }
            }
        } else if (markers.size > 0) {
            // A single point gives marker bounds that contain just that point, and the same
            // delayed scroll to it follows.
            val bounds = shareMap?.createBoundsBuilder()
            val iterator = markers.iterator()
            while (iterator.hasNext()) {
                val marker = iterator.next()
                val position = marker.position

                if (position != null && bounds != null) {
                    bounds?.include(position)
                }
            }

            if (bounds != null && !bounds.isEmpty) {
                shareMap?.let {
                    val _end = end
                    it.moveCameraFitBounds(bounds.bounds, 200) {
                        if (_end != null) {
                            handler.postDelayed({
                                moveLocationScrollZoom(_end.latitude, _end.longitude, 0.0)
                            }, 200)
                        }
                    }
                }
            }
        }

        positions.clear()
    }

    /**
     * Inflates the numbered marker layout and writes the number into it.
     */
    private fun updateMarkerView(marker: ShareMap.ShareMarker, number: Int) {
        val view = layoutInflater.inflate(R.layout.marker_number, null)
        view.findViewById<TextView>(R.id.number).text = number.toString()

        marker.iconView = view
    }

    /**
     * Same as updateMarkerView but with the layout used for the last point.
     */
    private fun updateMarkerLastView(marker: ShareMap.ShareMarker, number: Int) {
        val view = layoutInflater.inflate(R.layout.marker_number_last, null)
        view.findViewById<TextView>(R.id.number).text = number.toString()

        marker.iconView = view
    }

    /**
     * A null latitude or longitude becomes 0.0; the zoom defaults to 17.0 unless a caller passes
     * another value.
     */
    fun moveLocationScrollZoom(lat:Double?, lng:Double?, zoom: Double = 17.0) {
        val shareLatLng = ShareMap.SharePosition(lat ?: 0.0, lng ?: 0.0)
        shareMap?.moveLocationScrollZoom(shareLatLng, zoom)
    }

    /**
     * Centres the map on the point via setMapCenter, with null coordinates becoming 0.0 as in
     * moveLocationScrollZoom.
     */
    fun moveLocation(lat:Double?, lng:Double?, zoom: Double = 17.0) {
        val shareLatLng = ShareMap.SharePosition(lat ?: 0.0, lng ?: 0.0)
        shareMap?.setMapCenter(shareLatLng, zoom)
    }
}
