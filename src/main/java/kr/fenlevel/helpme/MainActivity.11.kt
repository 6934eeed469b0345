package kr.fenlevel.helpme

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneNumberUtils
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.naver.maps.map.overlay.InfoWindow
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api.current.CurrentApi
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.items.NavItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.map.GoogleLocationSource
import kr.fenlevel.helpme.map.NaverLocationSource
import kr.fenlevel.helpme.map.ShareGoogleMap
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.map.ShareNaverMap
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.GpsUtil
import kr.fenlevel.helpme.utils.RecyclerViewUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    private var shareMap: ShareMap? = null
    private var createMapType: String? = null

    private lateinit var loadingFastShow: Runnable

    lateinit var loadingFastHide: Runnable
        private set

    lateinit var loadingGpsNotBad: Runnable
        private set

    lateinit var loadingLiveFail: Runnable
        private set

    var selectedChildUser: FamilyItem? = null

    /**
     * Last fast-location request time per child uid, in epoch milliseconds.
     */
    private var requestFastChilds = HashMap<String, Long>()

    /**
     * Bound to the main looper because the loading runnables posted here update the UI.
     */
    private val updateHandler = Handler(Looper.getMainLooper())

    var isLoadingFast: Boolean = false
    var loadingLiveState: Int = 0

    private var infoWindow: InfoWindow? = null
    private var locationMarker: ShareMap.ShareMarker? = null
    private var locationCircle: ShareMap.ShareCircleOverlay? = null

    private lateinit var circles: ArrayList<ShareMap.ShareCircleOverlay>
    private lateinit var markers: ArrayList<ShareMap.ShareMarker>
    private lateinit var maskMarkers: ArrayList<ShareMap.ShareMarker>
    private lateinit var coronaOverlays: ArrayList<ShareMap.ShareMarker>
    private lateinit var volunteerMarkers: ArrayList<ShareMap.ShareMarker>
    private lateinit var dangerMarkers: ArrayList<ShareMap.ShareMarker>

    private var lastSelectedChildUser: FamilyItem? = null
    private var isHelpMe: Boolean = false
    private var isHomeMe: Boolean = false
    private var isShowChildInfo = false
    private var isInitLocationService = false

    fun updateChild(child: FamilyItem) {
        // The selected child is replaced only when the uids match; other selections are left
        // alone.
        if (selectedChildUser?.uid == child.uid) {
            selectedChildUser = child
            lastSelectedChildUser = child
        }
        val childs = SharedUtils.getList<FamilyItem>(
            getPrefs(), "childs", TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type
        )
        val findChildIndex = childs.indexOfFirst { itemChild -> itemChild.uid == child.uid }
        LogApp.d("MainService", "findChildIndex : $findChildIndex")
        // A uid not found in the stored list is not appended; the list is saved back unchanged.
        if (findChildIndex > -1) {
            childs[findChildIndex] = child
        }
        SharedUtils.put(getPrefs(), "childs", childs)
    }

    fun updateParent(parent: FamilyItem) {
        val parents = SharedUtils.getList<FamilyItem>(
            getPrefs(),
            "parents",
            TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type
        )
        val findParentIndex = parents.indexOfFirst { itemParent -> itemParent.uid == parent.uid }
        LogApp.d("MainService", "findParentIndex : $findParentIndex")
        if (findParentIndex > -1) {
            parents[findParentIndex] = parent
        }
        SharedUtils.put(getPrefs(), "parents", parents)
    }

    private fun requestFastLocation(data: FamilyItem) {
        var lastRequestTime = requestFastChilds[data.uid]
        // Stored before the throttle check below, so a skipped call still counts as the latest
        // request for this uid.
        requestFastChilds[data.uid] = System.currentTimeMillis()
        // Pending timers are cancelled before reposting so each runnable is queued at most once.
        // The 3 s and 10 s deadlines always count from the newest request.
        updateHandler.removeCallbacks(loadingFastHide)
        updateHandler.removeCallbacks(loadingGpsNotBad)
        updateHandler.removeCallbacks(loadingLiveFail)
        // 3초 이상 응답이 없으면 GPS가 좋지 않는 것으로 간주
        updateHandler.postDelayed(loadingGpsNotBad, 3000L)
        // 10초 이상 응답이 없으면 실시간 추적 실패로 간주
        updateHandler.postDelayed(loadingLiveFail, 10000L)
        // The loading indicator is shown even when the network call is skipped by the throttle.
        updateHandler.post(loadingFastShow)
        // The timestamp was already overwritten above, so every call restarts the 1-second window.
        // Taps 0.6 s apart keep the spinner and timers fresh but send the request only once.
        if (lastRequestTime != null && System.currentTimeMillis() - lastRequestTime <= 1000) {
            return
        }
        ServerApi.getInstance(this).create(CurrentApi::class.java).fast(data.uid)
            .enqueue(object : Callback<ApiResult<Any>> {
                override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : ${t.message}")
                }

                override fun onResponse(
                    call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>
                ) {
                    val mContext = this@MainActivity
                    var result: ApiResult<Any>? = null
                    if (response.code() == 401) {
                        // Session rejected: log out locally and broadcast the login state
                        if (PreferenceManager.getDefaultSharedPreferences(mContext.applicationContext)
                                .getBoolean("user.isLogin", false)
                        ) {
                            SharedUtils.logout(mContext, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            mContext.sendBroadcast(intent)
                        }
                    } else {
                        val defaultSharedPreferences =
                            PreferenceManager.getDefaultSharedPreferences(mContext.applicationContext)
                        // Responses arriving within 2 seconds after a logout are ignored
                        val isJustLoggedOut = !defaultSharedPreferences.getBoolean("user.isLogin", false) &&
                            (System.currentTimeMillis() - defaultSharedPreferences.getLong("user.logout.time", 0L)) / 1000f < 2f
                        if (!isJustLoggedOut) {
                            if (response.isSuccessful) {
                                LogApp.d("ServiceApi", "body : ${response.body()}")
                                result = response.body()
                            } else {
                                val error = response.errorBody()?.string()
                                LogApp.d("ServiceApi", "error : $error")
                                val gson = GsonBuilder()
                                    .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                                val type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                                // Malformed error JSON leaves result null, so no dialog is shown.
                                try {
                                    result = gson.fromJson(error, type)
                                } catch (e: JsonSyntaxException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    // A missing success flag counts as failure, just like false.
                    if (result != null && result.success != true) {
                        if (ServerApi.hasError(result)) {
                            val errorMessage = ServerApi.getErrorMessage(result)
                            if (errorMessage != null) {
                                DialogUtils.message(mContext, errorMessage)
                            }
                        } else {
                            val message = ServerApi.getMessage(result)
                            if (message != null) {
                                DialogUtils.message(mContext, message)
                            }
                        }
                    }
                }
            })
    }

    fun updateUserPoint() {
        // An expiry date before now shows the expired label; a null expiry date means free use.
        if (getAppUser().expiryDate != null) {
            val time = getAppUser().expiryDate!!.before(Date())
            if (time) {
                binding.navContent.navHeaderMain.textExpiryDate.text = "이용기간만료"
            } else {
                val expire = SimpleDateFormat("yyyy-MM-dd", Locale.KOREA)
                binding.navContent.navHeaderMain.textExpiryDate.text = expire.format(getAppUser().expiryDate)
            }
        } else {
            binding.navContent.navHeaderMain.textExpiryDate.text = "무료이용중"
        }
        binding.navContent.navHeaderMain.textPoint.text = NumberFormat.getInstance().format(getAppUser().point)
    }

    fun updateUser() {
        val name = getAppUser().name
        val mobile = getAppUser().phone
        binding.navContent.navHeaderMain.textName.text = name
        if (mobile.isNullOrEmpty()) {
            binding.navContent.navHeaderMain.textMobile.text = "휴대폰을 등록해 주세요."
            binding.navContent.navHeaderMain.textMobile.setTextColor(
                ContextCompat.getColor(
                    this@MainActivity, R.color.yellow
                )
            )
        } else {
            binding.navContent.navHeaderMain.textMobile.text =
                PhoneNumberUtils.formatNumber(mobile, Locale.KOREA.country)
            binding.navContent.navHeaderMain.textMobile.setTextColor(
                ContextCompat.getColor(
                    this@MainActivity, android.R.color.white
                )
            )
        }
        updateUserPhoto()
        updateUserPoint()
    }

    fun loadFamilyChilds(isUpdateUI: Boolean = true) {
        var isSelectedChild = false
        val childs = SharedUtils.getList<FamilyItem>(
            getPrefs(),
            "childs",
            TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type,
        )
        childs.forEach { child ->
            child.live = getPrefs()?.getInt("childs.${child.uid}.live", 0) ?: 0
            // The selected child is swapped for the freshly loaded instance so later UI reads the
            // stored data.
            if (selectedChildUser != null && child.uid == selectedChildUser?.uid) {
                selectedChildUser = child
                isSelectedChild = true
            }
        }
        RecyclerViewUtils.updateFamilyDataListAdapter(
            childsAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>,
            childsItems,
            childs,
            "child",
            "asc"
        )
        mainUI.updateChildMarkerLocation()
        mainUI.updateMoveLocationAndSelectedChildUserData(childsItems, false)
        if (isUpdateUI) {
            if (selectedChildUser != null) selectedMarkerAnimation(selectedChildUser!!)
            // The selected child has disappeared from the stored list, so the map touch-down UI
            // runs, unless help, home or the child info panel state rules it out.
            if (selectedChildUser != null && !isSelectedChild && !isHelpMe && !isHomeMe && isShowChildInfo) {
                mainInit.updateMapTouchDownUI()
            }
        }
    }

    private fun updateNavigationMenu(icon: Int, message: String, mode: Int) {
        navItems.forEach {
            // Items are matched by icon resource, so every menu item sharing that icon is updated.
            if (it is NavItem.Menu && it.getIcon() == icon) {
                it.setMode(mode)
                it.setSubTitle(message)
            }
        }
        navAdapter.notifyDataSetChanged()
    }

    fun updateNavigationMenuMode(icon: Int, mode: Int) {
        navItems.forEach {
            if (it is NavItem.Menu && it.getIcon() == icon) {
                it.setMode(mode)
            }
        }
        navAdapter.notifyDataSetChanged()
    }

    /**
     * The drawer is closed for any item; returning true marks the selection as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    private fun resetLoadMap(changeMapType: String?) {
        // Skipped while the activity is finishing, to avoid rebuilding a map that is going away.
        if (isFinishing) {
            return
        }
        // Overlays are detached from the map before the lists are cleared; after clearing, no
        // reference would remain to remove them.
        markers.forEach {
            it.setMap(null)
        }
        circles.forEach {
            it.setMap(null)
        }

        maskMarkers.forEach {
            it.setMap(null)
        }
        infoWindow?.map = null
        coronaOverlays.forEach {
            it.setMap(null)
        }
        dangerMarkers.forEach {
            it.setMap(null)
        }
        volunteerMarkers.forEach {
            it.setMap(null)
        }

        markers.clear()
        circles.clear()

        maskMarkers.clear()
        coronaOverlays.clear()
        volunteerMarkers.clear()
        dangerMarkers.clear()

        locationMarker?.setMap(null)
        locationCircle?.setMap(null)

        locationMarker = null
        locationCircle = null
        // Reset so the location source is set up again for the new map.
        isInitLocationService = false
        // Set before initLocationService so the recreated map uses the requested type.
        createMapType = changeMapType
        shareMap?.destory()
        shareMap = null
        mainInit.initLocationService {
            // UI update is off here, so no marker animation runs while the new map is being built.
            loadFamilyChilds(false)
        }
    }

    private fun resetLocationSourceMap() {

        val isEnabled: Boolean = GpsUtil.isEnabledWithPermission(this)
        // The location source is replaced only when GPS availability changed. When GPS is off, a
        // null source is set.
        if (shareMap == null || shareMap!!.isEnableLocationSource() != isEnabled) {
            if (shareMap is ShareGoogleMap) {
                (shareMap as ShareGoogleMap).setLocationSource(if (isEnabled) GoogleLocationSource(this@MainActivity) else null)
            } else if (shareMap is ShareNaverMap) {
                (shareMap as ShareNaverMap).setLocationSource(if (isEnabled) NaverLocationSource(this@MainActivity) else null)
            }
        }
        shareMap?.activate()
    }

    companion object

}
