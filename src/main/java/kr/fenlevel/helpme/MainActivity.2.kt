package kr.fenlevel.helpme

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.View
import androidx.collection.ArrayMap
import com.google.android.material.navigation.NavigationView
import com.tomergoldst.tooltips.ToolTip
import com.tomergoldst.tooltips.ToolTipsManager
import kr.fenlevel.helpme.adapter.FamilyAdapter
import kr.fenlevel.helpme.adapter.NavAdapter
import kr.fenlevel.helpme.api._model.BannerData
import kr.fenlevel.helpme.core.ble.BleManager
import kr.fenlevel.helpme.databinding.ActivityMainBinding
import kr.fenlevel.helpme.items.EmojiData
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.items.NavItem
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.service.MainService
import kr.fenlevel.helpme.service.SoundCallService
import kr.fenlevel.helpme.service.SyncService
import kr.fenlevel.helpme.service.utils.ServiceUtils
import kr.fenlevel.helpme.utils.SharedUtils
import org.json.JSONArray
import org.json.JSONObject

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {
    lateinit var binding: ActivityMainBinding

    lateinit var bleManager: BleManager
    var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    lateinit var childsItems: ArrayList<FamilyItem>
    lateinit var childsAdapter: FamilyAdapter
    lateinit var navItems: ArrayList<NavItem>
    lateinit var navAdapter: NavAdapter
    private var selectedChildUser: FamilyItem? = null
    var lastSelectedChildUser: FamilyItem? = null

    private val updateHandler = Handler(Looper.getMainLooper())
    /**
     * 0 at start, 1 once loadingFastShow runs, 2 from loadingGpsNotBad, 3 from loadingLiveFail.
     */
    private var loadingLiveState = 0
    private val updateShowQuickText = Runnable {
        // Debounce: dropping the pending post first means repeated triggers within 100 ms collapse
        // into a single run of handlerShowQuickMenuText.
        updateHandler.removeCallbacks(mainInit.handlerShowQuickMenuText)
        updateHandler.postDelayed(mainInit.handlerShowQuickMenuText, 100)
    }

    private val updateAddress = Runnable {
        mainUI.updateTextAddress()
    }
    private val updateUIChildItem = Runnable {
        updateUIChildItem()
    }
    private val checkFirebaseAppUpdate = Runnable {
        mainUtils.checkFirebaseAppUpdate()
    }
    private val showAppUpdateMessage = Runnable {
        mainUI.showNewUpdateAppText(true)
        // The update notice hides itself 10 s (10000 ms) after it is shown.
        updateHandler.postDelayed(hideAppUpdateMessage, 10000)
    }
    private val hideAppUpdateMessage = Runnable {
        mainUI.showNewUpdateAppText(false)
    }
    private val changeNoticeBanners = Runnable {
        updateChangeNoticeBanners()
    }
    private val changeLargeBanners = Runnable {
        updateChangeLargeBanners()
    }

    private var wifiReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val wifiStateExtra = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1)
            val action = intent.action
            if (WifiManager.WIFI_STATE_CHANGED_ACTION == action) {
                LogApp.d("BroadcastReceiver", "wifiReceiver")
                // A missing extra reads as -1, which is not WIFI_STATE_ENABLED, so it counts as
                // disconnected.
                wifiConnected = WifiManager.WIFI_STATE_ENABLED == wifiStateExtra
                mainUI.updateNewSetting()
            }
        }
    }

    private val updateChildLiveOff = Runnable {
        binding.appBarMain.contentMain.mainChildInfo.textViewDate.setBackgroundResource(R.drawable.bg_round_live_off)
    }

    var bannerData: ArrayList<BannerData> = ArrayList()
    var bannerNoticeData: ArrayList<BannerData> = ArrayList()
    var bannerLargeData: ArrayList<BannerData> = ArrayList()

    var createMapType = "Naver"

    var coronaOverlays = ArrayList<ShareMap.ShareMarker>()
    var maskMarkers = ArrayList<ShareMap.ShareMarker>()
    var cctvMarkers = ArrayList<ShareMap.ShareMarker>()
    var markers = ArrayList<ShareMap.ShareMarker>()
    private var circles = ArrayList<ShareMap.ShareCircleOverlay>()
    var mapDistrictPolygons = ArrayList<ShareMap.SharePolygonOverlay>()
    var mapDistrictMarkers = ArrayList<ShareMap.ShareMarker>()
    var dangerMarkers = ArrayList<ShareMap.ShareMarker>()
    var volunteerMarkers = ArrayList<ShareMap.ShareMarker>()

    var emojiData = ArrayList<ArrayList<EmojiData>>()

    var childMarkerIndex = 100

    private var isFirstStartApp = false

    var isLoadingFast = false

    private val mUpdateChildLocationTimerRunnable = Runnable { startUpdateChildsLocationTimer() }

    private val mainConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // This cast holds only for binders from MainService. Binding this connection to
            // another service would throw ClassCastException.
            val binder = service as MainService.MainBinder
            mainServcie = binder.service
            bound = true
            LogApp.d("MainActivity", "mainServcie onServiceConnected")
        }

        override fun onServiceDisconnected(name: ComponentName) {
            LogApp.d("MainActivity", "mainServcie onServiceDisconnected")
            // Only the flag is cleared. mainServcie keeps its last reference, so callers must
            // check bound.
            bound = false
        }
    }

    private val syncConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as SyncService.SyncBinder
            syncServcie = binder.service
            boundSync = true
        }

        override fun onServiceDisconnected(name: ComponentName) {
            boundSync = false
        }
    }

    private val gpsChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            resetLocationSourceMap()
        }
    }

    private val toolTipsManager = ToolTipsManager()
    private val tooltips = ArrayMap<String, ToolTip.Builder>()
    private val shownTooltips = ArrayMap<String, View>()

    private val dismissTooltipAll = Runnable {
        toolTipsManager.setAnimationDuration(100);
        // Only keys that are both registered and currently shown are dismissed. Entries are
        // removed from shownTooltips, not from the map being iterated.
        for ((key, _) in tooltips) {
            if (shownTooltips.containsKey(key)) {
                toolTipsManager.dismiss(shownTooltips.get(key), false)
                shownTooltips.remove(key)
            }
        }
    }
    

    private var dismissTooltipViewName:String? = null

    private val dismissTooltipView = Runnable {
        // Copied to a local so the null check holds while the runnable runs.
        val viewName = dismissTooltipViewName
        if (viewName != null) {
            toolTipsManager.setAnimationDuration(100);
            if (shownTooltips.containsKey(viewName)) {
                toolTipsManager.dismiss(shownTooltips.get(viewName), false)
                shownTooltips.remove(viewName)
            }
        }
    }

    val runableEmoji:()-> Unit = {
        showEmojiLast()
    }


    /**
     * A join marks the child live only if it is the last selected child and shares location. Joins
     * for other children change nothing. getJSONObject throws if "user_info" is absent.
     */
    val callbackJoin:(JSONObject) -> Unit = { data ->
        LogApp.d(TAG, "Join $data")
        val userObj = data.getJSONObject("user_info")

        if(userObj.has("childUid")) {
            LogApp.d(TAG, "join lastSelectedChildUser ${lastSelectedChildUser?.uid} == ${userObj.getString("childUid")}")
            val lastUser = lastSelectedChildUser
            if(lastUser != null
                && (lastUser.uid == userObj.getString("childUid"))
                && (lastUser.is_shared_location() == 1) ) {
                // The pref key is "childs.<childUid>.live": 1 while the child is connected, 0
                // after it leaves.
                SharedUtils.put(prefs, "childs.${userObj.getString("childUid")}.live", 1)
                // The UI refresh is posted to the main thread because this callback does not touch
                // views directly.
                runOnUiThread {
                    mainUI.updateChildLocationData(lastUser)
                }
            }
        }
    }

    /**
     * Same rule as callbackJoin, applied to each entry of the user list. A match can post more
     * than one UI refresh.
     */
    val callbackUser: (JSONArray) -> Unit = { data ->
        LogApp.d(TAG, "Users $data")
        for (i in 0 until data.length()) {
            val myUserItem = data.getJSONObject(i)
            val userObj = myUserItem.getJSONObject("user_info")

            if(userObj.has("childUid")) {
                LogApp.d(TAG, "user lastSelectedChildUser ${lastSelectedChildUser?.uid} == ${userObj.getString("childUid")}")
                val lastUser = lastSelectedChildUser
                if(lastUser != null &&  lastUser.uid == userObj.getString("childUid") && lastUser.is_shared_location() == 1) {
                    SharedUtils.put(prefs, "childs.${userObj.getString("childUid")}.live", 1)
                    runOnUiThread {
                        mainUI.updateChildLocationData(lastUser)
                    }
                }
            }

        }
    }

    /**
     * Every leaving child is marked not live and its current location is requested, whether or not
     * it is selected. Only the UI refresh is limited to the last selected child.
     */
    val callbackLeave: (JSONObject) -> Unit = { data ->
        LogApp.d(TAG, "Leave $data")
        val userObj = data.getJSONObject("user_info")

        if(userObj.has("childUid")) {
            val childUid = userObj.getString("childUid")
            SharedUtils.put(prefs, "childs.$childUid.live", 0)
            requestCurrentChild(arrayListOf(childUid))

            LogApp.d(TAG, "leave lastSelectedChildUser ${lastSelectedChildUser?.uid} == ${userObj.getString("childUid")}")

            val lastUser = lastSelectedChildUser
            if(lastUser != null
                && (lastUser.uid == userObj.getString("childUid"))
                && (lastUser.is_shared_location() == 1) ) {


                runOnUiThread {
                    mainUI.updateChildLocationData(lastUser)
                }
            }
        }
    }

    /**
     * Does nothing while no child is selected.
     */
    var handlerShowChildLayout:() -> Unit = {
        if(selectedChildUser != null) {
            mainUI.showChildInfo(true)
            mainUI.showButtonParent(false)
            mainUI.showMyLocationChildMode(true)
            mainUI.showButtonParentChildMode(true)
        }
    }

    var handlerShowChildTooltipShow:() -> Unit  = {
        showTooltip()
    }
    var handlerShowChildTooltipClose:() -> Unit  = {
        closeTooltip()
    }
    /**
     * Drops the socket link for the previously selected child first, then requests fast location
     * for the newly selected child only when it shares location.
     */
    var handlerConnectSocket:() -> Unit = {
        //disconnectChildUid
        if(lastSelectedChildUser != null  && lastSelectedChildUser?.uid != null) {
            disconnectChildUid(lastSelectedChildUser?.uid)
        }

        if(lastSelectedChildUser != null && lastSelectedChildUser!!.is_shared_location() != 1) {
            disconnectChildUid(lastSelectedChildUser!!.uid)
        }

        if(selectedChildUser != null &&  selectedChildUser!!.is_shared_location() == 1) {
            //requestFastLocation
            requestFastLocation(selectedChildUser!!)
        }
    }


    val checkAcceptMessage:Runnable = object:Runnable {
        override fun run() {
            // The accept message uses the uid of the child record nested in the selected user, not
            // the selected user's own uid.
            if(lastSelectedChildUser != null && lastSelectedChildUser!!.child != null) {
                showAcceptMessage(lastSelectedChildUser!!.child!!.uid)
            }
        }
    }

    var requestChildTime = HashMap<String, Long>()
    val loadingGpsNotBad:Runnable = Runnable {
        LogApp.d(TAG, "fast loadingGpsNotBad")
        loadingLiveState = 2
    }

    val loadingFastShow:Runnable = Runnable {
        LogApp.d(TAG, "fast loadingFastShow")
       isLoadingFast = true
        loadingLiveState = 1
        binding.appBarMain.contentMain.mainChildInfo.progressBarLoadingFast.visibility = View.VISIBLE
        binding.appBarMain.contentMain.mainChildInfo.textViewDateTitle.visibility = View.GONE
    }
    private val loadingLiveFail:Runnable = Runnable {
        LogApp.d(TAG, "fast loadingLiveFail")
        loadingLiveState = 3
        // On failure the spinner is hidden through the handler, so the date title shows again.
        updateHandler.post(loadingFastHide)
    }
    val loadingFastHide:Runnable = Runnable {
        LogApp.d(TAG, "fast loadingFastHide")
        isLoadingFast = false
        binding.appBarMain.contentMain.mainChildInfo.progressBarLoadingFast.visibility = View.GONE
        binding.appBarMain.contentMain.mainChildInfo.textViewDateTitle.visibility = View.VISIBLE
    }


    /**
     * The sound call screen is reopened only when the stored start time is later than the stop
     * time and SoundCallService is still running. The running check covers a start that was never
     * matched by a stop because the service died. Missing prefs read as 0 and 0, so nothing is
     * reopened.
     */
    private val updateStartHandler:() -> Unit = {

        isFirstStartApp = true
        startUI()
        updateUI()

        // 진행 중인 사운드 콜이 있으면 콜 화면 다시 열기
        val prefsChildCallStart:Long = prefs?.getLong("service.child.call.start", 0) ?: 0L
        val prefsChildCallStop:Long = prefs?.getLong("service.child.call.stop", 0) ?: 0L

        if(prefsChildCallStart > prefsChildCallStop && ServiceUtils.isServiceRunning(this@MainActivity, SoundCallService::class.java)) {
            mainInit.startSoundCallActivity()
        }
    }

    /**
     * 180000 ms = 3 minutes.
     */
    private var maxRequestShakeOnTime: Long = 180000

    companion object {
        private const val TAG = "MainActivity"
    }
}
