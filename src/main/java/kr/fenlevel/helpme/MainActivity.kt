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

/**
 * Drawer menu selections are delivered to this activity because it implements
 * NavigationView.OnNavigationItemSelectedListener.
 */
class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Reading binding before it is assigned throws UninitializedPropertyAccessException. The same
     * holds for every other lateinit property in this class.
     */
    lateinit var binding: ActivityMainBinding

    lateinit var mainUI: MainUI
    lateinit var mainUtils: MainUtils
    lateinit var mainInit: MainInit
    lateinit var mainSocket: MainSocket

    private var bannerIndex: Int = 0
    private var noticeBannerIndex: Int = 0
    private var largeBannerIndex: Int = 0
    private var markerIndex: Int = 0

    var isLoadingFast: Boolean = false          // 아이지라 시작시 빠른 로딩 여부
    var isTestMode: Boolean = false         // 테스트 여부
    var isWifiConnected = false             // WIFI 접속 여부

    lateinit var bleManager: BleManager


    // Binded Service
    private var mainServcie: MainService? = null
    var isBound: Boolean = false


    /**
     * internal rather than private, so other classes in this module can read the bound service and
     * its flag.
     */
    internal var syncServcie: SyncService? = null
    internal var isBoundSync: Boolean = false

    // Camera 변수
    private var cameraFile: File? = null
    internal var openOriginFile: File? = null
    internal var isMoveMap: Boolean = false
    internal var isRequestMapData: Boolean = false
    private var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>? = null
    private var openCropLauncher: ActivityResultLauncher<Intent>? = null
    private var pickCamera: ActivityResultLauncher<Intent>? = null
    private var isOpenMessageOverlayPermission = false

    // 네비게이션 메뉴 네비 버튼 표시 여부
    var isNewNoti: Boolean = false      // 알림
    var isNewPush: Boolean = false      // 응답 요청
    var isNewNavi: Boolean = false      // GPS 알림
    var isNewChat: Boolean = false      // 채팅 알림
    var isNewHelp: Boolean = false      // 돕기 알림
    var isNewAccept: Boolean = false    // 수락 알림
    var isNewSetting: Boolean = false   // 설정 알림

    /**
     * Starts false. It only becomes true once this activity's own code sets it.
     */
    private var activityVisible = false

    // 배너데이터
    private var bannerData: ArrayList<BannerData>? = null
    private var bannerNoticeData: ArrayList<BannerData>? = null
    private var bannerLargeData: ArrayList<BannerData>? = null

    // 지도 변수
    private var createMapType: String? = ""
    private var isFirstShow: Boolean = false            // true: 맨 처음, false: 자세히 보기
    internal var isChildHelpMode: Boolean = false
    internal var isChildHomeMode: Boolean = false
    internal var isChildFollwMode: Boolean = false
    internal var isParentButtonUI: Boolean = false
    internal var selectedChildUser: FamilyItem? = null
    private var lastSelectedChildUser: FamilyItem? = null
    internal var isHelpMe: Boolean = false              // 내가 돕기 요청 여부
    private var homeMarker: HomeMarker? = null
    internal var isHomeMe: Boolean = false             // 내가 집으로 있는 여부
    private var helpMarker: HelpMarker? = null
    internal var isShowMapDistrictSafeZone: Boolean = false
    internal var isShowCorona19: Boolean = false
    internal var isShowVoluntee: Boolean = false
    internal var isShowCctv: Boolean = false
    internal var isShowBuyMask: Boolean = false         // 마스크 판매처 보이기 위해
    internal var isShowDanger: Boolean = false
    internal var isShowMyLocation: Boolean = false
    internal var lastRequestShakeOnUpdate: Long = 0
    private var maxRequestShakeOnTime: Long = 0

    private var shareMap: ShareMap? = null
    private var coronaOverlays: ArrayList<ShareMap.ShareMarker>? = null
    private var maskMarkers: ArrayList<ShareMap.ShareMarker>? = null
    private var cctvMarkers: ArrayList<ShareMap.ShareMarker>? = null

    private var infoWindow: InfoWindow? = null

    private var markers: ArrayList<ShareMap.ShareMarker>? = null
    private var circles: ArrayList<ShareMap.ShareCircleOverlay>? = null
    private var isShowChildInfo: Boolean = false

    // 구역 보기
    private var mapDistrictPolygons: ArrayList<ShareMap.SharePolygonOverlay>? = null
    private var mapDistrictMarkers: ArrayList<ShareMap.ShareMarker>? = null

    // 위험한 곳 보기
    private var dangerMarkers: ArrayList<ShareMap.ShareMarker>? = null

    // 자원 봉사 보기
    private var volunteerMarkers: ArrayList<ShareMap.ShareMarker>? = null

    lateinit var childsItems: ArrayList<FamilyItem>
    lateinit var homeParentItems: ArrayList<HomeParentItem>
    lateinit var helpVolunteerItems: ArrayList<HelpVolunteerItem>

    // UI 변수
    private var isShowQuickButton: Boolean = false
    private var isShowQuickButtonText: Boolean = false
    private var isShowQuickBottomButtonText: Boolean = false
    private var isFirstStartApp: Boolean = false
    internal var isInitLocationService: Boolean = false

    // 데이터
    lateinit var helpVolunteerAdapter: HelpVolunteerAdapter
    lateinit var childsAdapter: FamilyAdapter
    lateinit var navAdapter: NavAdapter
    lateinit var navItems: ArrayList<NavItem>
    private var bannerAdapter: BannerAdapter? = null
    private var bannerNoticeAdapter: BannerNoticeAdapter? = null
    private var bannerLargeAdapter: BannerLargeAdapter? = null
    lateinit var homeParentAdapter: HomeParentAdapter

    // 메뉴
    private var menuSettings: MenuItem? = null
    private var menuChats: MenuItem? = null

    // 로케이션
    private var currentMyLocation: Location? = null     // 현재 저장된 내 좌표 객체
    private var locationMarker: ShareMap.ShareMarker? = null
    private var locationCircle: ShareMap.ShareCircleOverlay? = null
    private var geofenceCircle: ShareMap.ShareCircleOverlay? = null
    private var lastUpdateDistanceLocation: Location? = null
    private var eventMoveLocations: ArrayList<CurrentData>? = null

    private var enablePreciseLocationGuideDialog: EnablePreciseLocationGuideDialog? = null
    private var shareLocationInfoDialog: ShareLocationInfoDialog? = null
    private var acceptDialog: AcceptDialog? = null

    private var countDownTimer: CountDownTimer? = null

    // 코로나 요약
    private var coronaTotal: CoronaData? = null

    // 이모지
    private var emojiAdapter: EmojiAdapter? = null
    private var emojiData: ArrayList<ArrayList<EmojiData>>? = null    // 이모지 데이터
    private var emojiShowView: ShowEmojiView? = null
    private var emojiPutView: PutEmojiView? = null

    // 코루틴 스코프
    private val serviceScope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // 자녀 이모지 체크
    private var requestChildTime: HashMap<String, Long>? = null

    // 빠른 이모지 관리
    private var requestFastChilds: HashMap<String, Long> = hashMapOf()

    // Handler Runnable
    private val updateHandler = Handler(Looper.getMainLooper())
    /**
     * Each of these Runnables is lateinit, so it must be assigned before it is first posted or
     * removed. Touching an unassigned one throws.
     */
    private lateinit var updateShowQuickText: Runnable
    private lateinit var updateChildLiveOff: Runnable
    private lateinit var updateAddress: Runnable
    private lateinit var updateUIChildItem: Runnable
    private lateinit var changeNoticeBanners: Runnable
    private lateinit var changeLargeBanners: Runnable
    private lateinit var checkFirebaseAppUpdate: Runnable
    private lateinit var showAppUpdateMessage: Runnable
    private lateinit var hideAppUpdateMessage: Runnable
    private lateinit var mUpdateChildLocationTimerRunnable: Runnable
    private lateinit var runableEmoji: (() -> Unit)
    private lateinit var updateStartHandler: (() -> Unit)

    /**
     * These callbacks take raw org.json values. Parsing and any missing-key handling happen inside
     * each callback.
     */
    private lateinit var callbackJoin: ((JSONObject) -> Unit)
    private lateinit var callbackUser:  ((mJsonArray: JSONArray) -> Unit)
    private lateinit var callbackLeave:  ((mJsonObject: JSONObject) -> Unit)
    private lateinit var checkAcceptMessage: Runnable

    private var handlerShowChildLayout: (() -> Unit)? = null
    private var handlerShowChildTooltipShow: (() -> Unit)? = null
    private var handlerShowChildTooltipClose: (() -> Unit)? = null
    private var handlerConnectSocket: (() -> Unit)? = null

    // 하단 자녀 목록 스크롤시 이름 표시 관련
    private var childMarkerIndex: Int = 0
    private var loadingLiveState = 0
    private var loadingFastHide: Runnable? = null
    private var loadingLiveFail: Runnable? = null
    private var loadingFastShow: Runnable? = null
    private var loadingGpsNotBad: Runnable? = null

    // Tooltips
    private lateinit var toolTipsManager: ToolTipsManager
    /**
     * Both maps are keyed by the same tooltip name. A name present in shownTooltips is one
     * currently on screen.
     */
    private lateinit var tooltips: ArrayMap<String, ToolTip.Builder?>
    private lateinit var shownTooltips: ArrayMap<String, View?>
    /**
     * Holds the tooltip name that dismissTooltipView acts on, and is null when no single tooltip
     * is targeted.
     */
    private var dismissTooltipViewName: String? = null
    private lateinit var dismissTooltipAll: Runnable
    private lateinit var dismissTooltipView: Runnable

    // GPS 설정 변경 감지
    private val gpsChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Other provider-change broadcasts are ignored. Only this action can trigger the check
            // below.
            if (intent.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
                val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // Only a disabled GPS provider clears the flag, so the location service will be
                // initialised again. Re-enabling GPS never sets the flag back to true here.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    isInitLocationService = false
                }
            }
        }
    }

    // 실내 와이파이 감지 (GPS 대신)
    private var wifiReceiver = object : BroadcastReceiver() {
        // The intent's action is not checked. Any broadcast this receiver gets recomputes the
        // Wi-Fi state from the current active network.
        override fun onReceive(context: Context, intent: Intent) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetwork is null when no network is up, and getNetworkCapabilities then returns
            // null.
            val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            // Comparing with true maps a null capabilities object to false. So with no network,
            // the state is "not on Wi-Fi".
            isWifiConnected = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
        }
    }

    // Firebase App Update 더보기 활성화
    private var toggleCheck = false

    // 배터리 최적화
    private var openBatteryOptimizationsLauncher: ActivityResultLauncher<Intent>? = null

    private var isShowBlindScreen: Boolean = false
    private var isShowHelpPassword: Boolean = false
    private var isShowCancelHelp: Boolean = false

    private val syncConnection = object : ServiceConnection {
        // The cast succeeds only for the in-process binder that SyncService returns. Any other
        // IBinder would throw ClassCastException.
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // cast the IBinder and get the bound service instance
            val binder = service as SyncService.LocalSyncBinder

            // The service reference is assigned before the flag, so the instance is already set by
            // the time isBoundSync reads true.
            syncServcie = binder.getService()
            isBoundSync = true
        }

        // Android calls this when the connection is lost, not when unbindService is called. The
        // ServiceConnection stays registered, and onServiceConnected can fire again with a new
        // instance.
        override fun onServiceDisconnected(arg0: ComponentName) {
            // Only the flag is cleared, and syncServcie keeps its last value. Use isBoundSync, not
            // a null check, to tell whether the binding is live.
            isBoundSync = false
        }
    }

    private val mainConnection = object : ServiceConnection {
        // The same local-binder rule applies here: only MainService.LocalMainBinder is accepted.
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // cast the IBinder and get the bound service instance
            val binder = service as MainService.LocalMainBinder
            mainServcie = binder.getService()
            isBound = true
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            // As with the sync connection, mainServcie is left unchanged. isBound is the indicator
            // of a live binding.
            isBound = false
        }
    }

    /**
     * Shared Preferences 리스너
     */
    private var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    // 화면 분할 여부
    private var isLandscapeScreen = false
    private var isMediumSplitScreen = false
    private var isSmallSplitScreen = false


    companion object {
        /**
         * All three request codes must stay distinct so that results from the overlay, location
         * and battery-optimisation requests can be told apart.
         */
        private const val OVERLAY_PERMISSION_REQUEST_CODE = 2000
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1000
        private const val MY_IGNORE_OPTIMIZATION_REQUEST = 3000
    }

}
