/*
 * Runs a map screen where the user picks a location in one of two ways: by typing a query whose
 * results are listed, or by panning the map so the camera centre is turned into an address.
 * onCreate builds the result list, starts initMap in a coroutine, reads the optional latitude,
 * longitude and address extras, and wires the buttons. After that, map listeners and the text
 * field drive all work through Runnables posted on one main-thread Handler. Those Runnables
 * debounce searches, delay keyboard focus and trigger reverse lookups. The shared flags
 * isShowList, isDisableFindAddress and isShowMyLocation decide whether typing searches, whether a
 * camera stop looks up an address, and which button layout is shown. Save hands the camera centre
 * and the last resolved address back to the caller through setResult.
 */
package kr.fenlevel.helpme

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
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.SupportMapFragment
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.naver.maps.map.MapFragment
import java.util.Date
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.adapter.PlacesAdapter
import kr.fenlevel.helpme.api.NaverMapApi
import kr.fenlevel.helpme.api.NaverMapResult
import kr.fenlevel.helpme.api._model.TotalAddressItem
import kr.fenlevel.helpme.api.naver.InstanceApi
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.ActivityPlacesBinding
import kr.fenlevel.helpme.items.GeoPlaces
import kr.fenlevel.helpme.items.GeoSearch
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.map.ShareGoogleMap
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.map.ShareNaverMap
import kr.fenlevel.helpme.map.TotalMap
import kr.fenlevel.helpme.service.utils.GeocodeUtil
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.GpsUtil
import kr.fenlevel.helpme.utils.PermissionUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps one search list and one map in step through shared mutable flags, so the order in which
 * flags are set around camera moves matters.
 */
class PlacesActivity : BaseActivity() {

    lateinit var binding: ActivityPlacesBinding

    /**
     * Used only by requestAddrSearch, which creates an InstanceApi client from it for each search.
     */
    var naverMapApi = NaverMapApi(this)
    /**
     * Reference point for the location-change listener. A fix more than 10 m from it, or any fix
     * while it is null, brings the location buttons back. It is set only in initMap, to either the
     * passed-in coordinates or the last known device fix.
     */
    var currentMyLocation: Location? = null

    var isFirstShow = false         // 처음 지도 보여졌는지 확인
    var isShowList = true           // 검색 목록이 출력되었는지 확인
    /**
     * When true, a camera stop does not post requestAddress. showList(true), a picked list item
     * and programmatic camera moves set it; a map tap and showList(false) clear it.
     */
    var isDisableFindAddress = true // 카메라 이동 같이 자동으로 현재 주소지를 찾아야 하는지 판단
    var isShowMyLocation = false

    /**
     * Stay 0.0 when the extras are missing; initMap reads them only when an address extra was also
     * given.
     */
    var latitude: Double = 0.0      // 샛(위도)
    var longitude: Double = 0.0     // 빠(경도)
    var address: String? = null     // 주소

    /**
     * The address Save returns. It comes from the address extra, a picked item's road_address, or
     * a reverse-geocode result.
     */
    var currentAddress: TotalAddressItem? = null

    private lateinit var placesAdapter: PlacesAdapter
    private lateinit var placesItems: ArrayList<GeoPlaces>

    private var shareMap: ShareMap? = null

    /**
     * Runs every delayed step on the main thread; onDestroy empties it so nothing fires after the
     * views are gone.
     */
    private val updateHandler = Handler(Looper.getMainLooper())
    /**
     * The getter builds a new TransitionSet on each read, so each beginDelayedTransition call gets
     * its own instance; ChangeBounds and Fade run together for 500 ms.
     */
    val defaultTransition: TransitionSet
        get() {
            val transitionSet = TransitionSet()

            val bounds = ChangeBounds()
            // A tension of 1.0 makes bounds changes pull back slightly, then overshoot before
            // settling.
            bounds.interpolator = AnticipateOvershootInterpolator(1.0f)
            bounds.duration = 500
            transitionSet.addTransition(bounds)

            val fade = Fade()
            fade.duration = 500
            transitionSet.addTransition(fade)

            return transitionSet
        }

    /**
     * Checks isFinishing because the post may run after the activity has started to close.
     */
    private val requestFocus: Runnable = Runnable {
        if (!isFinishing) {
            binding.placeList.editValue.requestFocus()
            showKeyboard(binding.placeList.editValue)
        }
    }
    /**
     * Reads the field text when it runs, not when it is posted, so after debouncing only the
     * latest text is searched.
     */
    private val requestSearch: Runnable = Runnable {

        if (GpsUtil.isEnabledWithPermission(this)) {
            // If the location overlay has no position yet, no search is made.
            shareMap?.locationOverlay?.position?.let { myLocation ->
                val query = binding.placeList.editValue.text.toString()
                val location = String.format("%f,%f", myLocation.longitude, myLocation.latitude)
                val data = GeoSearch(query, location)
                requestAddrSearch(data)
            }
        } else {
            var msg = ""
            msg += "GSP가 꺼져 있습니다. 단말기에서 GPS 를 켜 주세요."
            DialogUtils.message(this, msg)
        }

    }
    /**
     * Uses the default isUpdateEditValue = true, so the field is overwritten with the camera
     * centre's address.
     */
    private val requestAddress: Runnable = Runnable {
        requestReversSearch()
    }

    // +-----------------------------------------------------------------------+
    // | LifeCycle
    // +-----------------------------------------------------------------------+
    override fun onCreate(savedInstanceState: Bundle?) {
        // Sets up views, the map and listeners. The final block picks the start mode: with an
        // address extra the list is hidden, otherwise the list is shown and focused.
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()

        binding = ActivityPlacesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 리스트 초기화
        initPlace()

        // initMap suspends; the rest of onCreate does not wait for it. Until shareMap is assigned,
        // every handler below reaches the map through safe calls and does nothing.
        lifecycleScope.launch {
            initMap()
        }

        // The location button layout starts in its shown state.
        showMyLocation()

        // 외부에서 데이터를 받아온다.
        latitude = intent.getDoubleExtra("latitude", 0.0)
        longitude = intent.getDoubleExtra("longitude", 0.0)
        address = intent.getStringExtra("address")

        // 위치 정보 버튼 클릭시
        binding.placeBtnLocation.btnLocation.setOnClickListener {
            // 위치 정보를 가져오고, 지도에 위치 정보를 설정한다.
            if (GpsUtil.isEnabledWithPermission(this)) {
                // Applies the hidden location-button layout; the move and location listeners show
                // it again.
                showMyLocation(false)

                // 위치 정보를 가져옴.
                shareMap?.locationOverlay?.position?.let { myLocation ->
                    // 카메라를 해당 위치로 옮기도록 만든다.
                    shareMap?.moveCameraToCameraPosition(
                        ShareMap.SharePosition(myLocation.latitude, myLocation.longitude),
                        17.0
                    )
                }
            } else {
                var msg = ""
                msg += "GSP가 꺼져 있습니다. 단말기에서 GPS 를 켜 주세요."
                DialogUtils.message(this, msg)
            }
        }

        // 거리뷰 버튼 클릭
        binding.placeBtnLocation.btnStreet.setOnClickListener {
            // 지도의 카메라 위치정보를 가져온다.
            shareMap?.cameraPosition?.let { position ->
                // 주소 URL을 생성한다.
                val mapType = GpsUtil.getMapType(prefs)
                // Built from the current camera centre and the map type stored in prefs.
                val WEB_STREET_VIEW_URL =
                    ApiConfig.WEB_URL(this) + "mobile/map/street?lat=${position.latitude}&lng=${position.longitude}&type=${mapType}"

                // 주소 URL을 가지고 WebView Activity를 실행시킨다.
                val intent = Intent(applicationContext, WebViewFullActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // SINGLE_TOP reuses the web view activity if it is already on top instead of
                // stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("title", "거리뷰")
                intent.putExtra("disableChangeTitle", true)
                intent.putExtra("url", WEB_STREET_VIEW_URL)
                startActivity(intent)
            }
        }

        binding.placeList.btnBack.setOnClickListener {
            finish()
        }

        binding.placeList.btnSave.setOnClickListener {
            // Save does nothing while the camera position is unavailable. The address extra is
            // left out when no address has been resolved, so the caller must handle its absence.
            shareMap?.cameraPosition?.let { position ->
                val data = Intent()
                data.putExtra("latitude", position.latitude)
                data.putExtra("longitude", position.longitude)
                currentAddress?.let {
                    data.putExtra("address", it.address)
                }
                setResult(RESULT_OK, data)
                finish()
            }
        }

        // 외부에서 받은 주소를 현재 주소와 검색창에 설정한다.
        address?.let {
            // Wrapping the passed address means Save returns it unchanged if the user never moves
            // the map.
            val totalAddress = TotalAddressItem(it)
            currentAddress = totalAddress
            binding.placeList.editValue.setText(it)
        }

        // 입력한 값 변경 감지
        binding.placeList.editValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Debounce: each change cancels the pending search and, while the list is shown,
                // schedules a new one 300 ms later. Typing three characters 100 ms apart gives one
                // search 300 ms after the last. Text set while the list is hidden, by a reverse
                // lookup or a picked item, never searches.
                updateHandler.removeCallbacks(requestSearch)

                if (isShowList) {
                    updateHandler.postDelayed(requestSearch, 300)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })


        binding.placeList.editValue.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(v)
            }
            // Returns true for every editor action, so none reach default handling; only the
            // search action also hides the keyboard.
            true
        }
        // Reopening the list drops old results and then re-runs the search for the text already in
        // the field. Focus comes after 100 ms and the search after 300 ms.
        binding.placeList.editValue.setOnClickListener {
            showList(true)

            binding.placeList.editValue.isFocusableInTouchMode = true
            binding.placeList.editValue.isFocusable = true

            placesItems.clear()
            placesAdapter.notifyDataSetChanged()
            updateEmptyDataText()

            updateHandler.postDelayed(requestFocus, 100)
            updateHandler.postDelayed(requestSearch, 300)
        }
        binding.placeList.btnClear.setOnClickListener {
            // This also fires onTextChanged; the search it schedules stops in requestAddrSearch on
            // the empty query, so the list stays empty.
            binding.placeList.editValue.setText("")
            placesItems.clear()
            placesAdapter.notifyDataSetChanged()
            updateEmptyDataText()
        }

        // 초기 상태는 목록이 보여지고, 검색창에 포커스가 설정된다.
        // 외부에서 주소가 있는 경우는 검색창이 보여지지 않도록 구현한다.
        if (address != null) {
            // showList(false) clears isDisableFindAddress, so the next line must set it again.
            // Otherwise the first camera stop would replace the passed address with a geocoded
            // one.
            showList(false)
            isDisableFindAddress = true
            hideKeyboard(binding.placeList.editValue)
            binding.placeList.editValue.isFocusableInTouchMode = false
            binding.placeList.editValue.isFocusable = false
        } else {
            // isShowList already starts true, so only focus is needed here.
            updateHandler.postDelayed(requestFocus, 300)
        }
    }

    override fun onResume() {
        super.onResume()
        // The map's active state follows the activity's resume and pause.
        shareMap?.activate()
    }

    override fun onPause() {
        super.onPause()
        shareMap?.deactivate()
    }

    override fun onDestroy() {
        super.onDestroy()
        shareMap?.destory()

        // 메세지 핸들러 삭제
        updateHandler.removeCallbacks(requestFocus)
        updateHandler.removeCallbacks(requestSearch)
        updateHandler.removeCallbacks(requestAddress)
        // A null token removes every pending post, including the unnamed Runnables from initMap
        // and the idle listener, which the lines above cannot target.
        updateHandler.removeCallbacksAndMessages(null)

        placesItems.clear()
        currentMyLocation = null
        shareMap = null
        currentAddress = null
    }

    // +-----------------------------------------------------------------------+
    // | Places
    // +-----------------------------------------------------------------------+
    private fun initPlace() {
        // placesItems is passed to the adapter here; later updates change this same list in place
        // and then call notifyDataSetChanged.
        placesItems = ArrayList()
        placesAdapter = PlacesAdapter(this, placesItems)

        // Header tap: the user keeps the current map centre. The list closes and the field locks,
        // and a reverse lookup runs right away. It can proceed because showList(false) has just
        // cleared isShowList.
        placesAdapter.setOnHeaderClickListener { _, _, _ ->
            showList(false)
            hideKeyboard(binding.placeList.editValue)

            binding.placeList.editValue.isFocusableInTouchMode = false
            binding.placeList.editValue.isFocusable = false

            updateHandler.removeCallbacks(requestAddress)
            updateHandler.post(requestAddress)
        }
        // Item tap moves the camera to the result, with y passed as latitude and x as longitude.
        // isDisableFindAddress is set after showList(false) cleared it, so the camera stop from
        // this move does not reverse-geocode over the chosen name.
        placesAdapter.setOnItemClickListener { adapterView, _, position ->
            var item = adapterView.getItemAtPosition(position)
            showList(false)
            hideKeyboard(binding.placeList.editValue)
            isDisableFindAddress = true

            // 선텍된 장소로 이동
            shareMap?.let {
                it.moveCameraToCameraPosition(ShareMap.SharePosition(item.y!!, item.x!!), 17.0)
            }

            // Save returns the road address while the field shows the place name.
            currentAddress = TotalAddressItem(item.road_address)
            binding.placeList.editValue.setText(item.name)
            binding.placeList.editValue.isFocusableInTouchMode = false
            binding.placeList.editValue.isFocusable = false
        }

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.placeList.listPlaces.layoutManager = layoutManager
        binding.placeList.listPlaces.adapter = placesAdapter
    }

    // +-----------------------------------------------------------------------+
    // | Map
    // +-----------------------------------------------------------------------+
    suspend fun initMap() {
        // Registers the ready, click, move and idle listeners before initMap attaches the
        // fragment. The ready callback picks the first camera target in this order: a saved centre
        // in prefs, then the device's last fix if permission is granted, then a fallback. In each
        // branch, passed-in coordinates win when an address extra exists.
        shareMap = TotalMap.createMap(this)

        shareMap?.setOnReadyMap { map ->
            val firstLocation = Location("first")
            val lat = prefs?.getFloat("map.last.location.latitude", 0f) ?: 0f
            val lng = prefs?.getFloat("map.last.location.longitude", 0f) ?: 0f
            // A stored 0f on either axis counts as no saved centre; for example, lat 37.5 with lng
            // 0 is ignored.
            if (lat != 0f && lng != 0f) {
                map.setMapCenter(ShareMap.SharePosition(lat.toDouble(), lng.toDouble()))
            }

            if (lat != 0f && lng != 0f) {
                if (address != null) {
                    // 외부에서 주소값을 받았을 경우에 대한 처리를 해야한다.
                    currentMyLocation = Location("")
                    currentMyLocation?.latitude = latitude
                    currentMyLocation?.longitude = longitude

                    // Blocks address lookup during this programmatic move, then allows it again
                    // 100 ms later so later user pans geocode normally.
                    isDisableFindAddress = true
                    map.moveCameraToCameraPosition(
                        ShareMap.SharePosition(latitude, longitude),
                        17.0
                    )

                    updateHandler.postDelayed({
                        isDisableFindAddress = false
                    }, 100)
                } else {
                    // 초기 위치로 이동한다.
                    map.moveCameraToCameraPosition(
                        ShareMap.SharePosition(lat.toDouble(), lng.toDouble()),
                        17.0
                    )
                }

            } else {
                // With permission, the last known fix is read asynchronously; if it is null, the
                // camera is not moved.
                if (permission.isGrantAll(PermissionUtils.PERMISSIONS_LOCATION_REQUIRED)) {

                    val locationSource =
                        LocationServices.getFusedLocationProviderClient(this)
                    locationSource.lastLocation.addOnSuccessListener { location: Location? ->
                        if (location != null) {
                            if (address != null) {
                                // 외부에서 주소값을 받았을 경우에 대한 처리를 해야한다.
                                currentMyLocation = Location("")
                                currentMyLocation?.latitude = latitude
                                currentMyLocation?.longitude = longitude

                                isDisableFindAddress = true
                                map.moveCameraToCameraPosition(
                                    ShareMap.SharePosition(latitude, longitude),
                                    17.0
                                )

                                updateHandler.postDelayed({
                                    isDisableFindAddress = false
                                }, 100)
                            } else {
                                // Without a passed address, the device fix becomes the reference
                                // for the 10 m check below.
                                currentMyLocation = location
                                map.moveCameraToCameraPosition(
                                    ShareMap.SharePosition(location.latitude, location.longitude),
                                    17.0
                                )
                            }

                        }
                    }
                } else {
                    if (address != null) {
                        // 외부에서 주소값을 받았을 경우에 대한 처리를 해야한다.
                        currentMyLocation = Location("")
                        currentMyLocation?.latitude = latitude
                        currentMyLocation?.longitude = longitude

                        isDisableFindAddress = true
                        map.moveCameraToCameraPosition(
                            ShareMap.SharePosition(latitude, longitude),
                            17.0
                        )

                        updateHandler.postDelayed({
                            isDisableFindAddress = false
                        }, 100)
                    } else {
                        // 지도 초기 생성위치로 이동한다.
                        map.moveCameraToCameraPosition(
                            ShareMap.SharePosition(firstLocation.latitude, firstLocation.longitude),
                            17.0
                        )
                    }
                }
            }

            // isFirstShow is only ever set to true. currentMyLocation is not updated here, so the
            // 10 m distance is measured from the initial reference each time.
            map.setOnLocationChangeListener {
                if (!isFirstShow) {
                    isFirstShow = true
                }

                if (currentMyLocation == null || it.distanceTo(currentMyLocation!!) > 10.0f) {
                    if (!isShowMyLocation) {
                        showMyLocation()
                    }
                }
            }

        }

        shareMap?.setOnMapClickListener {
            // A tap marks the next camera stop as user-driven, so it will look up an address.
            isDisableFindAddress = false
        }

        shareMap?.setOnMapMoveListener {
            // Save is disabled for the whole drag; the idle listener or a finished lookup enables
            // it again.
            if (!isShowMyLocation) {
                showMyLocation()
            }
            binding.placeList.btnSave.isEnabled = false
        }

        shareMap?.setOnMapIdleListener {
            // Removing before posting collapses bursts of idle events into one pending lookup.
            if (!isDisableFindAddress) {
                LogApp.d("PlacesActivity", "CameraIdleListener ")
                updateHandler.removeCallbacks(requestAddress)
                updateHandler.post(requestAddress)
            }
            // Save stays disabled while the map moves and is enabled again 300 ms after the camera
            // settles, unless an address lookup starts, which enables it when it returns.
            if (isDisableFindAddress || isShowList) {
                updateHandler.postDelayed({
                    binding.placeList.btnSave.isEnabled = true
                }, 300)
            }
        }

        // The callback attaches the fragment type that matches the concrete ShareMap into
        // map_frame and returns it. commit() schedules the transaction rather than running it at
        // once.
        shareMap?.initMap { shareMapType ->
            val fm: FragmentManager = supportFragmentManager; val ft = fm.beginTransaction()
            val nmapFragment = if (shareMapType is ShareGoogleMap) {
                SupportMapFragment.newInstance()
                    .also {
                        ft.replace(R.id.map_frame, it)
                    }
            } else if (shareMapType is ShareNaverMap) {
                MapFragment.newInstance()
                    .also {
                        ft.replace(R.id.map_frame, it)
                    }
            } else {
                null
            }
            ft.commit()

            nmapFragment!!
        }
    }

    // +-----------------------------------------------------------------------+
    // | GEOCODE
    // +-----------------------------------------------------------------------+
    @Synchronized
    fun requestAddrSearch(data: GeoSearch) {
        // GPS 확인
        if (!GpsUtil.isEnabledWithPermission(this)) {
            var msg = ""
            msg += "GSP가 꺼져 있습니다. 단말기에서 GPS 를 켜 주세요."
            DialogUtils.message(this, msg)
            return
        }

        // Returns quietly if the activity is closing.
        if (isFinishing) {
            return
        }

        // 검색어가 입력되지 않으면 종료
        if (data.query.isEmpty()) {
            return
        }

        // 검색어를 가진 값을 담을 어뎁터 초기화
        placesItems.clear()
        placesAdapter.notifyDataSetChanged()
        updateEmptyDataText()
        val query = data.query

        var location = ""
        // Sent as "latitude,longitude" from the overlay, or as an empty string when there is no
        // position.
        val myLocation = shareMap?.locationOverlay?.position
        myLocation?.let {
            location = "${it.latitude},${it.longitude}"
        }

        // 서버에 요청
        naverMapApi.create(InstanceApi::class.java)
            .address(data.query, location)
            .enqueue(object : Callback<NaverMapResult> {
                override fun onFailure(call: Call<NaverMapResult>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : ${t.message}")
                    DialogUtils.toast(
                        this@PlacesActivity,
                        getString(R.string.is_not_connected_notwork)
                    )
                    placesAdapter.notifyDataSetChanged()
                    updateEmptyDataText()
                }

                override fun onResponse(
                    call: Call<NaverMapResult>,
                    response: Response<NaverMapResult>
                ) {
                    // Drops stale replies: if a request for "cafe" returns after the field became
                    // "cafe 1", its results are ignored.
                    if (query != binding.placeList.editValue.text.toString()) {
                        return
                    }
                    // Clears again because another reply may have filled the list since the
                    // request was sent.
                    placesItems.clear()
                    // 실패 응답은 에러 본문을 JSON으로 해석한다.
                    val data: NaverMapResult? = if (response.isSuccessful) {
                        response.body()
                    } else {
                        val json = response.errorBody()?.string()
                        val gson = GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                            .create()
                        val type = TypeToken.get(NaverMapResult::class.java).type
                        try {
                            gson.fromJson<NaverMapResult>(json, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }

                    // Places are added first and addresses after them, each in reply order;
                    // missing x or y stays null.
                    data?.place?.forEach {
                        val item = GeoPlaces(
                            it.title,
                            it.roadAddress,
                            it.jibunAddress,
                            it.x?.toDouble(),
                            it.y?.toDouble(),
                            it
                        )
                        placesItems.add(item)
                    }

                    data?.address?.forEach {
                        val item = GeoPlaces(
                            it.title,
                            it.roadAddress,
                            it.jibunAddress,
                            it.x?.toDouble(),
                            it.y?.toDouble(),
                            it
                        )
                        placesItems.add(item)
                    }

                    placesAdapter.notifyDataSetChanged()
                    updateEmptyDataText()
                }
            })
    }

    /**
     * The empty-data text is visible exactly when the list has zero items.
     */
    fun updateEmptyDataText() {
        if (placesItems.size == 0) {
            binding.placeList.textViewEmptyData.visibility = View.VISIBLE
        } else {
            binding.placeList.textViewEmptyData.visibility = View.GONE
        }
    }

    /**
     * Reverse-geocodes the camera centre. It does nothing while the activity closes or while the
     * list is shown, so panning cannot overwrite a query being typed. Save stays disabled until
     * the geocoder callback runs, and the callback enables it even when no address is found.
     */
    @Synchronized
    fun requestReversSearch(isUpdateEditValue: Boolean = true) {
        if (isFinishing) {
            return
        }
        if (isShowList) {
            return
        }

        if (isUpdateEditValue) {
            binding.placeList.editValue.setText("")
        }

        val position = shareMap?.cameraPosition
        binding.placeList.btnSave.isEnabled = false

        position?.let {
            GeocodeUtil.getAddress(
                this,
                it.latitude,
                it.longitude
            ) { item ->
                item?.let { totalItem ->
                    val address = totalItem.address?.let { address -> address } ?: ""
                    currentAddress = totalItem
                    if (isUpdateEditValue) {
                        // The list is hidden here, so this setText does not start a search.
                        binding.placeList.editValue.setText(address.trim())
                    }
                }
                binding.placeList.btnSave.isEnabled = true
            }
        }
    }

    // +-----------------------------------------------------------------------+
    // | 검색 목록 표시
    // +-----------------------------------------------------------------------+
    private fun showList(show: Boolean = true) {
        // Shown list means editing: lookups are blocked, clear is visible and the text is black.
        // Hidden list means a chosen address: lookups are allowed, clear is gone and the text is
        // green.
        isShowList = show
        if (show) {
            isDisableFindAddress = true
            binding.placeList.btnClear.visibility = View.VISIBLE
            binding.placeList.editValue.setTextColor(Color.BLACK)
        } else {
            isDisableFindAddress = false
            binding.placeList.btnClear.visibility = View.GONE
            binding.placeList.editValue.setTextColor(
                ContextCompat.getColor(
                    this,
                    android.R.color.holo_green_dark
                )
            )
        }

        // The two layouts are used only for their constraints; the matching one is applied to the
        // live layout.
        val normalSet = ConstraintSet()
        normalSet.clone(this, R.layout.places_list_hide)

        val authSet = ConstraintSet()
        authSet.clone(this, R.layout.places_list_show)


        // Must come before applyTo so the constraint change is animated with defaultTransition.
        TransitionManager.beginDelayedTransition(
            binding.placeList.constraintLayout,
            defaultTransition
        )
        if (show) {
            authSet.applyTo(binding.placeList.constraintLayout)
        } else {
            normalSet.applyTo(binding.placeList.constraintLayout)
        }
    }


    // +-----------------------------------------------------------------------+
    // | option
    // +-----------------------------------------------------------------------+
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Treats the toolbar home button as back.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    // +-----------------------------------------------------------------------+
    // | onCurrent
    // +-----------------------------------------------------------------------+
    fun showMyLocation(show: Boolean = true) {
        // Records the state so the move and location listeners re-apply the shown layout only when
        // it is hidden, using the same constraint swap as showList.
        isShowMyLocation = show

        val normalSet = ConstraintSet()
        normalSet.clone(this, R.layout.place_btn_location_hide)

        val authSet = ConstraintSet()
        authSet.clone(this, R.layout.place_btn_location_show)

        TransitionManager.beginDelayedTransition(
            binding.placeBtnLocation.constraintMyLocationLayout,
            defaultTransition
        )
        if (show) {
            authSet.applyTo(binding.placeBtnLocation.constraintMyLocationLayout)
        } else {
            normalSet.applyTo(binding.placeBtnLocation.constraintMyLocationLayout)
        }
    }


    companion object {
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1000
        private const val OVERLAY_PERMISSION_REQUEST_CODE = 2000
    }
}
