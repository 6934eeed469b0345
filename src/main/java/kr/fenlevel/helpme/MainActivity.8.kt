package kr.fenlevel.helpme

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneNumberUtils
import android.view.View
import androidx.preference.PreferenceManager
import com.google.android.material.navigation.NavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import io.github.g00fy2.versioncompare.Version
import java.util.Date
import java.util.Locale
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.ChildUserData
import kr.fenlevel.helpme.api._model.CurrentData
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.api._model.HomeData
import kr.fenlevel.helpme.api.current.CurrentApi
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.MainUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    companion object {
        const val LOGIN_STATUS = "LOGIN_STATUS"
        const val PROFILE_IS_LOGIN = "isLogin"
    }

    lateinit var mainUtils: MainUtils

    private var shareMap: ShareMap? = null
    private var markers = ArrayList<ShareMap.ShareMarker>()
    private var circles = ArrayList<ShareMap.ShareCircleOverlay>()
    private var isChildFollwMode = false

    private var isChildHomeMode = false
    private var isChildHelpMode = false
    private var isHelpMe = false
    private var isHomeMe = false
    private var selectedChildUser: FamilyItem? = null
    private var lastSelectedChildUser: FamilyItem? = null

    private val updateHandler = Handler(Looper.getMainLooper())
    private var childMarkerIndex = 0

    var eventMoveLocations: ArrayList<CurrentData>? = null

    private val updateUIChildItem: Runnable
    private var handlerShowChildLayout: () -> Unit
    private var handlerConnectSocket: () -> Unit
    val checkAcceptMessage: Runnable

    fun checkChildAppUpdate(child: ChildUserData): Boolean {

        val version_code = child.version_code
        if (version_code != null && child.device_os == "Android")
        {
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val update_version_code = firebaseRemoteConfig.getLong("app_version_code")

            // FirebaseRemoteConfig returns 0 for a missing long key, so without "app_version_code"
            // an Android child is never flagged for update.
            if (update_version_code > version_code.toInt()) {
                return true
            }
        }

        // The Android branch only returns early when an update is needed. Otherwise it falls
        // through, and this check runs only when device_os is exactly "iOS".
        val version_name = child.version_name
        if (version_name != null && child.device_os == "iOS")
        {
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val update_version_code_ios = firebaseRemoteConfig.getString("app_version_code_ios")
            // Version compares the parts as numbers, so "1.10.0" counts as newer than "1.9.2",
            // where plain string comparison would get it wrong.
            val requiredversion = Version(update_version_code_ios)
            val currentversion = Version(version_name)
            if (requiredversion > currentversion) {
                return true
            }
        }

        // Any other device_os, or a null version for the matching OS, counts as up to date.
        return false
    }

    fun getMarkerFromData(data: FamilyItem): ShareMap.ShareMarker? {
        var findMarker: ShareMap.ShareMarker? = null
        for (marker in markers) {
            // If several markers share a uid, the last one wins. A marker without a tag throws
            // here.
            val item = marker.tag as FamilyItem?
            if (item!!.uid == data.uid) findMarker = marker
        }
        return findMarker
    }

    fun clickChildItem(
        data: FamilyItem,
        isUpdateBeforeMarker: Boolean = true,
        isUpdateMarker: Boolean = false
    )
    {
        val uid = data.child?.uid
        // Selection only happens for a child with a uid that findChildUser can resolve. Otherwise
        // nothing changes.
        if (uid != null && findChildUser(data.child!!.uid) != null) {
            val tempBeforeSelectedItem = selectedChildUser
            // Selection and follow mode are reset first. The scroll callback turns follow mode
            // back on once the map reaches the child.
            selectedChildUser = null
            isChildFollwMode = false


            binding.appBarMain.contentMain.mainChildInfo.textViewName.text = data.name

            if (data.phone.isNullOrEmpty()) {
                binding.appBarMain.contentMain.mainChildInfo.textViewPhone.text = "휴대폰 미등록"
            } else {
                binding.appBarMain.contentMain.mainChildInfo.textViewPhone.text =
                    PhoneNumberUtils.formatNumber(data.phone, Locale.KOREA.country)
            }
            val last_location = data.last_location

            if (last_location != null && last_location.latitude != null && last_location.longitude != null) {
                mainUtils.moveLocationScroll(last_location.latitude!!, last_location.longitude!!) {
                    isChildFollwMode = true
                }
                mainUI.showMyLocation(false)
            }

            LogApp.d("MainActivity", "lastSelectedChildUser?.uid : " + lastSelectedChildUser?.uid)

            selectedChildUser = data
            lastSelectedChildUser = data

            // The tooltip is closed only when switching to a different child, not when the same
            // one is reselected.
            if (tempBeforeSelectedItem != null) {
                if (data != tempBeforeSelectedItem) {
                    closeTooltip()
                }
            }

            // This is debounced: selecting again within 1000 ms restarts the delay, so
            // checkAcceptMessage runs once.
            updateHandler.removeCallbacks(checkAcceptMessage)
            updateHandler.postDelayed(checkAcceptMessage, 1000)

            mainUI.updateMode(data)

            // The previous marker is shrunk only when the selection actually moved to another
            // child.
            if (isUpdateBeforeMarker && tempBeforeSelectedItem != null && selectedChildUser != tempBeforeSelectedItem) {
                updateSmallLastSelectedMarker(tempBeforeSelectedItem)
            }

            // There is no removeCallbacks here, so each click queues its own current-location
            // request 500 ms later.
            updateHandler.postDelayed({ requestCurrentChild(arrayListOf(data.uid)) }, 500)

            // The socket is connected only for children sharing location, debounced to 800 ms like
            // the accept check.
            if (data.is_shared_location == 1) {
                updateHandler.removeCallbacks(handlerConnectSocket)
                updateHandler.postDelayed(handlerConnectSocket, 800)
            }

            // Removing before posting leaves at most one pending layout show.
            updateHandler.removeCallbacks(handlerShowChildLayout)

            updateHandler.post(handlerShowChildLayout)

            mainUI.showButtonParent(false)
            mainUI.showButtonParentChildMode(true)

            updateUIChildItem()
            mainUI.updateMoveLocationAndSelectedChildUserData(childsItems, isUpdateMarker)

            selectedChildUser?.let { selectedItem ->

                if (selectedItem.child?.last_location == null || selectedItem.child!!.last_location?.latitude == null || selectedItem.child!!.last_location?.longitude == null) {
                    DialogUtils.message(
                        this,
                        "${selectedItem.child?.name ?: null} " + "님의 위치를 확인 할 수 없습니다."
                    )
                }

                selectedMarkerAnimation(selectedItem)

            }

            // 귀가·도움 모드 중이면 퀵 메뉴 텍스트를 감춤
            if (isChildHomeMode || isChildHelpMode || isHelpMe || isHomeMe) {
                mainUI.updateQuickButton(false)

                updateHandler.removeCallbacks(mainInit.handlerHideQuickMenuText)
                updateHandler.post(mainInit.handlerHideQuickMenuText)

            }

        }
    }

    fun selectedMarkerAnimation(selectedItem: FamilyItem) {

        // The cast throws if any marker has no tag.
        val findMarker =
            markers.find { (it.tag as FamilyItem).uid == selectedItem.uid }

        updateLargeSelectedMarker(selectedItem) {

            findMarker?.startAnimation()

            // Only the selected child's circle is animated and attached. Untagged circles and
            // circles of other children are stopped and removed from the map.
            circles.forEach { overlay ->
                val tag = overlay.tag as FamilyItem?
                LogApp.d("Map", "animatedAlpha tag : $tag")
                tag?.let {
                    if (it.uid == selectedItem.uid) {
                        overlay.startAnimation()
                        overlay.setMap(shareMap)
                    } else {
                        overlay.stopAnimation()
                        overlay.setMap(null)
                    }
                } ?: run {
                    overlay.stopAnimation()
                    overlay.setMap(null)

                }
            }
        }

        // A counter that keeps rising puts the latest selected marker on top. For example, counter
        // 3 gives this marker zIndex 4.
        findMarker?.apply { zIndex = ++childMarkerIndex }

    }

    fun updateUIChildItem() {
        selectedChildUser?.let { selectedItem ->
            var home: HomeData? = null
            var help: HelpData? = null

            val homeTypeToken = TypeToken.get(HomeData::class.java).type
            // The key is "childs.<uid>.home", so uid 42 reads "childs.42.home". The help data uses
            // the matching ".help" key.
            val key = String.format("childs.%s.home", selectedItem.uid)
            home = SharedUtils.getObject(prefs, key, homeTypeToken)
            LogApp.d("MainActivty", "home : " + home?.started_at)
            if (home != null) {
                requestChildEventLocationHistorys(selectedItem)
            }

            // 저장된 도움 데이터 확인
            val helpTypeToken = TypeToken.get(HelpData::class.java).type
            val key2 = String.format("childs.%s.help", selectedItem.uid)
            help = SharedUtils.getObject(prefs, key2, helpTypeToken)

            binding.appBarMain.contentMain.mainChildInfo.soundVisualizerView.visibility = View.GONE

            if (help != null) {
                // When both home and help are stored, the history is requested twice. Each call
                // clears eventMoveLocations first.
                requestChildEventLocationHistorys(selectedItem)
            }

            mainUI.updateChildInfoTheme(selectedItem)
            mainUI.updateChildInfoMode(selectedItem)
            mainUI.updateHelpPath(selectedItem)
            mainUI.updateHomePath(selectedItem)
            mainUI.updateChildHelpVolunteers(selectedItem)
            mainUI.updateChildHomeParents(selectedItem)
            mainUI.updateTextChildAddress(selectedItem)
            mainUI.updateChildAddress(selectedItem.uid)
            mainUI.updateChildHomeDistance(selectedItem)
        }

    }

    fun requestChildEventLocationHistorys(child: FamilyItem?) {
        val child = child ?: return

        LogApp.d("MainActivity", "자식 위치 요청")

        // The old locations are cleared before the request, so a failed or rejected response
        // leaves the list empty rather than stale.
        eventMoveLocations?.clear()
        val serverApi = ServerApi.getInstance(this).create(CurrentApi::class.java)
        serverApi.childLocations(child.uid)
            .enqueue(object : Callback<ApiResult<ArrayList<CurrentData>>> {
                override fun onFailure(
                    call: Call<ApiResult<ArrayList<CurrentData>>>,
                    t: Throwable
                ) {
                    LogApp.d("ServiceApi", "onFailure : ${t.message}")
                    LogApp.d("MainActivity", "자식위치 조회 실패")
                }

                override fun onResponse(
                    call: Call<ApiResult<ArrayList<CurrentData>>>,
                    response: Response<ApiResult<ArrayList<CurrentData>>>
                ) {
                    var responseBody: ApiResult<ArrayList<CurrentData>>? = null
                    // On 401, a stored login is logged out and LOGIN_STATUS is broadcast with
                    // isLogin false. responseBody stays null, so no path is drawn.
                    if (response.code() == 401) {
                        this@MainActivity?.let {
                            val prefs =
                                PreferenceManager.getDefaultSharedPreferences(it.applicationContext)
                            val isLogin = prefs.getBoolean("user.isLogin", false)
                            if (isLogin == true) {
                                SharedUtils.logout(it, false)
                                val broadcastIntent = Intent(LOGIN_STATUS)
                                broadcastIntent.putExtra(PROFILE_IS_LOGIN, false)
                                it.sendBroadcast(broadcastIntent)
                            }
                        }
                    } else {
                        this@MainActivity?.let {
                            val prefs =
                                PreferenceManager.getDefaultSharedPreferences(it.applicationContext)
                            val isLogin = prefs.getBoolean("user.isLogin", false)
                            if (isLogin != true) {
                                val logoutTimeMillis = prefs.getLong("user.logout.time", 0)
                                val now = System.currentTimeMillis()
                                // Responses arriving within 2 seconds of a logout are dropped. For
                                // example, logout at t and a response at t+1500 ms gives 1.5 < 2,
                                // so it is ignored.
                                if ((now - logoutTimeMillis) / 1000.0f < 2.0f) return
                            }
                        }

                        if (response.isSuccessful) {
                            val responseString = response?.body().toString()
                            LogApp.d("ServiceApi", "body : $responseString")
                            responseBody = response.body()
                        } else {
                            val errorBody = response?.errorBody()
                            val errorString = errorBody?.string()
                            LogApp.d("ServiceApi", "error : $errorString")

                            // Error bodies are parsed with the same ApiResult envelope so success
                            // and data can still be read. On a JSON syntax error responseBody
                            // stays null.
                            val gson: Gson =
                                GsonBuilder().registerTypeAdapter(
                                    Date::class.java,
                                    GsonDateFormatAdapter()
                                ).create()
                            val responseToken = TypeToken.getParameterized(
                                ApiResult::class.java,
                                ArrayList::class.java
                            ).type
                            try {
                                responseBody =
                                    gson.fromJson(errorString, responseToken)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    responseBody?.let { body ->
                        if (body?.success == true && body?.data != null) {
                            // eventMoveLocations is replaced only when the server reports success
                            // with non-null data. The paths are then redrawn for this child.
                            eventMoveLocations = body?.data as ArrayList<CurrentData>

                            LogApp.d("MainActivity", "eventMoveLocations : ${eventMoveLocations?.size}")
                            mainUI.updateHomeBeforePath(child)
                            mainUI.updateHelpBeforePath(child)
                        }
                    }
                }
            })
    }

}
