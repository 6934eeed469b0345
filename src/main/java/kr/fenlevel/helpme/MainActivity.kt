/*
 * Runs the main map screen for a signed-in guardian. Stored family children become map markers,
 * and the selected child's position stays live through a socket channel and a 60-second server
 * poll. The user's own help and safe-return modes, banners, emojis, tooltips and profile photo are
 * also driven here. onCreate builds MainUtils, MainUI, MainInit and MainSocket over the same
 * binding and preferences. Children persist as the "childs" preference list plus per-child keys
 * such as childs.<uid>.location, .live, .help and .home. onResume checks permissions, binds
 * services and starts timers, onPause undoes it, and all delayed work runs on one main-looper
 * updateHandler.
 */
package kr.fenlevel.helpme

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.collection.ArrayMap
import com.google.android.material.navigation.NavigationView
import com.naver.maps.map.overlay.InfoWindow
import com.tomergoldst.tooltips.ToolTip
import com.tomergoldst.tooltips.ToolTipsManager
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import kr.fenlevel.helpme.adapter.BannerAdapter
import kr.fenlevel.helpme.adapter.BannerLargeAdapter
import kr.fenlevel.helpme.adapter.BannerNoticeAdapter
import kr.fenlevel.helpme.adapter.EmojiAdapter
import kr.fenlevel.helpme.adapter.FamilyAdapter
import kr.fenlevel.helpme.adapter.HelpVolunteerAdapter
import kr.fenlevel.helpme.adapter.HomeParentAdapter
import kr.fenlevel.helpme.adapter.NavAdapter
import kr.fenlevel.helpme.api._model.BannerData
import kr.fenlevel.helpme.api._model.CoronaData
import kr.fenlevel.helpme.api._model.CurrentData
import kr.fenlevel.helpme.core.ble.BleManager
import kr.fenlevel.helpme.databinding.ActivityMainBinding
import kr.fenlevel.helpme.dialog.AcceptDialog
import kr.fenlevel.helpme.dialog.EnablePreciseLocationGuideDialog
import kr.fenlevel.helpme.dialog.ShareLocationInfoDialog
import kr.fenlevel.helpme.items.EmojiData
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.items.HelpMarker
import kr.fenlevel.helpme.items.HelpVolunteerItem
import kr.fenlevel.helpme.items.HomeMarker
import kr.fenlevel.helpme.items.HomeParentItem
import kr.fenlevel.helpme.items.NavItem
import kr.fenlevel.helpme.libs.PutEmojiView
import kr.fenlevel.helpme.libs.ShowEmojiView
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.service.MainService
import kr.fenlevel.helpme.service.SyncService
import kr.fenlevel.helpme.utils.MainInit
import kr.fenlevel.helpme.utils.MainSocket
import kr.fenlevel.helpme.utils.MainUI
import kr.fenlevel.helpme.utils.MainUtils

import org.json.JSONArray
import org.json.JSONObject

import android.net.wifi.WifiManager
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.SoundCallService
import kr.fenlevel.helpme.service.utils.ServiceUtils
import kr.fenlevel.helpme.utils.SharedUtils
import android.Manifest
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.window.layout.WindowMetricsCalculator
import kr.fenlevel.helpme.dialog.ChildDeviceIconGuideDialog
import kr.fenlevel.helpme.utils.GpsUtil
import kr.fenlevel.helpme.utils.WifiUtil
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.transition.TransitionManager
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.preference.PreferenceManager
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.util.Date
import kotlin.random.Random
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api.chat.ChatApi
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.service.utils.SoundPlayer
import kr.fenlevel.helpme.utils.DialogUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.Serializable
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.api._model.HomeData
import kr.fenlevel.helpme.items.ChildLocationItem
import kr.fenlevel.helpme.service.utils.GeocodeUtil
import kr.fenlevel.helpme.utils.PowerSaverHelper
import kr.fenlevel.helpme.utils.PermissionUtils
import android.view.Menu
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.GravityCompat
import kr.fenlevel.helpme.api._model.UserData
import kr.fenlevel.helpme.api.user.UserApi
import kr.fenlevel.helpme.utils.DateUtils
import android.telephony.PhoneNumberUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import io.github.g00fy2.versioncompare.Version
import java.util.Locale
import kr.fenlevel.helpme.api._model.ChildUserData
import kr.fenlevel.helpme.api.current.CurrentApi
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.utils.getRandomAvatar
import kr.fenlevel.helpme.api._model.UserFamilyData
import androidx.recyclerview.widget.RecyclerView
import java.text.NumberFormat
import java.text.SimpleDateFormat
import kr.fenlevel.helpme.map.GoogleLocationSource
import kr.fenlevel.helpme.map.NaverLocationSource
import kr.fenlevel.helpme.map.ShareGoogleMap
import kr.fenlevel.helpme.map.ShareNaverMap
import kr.fenlevel.helpme.utils.RecyclerViewUtils
import android.content.DialogInterface
import android.content.IntentFilter
import androidx.activity.result.ActivityResult
import androidx.core.net.toFile
import androidx.lifecycle.lifecycleScope
import java.util.Calendar
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.AlarmUtils
import kr.fenlevel.helpme.utils.PhotoUtils
import kotlinx.coroutines.cancel
import kr.fenlevel.helpme.api._model.AcceptData
import kr.fenlevel.helpme.items.NavMenuItem
import android.graphics.Bitmap
import androidx.core.graphics.drawable.toBitmap
import java.io.ByteArrayOutputStream
import kr.fenlevel.helpme.api.enqueue
import kr.fenlevel.helpme.api.family.FamilyApi
import kr.fenlevel.helpme.api.help.HelpApi
import kr.fenlevel.helpme.utils.FileUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.ContentValues.TAG
import com.yalantis.ucrop.UCrop
import java.lang.reflect.Type
import kr.fenlevel.helpme.api.home.HomeApi
import kr.fenlevel.helpme.utils.ImageUtils
import kr.fenlevel.helpme.api.device.CouponApi
import android.webkit.MimeTypeMap
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The request methods share one response rule. A 401 logs out and broadcasts LOGIN_STATUS, replies
 * just after a logout are dropped, and error bodies are parsed as ApiResult.
 */
// Server request helpers: referrer check, cancelling and completing a home request,
// removing the user photo, and the periodic shake-on update.
class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in onCreate only after the login check passes. Every UI path below reaches its
     * views through this binding, so it is only usable after setContentView has run.
     */
    lateinit var binding: ActivityMainBinding

    /**
     * The three helpers are built in onCreate from this activity, the binding and getPrefs(). Many
     * Runnables and socket callbacks below call into mainUI or mainInit without a check, so those
     * must never run before onCreate has assigned them.
     */
    lateinit var mainUI: MainUI
    lateinit var mainUtils: MainUtils
    lateinit var mainInit: MainInit
    lateinit var mainSocket: MainSocket

    /**
     * Page counters for the banner pagers. loadBanners lifts a zero counter to 1. Each rotation
     * step then shows the page at counter modulo list size and increments the counter, so the
     * counters only ever grow.
     */
    private var bannerIndex: Int = 0
    private var noticeBannerIndex: Int = 0
    private var largeBannerIndex: Int = 0
    private var markerIndex: Int = 0

    /**
     * Raised by loadingFastShow and lowered by loadingFastHide. The timers that
     * requestFastLocation posts decide when the spinner it mirrors is hidden again.
     */
    var isLoadingFast: Boolean = false          // 아이지라 시작시 빠른 로딩 여부
    var isTestMode: Boolean = false         // 테스트 여부
    /**
     * Seeded from WifiUtil.isConnected in onCreate. Afterwards wifiReceiver overwrites it from the
     * broadcast's wifi-state extra and then asks mainUI to redraw the settings badge.
     */
    var isWifiConnected = false             // WIFI 접속 여부

    /**
     * Taken from the application's container in onCreate and cast to BleManager, so that container
     * must hold a BleManager instance or onCreate throws ClassCastException.
     */
    lateinit var bleManager: BleManager


    // Binded Service
    private var mainServcie: MainService? = null
    /**
     * Set true in mainConnection.onServiceConnected. It is cleared when the service disconnects or
     * after onPause unbinds. onResume starts and binds MainService only while this reads false.
     */
    var isBound: Boolean = false


    /**
     * Filled asynchronously by syncConnection. During the first onResume, before the bind
     * completes, it can still be null, and the syncAlerts call there then does nothing.
     */
    internal var syncServcie: SyncService? = null
    internal var isBoundSync: Boolean = false

    // Camera 변수
    private var cameraFile: File? = null
    /**
     * Cropped or original photo waiting to be uploaded. requestCropPhoto sets it before asking the
     * server to remove the old photo, and sendPendingUserPhoto consumes it exactly once when that
     * remove request ends.
     */
    private var pendingUserPhotoFile: File? = null
    /**
     * The gallery or camera file handed to the cropper. The crop launcher's result passes it to
     * requestCropPhoto, which falls back to it when cropping fails.
     */
    internal var openOriginFile: File? = null
    internal var isMoveMap: Boolean = false
    internal var isRequestMapData: Boolean = false
    /**
     * These are registered by initResultLauncher during onCreate. openGallery dereferences
     * pickMedia and pickCamera with !!, so it throws if called before that registration.
     */
    private var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>? = null
    private var openCropLauncher: ActivityResultLauncher<Intent>? = null
    private var pickCamera: ActivityResultLauncher<Intent>? = null
    private var isOpenMessageOverlayPermission = false

    // 네비게이션 메뉴 네비 버튼 표시 여부
    var isNewNoti: Boolean = false      // 알림
    /**
     * checkNewPush, checkNewNavi, checkNewChat, checkNewHelp and checkNewAccept recompute five of
     * these badge flags from preference timestamps or the stored accepts list.
     */
    var isNewPush: Boolean = false      // 응답 요청
    var isNewNavi: Boolean = false      // GPS 알림
    var isNewChat: Boolean = false      // 채팅 알림
    var isNewHelp: Boolean = false      // 돕기 알림
    var isNewAccept: Boolean = false    // 수락 알림
    var isNewSetting: Boolean = false   // 설정 알림

    /**
     * True only after onResume has passed its full permission check, and false again from onPause.
     * showAcceptMessage refuses to open a dialog while it is false.
     */
    private var activityVisible = false

    // 지도 변수
    private var createMapType: String? = ""
    /**
     * Lets onResume switch the map to Follow tracking only on the first resume of this activity
     * instance. Later resumes leave the tracking mode as it was.
     */
    private var isFirstShow: Boolean = false            // true: 맨 처음, false: 자세히 보기
    /**
     * Set when the selected child, not this user, is in a help or home session. startUI leaves the
     * user's own help or home status alone while the matching child mode is set, and onStop clears
     * both.
     */
    internal var isChildHelpMode: Boolean = false
    internal var isChildHomeMode: Boolean = false
    /**
     * Cleared at the start of clickChildItem and set again only when the camera scroll to the
     * child completes. listenChannel refreshes the child panel and requests a fast location only
     * while it is set.
     */
    internal var isChildFollwMode: Boolean = false
    /**
     * startUI shows the my-location and parent buttons only while this is false and no child info
     * is open. It is forced false while the user's own help or home mode is active.
     */
    internal var isParentButtonUI: Boolean = false
    /**
     * The child whose panel is open. clickChildItem nulls it briefly while switching, and
     * updateChild and loadFamilyChilds replace it with fresher copies. lastSelectedChildUser
     * survives those gaps and is what socket callbacks match against.
     */
    internal var selectedChildUser: FamilyItem? = null
    /**
     * This flag and isHomeMe are reread from "help.isHelpMe" and "home.isHomeMe" in onResume and
     * startUI. While either is set, the child selection and the socket are dropped by
     * updateUIMyHelpOrHome.
     */
    internal var isHelpMe: Boolean = false              // 내가 돕기 요청 여부
    var homeMarker: HomeMarker? = null
    internal var isHomeMe: Boolean = false             // 내가 집으로 있는 여부
    var helpMarker: HelpMarker? = null
    internal var isShowMapDistrictSafeZone: Boolean = false
    internal var isShowCorona19: Boolean = false
    internal var isShowVoluntee: Boolean = false
    internal var isShowCctv: Boolean = false
    internal var isShowBuyMask: Boolean = false         // 마스크 판매처 보이기 위해
    internal var isShowDanger: Boolean = false
    internal var isShowMyLocation: Boolean = false
    /**
     * Time of the last shake-on request. requestUserShakeOn sends again only when more than
     * maxRequestShakeOnTime has passed since this value.
     */
    internal var lastRequestShakeOnUpdate: Long = 0
    /**
     * updateUI and listenChannel read childsItems without a check, so it must be assigned before
     * either runs. loadFamilyChilds refreshes it through
     * RecyclerViewUtils.updateFamilyDataListAdapter.
     */
    lateinit var childsItems: ArrayList<FamilyItem>
    lateinit var homeParentItems: ArrayList<HomeParentItem>
    lateinit var helpVolunteerItems: ArrayList<HelpVolunteerItem>

    // UI 변수
    private var isShowQuickButton: Boolean = false
    private var isFirstStartApp: Boolean = false
    /**
     * resetLoadMap clears it before calling mainInit.initLocationService, so a rebuilt map goes
     * through initialisation again.
     */
    internal var isInitLocationService: Boolean = false

    // 데이터
    lateinit var helpVolunteerAdapter: HelpVolunteerAdapter
    lateinit var childsAdapter: FamilyAdapter
    lateinit var navAdapter: NavAdapter
    lateinit var navItems: ArrayList<NavItem>
    lateinit var homeParentAdapter: HomeParentAdapter

    private var geofenceCircle: ShareMap.ShareCircleOverlay? = null
    /**
     * Point at which the child's address was last marked for a refresh. listenChannel measures the
     * previously stored child position against it and re-geocodes once that distance reaches 20
     * metres.
     */
    private var lastUpdateDistanceLocation: Location? = null
    /**
     * Movement history for the selected child's help or home session.
     * requestChildEventLocationHistorys clears it before each request and fills it only on a
     * successful reply.
     */
    var eventMoveLocations: ArrayList<CurrentData>? = null

    /**
     * At most one guide dialog is held. showEnablePreciseLocationGuideDialog dismisses the
     * previous one before deciding whether to show a new one.
     */
    private var enablePreciseLocationGuideDialog: EnablePreciseLocationGuideDialog? = null
    /**
     * Shared by startCountTimer and startChildCountTimer, so starting either one cancels whichever
     * timer was running. stopCountTimer and onPause end it.
     */
    private var countDownTimer: CountDownTimer? = null

    // 코로나 요약
    private var coronaTotal: CoronaData? = null

    /**
     * Both views are full-size overlays that initEmoji adds on top of layoutMain. One plays
     * received emojis and the other animates emojis this user sends.
     */
    private var emojiShowView: ShowEmojiView? = null
    private var emojiPutView: PutEmojiView? = null

    // 코루틴 스코프
    private val serviceScope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // 빠른 이모지 관리
    private var requestFastChilds: HashMap<String, Long> = hashMapOf()

    /**
     * Name read by dismissTooltipView when it runs. showTooltip sets it just before posting that
     * Runnable.
     */
    private var dismissTooltipViewName: String? = null
    // Firebase App Update 더보기 활성화
    private var toggleCheck = false

    // 배터리 최적화
    private var openBatteryOptimizationsLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Written through setShowHelpPassword.
     */
    private var isShowHelpPassword: Boolean = false
    private var isShowCancelHelp: Boolean = false

    /**
     * The cast below works only while SyncService runs in this process and returns its own
     * SyncBinder. Any other binder type would throw ClassCastException.
     */
    private val syncConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // cast the IBinder and get the bound service instance
            val binder = service as SyncService.SyncBinder

            syncServcie = binder.getService()
            isBoundSync = true
        }

        // Android calls this only when the service's process goes away, not on unbindService.
        // onPause therefore clears isBoundSync itself after unbinding.
        override fun onServiceDisconnected(arg0: ComponentName) {
            isBoundSync = false
        }
    }

    private val mainConnection = object : ServiceConnection {
        // The same local-binder rule applies here: only MainService.MainBinder is accepted.
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // cast the IBinder and get the bound service instance
            val binder = service as MainService.MainBinder
            mainServcie = binder.getService()
            isBound = true
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            isBound = false
        }
    }

    /**
     * Shared Preferences 리스너
     */
    private var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    /**
     * onResume registers whatever listener is stored here, and only inside its permission-checked
     * branch. onPause unregisters it, so a listener set after onResume takes effect on the next
     * resume.
     */
    fun setPrefsListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) { prefsListener = listener }
    fun setShowHelpPassword(show: Boolean) { isShowHelpPassword = show }

    // 화면 분할 여부
    private var isLandscapeScreen = false
    private var isMediumSplitScreen = false
    private var isSmallSplitScreen = false


    companion object {
        private const val OVERLAY_PERMISSION_REQUEST_CODE = 2000
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1000
        private const val MY_IGNORE_OPTIMIZATION_REQUEST = 3000
        private const val TAG = "MainActivity"
        /**
         * These are the broadcast action and extra key sent after a 401 logout. Most request
         * callbacks spell the same two strings as literals, so changing these constants alone
         * would split the receivers.
         */
        const val LOGIN_STATUS = "LOGIN_STATUS"
        const val PROFILE_IS_LOGIN = "isLogin"
    }

    var lastSelectedChildUser: FamilyItem? = null

    /**
     * Removing before posting collapses a burst of triggers into one handlerShowQuickMenuText run,
     * 100 ms after the last trigger.
     */
    val updateShowQuickText = Runnable {
        updateHandler.removeCallbacks(mainInit.handlerShowQuickMenuText)
        updateHandler.postDelayed(mainInit.handlerShowQuickMenuText, 100)
    }

    /**
     * Removed in onPause, like the other Runnables posted on updateHandler.
     */
    val updateAddress = Runnable {
        mainUI.updateTextAddress()
    }
    /**
     * Wraps updateUIChildItem in a fixed Runnable object so that onPause can remove it from
     * updateHandler by identity.
     */
    private val updateUIChildItem = Runnable {
        updateUIChildItem()
    }
    /**
     * Posted 3 seconds after an onResume that passes the permission check, and removed again in
     * onPause.
     */
    private val checkFirebaseAppUpdate = Runnable {
        mainUtils.checkFirebaseAppUpdate()
    }
    /**
     * Shows the update banner and schedules hideAppUpdateMessage 10,000 ms later. onPause removes
     * both Runnables, so a pause during those 10 seconds leaves the banner as it is.
     */
    val showAppUpdateMessage = Runnable {
        mainUI.showNewUpdateAppText(true)
        updateHandler.postDelayed(hideAppUpdateMessage, 10000)
    }
    val hideAppUpdateMessage = Runnable {
        mainUI.showNewUpdateAppText(false)
    }
    /**
     * Each rotation step reschedules itself through these two Runnables. onPause removes them, and
     * loadBanners posts them again.
     */
    private val changeNoticeBanners = Runnable {
        updateChangeNoticeBanners()
    }
    private val changeLargeBanners = Runnable {
        updateChangeLargeBanners()
    }

    /**
     * Registered only in onResume's permission-checked branch. onPause unregisters it inside
     * try/catch because unregisterReceiver throws IllegalArgumentException for a receiver that was
     * never registered.
     */
    private var wifiReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val wifiStateExtra = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1)
            val action = intent.action
            if (WifiManager.WIFI_STATE_CHANGED_ACTION == action) {
                LogApp.d("BroadcastReceiver", "wifiReceiver")
                isWifiConnected = WifiManager.WIFI_STATE_ENABLED == wifiStateExtra
                mainUI.updateNewSetting()
            }
        }
    }

    /**
     * updateChildLiveOn posts this 300 ms after switching the live badge on, so each socket update
     * shows a brief flash before the badge falls back to the off background.
     */
    private val updateChildLiveOff = Runnable {
        binding.appBarMain.contentMain.mainChildInfo.textViewDate.setBackgroundResource(R.drawable.bg_round_live_off)
    }

    /**
     * loadBanners clears and refills these same list objects in place from the stored "banners"
     * list and then notifies the adapters.
     */
    var bannerData: ArrayList<BannerData> = ArrayList()
    var bannerNoticeData: ArrayList<BannerData> = ArrayList()
    var bannerLargeData: ArrayList<BannerData> = ArrayList()

    /**
     * Map overlays that resetLoadMap detaches and empties before the map is rebuilt. The marker
     * code below casts each tag in markers to FamilyItem, so every marker added there must carry
     * one.
     */
    var coronaOverlays = ArrayList<ShareMap.ShareMarker>()
    var maskMarkers = ArrayList<ShareMap.ShareMarker>()
    var cctvMarkers = ArrayList<ShareMap.ShareMarker>()
    var markers = ArrayList<ShareMap.ShareMarker>()
    /**
     * Ring overlays tagged with a FamilyItem. selectedMarkerAnimation shows only the ring whose
     * tag uid matches the selected child, and detaches the rest.
     */
    private var circles = ArrayList<ShareMap.ShareCircleOverlay>()
    var mapDistrictPolygons = ArrayList<ShareMap.SharePolygonOverlay>()
    var mapDistrictMarkers = ArrayList<ShareMap.ShareMarker>()
    var dangerMarkers = ArrayList<ShareMap.ShareMarker>()
    var volunteerMarkers = ArrayList<ShareMap.ShareMarker>()

    /**
     * One inner list per pager page of up to 10 emojis, built by initEmoji from the emoji asset
     * file.
     */
    var emojiData = ArrayList<ArrayList<EmojiData>>()

    /**
     * Registered in onResume for location-provider changes. Each broadcast makes
     * resetLocationSourceMap re-check whether the map should use a location source.
     */
    private val gpsChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            resetLocationSourceMap()
        }
    }

    /**
     * tooltips holds builders by view name, filled through addTooltip. shownTooltips holds the
     * views actually on screen under the same keys, which the dismiss Runnables need to find them.
     */
    private val toolTipsManager = ToolTipsManager()
    private val tooltips = ArrayMap<String, ToolTip.Builder>()
    private val shownTooltips = ArrayMap<String, View>()

    /**
     * Goes through every registered name and dismisses the ones currently shown, removing them
     * from shownTooltips so that showTooltip can show them again later.
     */
    private val dismissTooltipAll = Runnable {
        toolTipsManager.setAnimationDuration(100);
        for ((key, _) in tooltips) {
            if (shownTooltips.containsKey(key)) {
                toolTipsManager.dismiss(shownTooltips.get(key), false)
                shownTooltips.remove(key)
            }
        }
    }
    

    /**
     * Dismisses just the tooltip named by dismissTooltipViewName. When that name is not currently
     * shown, nothing happens.
     */
    private val dismissTooltipView = Runnable {
        val viewName = dismissTooltipViewName
        if (viewName != null) {
            toolTipsManager.setAnimationDuration(100);
            if (shownTooltips.containsKey(viewName)) {
                toolTipsManager.dismiss(shownTooltips.get(viewName), false)
                shownTooltips.remove(viewName)
            }
        }
    }

    /**
     * showEmojiAll posts this 100 ms later to replay the stored emojis.
     */
    val runableEmoji:()-> Unit = {
        showEmojiLast()
    }


    /**
     * Socket join handler. getJSONObject throws JSONException when "user_info" is missing. The
     * live flag and the panel refresh apply only when the joining child is the last selected child
     * and shares location.
     */
    val callbackJoin:(JSONObject) -> Unit = { data ->
        LogApp.d(TAG, "Join $data")
        val userObj = data.getJSONObject("user_info")

        if(userObj.has("childUid")) {
            LogApp.d(TAG, "join lastSelectedChildUser ${lastSelectedChildUser?.uid} == ${userObj.getString("childUid")}")
            val lastUser = lastSelectedChildUser
            if(lastUser != null
                && (lastUser.uid == userObj.getString("childUid"))
                && (lastUser.is_shared_location == 1) ) {
                SharedUtils.put(prefs, "childs.${userObj.getString("childUid")}.live", 1)
                // runOnUiThread keeps the view update on the main thread, whichever thread the
                // socket delivers the event on.
                runOnUiThread {
                    mainUI.updateChildLocationData(lastUser)
                }
            }
        }
    }

    /**
     * Same check as callbackJoin, applied to each entry of the users list the socket reports, so a
     * child already present in the channel is marked live.
     */
    val callbackUser: (JSONArray) -> Unit = { data ->
        LogApp.d(TAG, "Users $data")
        for (i in 0 until data.length()) {
            val myUserItem = data.getJSONObject(i)
            val userObj = myUserItem.getJSONObject("user_info")

            if(userObj.has("childUid")) {
                LogApp.d(TAG, "user lastSelectedChildUser ${lastSelectedChildUser?.uid} == ${userObj.getString("childUid")}")
                val lastUser = lastSelectedChildUser
                if(lastUser != null &&  lastUser.uid == userObj.getString("childUid") && lastUser.is_shared_location == 1) {
                    SharedUtils.put(prefs, "childs.${userObj.getString("childUid")}.live", 1)
                    runOnUiThread {
                        mainUI.updateChildLocationData(lastUser)
                    }
                }
            }

        }
    }

    /**
     * Leave handler. It marks any leaving child as not live and asks for its current position,
     * which requestCurrentChild may skip under its 10-second rule. The panel is refreshed only for
     * the selected sharing child.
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
                && (lastUser.is_shared_location == 1) ) {


                runOnUiThread {
                    mainUI.updateChildLocationData(lastUser)
                }
            }
        }
    }

    /**
     * Opens the child panel and child-mode buttons. If no child is selected when it runs, it does
     * nothing.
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
     * Drops the socket link for a last selected child that is not the current selection, then
     * requests fast location for the newly selected child only when it shares location.
     */
    var handlerConnectSocket:() -> Unit = {
        //disconnectChildUid
        if(lastSelectedChildUser != null  && lastSelectedChildUser?.uid != null && lastSelectedChildUser?.uid != selectedChildUser?.uid) {
            disconnectChildUid(lastSelectedChildUser!!.uid)
        }

        if(lastSelectedChildUser != null && lastSelectedChildUser!!.is_shared_location != 1) {
            disconnectChildUid(lastSelectedChildUser!!.uid)
        }

        if(selectedChildUser != null &&  selectedChildUser!!.is_shared_location == 1) {
            //requestFastLocation
            requestFastLocation(selectedChildUser!!)
        }
    }


    /**
     * Posted 1 second after a child is selected. It shows any pending accept request that belongs
     * to the selected entry's nested child uid.
     */
    val checkAcceptMessage:Runnable = object:Runnable {
        override fun run() {
            if(lastSelectedChildUser != null && lastSelectedChildUser!!.child != null) {
                showAcceptMessage(lastSelectedChildUser!!.child!!.uid)
            }
        }
    }

    /**
     * Last requestCurrentChild time per uid. Because the entry is refreshed on every call, even a
     * skipped one, calls for the same uid every 5 seconds send only the first request.
     */
    var requestChildTime = HashMap<String, Long>()
    /**
     * This and the three Runnables below move loadingLiveState through 1 (spinner shown), 2 (no
     * reply after 3 s), then 3 (no reply after 10 s, spinner hidden).
     */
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
    val loadingLiveFail:Runnable = Runnable {
        LogApp.d(TAG, "fast loadingLiveFail")
        loadingLiveState = 3
        updateHandler.post(loadingFastHide)
    }
    val loadingFastHide:Runnable = Runnable {
        LogApp.d(TAG, "fast loadingFastHide")
        isLoadingFast = false
        binding.appBarMain.contentMain.mainChildInfo.progressBarLoadingFast.visibility = View.GONE
        binding.appBarMain.contentMain.mainChildInfo.textViewDateTitle.visibility = View.VISIBLE
    }


    /**
     * Runs 100 ms after each onResume. It rebuilds the mode UI and refreshes badges. It then
     * reopens the sound call screen when the stored call start is newer than the stored stop and
     * SoundCallService is still running.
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
     * Minimum gap between shake-on requests, in milliseconds: 180,000 ms is 3 minutes.
     */
    private var maxRequestShakeOnTime: Long = 180000

    var isShowBlindScreen      = false     // 가림 화면 표시 여부
    var isShowQuickButtonText  = false  // 메인 좌측 중간에 ‘퀵버튼 새로운 메시지 리스트 표시 모드'
    /**
     * isShowChildInfo also decides whether loadBanners may show the large banner, what back does
     * first, and whether onResume rebinds the socket.
     */
    var isShowChildInfo        = false  // 선택된 아동 정보 표시 모드
    var isShowQuickBottomButtonText = false

    /**
     * Set in onCreateOptionsMenu, so they stay null until the action bar menu has been created.
     */
    var menuChats: MenuItem? = null            // 채팅 메뉴
    var menuSettings: MenuItem? = null         // 설정 메뉴

    /**
     * Either a ShareGoogleMap or a ShareNaverMap. resetLoadMap destroys it and nulls it, and
     * mainInit.initLocationService builds the replacement.
     */
    var shareMap: ShareMap? = null
    var bannerAdapter: BannerAdapter? = null
    var bannerNoticeAdapter: BannerNoticeAdapter? = null
    var bannerLargeAdapter: BannerLargeAdapter? = null

    /**
     * All posted work runs on the main thread. onPause calls removeCallbacksAndMessages(null),
     * which drops everything posted through this handler, including one-off lambdas.
     */
    val updateHandler: Handler = Handler(Looper.getMainLooper())


    /**
     * Passed to mainUI.updateHomeDistance when startUI restores the user's own home mode.
     */
    var currentMyLocation: Location? = null

    /**
     * Overlays for the user's own position. resetLoadMap detaches and nulls them before rebuilding
     * the map.
     */
    var locationMarker: ShareMap.ShareMarker? = null
    var locationCircle: ShareMap.ShareCircleOverlay? = null
    var infoWindow: InfoWindow? = null

    var shareLocationInfoDialog: ShareLocationInfoDialog? = null
    var acceptDialog: AcceptDialog? = null
    /**
     * Grows by one on every selection, so the latest selected marker always gets a higher zIndex
     * than any earlier one.
     */
    var childMarkerIndex: Int = 0

    /**
     * Sets up the screen in a fixed order: login check, binding and insets, helpers and socket
     * client, result launchers, navigation, location service, lists and buttons, emoji views and a
     * pending referral. checkLayoutHeight runs last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeTransStatusBar()
        // This returns before setContentView, leaving every lateinit field unassigned. After
        // finish() here Android calls onDestroy directly, which touches none of them.
        if(getAppUser().isLogin != true) {
            val i = Intent(this, SplashActivity::class.java)
            // NEW_TASK with CLEAR_TASK wipes the current task, so back from the splash screen
            // cannot return here.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(i)
            finish()
            return
        }

        binding = ActivityMainBinding.inflate(layoutInflater)
        // Fails with ClassCastException if the container's bleManager is not a BleManager.
        bleManager = (application as GlobalApplication).container.bleManager as BleManager
        val windowInsetsController = WindowInsetsControllerCompat(window, binding.root)
        // true requests dark status-bar icons, matching the light toolbar shown while the drawer
        // is closed.
        windowInsetsController.isAppearanceLightStatusBars = true
        setContentView(binding.root)
        setSupportActionBar(binding.appBarMain.layoutToolbar.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        addStatusBarTopMargin(binding.appBarMain.layoutToolbar.toolbar)
        addStatusBarTopMargin(binding.appBarMain.contentMain.quickBtns.root)
        addStatusBarTopMargin(binding.appBarMain.contentMain.quickBtnsText.root)
        addStatusBarTopMargin(binding.appBarMain.contentMain.newUpdateApp.constraintNewUpdateAppLayout)

        bottomNavigationBarsInsets(binding.mainBannerNotice.contentNotice)
        bottomNavigationBarsInsets(binding.mainBannerLarge.contentLarge)
        bottomNavigationBarsInsets(binding.drawerLayout)
        bottomNavigationBarsInsets(binding.mainBtnCancelHelp.constraintCancelHelpLayout)

        binding.drawerLayout.addDrawerListener(object:DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // The icons switch at the halfway point: an offset of 0.5 still counts as closed
                // and keeps dark icons, while 0.51 switches to light ones.
                val isLightStatusBar = slideOffset <= 0.5f // set to true when drawer is closed, false when open

                // Above API 30 the insets controller is used. Older versions toggle only the
                // light-status-bar bit of systemUiVisibility, OR-ing it in or AND-ing with its
                // inverse, so the other flags are kept.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    val windowInsetsController = WindowInsetsControllerCompat(this@MainActivity.window, drawerView)
                    windowInsetsController.isAppearanceLightStatusBars = isLightStatusBar
                } else {
                    // Fallback for older versions
                    val window = this@MainActivity.window
                    val decorView = window.decorView
                    val flags = decorView.systemUiVisibility
                    if (isLightStatusBar)
                        decorView.systemUiVisibility = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    else
                        decorView.systemUiVisibility = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            }
        })

        // The helpers are built before anything that uses them: initClient must precede any
        // bindChannel, and MainInit calls below rely on mainUI and mainUtils existing.
        mainUtils = MainUtils(this, binding, getPrefs())
        mainUI = MainUI(this, binding, getPrefs())
        mainInit = MainInit(this, binding, getPrefs())
        mainSocket = MainSocket(this, "[MainActivity]")

        mainSocket.initClient()
        // Result launchers are registered here in onCreate, before the activity is started.
        initResultLauncher()

        bottomNavigationBarsInsets(binding.layoutBase)

        mainInit.initPerfs()
        // Remembered so that onResume can compare it with the stored map type and rebuild the map
        // when the user has changed it.
        createMapType = GpsUtil.getMapType(prefs)

        mainInit.initNavigation()
        mainInit.initNavigationData()

        // DrawerToggle action bar
        val drawerToggle = ActionBarDrawerToggle(this, binding.drawerLayout,
            binding.appBarMain.layoutToolbar.toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close)
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_nav_menu)
        binding.drawerLayout.addDrawerListener(drawerToggle)
        drawerToggle.syncState()

        binding.navView.setNavigationItemSelectedListener(this)
        // Dims the content behind the open drawer with a translucent black of alpha 99 out of 255.
        binding.drawerLayout.setScrimColor(Color.argb(99, 0, 0, 0))

        isWifiConnected = WifiUtil.isConnected(this)

        // An empty callback, because the children are loaded in onResume rather than after this
        // first map setup.
        mainInit.initLocationService { }

        mainInit.initBannerPaper()
        mainInit.initFamliy()
        mainInit.initChildHomeParent()
        mainInit.initChildHelpVolunteer()
        mainInit.initButtonEvent()
        mainInit.initAppIntent(intent)
        mainInit.checkSchema()

        mainUtils.showGuide()
        mainUtils.showLocationNoticeDialog()

        initEmoji()
        resetAcceptOpenTime()

        // Runs only for users without a referral code who arrived with a stored referrer value.
        // The callback fires after any server response, so the value is removed even on a 401. A
        // network failure keeps it for a retry on the next onCreate.
        if(getAppUser().referralCode.isNullOrEmpty()) prefs?.getString("deepLink.referrerUid", "").let {
            if(!it.isNullOrEmpty())
                requestReferrerCrypt(it) {
                    SharedUtils.remove(prefs, "deepLink.referrerUid")
                    requestUserPointData()
                }
        }
        checkLayoutHeight()
    }

    /**
     * The listener is never removed, so it runs on every layout pass of the root view, and each
     * call to this method adds another listener.
     */
    fun checkLayoutHeight() {
        binding.root.viewTreeObserver.addOnGlobalLayoutListener {
            isLandscapeScreen = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

            // Checked before the small case. A window that is small also counts as medium, so at
            // 0.4 of the full height both the bottom button texts and all quick menus are hidden.
            if(isInMediumSplitScreen()) {
                isMediumSplitScreen = true
                mainUI.showQuickBottomButtonsText(false)
                mainUI.showMyLocation(false)
            } else {
                isMediumSplitScreen = false
            }

            if(isInSmallSplitScreen()) {
                mainUI.showQuickMenuTexts(false)
                mainUI.showQuickMenus(false)
                isSmallSplitScreen = true
            } else {
                isSmallSplitScreen = false
            }
        }
    }

    @Suppress("SameParameterValue")
    fun isInSmallSplitScreen(): Boolean {
        val currentWindowMetrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this@MainActivity)
        val currentScreen = currentWindowMetrics.bounds
        val maxWindowMetrics = WindowMetricsCalculator.getOrCreate().computeMaximumWindowMetrics(this@MainActivity)
        val maxScreen = maxWindowMetrics.bounds

        val heightRatio = currentScreen.height().toFloat() / maxScreen.height()
        val widthRatio = currentScreen.width().toFloat() / maxScreen.width()

        return heightRatio < 1f / 2f || widthRatio < 1f / 2f
    }

    @Suppress("SameParameterValue")
    fun isInMediumSplitScreen(): Boolean {
        val currentWindowMetrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this@MainActivity)
        val currentScreen = currentWindowMetrics.bounds
        val maxWindowMetrics = WindowMetricsCalculator.getOrCreate().computeMaximumWindowMetrics(this@MainActivity)
        val maxScreen = maxWindowMetrics.bounds

        val heightRatio = currentScreen.height().toFloat() / maxScreen.height()
        val widthRatio = currentScreen.width().toFloat() / maxScreen.width()

        return heightRatio < 2f / 3f || widthRatio < 2f / 3f
    }

    /**
     * Clears the registered builders too, so showTooltip has nothing left to show until addTooltip
     * registers views again.
     */
    fun closeTooltip() {
        toolTipsManager.setAnimationDuration(100)
        toolTipsManager.clear()
        tooltips.clear()
        shownTooltips.clear()
    }

    fun showDeviceStatDialog() {
        ChildDeviceIconGuideDialog(this@MainActivity) { }.show()
    }
    /**
     * With no name, it shows only the first registered tooltip that is not already shown and whose
     * key starts with the last selected child's uid, then dismisses all of them 3 seconds later.
     * ArrayMap orders keys by hash code, so "first" does not mean first added, and with no
     * selected child the empty prefix matches every key.
     */
    fun showTooltip(viewName: String?=null) {
        if(viewName == null) {
            updateHandler.removeCallbacks(dismissTooltipAll)

            toolTipsManager.setAnimationDuration(300)

            var isFirst = false
            for (entry in tooltips.entries) {
                if (!shownTooltips.containsKey(entry.key)) {
                    if(entry.key.startsWith(lastSelectedChildUser?.uid ?: "")) {
                        if(!isFirst) {
                            val shownToolitp = toolTipsManager.show(entry.value.build())
                            shownTooltips[entry.key] = shownToolitp
                            isFirst = true
                        }
                    }
                }
            }

            updateHandler.postDelayed(dismissTooltipAll, 3000)
        } else {
            toolTipsManager.setAnimationDuration(100)
            // With a name, a registered tooltip for the current child is shown for 3 seconds. An
            // unregistered name opens the device-icon guide. A name already on screen, or one that
            // belongs to another child, is dismissed at once, so a second tap closes it.
            if (!shownTooltips.containsKey(viewName) && viewName.startsWith(lastSelectedChildUser?.uid ?: "")) {
                if (tooltips.containsKey(viewName)) {
                    toolTipsManager.setAnimationDuration(300)
                    val shownTooltip = toolTipsManager.show(tooltips[viewName]!!.build())
                    shownTooltips[viewName] = shownTooltip
                    dismissTooltipViewName = viewName
                    updateHandler.postDelayed(dismissTooltipView, 3000)
                } else {
                    ChildDeviceIconGuideDialog(this@MainActivity) { }.show()
                }
            } else {
                dismissTooltipViewName = viewName
                updateHandler.postDelayed(dismissTooltipView, 0)
            }
        }
    }


    /**
     * Android 권한 체크
     * - 위치서비스
     *  */
    fun showRequestPermission() {
        val permission = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)

        // 권한을 허용/체크 되었는지 확인
        if (!getPermission().checkSelfPermission(permission)) {
            // 허용되있지 않을경우
            if (getPermission().shouldShowRequestPermission(permission)) {
                // 한번이상 거절 한 경우
                getPermission().requestPermission(permission, 100)
            } else {
                // 앱 설정 화면으로 이동
                val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", this.packageName, null)
                )
                startActivity(intent)
            }
        }
    }

    /**
     * Returns true only when it has shown the guide because fine location is not granted. onResume
     * uses that result to stop its later steps.
     */
    fun showEnablePreciseLocationGuideDialog(): Boolean {
        if (enablePreciseLocationGuideDialog != null) {
            enablePreciseLocationGuideDialog?.dismiss()
            enablePreciseLocationGuideDialog = null
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            enablePreciseLocationGuideDialog = EnablePreciseLocationGuideDialog(this,
                { showRequestPermission() },
                null)
            enablePreciseLocationGuideDialog?.show()
            return true
        }
        return false
    }

    private lateinit var emojiAdapter: EmojiAdapter
    /**
     * A second call with the same name replaces the stored builder. The tooltip is only built and
     * shown later by showTooltip.
     */
    fun addTooltip(viewName: String, resourceView: View, text: String) {
        val builder = ToolTip.Builder(
            this,
            resourceView,
            binding.appBarMain.contentMain.layoutMain,
            text, 0
        )
        builder.setAlign(0)
        builder.setBackgroundColor(Color.parseColor("#7f000000"))
        builder.setGravity(0)
        tooltips[viewName] = builder
    }

    /**
     * Each call adds two more overlay views to layoutMain. It then reads the emoji list asset,
     * groups its rows into pages of 10 and builds the pager adapter and indicator.
     */
    fun initEmoji() {

        emojiShowView = ShowEmojiView(this@MainActivity).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        binding.appBarMain.contentMain.layoutMain.addView(emojiShowView)

        emojiPutView = PutEmojiView(this@MainActivity).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        binding.appBarMain.contentMain.layoutMain.addView(emojiPutView)

        emojiData.clear()
        val inputJson = assets.open("emoji/_data.json").bufferedReader().use { it.readText() }
        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
        // When the asset parses to null, groupedEmojis is null and the pager gets an empty list of
        // pages.
        val emojiList:ArrayList<ArrayList<String>>? = gson.fromJson(inputJson, object: TypeToken<ArrayList<ArrayList<String>>>(){}.type)


        val groupedEmojis = emojiList?.chunked(10)

        // A row is locked when it has more than one field and its page index is above
        // referralCount + 1. With no referrals the limit is 1, so pages 0 and 1 are open and page
        // 2 onward is locked.
        val checkedLockedUsers = (appUser.referralCount ?: 0) + 1

        groupedEmojis?.forEachIndexed { index, list ->
            val emojiList = ArrayList<EmojiData>()
            list.forEach {
                val isLocked = if (it.size > 1) checkedLockedUsers < index else false
                // Rows with fewer than three fields are dropped, so a page can hold fewer than 10
                // emojis or none at all.
                if (it.size > 2) {
                    emojiList.add(EmojiData(it[0], it[1], it[2], isLocked))
                }
            }
            emojiData.add(emojiList)
        }

        emojiAdapter = EmojiAdapter(this, emojiData)
        // When emoji clicked
        emojiAdapter.setOnItemClickListener { adapter, holder, position ->
            val selected = adapter.getItemAtPosition(position)
            // Taps on locked emojis are ignored. A send also needs the holder's image view and a
            // selected child, whose uid becomes the recipient.
            if (!selected.isLocked) {
                holder.image?.let { mImage ->
                    selectedChildUser?.let {
                        putEmojiAnimation(mImage, it.uid, selected)
                    }
                }
            }
        }
        binding.appBarMain.contentMain.mainChildInfo.pagerEmoji.adapter = emojiAdapter
        binding.appBarMain.contentMain.mainChildInfo.pagerEmojiIndicator.setViewPager2(binding.appBarMain.contentMain.mainChildInfo.pagerEmoji)

    }

    fun showEmojiAll() {
        updateHandler.removeCallbacks(runableEmoji)
        updateHandler.postDelayed(runableEmoji, 100)
    }

    /**
     * Hands the work to the two-argument showEmojiLast on serviceScope's IO threads, so it stops
     * when onDestroy cancels the scope.
     */
    fun showEmojiLast() {
        val db = AppDatabase.getInstance(this)
        serviceScope.launch {
            showEmojiLast(db, this@MainActivity)
        }
    }

    /**
     * Decodes the image, then plays the sound while its file descriptor is open; use closes the
     * descriptor once playAsset returns. Any failure, including a null bitmap tripping the !!, is
     * logged and the emoji is skipped.
     */
    fun showEmojiAnimation(emoji: EmojiData) {
        try {
            val bitmapIcon = assets.open(emoji.file)
            val bitmap = bitmapIcon.use { BitmapFactory.decodeStream(it) }
            val sound = assets.openFd(emoji.sound)
            sound.use {
                emojiShowView?.addEmoji(ShowEmojiView.EmojiItems(bitmap!!))
                SoundPlayer.getInstance().playAsset(it)
            }
        } catch (e: Exception) {
            LogApp.d("MainActivity", e.message.toString())
        }
    }

    /**
     * Sends the emoji to the server first, then animates it locally. There is no catch here, so a
     * missing asset throws out of the click listener after the request has already been queued.
     */
    fun putEmojiAnimation(view: View, uid:String, emoji: EmojiData) {
        requestSendEmoji(uid, emoji.file, emoji.sound, emoji.message)

        val bitmapIcon = assets.open(emoji.file)
        val bitmap = bitmapIcon.use { BitmapFactory.decodeStream(it) }

        val viewTop = IntArray(2)
        viewTop[0] = 0
        viewTop[1]= 0
        view.getLocationOnScreen(viewTop)

        val mapTop = IntArray(2)
        binding.mapFrame.getLocationOnScreen(mapTop)

        val fromRect = Rect(viewTop[0], viewTop[1], viewTop[0] + view.width, viewTop[1] + view.height)
        // The target rectangle is the map frame shifted 200 pixels up, so the emoji flies from the
        // tapped icon toward the upper part of the map.
        val to = Rect(mapTop[0], mapTop[1] - 200, mapTop[0] + binding.mapFrame.width, mapTop[1] + binding.mapFrame.height - 200)

        val list = listOf(1, -1)
        // Picks a sign and a magnitude from 0.05 to 0.20. If 12 is drawn with sign -1, the angle
        // is -0.12.
        val randomAngle = list[Random.nextInt(list.size)] * ((5..20).random()/100.0f).toDouble()

        emojiPutView?.addEmoji(
            PutEmojiView.EmojiItems(
                bitmap!!,
                fromRect,
                to, randomAngle)
        )
        assets.openFd(emoji.sound).use { SoundPlayer.getInstance().playAsset(it) }
    }


    /**
     * Sends an emoji to the given uid and uses the shared response rule. Only a reply with success
     * other than true is shown, as a dialog, and a network failure is only logged.
     */
    fun requestSendEmoji(uid: String, file: String, sound: String, text: String) {
        ServerApi.getInstance(this)
            .create(ChatApi::class.java)
            .sendEmoji(uid, file, sound, text)
            .enqueue(object : Callback<ApiResult<Any>> {
                override fun onResponse(
                    call: Call<ApiResult<Any>>,
                    response: Response<ApiResult<Any>>
                ) {
                    val mContext = this@MainActivity
                    val resObj: ApiResult<Any>? = if (response.code() == 401) {
                        val sharedPreference = PreferenceManager.getDefaultSharedPreferences(
                            mContext.applicationContext
                        )

                        val isLogin = sharedPreference.getBoolean(
                            "user.isLogin", false
                        )
                        // If user is already logged in
                        if (isLogin) {
                            SharedUtils.logout(mContext, false)

                            val intent = Intent("LOGIN_STATUS").apply {
                                putExtra("isLogin", false)
                            }
                            mContext.sendBroadcast(intent)
                        }
                        null
                    } else {

                        val sharedPreference = PreferenceManager.getDefaultSharedPreferences(
                            mContext.applicationContext
                        )
                        val isLogin = sharedPreference.getBoolean(
                            "user.isLogin", false
                        )
                        // The return leaves onResponse entirely. After a logout at time T, a reply
                        // at T + 1.5 s gives 1.5 < 2 and is dropped, while one at T + 2.0 s is
                        // processed. With no stored logout time the gap is huge, so nothing is
                        // dropped.
                        if (!isLogin && (System.currentTimeMillis() - sharedPreference.getLong(
                                "user.logout.time", 0
                            )) / 1000.0f < 2.0f
                        ) {
                            return
                        }
                        if (response.isSuccessful) {
                            val body: ApiResult<Any>? = response.body()
                            LogApp.d(
                                "ServiceApi",
                                "body : $body"
                            )
                            body
                        } else {
                            val json = response.errorBody()?.string()
                            LogApp.d(
                                "ServiceApi",
                                "error : $json"
                            )
                            val gson = GsonBuilder().registerTypeAdapter(
                                Date::class.java, GsonDateFormatAdapter()
                            ).create()
                            val dataType = TypeToken.getParameterized(
                                ApiResult::class.java,
                                Any::class.java
                            ).type
                            // Error bodies that are not valid JSON give null here, so no message
                            // is shown for them.
                            try {
                                gson.fromJson(json, dataType)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }
                    resObj?.run {

                        if (success != true) {
                            if (ServerApi.hasError(this)) {
                                ServerApi.getErrorMessage(this)?.let {
                                    DialogUtils.message(this@MainActivity, it)
                                }
                            } else {
                                ServerApi.getMessage(this)?.let {
                                    DialogUtils.message(this@MainActivity, it)
                                }
                            }

                        }
                    }
                }

                override fun onFailure(
                    call: Call<ApiResult<Any>>,
                    t: Throwable
                ) {
                    LogApp.d(
                        "ServiceApi",
                        "onFailure : ${t.message}"
                    )
                }
            })
    }

    /**
     * Moves the emoji strip in or out of the child panel with a 300 ms transition.
     */
    fun showEmojiLayout(show:Boolean = true){
        val constraintSet = ConstraintSet()
        // Create a ConstraintSet based on the current state of the constraint layout
        constraintSet.clone(binding.appBarMain.contentMain.mainChildInfo.constraintChildInfoLayout)

        // Pin the emoji layout to the bottom of the child info, or push it below the parent
        constraintSet.run {
            if (show) {
                // The opposite anchor is cleared first. A view constrained both top and bottom
                // would be centred between them instead of pinned to one edge.
                clear(R.id.layoutEmoji, ConstraintSet.TOP)
                connect(R.id.layoutEmoji,
                    ConstraintSet.BOTTOM,
                    R.id.layoutChildInfo,
                    ConstraintSet.BOTTOM)
            } else {
                clear(R.id.layoutEmoji, ConstraintSet.BOTTOM)
                connect(R.id.layoutEmoji,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM)

            }
        }

        // Apply the ConstraintSet back to the ConstraintLayout
        TransitionManager.beginDelayedTransition(
            binding.appBarMain.contentMain.mainChildInfo.constraintChildInfoLayout,
            mainUtils.getDefaultTransition(300)
        )
        // beginDelayedTransition must be called before applyTo, or the constraint change appears
        // without animation.
        constraintSet.applyTo(binding.appBarMain.contentMain.mainChildInfo.constraintChildInfoLayout)
    }

    /**
     * Asks the server to start a sound call on the selected child's device. With no selected child
     * it sends nothing, and the response handling matches requestSendEmoji.
     */
    fun requestPlaySound() {
        selectedChildUser?.uid?.let { selectedUid ->
            ServerApi.getInstance(this)
                .create(ChatApi::class.java)
                .soundCall(selectedUid)
                .enqueue(object : Callback<ApiResult<Any>> {
                    override fun onResponse(
                        call: Call<ApiResult<Any>>,
                        response: Response<ApiResult<Any>>
                    ) {
                        val mContext = this@MainActivity
                        val resObj: ApiResult<Any>? = if (response.code() == 401) {
                            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(
                                mContext.applicationContext
                            )

                            val isLogin = sharedPreference.getBoolean(
                                "user.isLogin", false
                            )
                            // If user is already logged in
                            if (isLogin) {
                                SharedUtils.logout(mContext, false)

                                val intent = Intent("LOGIN_STATUS").apply {
                                    putExtra("isLogin", false)
                                }
                                mContext.sendBroadcast(intent)
                            }
                            null
                        } else {

                            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(
                                mContext.applicationContext
                            )
                            val isLogin = sharedPreference.getBoolean(
                                "user.isLogin", false
                            )
                            if (!isLogin && (System.currentTimeMillis() - sharedPreference.getLong(
                                    "user.logout.time", 0
                                )) / 1000.0f < 2.0f
                            ) {
                                return
                            }
                            if (response.isSuccessful) {
                                val body: ApiResult<Any>? = response.body()
                                LogApp.d(
                                    "ServiceApi",
                                    "body : $body"
                                )
                                body
                            } else {
                                val json = response.errorBody()?.string()
                                LogApp.d(
                                    "ServiceApi",
                                    "error : $json"
                                )
                                val gson = GsonBuilder().registerTypeAdapter(
                                    Date::class.java, GsonDateFormatAdapter()
                                ).create()
                                val dataType = TypeToken.getParameterized(
                                    ApiResult::class.java,
                                    Any::class.java
                                ).type
                                try {
                                    gson.fromJson(json, dataType)
                                } catch (e: JsonSyntaxException) {
                                    e.printStackTrace()
                                    null
                                }
                            }
                        }
                        resObj?.run {

                            if (success != true) {
                                if (ServerApi.hasError(this)) {
                                    ServerApi.getErrorMessage(this)?.let {
                                        DialogUtils.message(this@MainActivity, it)
                                    }
                                } else {
                                    ServerApi.getMessage(this)?.let {
                                        DialogUtils.message(this@MainActivity, it)
                                    }
                                }

                            }
                        }
                    }

                    override fun onFailure(
                        call: Call<ApiResult<Any>>,
                        t: Throwable
                    ) {
                        LogApp.d(
                            "ServiceApi",
                            "onFailure : ${t.message}"
                        )
                    }
                })
        }
    }

    /**
     * Marks every stored child as not live. onPause, bindChannel and updateUIMyHelpOrHome call it
     * whenever the socket goes away, so the live flags never outlast the connection.
     */
    fun resetChildLive() {
        val clsUser = TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type
        val childs = SharedUtils.getList<FamilyItem>(getPrefs(), "childs", clsUser)
        childs.forEach {
            SharedUtils.put(getPrefs(), "childs.${it.uid}.live", 0)
        }
    }

    /**
     * Tells the server, on the channel named by this user's uid, to stop relaying the child's
     * location. Without a user uid nothing is sent.
     */
    fun disconnectChildUid(childUid: String) {
        val appUid = getAppUser().uid ?: return

        LogApp.d("MainActivity", "disconnect ChildUid : $childUid")
        mainSocket.sendData(appUid, "location.disconnect", JSONObject().apply {
            put("channelUid", appUid)
            put("childUid", childUid)
        })
    }

    fun closeChannel() {
        mainSocket.disconnect()
    }

    /**
     * Resets the live flags, then drops any open connection before connecting again. On connect it
     * creates the user's channel, binds the join, users and leave callbacks, and starts listening
     * for location updates. The else branch runs only if isConnected still reads true right after
     * disconnect().
     */
    fun bindChannel() {
        resetChildLive()
        val appUid = getAppUser().uid ?: return

        LogApp.d("MainActivity", "bindChannel $appUid")
        //재접속
        if (mainSocket.isConnected) {
            mainSocket.disconnect()
        }
        if (!mainSocket.isConnected) {
            mainSocket.connect {
                mainSocket.createChannel(appUid)
                mainSocket.bindChannel(callbackJoin, callbackUser, callbackLeave)
                listenChannel(appUid)
            }
        } else {
            mainSocket.createChannel(appUid)
            mainSocket.bindChannel(callbackJoin, callbackUser, callbackLeave)
            listenChannel(appUid)
        }
    }

    /**
     * Registers the handler for location.update events. The handler checks the sender, normalises
     * the timestamp, then writes the fix into the in-memory list, the stored children and the
     * selected child before redrawing on the main thread.
     */
    fun listenChannel(appUserUid: String) {
        LogApp.d("MainActivity", "start listenEvent location.update $appUserUid")
        mainSocket.listenEvent(appUserUid, "location.update") {
            LogApp.d("MainActivity", "location.update $it")
            var childUserUid = ""

            // Events for a child other than the last selected one, or for a child that does not
            // share location, are dropped. An event without childUid leaves the uid empty, passes
            // these checks and is dropped at the later uid comparison.
            if (it.has("childUid")) {
                childUserUid = it.getString("childUid")
                if(childUserUid != lastSelectedChildUser?.uid){
                    return@listenEvent
                }

                if(lastSelectedChildUser?.is_shared_location != 1){
                    return@listenEvent
                }

                SharedUtils.put(getPrefs(), "childs.${childUserUid}.live", 1)//일단 살아있다.
            }

            // The fields below are read with get*, which throws JSONException when one is missing,
            // even for events that are then ignored.
            var time = it.getLong("time")
            // Smaller values are taken as seconds: 5,000,000 becomes 5,000,000,000 ms. A time
            // ahead of this device's clock is clamped to now, so a fix is never stamped in the
            // future.
            if(time < 9000000000L){ // 초 단위면 밀리초로 변환
                time *= 1000L
            }
            val now = Date()
            if(now.before(Date(time))){
                time = now.time
            }

            val lat = it.getDouble("latitude")
            val lng = it.getDouble("longitude")
            val accuracy = it.getDouble("accuracy")
            val speed = it.getDouble("speed")
            val bearing = it.getDouble("bearing")
            val isCharging = it.getBoolean("charging")
            val battery = it.getDouble("battery")
            // getString turns a JSON boolean true into "true", so both the string "1" and a real
            // boolean count as Wi-Fi.
            val isWifi = it.getString("wifi") == "1" || it.getString("wifi") == "true"
            val isMobile = it.getBoolean("mobile")
            val isGps = it.getBoolean("gps")

            if (childUserUid == lastSelectedChildUser?.uid) { //보고있는 갱신만 하자
                if(lastSelectedChildUser?.is_shared_location != 1){
                    return@listenEvent
                }

                // A child that is no longer in childsItems is ignored.
                var selectedUser = childsItems.find { select -> select.uid == childUserUid}
                selectedUser?.let { user ->
                    val userIdx = childsItems.indexOf(user)
                    LogApp.d("MainActivity", "${user.uid} == $childUserUid ${user.name}")
                    if (user.uid == childUserUid) {
                        // Fixes with accuracy above 100 turn the badge grey and reset
                        // loadingLiveState to 0 without being stored.
                        if (accuracy <= 100) {
                            // Fixes not newer than the stored one are skipped. With a stored time
                            // of 1000 and an incoming time of 1000, the badge only flashes grey.
                            if (time <= (user.last_location?.timestamp?.time ?: 0L)) {
                                runOnUiThread {
                                    updateChildLiveOn(false)
                                }
                                LogApp.d(
                                    "MainActivity",
                                    "live last_location : $time == ${user.last_location?.timestamp?.time} 건너뜀"
                                )
                                return@let
                            }

                            //주소를 갱신해야 하는지 기본값은 false
                            var newAddress = false
                            val location = Location("LocationB")
                            location.latitude = lat
                            location.longitude = lng
                            // With no stored position, the new one becomes the reference and the
                            // address is refreshed. Otherwise the stored position is measured
                            // against the reference, or against the new fix when there is none. At
                            // 20 m or more the address refresh is triggered and the new fix
                            // becomes the reference.
                            if (user.last_location == null) {
                                lastUpdateDistanceLocation = location
                                newAddress = true//주소를 갱신 해야 하기때문에
                            } else {
                                user.last_location?.let { lastLocation ->
                                    val locationB = Location("LocationB")
                                    locationB.latitude = lastLocation.latitude!!
                                    locationB.longitude = lastLocation.longitude!!
                                    lastUpdateDistanceLocation?.let {
                                        newAddress = (locationB.distanceTo(it) >= 20)
                                    } ?: run {
                                        newAddress = (locationB.distanceTo(location) >= 20)
                                    }

                                    if (newAddress) lastUpdateDistanceLocation = location
                                }
                            }

                            LogApp.d(
                                "MainActivity",
                                "${user.last_location?.timestamp?.time} == $time battery : $battery charging : ${isCharging}"
                            )

                            // The existing last_location object is changed in place, so every
                            // holder of that same instance sees the new values at once.
                            val childInfo = user.last_location ?: ChildLocationItem()
                            childInfo.timestamp = Date(time)
                            childInfo.latitude = lat
                            childInfo.longitude = lng
                            childInfo.accuracy = accuracy.toFloat()
                            // Negative speeds become 0. Battery arrives as a fraction, so 0.85 is
                            // stored as 85.
                            childInfo.speed = if (speed >= 0) speed.toFloat() else 0F
                            childInfo.bearing = bearing.toFloat()
                            childInfo.mobile = if (isMobile) 1 else 0
                            childInfo.gps = if (isGps) 1 else 0
                            childInfo.charging = if (isCharging) 1 else 0 //1 true
                            childInfo.battery = battery.toFloat() * 100F
                            childInfo.wifi = if (isWifi) 1 else 0
                            childInfo.updated_at = Date(time)
                            childInfo.startup = user.child?.last_location?.startup ?: null
                            childInfo.shutdown = user.child?.last_location?.shutdown ?: null

                            // Geocoding runs when the address is empty, the no-address placeholder
                            // or stale by the 20 m rule. Its callback may arrive later and redraws
                            // only if that child is still selected.
                            if (childInfo.address == null || childInfo.address == "" || childInfo.address == "주소 정보가 없습니다." || newAddress) {
                                GeocodeUtil.getAddress(this, lat, lng) { resultAddress ->
                                    resultAddress?.let { addrItem ->
                                        var address = addrItem.address ?: ""
                                        childInfo.address = address.trim()
                                        user.last_location?.address = childInfo.address
                                        // 주소 변환 후
                                        if (selectedChildUser?.uid == user.uid) {
                                            mainUI.updateChildLocationData(user)
                                            mainUI.updateTextChildAddress(user)
                                        }
                                        LogApp.d("MainActivity", "주소변환 : $address")
                                    }

                                }
                            }

                            user.last_location = childInfo
                            childsItems[userIdx].last_location = childInfo

                            // This is a read-modify-write of the stored "childs" list. The updated
                            // location is also saved under the child's own location key, which
                            // requestCurrentChild writes too.
                            val clsUser = TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type
                            val childs = SharedUtils
                                .getList<FamilyItem>(getPrefs(), "childs", clsUser)
                            childs.forEach {
                                if(it.uid == user.uid){
                                    it.last_location = childInfo
                                }
                            }
                            SharedUtils.put(getPrefs(), "childs", childs)
                            SharedUtils.put(getPrefs(), "childs.${user.uid}.location", childInfo as Serializable)

                            // This compares the nested child's uid, not the FamilyItem uid, and it
                            // also refreshes lastSelectedChildUser from the selected entry.
                            if (selectedChildUser?.child?.uid == user.uid) {
                                selectedChildUser?.child?.last_location = childInfo
                                lastSelectedChildUser = selectedChildUser
                            }

                            runOnUiThread {
                                updateChildLiveOn()
                                LogApp.d("MainActivity", "runOnUiThread : childInfo")
                                mainUI.updateChildMarkerLocation(user, true)

                                if (lastSelectedChildUser?.uid == user.uid) {
                                    LogApp.d(
                                        "MainActivity",
                                        "runOnUiThread : childInfo updateHomePath"
                                    )

                                    // Help and home routes are redrawn only when a help or home
                                    // record is stored for this child.
                                    val clsHelp = TypeToken.get(HelpData::class.java).type
                                    val help = SharedUtils
                                        .getObject<HelpData>(getPrefs(), "childs.${user.uid}.help", clsHelp)

                                    help?.let {
                                        mainUI.updateHelpPath(user)
                                        mainUI.updateChildAddress(user.uid)
                                    }

                                    val clsHome = TypeToken.get(HomeData::class.java).type
                                    val home = SharedUtils
                                        .getObject<HomeData>(getPrefs(), "childs.${user.uid}.home", clsHome)

                                    home?.let {
                                        mainUI.updateHomePath(user)
                                        mainUI.updateChildAddress(user.uid)
                                        mainUI.updateChildHomeDistance(user)
                                    }
                                }

                                if(isChildFollwMode){
                                    if(lastSelectedChildUser?.uid ?: null == user.uid){
                                        mainUI.updateChildLocationData(user)
                                    }
                                }
                            }

                        } else {
                            runOnUiThread {
                                updateChildLiveOn(false)
                                loadingLiveState = 0
                            }
                        }
                    }
                }
            }
        }

        //위치 업데이트 요청
        if(isChildFollwMode){
            lastSelectedChildUser?.let { user ->
                if(user.is_shared_location == 1) {
                    user.child?.uid?.let { uid ->
                        findChildUser(uid)?.let { child ->
                            requestFastLocation(user)
                        }
                    }
                }
            }
        }
    }

    /**
     * Removing the pending off-switch first means that each new update keeps the badge on for a
     * further 300 ms.
     */
    fun updateChildLiveOn(isUpdate: Boolean = true){
        updateHandler.removeCallbacks(updateChildLiveOff)
        binding.appBarMain.contentMain.mainChildInfo.textViewDate.setBackgroundResource(if(isUpdate) R.drawable.bg_round_live_on  else R.drawable.bg_round_live_on_gray)
        updateHandler.postDelayed(updateChildLiveOff, 300L)
    }

    /**
     * Opens the system exemption screen only when the app is not whitelisted and the helper
     * returns an intent. Errors from launching, such as no activity handling the intent, are
     * printed and ignored.
     */
    fun requestIgnoreBatteryOptimizations() {
        val packageName = packageName
        val status = PowerSaverHelper.getIfAppIsWhiteListedFromBatteryOptimizations(
            this,
            packageName
        )
        if (status == PowerSaverHelper.WhiteListedInBatteryOptimizations.NOT_WHITE_LISTED) {
            val intent = PowerSaverHelper.prepareIntentForWhiteListingOfBatteryOptimization(
                this,
                packageName,
                true
            )
            if (intent != null) {
                try {
                    openBatteryOptimizationsLauncher?.launch(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Refreshes points and expiry from the server. Only a successful reply with data is stored
     * through SharedUtils.updatePoint and then shown in the drawer header.
     */
    fun requestUserPointData() {
        val api = ServerApi.getInstance(this).create(UserApi::class.java)
        api.user().enqueue(object : Callback<ApiResult<UserData>> {
            override fun onFailure(call: Call<ApiResult<UserData>>, t: Throwable) {
                LogApp.d("MainActivity", "onFailure : ${t.message}")
                LogApp.d("MainActivity", "회원 정보 조회 실패")
            }

            override fun onResponse(
                call: Call<ApiResult<UserData>>,
                response: Response<ApiResult<UserData>>
            ) {
                val context: Context = this@MainActivity
                var result: ApiResult<UserData>? = null
                if (response.code() == 401) {
                    if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                } else {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    // A response arriving within 2 seconds after logout is ignored
                    val isJustLoggedOut = !prefs.getBoolean("user.isLogin", false) &&
                            (System.currentTimeMillis() - prefs.getLong("user.logout.time", 0L)) / 1000f < 2f
                    if (!isJustLoggedOut) {
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            result = response.body()
                        } else {
                            val error = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $error")
                            val gson = GsonBuilder()
                                .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                                .create()
                            val type = TypeToken.getParameterized(ApiResult::class.java, UserData::class.java).type
                            try {
                                result = gson.fromJson(error, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                result?.let {
                    if (it.success == true) {
                        val data = it.data
                        if (data != null) {
                            SharedUtils.updatePoint(this@MainActivity, data)

                            runOnUiThread {
                                updateUserPoint()
                            }
                        }
                    }
                }
            }

        })
    }

    /**
     * Splits the stored banners by type. Other type values are ignored.
     */
    fun loadBanners() {
        bannerData.clear()
        bannerNoticeData.clear()
        bannerLargeData.clear()

        val typeToken = TypeToken.getParameterized(List::class.java, BannerData::class.java)
        val banners = SharedUtils.getList<BannerData>(getPrefs(), "banners", typeToken.type)

        for (banner in banners) {
            if (banner.type == "Banner")
                bannerData.add(banner)
            else if (banner.type == "Large")
                bannerLargeData.add(banner)
            else if (banner.type == "Notice") {
                // A notice is skipped when its permanent close flag is set or it was closed
                // earlier on the same day, judged by comparing the stored date text with
                // DateUtils.getDateText().
                val isCloseNaver = getPrefs()?.getBoolean("banner.notice."+banner.uid+".naver.close", false) ?: false
                val isCloseToday = getPrefs()?.getString("banner.notice."+banner.uid+".today.close", null)

                if (!isCloseNaver && (isCloseToday == null || isCloseToday != DateUtils.getDateText()))
                    bannerNoticeData.add(banner)
            }
        }

        if (bannerLargeData.size > 0) {
            val closedTime = getPrefs()?.getLong("banner.large.closed.time", 0L) ?: 0L

            // The large banner may reappear only after an hour since it was closed: 1000*60*60 =
            // 3,600,000 ms. Within that hour its visibility is not changed here.
            if ((System.currentTimeMillis() - closedTime) > (1000*60*60))
                mainUI.showBannerLarge(!isHelpMe && !isHomeMe && !isShowChildInfo)
        } else
            mainUI.showBannerLarge(false)

        if (bannerNoticeData.size > 0) {
            mainUI.showBannerNotice(!isHelpMe && !isHomeMe)
        } else
            mainUI.showBannerNotice(false)

        bannerAdapter?.notifyDataSetChanged()
        bannerNoticeAdapter?.notifyDataSetChanged()
        bannerLargeAdapter?.notifyDataSetChanged()


        if (bannerIndex == 0) bannerIndex = 1
        if (noticeBannerIndex == 0) noticeBannerIndex = 1
        if (largeBannerIndex == 0) largeBannerIndex = 1

        // Each call posts both rotations again. Because each rotation step first removes its own
        // callbacks, repeated loadBanners calls still leave one pending rotation per pager.
        updateHandler.postDelayed(changeNoticeBanners, 10000)
        updateHandler.postDelayed(changeLargeBanners, 10000)
    }

    /**
     * Advances the notice pager every 10 seconds. With 3 notices and the counter at 1 it shows
     * pages 1, 2, 0, 1 and so on, and it stops rescheduling once the list is empty.
     */
    private fun updateChangeNoticeBanners() {
        updateHandler.removeCallbacks(changeNoticeBanners)
        if (bannerNoticeData.size > 0) {
            val curr = noticeBannerIndex % bannerNoticeData.size
            binding.mainBannerNotice.pagerNotice.setCurrentItem(curr, true)
            noticeBannerIndex++

            updateHandler.postDelayed(changeNoticeBanners, 10000)
        }
    }

    /**
     * Same rotation for the large banner pager.
     */
    private fun updateChangeLargeBanners() {
        updateHandler.removeCallbacks(changeLargeBanners)
        if (bannerLargeData.size > 0) {
            val curr = largeBannerIndex % bannerLargeData.size
            binding.mainBannerLarge.pagerLarge.setCurrentItem(curr, true)
            largeBannerIndex++

            updateHandler.postDelayed(changeLargeBanners, 10000)
        }
    }

    /**
     * Matches on the nested child's uid, not on FamilyItem.uid, and returns the first match or
     * null.
     */
    fun findChildUser(uid: String): FamilyItem? {
        val typeToken = TypeToken.getParameterized(List::class.java, FamilyItem::class.java)
        val childs = SharedUtils.getList<FamilyItem>(getPrefs(), "childs", typeToken.type)

        val index = childs.indexOfFirst { it.child?.uid == uid }
        if (index > -1)
            return childs[index]
        return null
    }

    // 헬프미 카운트타이머 시작
    fun startCountTimer() {
        if (countDownTimer != null) {
            stopCountTimer()
        }

        with (binding.appBarMain.contentMain.mainHomeme) {
            textHomeTime.text = ""
            textHomeRemainTime.text = ""
        }

        val homeData = SharedUtils.getObject<HomeData>(
            getPrefs(),
            "home",
            TypeToken.get(HomeData::class.java).type
        )

        countDownTimer = object : CountDownTimer(1000L*60*60*24*7, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val startTimeText = DateUtils.getTimeText(millisUntilFinished/1000, true)
                with (binding.appBarMain.contentMain.mainHomeme) {
                    textHomeTime.text = "+ $startTimeText"
                }
            }

            override fun onFinish() {}

        }
        countDownTimer?.start()
    }

    /**
     * Shows the same ticking text plus the time left until startTime. When finishedTime is
     * positive, each tick shows the time until finishedTime instead.
     */
    fun startChildCountTimer(startTime: Long, finishedTime: Long = 0) {
        countDownTimer?.cancel()
        countDownTimer = null

        with (binding.appBarMain.contentMain.mainHomeme) {
            textHomeTime.text = ""
            textHomeRemainTime.text = ""
        }

        if (countDownTimer != null) {
            stopCountTimer()
        }

        countDownTimer = object : CountDownTimer(1000L*60*60*24*7, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val remain = startTime - System.currentTimeMillis()
                val validTimeText = DateUtils.getTimeText(remain/1000)
                val startTimeText = DateUtils.getTimeText(millisUntilFinished/1000, true)
                with(binding.appBarMain.contentMain.mainHomeme) {
                    if (finishedTime > 0) {
                        finishTime(finishedTime)
                    } else {
                        textHomeTime.text = "+ $startTimeText"
                        // An empty remaining-time text or a startTime of 0 blanks the line. A text
                        // containing ":" goes into the formatted resource string, and any other
                        // text is recomputed in its long form.
                        if (startTime != 0L && validTimeText != "") {
                            if (validTimeText.contains(":"))
                                textHomeRemainTime.text = getString(R.string.main_home_remain_time, validTimeText)
                            else
                                textHomeRemainTime.text = DateUtils.getTimeText((startTime - System.currentTimeMillis())/1000, true)
                        } else {
                            textHomeRemainTime.text = ""
                        }
                    }
                }

            }

            override fun onFinish() {}

        }
        countDownTimer?.start()
    }

    // The remaining time to finishedTime, one tick added as ChildCountTimer does.
    private fun finishTime(finishedTime: Long) {
        binding.appBarMain.contentMain.mainHomeme.textHomeRemainTime.text =
            DateUtils.timeMillisToHuman(finishedTime - System.currentTimeMillis() + 1000)
    }

    fun stopCountTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Back first closes the large banner, then the child panel, then the notice banner, then the
     * drawer. Only when none of those is open does it offer to finish the activity.
     */
    override fun onBackPressed() {
        if(mainUI.isShowBannerLarge()) {
            mainUI.showBannerLarge(false)
        } else if (isShowChildInfo) {
            mainInit.updateMapTouchDownUI()
        } else if (mainUI.isShowBannerNotice()) {
            mainUI.showBannerNotice(false)
        } else if(binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            DialogUtils.openFinish(this, bannerData) { _, _ ->
                finish()
            }
        }
    }

    /**
     * Options Menu
     */

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        menuSettings = menu.findItem(R.id.action_settings)
        menuChats = menu.findItem(R.id.action_chats)

        menuSettings?.let {
            removeTintList(it)
        }
        menuChats?.let {
            removeTintList(it)
        }

        mainInit.updateMenuStatus()

        return true
    }

    /**
     * mutate gives this item its own copy of the drawable, so clearing the tint does not change
     * other users of the same resource.
     */
    private fun removeTintList(item: MenuItem) {
        item.icon?.let {
            val r = DrawableCompat.wrap(it).mutate()
            DrawableCompat.setTintList(r, null)
            item.icon = r
        }
    }

    /**
     * Opening chats stores the read time, so _checkChatNotice stays false until a newer
     * system.chat.time arrives.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_chats -> {
                SharedUtils.put(getPrefs(), "chat.read.time", System.currentTimeMillis())

                val intent = Intent(applicationContext, ChatRoomActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
                false
            }
            R.id.action_settings -> {
                val intent = Intent(applicationContext, SettingActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
                false
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Shrinks the matching marker and redraws it once the animation ends, but the callback runs
     * right away. Every ring is stopped and detached, whichever child it belongs to.
     */
    fun updateSmallLastSelectedMarker(data: FamilyItem? = null, callback: (() -> Unit)? = null) {
        markers.find { (it.tag as FamilyItem).uid == data?.uid }?.let { marker ->
            marker.unselectedAnimation {
                mainUI.updateMarkerView(marker, marker.tag as FamilyItem, null, false, true)
            }

            if (callback != null) callback()
        }

        circles.forEach { overlay ->
            overlay.stopAnimation()
            overlay.map = null
        }
    }

    /**
     * Unlike the shrink case, the callback runs only after the enlarge animation, and not at all
     * when no marker matches.
     */
    fun updateLargeSelectedMarker(data: FamilyItem? = null, callback: (() -> Unit)? = null) {
        markers.find { (it.tag as FamilyItem).uid == data?.uid }?.let { marker ->
            marker.selectedAnimation {
                mainUI.updateMarkerView(marker, marker.tag as FamilyItem, null, false, true)

                if (callback != null) callback()
            }
        }
    }

    /**
     * For Android children, the remote app_version_code is compared with version_code; a missing
     * remote key reads as 0, so nothing is flagged. For iOS, the version strings are compared as
     * versions, so 1.2.10 counts as newer than 1.2.9.
     */
    fun checkChildAppUpdate(child: ChildUserData): Boolean {

        val version_code = child.version_code
        if (version_code != null && child.device_os == "Android")
        {
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val update_version_code = firebaseRemoteConfig.getLong("app_version_code")

            if (update_version_code > version_code.toInt()) {
                return true
            }
        }

        val version_name = child.version_name
        if (version_name != null && child.device_os == "iOS")
        {
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val update_version_code_ios = firebaseRemoteConfig.getString("app_version_code_ios")
            val requiredversion = Version(update_version_code_ios)
            val currentversion = Version(version_name)
            if (requiredversion > currentversion) {
                return true
            }
        }

        return false
    }

    /**
     * Returns the last marker with a matching uid. The !! throws on a marker without a tag.
     */
    fun getMarkerFromData(data: FamilyItem): ShareMap.ShareMarker? {
        var findMarker: ShareMap.ShareMarker? = null
        for (marker in markers) {
            val item = marker.tag as FamilyItem?
            if (item!!.uid == data.uid) findMarker = marker
        }
        return findMarker
    }

    /**
     * Selects a child. It fills the panel, scrolls the map, switches the socket link and stages
     * the follow-up work with delays. A child whose nested uid is not in the stored list is
     * ignored.
     */
    fun clickChildItem(
        data: FamilyItem,
        isUpdateBeforeMarker: Boolean = true,
        isUpdateMarker: Boolean = false
    )
    {
        val uid = data.child?.uid
        if (uid != null && findChildUser(data.child!!.uid) != null) {
            val tempBeforeSelectedItem = selectedChildUser
            // Cleared while switching, so follow mode restarts only when the camera scroll to the
            // new child has finished.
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

            // The previous child's socket link is dropped before the new child becomes
            // lastSelectedChildUser.
            if (lastSelectedChildUser != null && lastSelectedChildUser?.uid != data.uid) {
                disconnectChildUid(lastSelectedChildUser!!.uid)
            }
            selectedChildUser = data
            lastSelectedChildUser = data

            if (tempBeforeSelectedItem != null) {
                if (data != tempBeforeSelectedItem) {
                    closeTooltip()
                }
            }

            // Only one accept check stays pending, and it runs a second after the latest
            // selection.
            updateHandler.removeCallbacks(checkAcceptMessage)
            updateHandler.postDelayed(checkAcceptMessage, 1000)

            mainUI.updateMode(data)

            if (isUpdateBeforeMarker && tempBeforeSelectedItem != null && selectedChildUser != tempBeforeSelectedItem) {
                updateSmallLastSelectedMarker(tempBeforeSelectedItem)
            }

            // The current-location request goes out 500 ms after selection, and the socket
            // connection for a sharing child 800 ms after, so the selection has settled first.
            updateHandler.postDelayed({ requestCurrentChild(arrayListOf(data.uid)) }, 500)

            if (data.is_shared_location == 1) {
                updateHandler.removeCallbacks(handlerConnectSocket)
                updateHandler.postDelayed(handlerConnectSocket, 800)
            }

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

    /**
     * Enlarges the selected marker. Once that animation ends, it starts the marker animation and
     * shows only the ring tagged with the same uid. The zIndex is raised at once, before the
     * animation ends.
     */
    fun selectedMarkerAnimation(selectedItem: FamilyItem) {

        val findMarker =
            markers.find { (it.tag as FamilyItem).uid == selectedItem.uid }

        updateLargeSelectedMarker(selectedItem) {

            findMarker?.startAnimation()

            circles.forEach { overlay ->
                val tag = overlay.tag as FamilyItem?
                LogApp.d("Map", "animatedAlpha tag : $tag")
                tag?.let {
                    if (it.uid == selectedItem.uid) {
                        overlay.startAnimation()
                        overlay.map = shareMap
                    } else {
                        overlay.stopAnimation()
                        overlay.map = null
                    }
                } ?: run {
                    overlay.stopAnimation()
                    overlay.map = null

                }
            }
        }

        findMarker?.apply { zIndex = ++childMarkerIndex }

    }

    /**
     * Reloads the stored home and help records for the selected child and requests the movement
     * history when either exists. With both present, two requests go out and each clears
     * eventMoveLocations.
     */
    fun updateUIChildItem() {
        selectedChildUser?.let { selectedItem ->
            var home: HomeData? = null
            var help: HelpData? = null

            val homeTypeToken = TypeToken.get(HomeData::class.java).type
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

    /**
     * Loads the child's movement history. Only a successful reply with data replaces
     * eventMoveLocations and redraws the earlier home and help paths.
     */
    fun requestChildEventLocationHistorys(child: FamilyItem?) {
        val child = child ?: return

        LogApp.d("MainActivity", "자식 위치 요청")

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
                    if (response.code() == 401) {
                        // The 401 and just-logged-out handling follows the shared response rule,
                        // and the error body is parsed with a raw ArrayList type.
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
                            eventMoveLocations = body?.data as ArrayList<CurrentData>

                            LogApp.d("MainActivity", "eventMoveLocations : ${eventMoveLocations?.size}")
                            mainUI.updateHomeBeforePath(child)
                            mainUI.updateHelpBeforePath(child)
                        }
                    }
                }
            })
    }

    /**
     * Picks the marker image in order: avatar when no photo field is set, then the server image by
     * photo_uid at 400x400 with caching off, then the photo value, then the avatar again. It
     * always returns true.
     */
    fun requestFamilyPhoto(marker: ShareMap.ShareMarker, row: FamilyItem, imageViewPhoto: ImageView): Boolean {
        if(row.photo == null && row.photo_uid == null && row.contactPhoto == null){
            // 아바타 사용
            Glide.with(applicationContext)
                .load(getRandomAvatar(row.name))
                .transition(DrawableTransitionOptions.withCrossFade(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                .timeout(30000)
                .centerCrop()
                .apply(RequestOptions.circleCropTransform())
                .addListener(object : RequestListener<Drawable> {
                    // Returning true stops Glide from setting the image itself, so the picture
                    // reaches the marker only through updateMarkerView. On failure nothing is
                    // shown.
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        mainUI.updateMarkerView(marker, row, resource, true)
                        return true
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        return true
                    }
                })
                .into(imageViewPhoto)
            return true
        }

        if (row.photo_uid != null && row.photo_uid!!.isNotEmpty()) {
            val url = String.format(ApiConfig.IMAGE_URL(this), "400x400", row.photo_uid)
            LogApp.d("MainActivity", url)
            // uid로 이미지 로드
            Glide.with(applicationContext)
                .load(url)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                .apply(RequestOptions.circleCropTransform())
                .timeout(30000)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .addListener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        // set image
                        mainUI.updateMarkerView(marker, row, resource, true)
                        return true
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        return true
                    }
                })
                .into(imageViewPhoto)
            return true
        }

        if (row.photo != null && row.photo!!.isNotEmpty()) {
            // photo로 이미지 로드
            Glide.with(applicationContext)
                .load(row.photo)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                .apply(RequestOptions.circleCropTransform())
                .timeout(30000)
                .addListener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        mainUI.updateMarkerView(marker, row, resource, true)
                        return true
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        return true
                    }
                })
                .into(imageViewPhoto)

            return true
        }

        // 아바타  사용
        Glide.with(applicationContext)
            .load(getRandomAvatar(row.name))
            .transition(DrawableTransitionOptions.withCrossFade(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
            .timeout(30000)
            .centerCrop()
            .apply(RequestOptions.circleCropTransform())
            .addListener(object : RequestListener<Drawable> {
                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    mainUI.updateMarkerView(marker, row, resource, true)
                    return true
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    return true
                }
            })
            .into(imageViewPhoto)

        return true
    }

    fun resetFamilyPhoto(imageViewPhoto: ImageView, textViewName: TextView) {
        textViewName.setTextColor(ContextCompat.getColor(this, android.R.color.white))
        imageViewPhoto.visibility = View.GONE
    }

    /**
     * Reschedules itself every 60,000 ms, because 1000*60*1 is one minute.
     */
    private val mUpdateChildLocationTimerRunnable: Runnable = Runnable {
        // 60초 주기로 실행
        requestAllChildLocation()
        // 다시 실행 하기 위해서 타이머를 동작
        updateHandler.postDelayed(mUpdateChildLocationTimerRunnable, 1000*60*1.toLong())
    }

    fun stopUpdateChildLocationTimer(){
        stopUpdateChildsLocationTimer()
    }
    /**
     * Requests once right away, then starts the one-minute chain. Removing first keeps repeated
     * resumes from running two chains side by side.
     */
    fun startUpdateChildsLocationTimer() {
        // 타이머 시작
        requestAllChildLocation()

        updateHandler.removeCallbacks(mUpdateChildLocationTimerRunnable)
        updateHandler.postDelayed(mUpdateChildLocationTimerRunnable, (1000*60*1).toLong()) // 1분마다
    }
    fun stopUpdateChildsLocationTimer() {
        updateHandler.removeCallbacks(mUpdateChildLocationTimerRunnable) // 타이머 정지
    }


    /**
     * Collects the FamilyItem uid of every stored child and hands them all to requestCurrentChild,
     * which applies its own 10-second rule.
     */
    fun requestAllChildLocation() {
        LogApp.d("MainServie", "requestAllChildLocation 실행")
        // 자식들 위치 불러오기
        val childListEmails : ArrayList<String> = ArrayList()
        val typeF = TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type
        val preferences = prefs
        val childList = SharedUtils.getList<FamilyItem>(preferences, "childs", typeF)
        for (child in childList) {
            childListEmails.add(child.uid)
        }
        requestCurrentChild(childListEmails)
    }

    // Requests the current location of the given children (at most once per 10 seconds each)
    // and stores the result in preferences and in the child list.
    fun requestCurrentChild(uids: ArrayList<String>) {

        // With a uid last asked at t = 0, a call at t = 8 s skips it and moves its time to 8 s. A
        // call at t = 19 s then sends it again.
        val list = arrayListOf<String>()
        for (s in uids) {
            val lt = requestChildTime[s]
            if (lt == null || System.currentTimeMillis() - lt > 10 * 1000L) {
                list.add(s)
            }
            requestChildTime[s] = System.currentTimeMillis()
        }

        LogApp.d("SyncService", "uids : ${list.size}")

        if (list.isEmpty()) return

        LogApp.d("SyncService", "자식 위치 요청")

        val serverApi = ServerApi.getInstance(this).create(CurrentApi::class.java)
        serverApi.childsLocation(list).enqueue(object : Callback<ApiResult<ArrayList<UserFamilyData>>> {

            override fun onFailure(call: Call<ApiResult<ArrayList<UserFamilyData>>?>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                LogApp.d("SyncService", "자식위치 동기화 실패")
            }

            override fun onResponse(
                call: Call<ApiResult<ArrayList<UserFamilyData>>?>,
                response: Response<ApiResult<ArrayList<UserFamilyData>>?>
            ) {
                val context: Context? = this@MainActivity
                val tokenData: ApiResult<ArrayList<UserFamilyData>>? = run {
                    if (response.code() == 401) {
                        // Unauthorized: log out and notify listeners
                        if (context != null) {
                            if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                                    .getBoolean("user.isLogin", false)) {
                                SharedUtils.logout(context, false)
                                val intent = Intent("LOGIN_STATUS")
                                intent.putExtra("isLogin", false)
                                context.sendBroadcast(intent)
                            }
                        }
                        null
                    } else {
                        // Ignore responses arriving within 2 seconds after logout
                        if (context != null) {
                            val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                            if (!prefs.getBoolean("user.isLogin", false)) {
                                val logoutTime = prefs.getLong("user.logout.time", 0L)
                                if ((System.currentTimeMillis() - logoutTime) / 1000.0f < 2.0f) {
                                    return@run null
                                }
                            }
                        }
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            response.body()
                        } else {
                            val error = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $error")
                            val gson = GsonBuilder()
                                .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                            val type = TypeToken.getParameterized(ApiResult::class.java, ArrayList::class.java).type
                            try {
                                gson.fromJson<ApiResult<ArrayList<UserFamilyData>>>(error, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }
                }

                if(tokenData != null) {
                        if (tokenData.success == true) {

                            if (tokenData.data != null) {

                                for (item in tokenData.data!!) {

                                    // The photo uid falls back from the first entry of
                                    // child_photos, to child_photo, to the first photo of the
                                    // nested child.
                                    val photo = item.child_photos?.firstOrNull()?.uid
                                        ?:item.child_photo?.uid
                                        ?:item.child?.photos?.firstOrNull()?.uid

                                    val type = TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type
                                    val childs = SharedUtils.getList<FamilyItem>(getPrefs(), "childs", type)
                                    val savedChild = childs.firstOrNull { it.uid == item.uid }
                                    var location: ChildLocationItem? = savedChild?.last_location // 기존 위치 백업
                                    LogApp.d("MainAcivity", "last_location : ${savedChild?.name}")

                                    val savedTime = savedChild?.last_location?.timestamp?.time
                                    val serverTime = item.last_location?.timestamp?.time
                                    LogApp.d(MainActivity::class.java.simpleName, "requestCurrentChild last_location : $savedTime == $serverTime")
                                    // A stored fix is kept only when it is strictly newer than the
                                    // server's, with a missing time counting as 0. A stored time
                                    // of 2000 against a server time of 1500 keeps the stored fix,
                                    // while equal times take the server's.
                                    if (!(savedChild != null && (savedChild.last_location?.timestamp?.time ?: 0L) > (item.last_location?.timestamp?.time ?: 0L))) {

                                        location = ChildLocationItem(
                                                item.uid,
                                                item.last_location?.provider,
                                                item.last_location?.latitude,
                                                item.last_location?.longitude,
                                                item.last_location?.accuracy,
                                                item.child?.last_location?.battery?: item.last_location?.battery,
                                                item.child?.last_location?.wifi?: item.last_location?.wifi,
                                                item.last_location?.address,
                                                item.last_location?.timestamp,
                                                item.last_location?.mobile,
                                                item.last_location?.gps,
                                                if ((item.last_location?.speed ?: 0.0f) >= 0.0f) item.last_location?.speed ?: 0.0f else 0.0f,
                                                item.last_location?.bearing,
                                                item.child?.last_location?.charging?: item.last_location?.charging,
                                                item.child?.last_location?.startup,
                                                item.child?.last_location?.shutdown,
                                                item.last_location?.updated_at
                                        )
                                    }

                                    // Device-state fields are always overwritten from the server,
                                    // even when the stored position was kept.
                                    location?.battery = item.child?.last_location?.battery?: item.last_location?.battery
                                    location?.wifi = item.child?.last_location?.wifi?: item.last_location?.wifi
                                    location?.mobile = item.last_location?.mobile
                                    location?.gps = item.last_location?.gps
                                    location?.charging = item.child?.last_location?.charging?: item.last_location?.charging
                                    location?.startup = item.last_location?.startup
                                    location?.shutdown = item.last_location?.shutdown
                                    location?.mobile = item.last_location?.mobile

                                    // Look up the address when it is missing
                                    if (location?.address.isNullOrEmpty() || location?.address == "주소 정보가 없습니다.") {
                                        if (item.last_location?.latitude != null && item.last_location?.longitude != null) {
                                            GeocodeUtil.getAddress(this@MainActivity, item.last_location!!.latitude!!, item.last_location!!.longitude!!) { address ->
                                                if (address != null) {
                                                    location?.address = address.address ?: ""
                                                    SharedUtils.put(getPrefs(),"childs.${item.uid}.location", location as Serializable)
                                                }
                                            }
                                        }
                                    }

                                    val childItem = childsItems.find { it.uid == item.uid }
                                    if (childItem != null) {
                                        childItem.last_location = location
                                    }

                                    SharedUtils.put(getPrefs(), "childs.${item.uid}.location", location as Serializable)

                                    SharedUtils.put(getPrefs(), "childs.${item.uid}.location.time", System.currentTimeMillis())


                                    // 이전 데이터 삭제
                                    SharedUtils.remove(getPrefs(), "childs.${item.uid}.home")
                                    SharedUtils.remove(getPrefs(), "childs.${item.uid}.home.parents")
                                    SharedUtils.remove(getPrefs(), "childs.${item.uid}.help")
                                    SharedUtils.remove(getPrefs(), "childs.${item.uid}.help.volunteers")

                                    // home 저장
                                    item.child?.home?.let {
                                        SharedUtils.put(getPrefs(), "childs.${item.uid}.home", it as Serializable)
                                    }

                                    // parents 저장
                                    item.child?.home?.parents?.let {
                                        SharedUtils.put(getPrefs(), "childs.${item.uid}.home.parents", it as Serializable)
                                    }

                                    // help 저장
                                    item.child?.help?.let {
                                        SharedUtils.put(getPrefs(), "childs.${item.uid}.help", it as Serializable)
                                    }

                                    // volunteers 저장
                                    item.child?.help?.volunteers?.let {
                                        SharedUtils.put(getPrefs(), "childs.${item.uid}.help.volunteers", it as Serializable)
                                    }

                                    // item.uid and item.room are unwrapped with !!, so an entry
                                    // missing either one throws out of this callback.
                                    val child = FamilyItem(
                                            null,
                                            item.uid!!,
                                            item.room!!,
                                            "child",
                                            item.child?.name,
                                            item.child?.phone,
                                            "",
                                            photo,
                                            null,
                                            location,
                                            item.child,
                                            null,
                                            false,
                                            false,
                                            item.is_shared_location,
                                            item.is_alert_home,
                                            item.is_alert_zone,
                                            item.child?.screen_on,
                                            item.child?.shake_on,
                                            0,
                                            item.zones_count,
                                            item.parent_sort,
                                            item.parent_relationship,
                                            item.child_sort,
                                            item.child_relationship
                                    )
                                    updateChild(child)
                                }

                                SharedUtils.put(getPrefs(), "childs.time", System.currentTimeMillis())
                            }

                        }
                }
            }
        })

    }

    /**
     * 0 means reset after an inaccurate fix, 1 fast loading shown, 2 no reply after 3 seconds, 3
     * no reply after 10 seconds.
     */
    var loadingLiveState: Int = 0

    /**
     * Replaces the stored child with the same uid. A child not in the list is not added, but the
     * list is saved back all the same.
     */
    fun updateChild(child: FamilyItem) {
        if (selectedChildUser?.uid == child.uid) {
            selectedChildUser = child
            lastSelectedChildUser = child
        }
        val childs = SharedUtils.getList<FamilyItem>(
            getPrefs(), "childs", TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type
        )
        val findChildIndex = childs.indexOfFirst { itemChild -> itemChild.uid == child.uid }
        LogApp.d("MainService", "findChildIndex : $findChildIndex")
        if (findChildIndex > -1) {
            childs[findChildIndex] = child
        }
        SharedUtils.put(getPrefs(), "childs", childs)
    }

    /**
     * Same replace-by-uid rule for the stored "parents" list.
     */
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

    /**
     * The spinner and its 3- and 10-second timers restart on every call. The network request is
     * throttled per child: taps at 0, 0.6 and 1.5 s send requests at 0 and 1.5 s only, because the
     * stored time is replaced before the check.
     */
    private fun requestFastLocation(data: FamilyItem) {
        var lastRequestTime = requestFastChilds[data.uid]
        requestFastChilds[data.uid] = System.currentTimeMillis()
        updateHandler.removeCallbacks(loadingFastHide)
        updateHandler.removeCallbacks(loadingGpsNotBad)
        updateHandler.removeCallbacks(loadingLiveFail)
        // 3초 이상 응답이 없으면 GPS가 좋지 않는 것으로 간주
        updateHandler.postDelayed(loadingGpsNotBad, 3000L)
        // 10초 이상 응답이 없으면 실시간 추적 실패로 간주
        updateHandler.postDelayed(loadingLiveFail, 10000L)
        updateHandler.post(loadingFastShow)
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
                                try {
                                    result = gson.fromJson(error, type)
                                } catch (e: JsonSyntaxException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    // Only a reply with success other than true is shown, preferring the error
                    // message over the plain message.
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

    /**
     * A past expiry date shows the expired text, a future one shows it as yyyy-MM-dd, and no date
     * shows the free-use text. Points are grouped by the default locale, so 12345 becomes "12,345"
     * where commas group digits.
     */
    fun updateUserPoint() {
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

    /**
     * Shows the user's name and phone in the drawer header; a missing phone shows a yellow prompt.
     * The photo and points are refreshed afterwards.
     */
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

    /**
     * Reloads the stored children with their live flags and swaps in the fresh copy of the
     * selected child. When the selected child has vanished from the list while its panel is open
     * and no own help or home is active, the map touch-down UI runs.
     */
    fun loadFamilyChilds(isUpdateUI: Boolean = true) {
        var isSelectedChild = false
        val childs = SharedUtils.getList<FamilyItem>(
            getPrefs(),
            "childs",
            TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type,
        )
        childs.forEach { child ->
            child.isLive = getPrefs()?.getInt("childs.${child.uid}.live", 0) ?: 0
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
            if (selectedChildUser != null && !isSelectedChild && !isHelpMe && !isHomeMe && isShowChildInfo) {
                mainInit.updateMapTouchDownUI()
            }
        }
    }

    /**
     * Matches menu entries by their icon resource, so every menu entry with that icon is updated.
     */
    private fun updateNavigationMenu(icon: Int, message: String, mode: Int) {
        navItems.forEach {
            if (it is NavItem.Menu && it.icon == icon) {
                it.mode = mode
                it.subTitle = message
            }
        }
        navAdapter.notifyDataSetChanged()
    }

    fun updateNavigationMenuMode(icon: Int, mode: Int) {
        navItems.forEach {
            if (it is NavItem.Menu && it.icon == icon) {
                it.mode = mode
            }
        }
        navAdapter.notifyDataSetChanged()
    }

    /**
     * Only closes the drawer.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Detaches and empties the overlay lists and the user's own marker and circle. It then
     * destroys the map and builds a new one for the chosen type, reloading children without the
     * selection animation once it is ready.
     */
    private fun resetLoadMap(changeMapType: String?) {
        if (isFinishing) {
            return
        }
        markers.forEach {
            it.map = null
        }
        circles.forEach {
            it.map = null
        }

        maskMarkers.forEach {
            it.map = null
        }
        infoWindow?.map = null
        coronaOverlays.forEach {
            it.map = null
        }
        dangerMarkers.forEach {
            it.map = null
        }
        volunteerMarkers.forEach {
            it.map = null
        }

        markers.clear()
        circles.clear()

        maskMarkers.clear()
        coronaOverlays.clear()
        volunteerMarkers.clear()
        dangerMarkers.clear()

        locationMarker?.map = null
        locationCircle?.map = null

        locationMarker = null
        locationCircle = null
        isInitLocationService = false
        createMapType = changeMapType
        shareMap?.destory()
        shareMap = null
        mainInit.initLocationService {
            loadFamilyChilds(false)
        }
    }

    /**
     * The location source is swapped only when the map's current state differs from whether GPS is
     * on with permission. With no map, neither branch matches and nothing happens.
     */
    private fun resetLocationSourceMap() {

        val isEnabled: Boolean = GpsUtil.isEnabledWithPermission(this)
        if (shareMap == null || shareMap!!.isEnableLocationSource() != isEnabled) {
            if (shareMap is ShareGoogleMap) {
                (shareMap as ShareGoogleMap).setLocationSource(if (isEnabled) GoogleLocationSource(this@MainActivity) else null)
            } else if (shareMap is ShareNaverMap) {
                (shareMap as ShareNaverMap).setLocationSource(if (isEnabled) NaverLocationSource(this@MainActivity) else null)
            }
        }
        shareMap?.activate()
    }

    /**
     * Re-registers the provider receiver, restores the map and the user's own modes, then checks
     * the permissions. A failed check sends the user to SplashActivity. A passing one binds
     * services, registers listeners and starts the timers and checks.
     */
    override fun onResume() {
        super.onResume()

        val intentFilter = IntentFilter()
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        // From API 33 the receiver is registered with the not-exported flag, so only this app's
        // broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                gpsChangeReceiver,
                intentFilter,
                RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(gpsChangeReceiver, intentFilter)
        }

        shareMap?.activate()
        shareMap?.updateLastLocation()

        if (!isFirstShow) {
            isFirstShow = true
            shareMap?.locationTrackingMode = ShareMap.ShareTrackingMode.Follow
        }

        val mapType = GpsUtil.getMapType(prefs)
        // A changed map type rebuilds the whole map; otherwise only the location source is
        // re-checked.
        if (createMapType != mapType) {
            resetLoadMap(mapType)
        } else {
            resetLocationSourceMap()
        }

        isHelpMe = prefs?.getBoolean("help.isHelpMe", false) ?: false
        isHomeMe = prefs?.getBoolean("home.isHomeMe", false) ?: false
        updateUIMyHelpOrHome()

        // The socket is rebound only when neither own mode is active and a child panel is open.
        if (!isHelpMe && !isHomeMe && isShowChildInfo) {
            bindChannel()
        }
        updateHandler.removeCallbacks { updateStartHandler() }
        updateHandler.postDelayed({ updateStartHandler() }, 100)

        var goNextStep = true

        // 모든 권한 확인
        if (permission.isGrantAll(permission.getCheckGrantAllNeedPermissions())
            && PowerSaverHelper.getPowerSaveState(this) != PowerSaverHelper.PowerSaveState.ON
            && PowerSaverHelper.getWhitlistDataRestricted(this)
            && permission.isLocationPermission
            && permission.isBackgroundPermission
            && permission.isIgnoreBatteryOptimizations()
            && permission.isCheckOverlayPermission()
        ) {
            activityVisible = true
            if (!isBound) startMainService()
            if (!isBoundSync) startSyncService()

            prefs?.registerOnSharedPreferenceChangeListener(prefsListener)

            val filter = IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(wifiReceiver, filter, RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(wifiReceiver, filter)
            }

            updateUser()

            // The full check includes more than isGrantAll; when only the rest fails, the alarm
            // permission or battery optimisation is requested below.
            if (possablePermissionCheckAll()) {
                if (appUser.isLogin == true) {
                    // 휴대전화 정보가 없으면 사용자 정보 화면으로 이동하고 나머지 처리는 하지 않음
                    if (appUser.phone.isNullOrEmpty()) {
                        // A logged-in user without a phone number gets the prompt, and this return
                        // skips the timers, the update check and the review prompt for this
                        // resume.
                        DialogUtils.message(
                            this@MainActivity,
                            "휴대전화 정보를 등록해 주세요.\n도와줘 앱은 휴대전화 정보가 있어야 사용 할 수 있습니다."
                        ) { _: DialogInterface, _: Int ->
                            val userIntent = Intent(applicationContext, UserActivity::class.java)
                            userIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            userIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            startActivity(userIntent)
                            goNextStep = false
                        }
                        return
                    }
                } else {
                    GlobalApplication.currentLoginStatus = false
                    if (!logoutCheck()) {
                        goNextStep = false
                    }
                }
                if (possablePermissionCheckAll()) {
                    syncServcie?.syncAlerts()
                }
            } else {
                // Requests the battery-optimisation exemption when permissions are granted and
                // either the API level is below 31 or the alarm permission is held. On API 31 and
                // later without the alarm permission, a dialog links to the exact-alarm settings
                // instead.
                if (permission.isGrantAll(permission.getCheckGrantAllNeedPermissions()) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || AlarmUtils.hasPermission(this))) {
                    requestIgnoreBatteryOptimizations()
                    goNextStep = false
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (!AlarmUtils.hasPermission(this)) {
                        DialogUtils.message(
                            this@MainActivity,
                            "알람 허용요청",
                            "반복적으로 비활동상태를 체크하기 위해 알람 권한을 허용해 주세요.\n(다음화면 목록에서 도와줘를 찾아 선택후 허용해 주세요)"
                        ) { _: DialogInterface, _: Int ->
                            startActivity(
                                Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
                            )
                        }
                        goNextStep = false
                    }
                }
            }
            LogApp.d("MainActivity", "startUpdateChildsLocationTimer")
            startUpdateChildsLocationTimer()
            loadFamilyChilds(false)
            updateHandler.postDelayed(checkFirebaseAppUpdate, 3000L)
            requestUserShakeOn()

            // When no location has been stored today, the current time is written to
            // location.force.
            serviceScope.launch {
                val db = AppDatabase.getInstance(applicationContext)
                val lastLocationItem = db?.locationDao()?.getLast()

                if (lastLocationItem == null || !isToday(lastLocationItem.timestamp.time)) {
                    SharedUtils.put(
                        prefs,
                        "location.force",
                        System.currentTimeMillis()
                    )
                }
            }
            val app = this.application as GlobalApplication
            val reviewManager = app.container.reviewManager
            if (reviewManager.checkForReview()) {
                lifecycleScope.launch {
                    requestAppReview(reviewManager, this@MainActivity)
                }
            }
            // The precise-location guide is considered only when no earlier step in this resume
            // has stopped the flow.
            if(goNextStep && showEnablePreciseLocationGuideDialog()) {
                goNextStep = false
            }

        } else {
            // 권한이 부족하면 SplashActivity로 이동
            val splashIntent = Intent(this, SplashActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            startActivity(splashIntent)
            finish()
        }
    }

    /**
     * Compares year and day of year in the default time zone, so 23:59 and 00:01 of the next day
     * are different days.
     */
    fun isToday(timestamp: Long): Boolean {
        val today = Calendar.getInstance()
        val timestampCal = Calendar.getInstance().apply {
            timeInMillis = timestamp
        }

        return (today.get(Calendar.YEAR) == timestampCal.get(Calendar.YEAR) &&
                today.get(Calendar.DAY_OF_YEAR) == timestampCal.get(Calendar.DAY_OF_YEAR))
    }

    /**
     * Both flags set shows the on icon, and only the local flag shows the connecting icon. Every
     * other case, including remote-only, shows the plain icon.
     */
    fun updateShareLocation() {
        val remoteContinue = prefs?.getBoolean("service.share.location.ready", false) ?: false
        val localContinue = prefs?.getBoolean("service.share.location.start", false) ?: false
        val btn = mainUtils.quickMenuButtons["Share"]
        if (localContinue && remoteContinue) {
            btn?.setImageResource(R.drawable.ic_quick_share_location_on)
        } else if (localContinue && !remoteContinue) {
            btn?.setImageResource(R.drawable.ic_quick_share_location_con)
        } else {
            btn?.setImageResource(R.drawable.ic_quick_share_location)
        }
    }

    /**
     * While the user's own help or home is active, the map follows the user and any child
     * selection, socket and live flags are dropped. Otherwise the map stops following.
     */
    fun updateUIMyHelpOrHome() {
        if (isHelpMe || isHomeMe) {
            shareMap?.locationTrackingMode = ShareMap.ShareTrackingMode.Follow
            mainInit.unselectedChild()
            mainSocket.disconnect()
            resetChildLive()
            selectedChildUser = null
            lastSelectedChildUser = selectedChildUser
        } else {
            shareMap?.locationTrackingMode = ShareMap.ShareTrackingMode.NoFollow
        }
    }

    /**
     * Undoes onResume. Receivers, services and the socket are released and every updateHandler
     * task is dropped. The unbind and unregister calls sit in try blocks because they throw when
     * nothing was bound or registered.
     */
    override fun onPause() {
        super.onPause()
        activityVisible = false
        if (acceptDialog?.isShowing == true) acceptDialog?.dismiss()
        LogApp.d("MainActivity", "stopUpdateChildLocationTimer")
        stopUpdateChildLocationTimer()
        shareMap?.deactivate()
        mainSocket.disconnect()
        resetChildLive()
        resetAcceptOpenTime()
        try {
            unregisterReceiver(gpsChangeReceiver)
        } catch (e: Exception) {
            LogApp.d("MainActivity", "Error Unbinding gpsChangeReceiver.")
        }
        updateHandler.removeCallbacks(mUpdateChildLocationTimerRunnable)
        updateHandler.removeCallbacks(updateAddress)
        updateHandler.removeCallbacks(updateShowQuickText)
        updateHandler.removeCallbacks(updateUIChildItem)
        updateHandler.removeCallbacks(changeNoticeBanners)
        updateHandler.removeCallbacks(checkFirebaseAppUpdate)
        updateHandler.removeCallbacks(hideAppUpdateMessage)
        updateHandler.removeCallbacks(showAppUpdateMessage)
        updateHandler.removeCallbacksAndMessages(null)
        try {
            unbindService(mainConnection)
            isBound = false
        } catch (e: Exception) {
            LogApp.d("MainActivity", "Error Unbinding Main Service.")
        }
        try {
            unbindService(syncConnection)
            isBoundSync = false
        } catch (e: Exception) {
            LogApp.d("MainActivity", "Error Unbinding Sync Service.")
        }
        stopCountTimer()
        try {
            unregisterReceiver(wifiReceiver)
        } catch (e: Exception) {
            LogApp.d("MainActivity", "Error unregister wifiReceiver.")
        }
        prefs?.unregisterOnSharedPreferenceChangeListener(prefsListener)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only PermissionUtils' own request code re-initialises the location service.
        if (requestCode == PermissionUtils.PERMISSION_CALLBACK_CONSTANT) {
            mainInit.initLocationService()
        }
    }

    /**
     * Registers the crop, battery, gallery and camera launchers; both the picker and the camera
     * feed the crop step.
     */
    fun initResultLauncher() {

        openCropLauncher = ActivityUtils.addActivityResultLauncher(
            this
        ) { result: ActivityResult ->
            enableLockScreen()
            // The crop result goes on only when the original file is known, so that a failed crop
            // can fall back to it.
            if (null != openOriginFile) {
                requestCropPhoto(openOriginFile!!, result)
            }
        }

        openBatteryOptimizationsLauncher = ActivityUtils.addActivityResultLauncher(
            this, { _: ActivityResult -> })

        val onPickedImage: (Uri?) -> Unit = { uri: Uri? ->
            enableLockScreen()
            if (uri != null && openCropLauncher != null && !isFinishing) {
                // toFile accepts only file-scheme URIs and throws IllegalArgumentException for any
                // other scheme.
                openOriginFile = uri.toFile()
                openCrop(openCropLauncher!!, uri.toFile())
            }
        }
        pickMedia =
            PhotoUtils.registerGalleryPicker(this, onPickedImage)
        pickCamera =
            ActivityUtils.addActivityResultLauncher(
                this
            ) { result: ActivityResult ->
                if (result.resultCode == RESULT_OK) {
                    // The camera image is optimised into a new URI and passed into the picker
                    // path. The temporary camera file is then deleted and the reference cleared.
                    if (null != cameraFile) {
                        val currentUri = PhotoUtils.optimizationImage(
                            this,
                            Uri.fromFile(
                                cameraFile!!
                            )
                        )
                        onPickedImage(currentUri)
                        cameraFile!!.delete()
                    }
                    cameraFile = null
                }
            }
    }

    /**
     * Each new intent goes through the same handling as the launch intent in onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mainInit.initAppIntent(intent)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Clears the child selection and child modes, so the screen comes back with no child selected.
     */
    override fun onStop() {
        super.onStop()
        mainInit.unselectedChild()
        lastSelectedChildUser = null
        isChildHomeMode = false
        isChildHelpMode = false
        mainUI.updateHomeStatus(false, false)
        mainUI.updateHelpStatus(false, false)
        mainUI.updateHelpPath(null)
        mainUI.updateHomePath(null)
    }

    /**
     * Cancelling the scope stops pending IO coroutines. The launchers are unregistered, the map is
     * destroyed and held references are dropped; later callbacks then see a null prefs.
     */
    override fun onDestroy() {
        super.onDestroy()
        serviceScope.cancel()

        if(shareLocationInfoDialog?.isShowing == true) shareLocationInfoDialog?.dismiss()
        shareLocationInfoDialog = null

        openCropLauncher?.unregister()
        openBatteryOptimizationsLauncher?.unregister()
        shareMap?.destory()

        requestFastChilds.clear()

        prefs = null
        prefsListener = null
        bannerAdapter = null
        bannerNoticeAdapter = null
        bannerLargeAdapter = null
        mainServcie = null
        menuSettings = null
        shareMap = null

        selectedChildUser = null
        coronaTotal = null

        locationMarker = null
        homeMarker = null
        helpMarker = null
        countDownTimer = null

        acceptDialog = null

        System.gc()
        System.runFinalization()
    }

    /**
     * Restores the user's own help or home UI from preferences. With neither active it removes the
     * stored home parents and help volunteers and unlocks the drawer; otherwise it hides the
     * toolbar and locks the drawer closed.
     */
    private fun startUI() {
        isHelpMe = prefs?.getBoolean("help.isHelpMe", false) ?: false
        isHomeMe = prefs?.getBoolean("home.isHomeMe", false) ?: false

        if (!isChildHelpMode) mainUI.updateHelpStatus(isHelpMe)
        if (!isChildHomeMode) mainUI.updateHomeStatus(isHomeMe)

        if (!isHelpMe && !isHomeMe) {
            SharedUtils.remove(prefs, "home.parents")
            SharedUtils.remove(prefs, "help.volunteers")

            binding.appBarMain.layoutToolbar.toolbar.visibility = View.VISIBLE
            if (!isParentButtonUI && !isShowChildInfo) {
                mainUI.showMyLocation(true)
                mainUI.showButtonParent(true)
            }
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        } else {
            binding.appBarMain.layoutToolbar.toolbar.visibility = View.GONE
            mainUI.showChildInfo(false)
            if (isHomeMe) {
                isParentButtonUI = !isHomeMe
                mainUI.showButtonParent(!isHomeMe)
            }
            if (isHelpMe) {
                isParentButtonUI = !isHelpMe
                mainUI.showButtonParent(!isHelpMe)
            }

            if (isHomeMe) {
                val type = TypeToken.get(HomeData::class.java).type
                val home = SharedUtils.getObject(prefs, "home", type) as HomeData?
                if (home != null) {
                    if (!home.name.isNullOrEmpty())
                        binding.appBarMain.contentMain.mainHomeme.textViewHomeTitle.text =
                            "[${home.name}] 안심귀가 진행중"
                    else
                        binding.appBarMain.contentMain.mainHomeme.textViewHomeTitle.text =
                            "[주소 정보가 없습니다.] 안심귀가 진행중"
                }
            }
            mainUI.showMyLocation(false)
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
        // Home mode starts the elapsed timer and redraws the home address, guardians and distance.
        // Help mode marks help.request.complete and redraws the help address and volunteers.
        if (isHomeMe) {
            startCountTimer()
            mainUI.updateHomeAddress()
            mainUI.updateHomeParents()
            mainUI.updateHomeDistance(currentMyLocation)
        }
        if (isHelpMe) {
            SharedUtils.put(prefs, "help.request.complete", true)
            mainUI.showCancelHelp(isHelpMe, false)
            mainUI.updateHelpAddress()
            mainUI.updateHelpVolunteers()
        } else {
            mainUI.showCancelHelp(isHelpMe, false)
        }
        loadBanners()
    }

    /**
     * Refreshes the quick menu and every badge, the chat notices for each child, and the points
     * and share icon.
     */
    private fun updateUI() {
        LogApp.d("MainActivity", "updateUI : " + isFinishing)
        if (isFinishing) return

        mainUtils.reloadQuickMenu()
        mainUI.updateQuickButton(!isChildHomeMode && !isChildHelpMode && !isHelpMe && !isHomeMe)

        updateHandler.removeCallbacks(mainInit.handlerHideQuickMenuText)
        updateHandler.postDelayed(mainInit.handlerHideQuickMenuText, 100)

        mainUI.updateTestMode()
        mainUI.updateGeoText()

        settingNewCoupon()
        settingNewNotice()

        mainUI.updateNewNavi()
        mainUI.updateNewPush()
        mainUI.updateNewSetting()
        mainUI.updateNewAccept()
        mainUI.updateNewChat()
        mainUI.updateNewHelp()
        for(child in childsItems){
            mainUI.updateFamilyChatNotice(child.room)
        }
        lastSelectedChildUser?.let { mainUI.updateHelpChatNotice(it) }
        mainUI.updateMyHelpChatNotice()

        requestUserPointData()
        updateShareLocation()
    }

    /**
     * Inside onResume's permission check every other condition here has already passed. With
     * nothing changed in between, a false result there comes from the exact-alarm check on API 31
     * and later.
     */
    fun possablePermissionCheckAll(): Boolean {
        var result = permission.isGrantAll(permission.getCheckGrantAllNeedPermissions())

        if (!PowerSaverHelper.getWhitlistDataRestricted(this)) result = false
        if (PowerSaverHelper.getPowerSaveState(this) == PowerSaverHelper.PowerSaveState.ON) result =
            false
        if (!permission.isLocationPermission) result = false
        if (!permission.isBackgroundPermission) result = false
        if (!permission.isIgnoreBatteryOptimizations()) result = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!AlarmUtils.hasPermission(this)) return false
        }
        return result
    }

    /**
     * Starts the service only when it is not already running, then binds with auto-create.
     */
    private fun startSyncService() {
        val intent = Intent(this, SyncService::class.java)
        if(!ServiceUtils.isServiceRunning(this, SyncService::class.java))startService(intent)
        bindService(intent, syncConnection, Context.BIND_AUTO_CREATE) // 액티비티가 보면서 바인딩
    }

    /**
     * Opens at most one AcceptDialog for the first stored request that passes the filters and
     * records when it was opened.
     */
    fun showAcceptMessage( childUid: String? = null ) {
        updateHandler.removeCallbacks(checkAcceptMessage)

        if(isFinishing) {
            LogApp.d("MainActivity", "acceptDialog : isFinishing == true")
            return
        }
        if(!activityVisible) {
            LogApp.d("MainActivity", "acceptDialog : activityVisible == false")
            return
        }

        LogApp.d("MainActivity", "showAcceptMessage : IN")

        if(acceptDialog?.isShowing == true) {
            LogApp.d("MainActivity", "acceptDialog : isShowing == true")
            return
        }


        val type = TypeToken.getParameterized(List::class.java, AcceptData::class.java).type
        val accepts = SharedUtils.getList<AcceptData>(prefs, "accepts", type)
        for (accept in accepts){
            // With a child uid, help.me entries from other users are skipped, but other request
            // codes are not filtered by that child.
            if(childUid != null && accept.code == "help.me"){
                if(accept.simple_user?.uid != childUid) {
                    continue
                }
            }

            // Skip requests from a user that is not among the registered children
            var isShown = true
            val uid = accept.simple_user?.uid
            // Home or help requests from a user who is not among the stored children are skipped.
            if((accept.home != null || accept.help != null) && uid != null){
                val child = findChildUser(uid)
                if(child == null) isShown = false
            }

            val time = prefs?.getLong("accepts.open.${accept.uid}.time", 0) ?: 0
            // Without a child uid, a request that was already opened is skipped. onCreate and
            // onPause clear those records through resetAcceptOpenTime, so every resume can show it
            // again.
            if(isShown && !(childUid == null && time != 0L)) {
                if (!isFinishing) {
                    acceptDialog = AcceptDialog(this)
                    acceptDialog?.show()
                    SharedUtils.put(prefs, "accepts.open.${accept.uid}.time", System.currentTimeMillis())
                }
                break
            }
        }
    }

    fun resetAcceptOpenTime(){
        val type = TypeToken.getParameterized(List::class.java, AcceptData::class.java).type
        val accepts = SharedUtils.getList<AcceptData>(prefs, "accepts", type)
        for (accept in accepts){
            SharedUtils.remove(prefs, "accepts.open.${accept.uid}.time")
        }
    }

    /**
     * A new notice shows its subject in new mode. Otherwise the stored subject, or a default text
     * when it is empty, shows in default mode.
     */
    fun settingNewNotice(){
        val isNum = _checkNavigationNotice()
        val title = prefs?.getString("system.notice.subject", "")

        if(isNum) updateNavigationMenu(R.drawable.ic_left_icon_06, title ?: "", NavMenuItem.MODE_NEW)
        else {
            if ((title ?: "").isEmpty()) updateNavigationMenu(
                R.drawable.ic_left_icon_06,
                "중요한 공지 내역을 확인 할 수 있습니다.",
                NavMenuItem.MODE_DEFAULT
            )
            else updateNavigationMenu(R.drawable.ic_left_icon_06, title ?: "", NavMenuItem.MODE_DEFAULT)
        }
    }

    /**
     * The drawer badge is on when any of help, push, accept or notice is new.
     */
    fun checkNewNavi() {
        val newHelp = _checkHelpNotice()
        val newPush = _checkPushNotice()
        val newAccept = _checkNewAcceptNotice()
        val newNotice = _checkNavigationNotice()
        isNewNavi = newHelp || newPush || newAccept || newNotice
    }
    fun checkNewHelp() {
        isNewHelp = _checkHelpNotice()
    }
    fun checkNewPush() {
        isNewPush = _checkPushNotice()
    }
    fun checkNewAccept() {
        isNewAccept = _checkNewAcceptNotice()
    }
    fun checkNewChat() {
        isNewChat = _checkChatNotice()
    }
    /**
     * True when SharedUtils reports no usable zones.
     */
    fun _checkNavigationZone(): Boolean {
        return SharedUtils.getAbleZoneList(prefs).size == 0
    }

    /**
     * New when a system time exists and is later than the read time: 500 against 400 is new, and a
     * system time of 0 never is.
     */
    fun _checkHelpNotice(): Boolean {
        val time = prefs?.getLong("system.help.time", 0) ?: 0
        val readTime = prefs?.getLong("help.read.time", 0) ?: 0

        LogApp.d("MainActivity", "time : $time == read.time : $readTime")

        return time > 0 && time > readTime
    }

    fun _checkPushNotice(): Boolean {
        val time = prefs?.getLong("system.notification.time", 0) ?: 0
        val readTime = prefs?.getLong("notification.read.time", 0) ?: 0

        LogApp.d("MainActivity", "time : $time == read.time : $readTime")

        return time > 0 && time > readTime
    }

    fun _checkNewAcceptNotice(): Boolean {
        val type = TypeToken.getParameterized(List::class.java, AcceptData::class.java).type
        val accepts = SharedUtils.getList<AcceptData>(prefs, "accepts", type)

        LogApp.d("MainActivity", "accepts : ${accepts.size}")

        return accepts.size > 0
    }

    fun _checkChatNotice(): Boolean {
        val time = prefs?.getLong("system.chat.time", 0) ?: 0
        val readTime = prefs?.getLong("chat.read.time", 0) ?: 0

        return time > 0 && time > readTime
    }

    fun _checkNavigationNotice(): Boolean {
        val time = prefs?.getLong("system.notice.time", 0) ?: 0
        val readTime = prefs?.getLong("notice.read.time", 0) ?: 0

        return time > 0 && time > readTime
    }

    /**
     * Opens the app chooser with the place name and coordinates.
     */
    fun shareNavigationApps(name: String?, latitude: Double, longitude: Double) {
        val intent = Intent(applicationContext, ChooserActivity::class.java)
        intent.putExtra("name", name)
        intent.putExtra("longitude", longitude)
        intent.putExtra("latitude", latitude)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    /**
     * Sends the family setting as "1" or "0". The parsed reply is not used further.
     */
    fun requestFamilySetting(uid: String, type: String, value: Boolean) {
        val apiService = ServerApi.getInstance(this)
            .create(FamilyApi::class.java)
        val call = apiService.setting(uid, type, if (value) "1" else "0")

        call.enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
            }

            override fun onResponse(
                call: Call<ApiResult<Any>>,
                response: Response<ApiResult<Any>>
            ) {
                val context: Context? = this@MainActivity
                val code = response.code()
                val api: ApiResult<Any>? = run {
                    if (code == 401) {
                        if (context != null && PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                                .getBoolean("user.isLogin", false)
                        ) {
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                        return@run null
                    }
                    if (context != null) {
                        val sharedPreferences =
                            PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if (!sharedPreferences.getBoolean("user.isLogin", false)) {
                            val logoutTime = sharedPreferences.getLong("user.logout.time", 0L)
                            // Drop responses that arrive within two seconds of a logout
                            if ((System.currentTimeMillis() - logoutTime) / 1000.0f < 2.0f) {
                                return@run null
                            }
                        }
                    }
                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : " + response.body().toString())
                        response.body()
                    } else {
                        val error = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : " + error)
                        val gson = GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val resultType = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        try {
                            gson.fromJson<ApiResult<Any>>(error, resultType)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }
                if (api != null) {
                    if (api.success == true) {
                    }
                }
            }
        })
    }

    /**
     * Completes the child's help session on the server using the stored help uid; without a stored
     * help record nothing is sent. On success it removes that record, redraws the child's marker,
     * volunteers and path, and stores the completion time.
     */
    fun completeHelpParent(child: FamilyItem) {
        val key: String = "childs." + child.uid + ".help"
        val help: HelpData =
            SharedUtils.getObject(prefs, key, TypeToken.get(HelpData::class.java).type)
                    as HelpData?
                ?: return

        val apiService = ServerApi.getInstance(this)
            .create(HelpApi::class.java)
        val call = apiService.completeParent(help.uid)

        call.enqueue(object : Callback<ApiResult<HelpData>?> {
            override fun onFailure(call: Call<ApiResult<HelpData>?>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
            }

            override fun onResponse(
                call: Call<ApiResult<HelpData>?>,
                response: Response<ApiResult<HelpData>?>
            ) {
                val context: Context? = this@MainActivity
                val code = response.code()
                val api: ApiResult<HelpData>? = run {
                    if (code == 401) {
                        if (context != null && PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                                .getBoolean("user.isLogin", false)
                        ) {
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                        return@run null
                    }
                    if (context != null) {
                        val sharedPreferences =
                            PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if (!sharedPreferences.getBoolean("user.isLogin", false)) {
                            val logoutTime = sharedPreferences.getLong("user.logout.time", 0L)
                            // Drop responses that arrive within two seconds of a logout
                            if ((System.currentTimeMillis() - logoutTime) / 1000.0f < 2.0f) {
                                return@run null
                            }
                        }
                    }
                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : " + response.body().toString())
                        response.body()
                    } else {
                        val error = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : " + error)
                        val gson = GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val resultType =
                            TypeToken.getParameterized(ApiResult::class.java, HelpData::class.java).type
                        try {
                            gson.fromJson<ApiResult<HelpData>>(error, resultType)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }
                if (api != null) {
                    if (api.success == true) {
                        DialogUtils.toast(this@MainActivity, api.message!!)

                        SharedUtils.remove(prefs, key)

                        mainUI.removeHelpMeAccepts(child.child?.uid)
                        mainUI.updateChildMarkerLocation(child, true)
                        mainUI.updateChildHelpVolunteers(child)
                        mainUI.updateHelpPath(child)
                        val helpTime: Long = System.currentTimeMillis()
                        SharedUtils.put(
                            prefs,
                            "childs." + child.uid + ".help.time",
                            helpTime
                        )
                    } else if (ServerApi.hasError(api)) {
                        val errMsg: String? = ServerApi.getErrorMessage(api)
                        if (errMsg != null) {
                            DialogUtils.toast(this@MainActivity, errMsg)
                        }
                    } else {
                        val msg: String? = ServerApi.getMessage(api)
                        if (msg != null) {
                            DialogUtils.toast(this@MainActivity, msg)
                        }
                    }
                }
            }
        })
    }

    /**
     * Asks the server to bring in volunteers for the child's stored help session. On success the
     * returned volunteer flag, request date and status are copied into the stored record and
     * saved.
     */
    fun requestHelpVolunteer(child: FamilyItem) {
        var key: String = "childs.%s.help".format(child.uid)
        var help: HelpData =
            SharedUtils.getObject(prefs, key, TypeToken.get(HelpData::class.java).type)
                    as HelpData?
                ?: return

        val apiService = ServerApi.getInstance(this).create(HelpApi::class.java)
        val call = apiService.requestVolunteer(help.uid)

        call.enqueue(object : Callback<ApiResult<HelpData>?> {
            override fun onFailure(call: Call<ApiResult<HelpData>?>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
            }

            override fun onResponse(
                call: Call<ApiResult<HelpData>?>,
                response: Response<ApiResult<HelpData>?>
            ) {
                val context: Context? = this@MainActivity
                val code = response.code()
                val api: ApiResult<HelpData>? = run {
                    if (code == 401) {
                        if (context != null && PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                                .getBoolean("user.isLogin", false)
                        ) {
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                        return@run null
                    }
                    if (context != null) {
                        val sharedPreferences =
                            PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if (!sharedPreferences.getBoolean("user.isLogin", false)) {
                            val logoutTime = sharedPreferences.getLong("user.logout.time", 0L)
                            // Drop responses that arrive within two seconds of a logout
                            if ((System.currentTimeMillis() - logoutTime) / 1000.0f < 2.0f) {
                                return@run null
                            }
                        }
                    }
                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : " + response.body().toString())
                        response.body()
                    } else {
                        val error = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : " + error)
                        val gson = GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val resultType =
                            TypeToken.getParameterized(ApiResult::class.java, HelpData::class.java).type
                        try {
                            gson.fromJson<ApiResult<HelpData>>(error, resultType)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }
                if (api != null) {
                    if (api.success == true) {
                        DialogUtils.toast(this@MainActivity, api.message!!)

                        val data = api.data
                        if (data != null) {
                            help?.is_volunteer = data.is_volunteer
                            help?.req_date = data.req_date
                            help?.status = data.status

                            SharedUtils.put(prefs, key, help)
                        }
                        mainUI.updateHelpPath(child)
                    } else if (ServerApi.hasError(api)) {
                        val errMsg = ServerApi.getErrorMessage(api)
                        if (errMsg != null) {
                            DialogUtils.toast(this@MainActivity, errMsg)
                        }
                    } else {
                        val msg = ServerApi.getMessage(api)
                        if (msg != null) {
                            DialogUtils.toast(this@MainActivity, msg)
                        }
                    }
                }
            }
        })
    }

    /**
     * Opens the contact picker with the guardian-selection title and position 1.
     */
    fun startContact() {
        val contactIntent = Intent(applicationContext, ContactActivity::class.java)
        contactIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        contactIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        contactIntent.putExtra("title", "보호자 선택")
        contactIntent.putExtra("position", 1)
        startActivity(contactIntent)
    }

    fun openPhotoDialog() {
        this.openGallery()
    }

    public override fun onResumeAfterLockScreen() {
        setNoUseLockScreen(false)
    }

    /**
     * Asks for the media permission for this API level, then opens the profile photo chooser.
     * Choosing a built-in image uploads it as PNG; PNG is lossless, so the quality of 100 has no
     * effect.
     */
    fun openGallery() {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        getPermission().checkPermission(permissions) {
            disableLockScreen()

            // A fresh temporary file for each opening, which the camera result handler deletes
            // after use.
            cameraFile = FileUtils.createTemporaryFile(this, "camera_", ".jpg")

            PhotoUtils.openProfile(this, pickMedia!!, pickCamera!!, cameraFile!!) { resId: Int ->
                val userApi = ServerApi.getInstance(this)
                    .create(UserApi::class.java)
                val bitmap = ContextCompat.getDrawable(
                    this, resId
                )?.toBitmap()
                if (bitmap != null) {
                    val content =
                        ByteArrayOutputStream().use { outputStream ->
                            bitmap.compress(
                                Bitmap.CompressFormat.PNG,
                                100,
                                outputStream
                            )
                            outputStream.toByteArray()
                        }

                    userApi.update(
                        MultipartBody.Part.createFormData(
                            "file",
                            "photo.png",
                            content.toRequestBody("image/png".toMediaTypeOrNull())
                        )
                    )
                        .enqueue {
                            if (it.isSuccess) {
                                val res =
                                    it.getOrNull()!!
                                if (res.success == true) {
                                    res.data?.let { data ->
                                        // Only the first photo is used
                                        for (photo in data.photos) {
                                            getAppUser().photoUid = photo.uid
                                            break
                                        }
                                    }
                                    updateUserPhoto()
                                }
                            }
                        }
                }
            }
        }
    }

    /**
     * A successful crop or a confirmed fallback queues the file and points the user's photo at it.
     * Cancelled crops change nothing, and a successful result without an output URI does nothing.
     */
    fun requestCropPhoto(originFile: File, cropResult:ActivityResult) {
        when (cropResult.resultCode) {
            RESULT_OK -> {
                cropResult.data!!.let { data ->
                    val resultUri = UCrop.getOutput(data)
                    resultUri?.toFile()?.let {
                        LogApp.d("Photo", "" + it.absolutePath)
                        // deleteUserPhotoFile clears photo and photoUid, so it must run before the
                        // new path is set. Reversed, it would wipe the new value. The upload is
                        // sent once the remove request has been answered.
                        pendingUserPhotoFile = it
                        deleteUserPhotoFile()
                        appUser.photoUid = null
                        appUser.photo = it.absolutePath
                    }
                }
            }
            UCrop.RESULT_ERROR -> {
                cropResult.data!!.let { data ->
                    val error = UCrop.getError(data)
                    LogApp.d("Photo", "" + error)
                    DialogUtils.message(this, "사진 자르기에 실패 하였습니다. 원본 이미지로 저장합니다."){ _,_ ->
                        LogApp.d("Photo", originFile.absolutePath)
                        pendingUserPhotoFile = originFile
                        deleteUserPhotoFile()
                        appUser.photoUid = null
                        appUser.photo = originFile.absolutePath
                    }
                }
            }
        }
    }

    /**
     * Checks the same media permission as openGallery before opening the cropper.
     */
    fun openCrop(launcher: ActivityResultLauncher<Intent>, file: File) {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                READ_MEDIA_IMAGES
            )
        } else {
            arrayOf(
                WRITE_EXTERNAL_STORAGE
            )
        }
        permission.checkPermission(permissions) {
            disableLockScreen()
            PhotoUtils.openUCrop(this, launcher, file, "user_photo_ucrop")
        }
    }
    /**
     * Picks the header image in order: server image by photoUid, then the local file when it
     * exists, then an avatar drawn from the user's name.
     */
    fun updateUserPhoto() {
        var photo = appUser.photo
        LogApp.d("Photo", "updateUserPhoto : " + photo)
        val photoUid = appUser.photoUid
        LogApp.d("Photo", "updateUserPhoto photoUid : " + photoUid)
        if (photoUid != null && photoUid.isNotEmpty()) {
            var photoUrl = String.format(ApiConfig.IMAGE_URL(this), "400x400", photoUid)
            LogApp.d("Photo", "updateUserPhoto : photo Url : " + photoUrl)
            binding.navContent.navHeaderMain.btnPhoto.setBackgroundResource(R.drawable.bg_round_white_lightgray)
            ImageUtils.imagePhotoUrl(this, photoUrl, binding.navContent.navHeaderMain.btnPhoto)
        } else if (photo != null && photo.isNotEmpty()) {
            val file = File(photo)
            if (file.exists()) {
                LogApp.d("Photo", "updateUserPhoto : file.path : " + file.absolutePath)
                LogApp.d("Photo", "updateUserPhoto : file.exists : " + if (file.exists()) file.length().toString() else "false")
                binding.navContent.navHeaderMain.btnPhoto.setBackgroundResource(R.drawable.bg_round_white_lightgray)
                ImageUtils.imageViewRound(this, file, binding.navContent.navHeaderMain.btnPhoto)
            } else {
                var photoUrl = getRandomAvatar(appUser.name)
                Glide.with(this).load(photoUrl).circleCrop().into(binding.navContent.navHeaderMain.btnPhoto)
                binding.navContent.navHeaderMain.btnPhoto.setBackgroundResource(R.drawable.bg_round_white_lightgray)
            }
        } else {
            var photoUrl = getRandomAvatar(appUser.name)
            Glide.with(this).load(photoUrl).circleCrop().into(binding.navContent.navHeaderMain.btnPhoto)
            binding.navContent.navHeaderMain.btnPhoto.setBackgroundResource(R.drawable.bg_round_white_lightgray)
        }
    }
    /**
     * Deletes the local file and clears both photo fields, then asks the server to remove its
     * copy. That request's completion is what sends any pending upload.
     */
    fun deleteUserPhotoFile() {
        val photoPath = appUser.photo
        photoPath?.let {
            val file = File(photoPath!!)
            if (file.exists()) { file.delete() }
            LogApp.d("Photo", "photo delete file : " + file.absolutePath)
        }
        appUser.photoUid = null
        appUser.photo = null
        requestRemoveUserPhoto()
    }
    /**
     * After confirmation the photo is removed and the header redrawn. No file is pending here, so
     * nothing is uploaded.
     */
    fun resetUserPhoto() {
        DialogUtils.confirm(this, "사진삭제", "사진을 삭제 하시겠습니까?"){ _, _ ->
            deleteUserPhotoFile()
            updateUserPhoto()
        }
    }

    private fun startMainService() {
        val service = Intent(this, MainService::class.java)
        ServiceUtils.startMainService(applicationContext, false)
        bindService(
            service, mainConnection, BIND_AUTO_CREATE,
        )
    }

    /**
     * Disables the controls while checking. An empty input gets the enter-first toast, and because
     * it cannot match a non-empty password it also gets the mismatch toast and the controls come
     * back. With no stored password the cancel goes through directly.
     */
    fun stopHelpMe() {
        binding.mainBtnCancelHelp.cancelHelp.isEnabled = false
        binding.mainBtnCancelHelp.editPassword.isEnabled = false
        binding.mainBtnCancelHelp.editPassword.isClickable = false
        val password = prefs?.getString("help.lock.password.text", null)
        if (password != null && password.isNotEmpty()) {
            val inputPassword = binding.mainBtnCancelHelp.editPassword.text.toString()
            binding.mainBtnCancelHelp.editPassword.setText("")
            if (inputPassword.isEmpty()) {
                DialogUtils.toast(this, "비밀번호를 먼저 입력하세요.")
            }
            if (password == inputPassword) {
                requestCancelHelp()
            } else {
                binding.mainBtnCancelHelp.cancelHelp.isEnabled = true
                binding.mainBtnCancelHelp.editPassword.isEnabled = true
                DialogUtils.toast(this, "비밀번호가 일치 하지 않아 취소 할 수 없습니다.")
            }
        } else {
            requestCancelHelp()
        }
    }
    /**
     * The help record is read before it is removed from preferences, because the server callback
     * needs it for syncCancelledHelp. The local cancel, the database update and the UI change
     * happen before the server replies; a network failure is ignored.
     */
    fun requestCancelHelp() {
        val type = TypeToken.get(HelpData::class.java).type
        val help = SharedUtils.getObject(this.prefs, "help", type) as HelpData?

        serviceScope.launch {
            try {
                val db = AppDatabase.getInstance(this@MainActivity)
                db?.helpMeDao()?.lastHelpMe()?.let {
                    if (it.finishedAt == null) {
                        it.finishedAt = Date()
                        it.status = "Cancel"
                        db.helpMeDao().update(it)
                    }
                    val chatJson = Gson().toJson(it)
                    LogApp.d(TAG, "requestCancelHelp helpMeItem : $chatJson")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        SharedUtils.put(this.prefs, "help.isHelpMe", false)
        SharedUtils.remove(this.prefs, "help")
        SharedUtils.remove(this.prefs, "help.chat.time")
        SharedUtils.remove(this.prefs, "help.chat.read.time")
        this.hideKeyboard(this.binding.mainBtnCancelHelp.editPassword)
        DialogUtils.toast(this,"구조요청이 취소 되었습니다.")

        binding.mainBtnCancelHelp.cancelHelp.isEnabled = true
        binding.mainBtnCancelHelp.editPassword.isEnabled = false
        binding.mainBtnCancelHelp.editPassword.isClickable = false
        mainUI.showCancelHelp(false, false)

        val api = ServerApi.getInstance(this).create(HelpApi::class.java)
        api.cancel().enqueue(object: Callback<ApiResult<Any>> {
            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                serviceScope.launch {
                    syncCancelledHelp(this@MainActivity, help)
                }
            }
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {}
        })
    }
    /**
     * Asks the server for 30 more minutes. On success the returned home record replaces the stored
     * one and the button is enabled again when the dialog closes.
     */
    fun requestHomeAddTime() {
        this.binding.appBarMain.contentMain.mainHomeme.addTime.isEnabled = false
        val homeapi = ServerApi.getInstance(this).create(HomeApi::class.java)
        homeapi.addTime(30).enqueue(object : Callback<ApiResult<HomeData>> {
            override fun onFailure(call: Call<ApiResult<HomeData>>, t: Throwable) {
                binding.appBarMain.contentMain.mainHomeme.addTime.isEnabled = true }

            override fun onResponse(call: Call<ApiResult<HomeData>>, response: Response<ApiResult<HomeData>>) {
                val context: Context = this@MainActivity
                var result:ApiResult<HomeData>? = null
                if (response.code() == 401) {
                    if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                } else {
                    val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    // Responses arriving within 2 seconds after a logout are ignored
                    val justLoggedOut = !defaultPrefs.getBoolean("user.isLogin", false) &&
                        (System.currentTimeMillis() - defaultPrefs.getLong("user.logout.time", 0L)) / 1000.0f < 2.0f
                    if (!justLoggedOut) {
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : " + response.body().toString())
                            result = response.body()
                        } else {
                            val error = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : " + error)
                            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                            val type: Type = TypeToken.getParameterized(ApiResult::class.java, HomeData::class.java).type
                            try {
                                result = gson.fromJson(error, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                result?.let { r->
                    if (r.success == true) {
                        val home = r.data
                        SharedUtils.put(prefs,"home", home as Serializable)
                        DialogUtils.message(this@MainActivity, getString(R.string.app_name), "30분이 연장되었습니다.", null, null){
                            binding.appBarMain.contentMain.mainHomeme.addTime.isEnabled = true
                        }
                    } else {
                        binding.appBarMain.contentMain.mainHomeme.addTime.isEnabled = true
                        if (r.message != null) {
                            DialogUtils.toast(this@MainActivity, r.message!!)
                        } else if (ServerApi.hasError(r)) {
                            ServerApi.getErrorMessage(r)?.let{ error ->
                                DialogUtils.message(this@MainActivity, error)
                            }
                        } else {
                            val m = ServerApi.getMessage(r)
                            if (m != null) { DialogUtils.message(this@MainActivity, m) }
                        }
                    }
                }
            }
        })
    }

    /**
     * Sends the referrer value. The callback runs after any server response, including a 401,
     * while a network failure skips it. The reply's message is only logged.
     */
    fun requestReferrerCrypt(crypt:String, callback:()->Unit) {
        val userApi = ServerApi.getInstance(this).create(CouponApi::class.java)
        val call = userApi.referrer(crypt)


        call.enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
            }

            override fun onResponse(
                call: Call<ApiResult<Any>>,
                response: Response<ApiResult<Any>>
            ) {
                this@MainActivity.let {
                    // 401 logs the user out; right after a logout, responses are ignored
                    var result: ApiResult<Any>? = if (response.code() == 401) {
                        if (it != null && PreferenceManager.getDefaultSharedPreferences(it.applicationContext).getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(it, false)
                            val loginIntent = Intent("LOGIN_STATUS")
                            loginIntent.putExtra("isLogin", false)
                            it.sendBroadcast(loginIntent)
                        }

                        null
                    } else if ((it == null || PreferenceManager.getDefaultSharedPreferences(it.applicationContext).getBoolean("user.isLogin", false)) || (System.currentTimeMillis() - (PreferenceManager.getDefaultSharedPreferences(it.applicationContext).getLong("user.logout.time", 0))) / 1000f >= 2f) {

                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi","body : ${response.body()}")
                            response.body()
                        } else {
                            var errorJson: String? = response.errorBody()?.string()
                            LogApp.d("ServiceApi","error : $errorJson")
                            var gson = GsonBuilder().registerTypeAdapter(
                                    Date::class.java,
                                    GsonDateFormatAdapter()
                            ).create()
                            val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java ).type


                            try {
                                gson.fromJson<ApiResult<Any>>(errorJson, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    } else {
                        null
                    }

                    callback()
                    if(result !=null && result!!.message != null) {
                        LogApp.d("MainActivity", "requestReferrerCrypt : ${result?.message}")
                    }

                }

            }
        })
    }

    /**
     * The cancel button stays disabled until requestCancelHome's response or failure re-enables
     * it.
     */
    fun stopHomeMe() {

        binding.appBarMain.contentMain.mainHomeme.cancelHome.isEnabled = false
        requestCancelHome()

    }
    /**
     * On success the home flag is cleared and a toast confirms the cancel. After any response the
     * button is enabled again.
     */
    fun requestCancelHome() {
        val userApi = ServerApi.getInstance(this).create(HomeApi::class.java)
        val call = userApi.cancel()

        call.enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                binding.appBarMain.contentMain.mainHomeme.cancelHome.isEnabled = true
            }

            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                this@MainActivity.let { context ->
                    var result: ApiResult<Any>? = if (response.code() == 401) {
                        if (context != null && PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)
                            val loginIntent = Intent("LOGIN_STATUS")
                            loginIntent.putExtra("isLogin", false)
                            context.sendBroadcast(loginIntent)
                        }

                        null
                    } else if ((context == null || PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) || (System.currentTimeMillis() - (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getLong("user.logout.time", 0))) / 1000f >= 2f) {
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            response.body()
                        } else {
                            var errorJson: String? = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $errorJson")
                            var gson = GsonBuilder().registerTypeAdapter(
                                Date::class.java,
                                GsonDateFormatAdapter()
                            ).create()
                            val type: Type =
                                TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type

                            try {
                                gson.fromJson<ApiResult<Any>>(errorJson, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    } else {
                        null
                    }

                    result?.let {
                        if (it.success == true) {

                            SharedUtils.put(prefs, "home.isHomeMe", false)
                            DialogUtils.toast(this@MainActivity, "안심귀가를 취소 하였습니다.")
                        }else if (ServerApi.hasError(it)) {
                            val error = ServerApi.getErrorMessage(it)
                            if (error != null) {
                                DialogUtils.message(this@MainActivity, error)
                            }
                        } else {
                            val message = ServerApi.getMessage(it)
                            if (message != null) {
                                DialogUtils.message(this@MainActivity, message)
                            }
                        }
                    }

                    binding.appBarMain.contentMain.mainHomeme.cancelHome.isEnabled = true

                }
            }
        })
    }

    /**
     * Delegates to requestCompleteHome.
     */
    internal fun completeHomeMe() {
        requestCompleteHome()
    }

    /**
     * On success the home flag is cleared. Errors are shown as toasts here, not dialogs, and a
     * network failure is ignored.
     */
    fun requestCompleteHome() {
        val userApi = ServerApi.getInstance(this).create(HomeApi::class.java)
        val call = userApi.complete()

        call.enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
            }

            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                this@MainActivity.let { context ->
                    var result: ApiResult<Any>? = if (response.code() == 401) {
                        if (context != null && PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)
                            val loginIntent = Intent("LOGIN_STATUS")
                            loginIntent.putExtra("isLogin", false)
                            context.sendBroadcast(loginIntent)
                        }

                        null
                    } else if ((context == null || PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) || (System.currentTimeMillis() - (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getLong("user.logout.time", 0))) / 1000f >= 2f) {
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi","body : ${response.body()}")
                            response.body()
                        } else {
                            var errorJson: String? = response.errorBody()?.string()
                            LogApp.d("ServiceApi","error : $errorJson")
                            var gson = GsonBuilder().registerTypeAdapter(
                                    Date::class.java,
                                    GsonDateFormatAdapter()
                            ).create()
                            val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java ).type


                            try {
                                gson.fromJson<ApiResult<Any>>(errorJson, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }

                        }
                    }else{
                        null
                    }

                    result?.let {
                        if (it.success == true) {
                            SharedUtils.put(prefs, "home.isHomeMe", false)
                            DialogUtils.toast(this@MainActivity, "안심귀가를 완료 하였습니다.")
                        }else if (ServerApi.hasError(it)) {
                            val error = ServerApi.getErrorMessage(it)
                            if (error != null) {
                                DialogUtils.toast(this@MainActivity, error)
                            }
                        } else {
                            val message = ServerApi.getMessage(it)
                            if (message != null) {
                                DialogUtils.toast(this@MainActivity, message)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Asks the server to remove the user's photo. The pending upload is sent first on any response
     * or failure, so a new photo goes up whatever the removal's outcome.
     */
    fun requestRemoveUserPhoto(){
        val userApi = ServerApi.getInstance(this).create(UserApi::class.java)
        val call = userApi.update("remove_photo", "1")

        call.enqueue(object : Callback<ApiResult<UserData>> {
            override fun onFailure(call: Call<ApiResult<UserData>>, t: Throwable) {
                sendPendingUserPhoto()
            }

            override fun onResponse(
                call: Call<ApiResult<UserData>>,
                response: Response<ApiResult<UserData>>
            ) {
                sendPendingUserPhoto()
                this@MainActivity.let { context ->
                    var result: ApiResult<UserData>? = if (response.code() == 401) {
                        if (context != null && PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)
                            val loginIntent = Intent("LOGIN_STATUS")
                            loginIntent.putExtra("isLogin", false)
                            context.sendBroadcast(loginIntent)
                        }

                        null
                    } else if ((context == null || PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) || (System.currentTimeMillis() - (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getLong("user.logout.time", 0))) / 1000f >= 2f) {
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi","body : ${response.body()}")
                            response.body()
                        } else {
                            var errorJson: String? = response.errorBody()?.string()
                            LogApp.d("ServiceApi","error : $errorJson")
                            var gson = GsonBuilder().registerTypeAdapter(
                                    Date::class.java,
                                    GsonDateFormatAdapter()
                            ).create()
                            val type: Type = TypeToken.getParameterized(ApiResult::class.java, UserData::class.java ).type


                            try {
                                gson.fromJson<ApiResult<UserData>>(errorJson, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }else{
                        null
                    }

                    result?.let {
                        if (it.success == true) {


                        }else if (ServerApi.hasError(it)) {
                            val error = ServerApi.getErrorMessage(it)
                            if (error != null) {
                                DialogUtils.message(this@MainActivity, error)
                            }
                        } else {
                            val message = ServerApi.getMessage(it)
                            if (message != null) {
                                DialogUtils.message(this@MainActivity, message)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Sends at most once per 180,000 ms. A call 2 minutes after the last one returns at once,
     * while a call after 4 minutes stores the still-activity time and sends. The reply is parsed
     * but not acted on.
     */
    private fun requestUserShakeOn() {
        val now = System.currentTimeMillis()

        if (now - lastRequestShakeOnUpdate > maxRequestShakeOnTime) {
            LogApp.d("MainActivity", "requestUserShakeOn")
            SharedUtils.put(prefs, "activity.still.time", System.currentTimeMillis())
        } else {
            return
        }
        lastRequestShakeOnUpdate = System.currentTimeMillis()
        val userApi = ServerApi.getInstance(this@MainActivity).create(UserApi::class.java)
        val call = userApi.shake()

        call.enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
            }

            override fun onResponse(
                call: Call<ApiResult<Any>>,
                response: Response<ApiResult<Any>>
            ) {
                this@MainActivity.let { context ->
                    var result: ApiResult<Any>? = if (response.code() == 401) {
                        if (context != null && PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)
                            val loginIntent = Intent("LOGIN_STATUS")
                            loginIntent.putExtra("isLogin", false)
                            context.sendBroadcast(loginIntent)
                        }

                        null
                    } else if ((context == null || PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) || (System.currentTimeMillis() - (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getLong("user.logout.time", 0))) / 1000f >= 2f) {
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi","body : ${response.body()}")
                            response.body()
                        } else {
                            var errorJson: String? = response.errorBody()?.string()
                            LogApp.d("ServiceApi","error : $errorJson")
                            var gson = GsonBuilder().registerTypeAdapter(
                                    Date::class.java,
                                    GsonDateFormatAdapter()
                            ).create()
                            val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java ).type


                            try {
                                gson.fromJson<ApiResult<Any>>(errorJson, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }

                        }
                    }else{
                        null
                    }
                }
            }
        })
    }

    /**
     * The MIME type comes from the file extension, so "jpg" is sent as image/jpeg. An extension
     * with no known type means no upload.
     */
    fun requestUserPhoto(file: File)
    {
        val extension = MimeTypeMap.getSingleton() ?: return
        val mimeType = extension.getMimeTypeFromExtension(file.extension) ?: return

        val requestBody = file.asRequestBody(mimeType.toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("file", file.name, requestBody)

        val api = ServerApi.getInstance(this).create(UserApi::class.java)
        api.update(part).enqueue(object : Callback<ApiResult<UserData>> {
            override fun onResponse(
                call: Call<ApiResult<UserData>>,
                response: Response<ApiResult<UserData>>
            ) {
                val context: Context? = this@MainActivity

                val result: ApiResult<UserData>? =

                    if (response.code() == 401)
                    {
                        if(context != null)
                        {
                            val sharedPref = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                            val isLogin = sharedPref.getBoolean("user.isLogin", false)
                            if(isLogin)
                            {
                                SharedUtils.logout(context, false)
                                val intent = Intent("LOGIN_STATUS").putExtra("isLogin", false)
                                context.sendBroadcast(intent)
                            }
                        }
                        null
                    }
                    else
                    {
                        if (context != null)
                        {
                            val sharedPref = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                            if (!sharedPref.getBoolean("user.isLogin", false)) {
                                val logout_time = sharedPref.getLong("user.logout.time", 0L)
                                val logout_time_gap = (System.currentTimeMillis() - logout_time) / 1000.0f

                                // Ignore responses arriving within two seconds of a logout
                                if (logout_time_gap < 2.0f) {
                                    return
                                }
                            }
                        }
                        if (response.isSuccessful)
                        {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            response.body()
                        } else
                        {
                            val errJson = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $errJson")
                            var result: ApiResult<UserData>? = null

                            val gson = GsonBuilder()
                                .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                                .create()
                            val apiResponseType = TypeToken.getParameterized(ApiResult::class.java, UserData::class.java).type

                            try {
                                result = gson.fromJson(errJson, apiResponseType);
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace();
                            }
                            result
                        }
                    }

                // Null covers a 401, a reply just after logout and an unparsable error body.
                if (result == null) return

                if (result.success == true) {
                    val data = result.data
                    if (data != null) {
                        val iterator = data.photos.iterator()
                        if (iterator.hasNext()) {
                            appUser.photoUid = iterator.next().uid
                        }
                    }
                    updateUserPhoto()
                } else {
                    if (ServerApi.hasError(result)) {
                        val errorMessage = ServerApi.getErrorMessage(result);
                        if (errorMessage != null) {
                            DialogUtils.message(this@MainActivity, errorMessage);
                        }
                    } else {
                        val message = ServerApi.getMessage(result);
                        if (message != null) {
                            DialogUtils.message(this@MainActivity, message);
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ApiResult<UserData>>, t: Throwable) {

            }
        })
    }

    fun settingNewCoupon()
    {
    }

    /**
     * The field is cleared before the request, so a later remove response cannot send the same
     * file twice.
     */
    private fun sendPendingUserPhoto() {
        val file = pendingUserPhotoFile ?: return
        pendingUserPhotoFile = null
        requestUserPhoto(file)
    }
}
