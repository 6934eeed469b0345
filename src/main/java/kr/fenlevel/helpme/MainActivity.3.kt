package kr.fenlevel.helpme

import android.location.Location
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import com.google.android.material.navigation.NavigationView
import com.naver.maps.map.overlay.InfoWindow
import kr.fenlevel.helpme.adapter.BannerAdapter
import kr.fenlevel.helpme.adapter.BannerLargeAdapter
import kr.fenlevel.helpme.adapter.BannerNoticeAdapter
import kr.fenlevel.helpme.adapter.HelpVolunteerAdapter
import kr.fenlevel.helpme.adapter.HomeParentAdapter
import kr.fenlevel.helpme.api._model.BannerData
import kr.fenlevel.helpme.api._model.CoronaData
import kr.fenlevel.helpme.api._model.CurrentData
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.items.HelpMarker
import kr.fenlevel.helpme.items.HelpVolunteerItem
import kr.fenlevel.helpme.items.HomeMarker
import kr.fenlevel.helpme.items.HomeParentItem
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.service.MainService
import kr.fenlevel.helpme.service.SyncService

/**
 * The activity itself receives the navigation drawer's item selections.
 */
class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {
    var createMapType: String

    var isNewPush = false           // 새로운 메시지 알림 여부
    var isNewNavi = false           // 새로운 알림 여부
    var isNewNoti = false           // 새로운 공지 알림 여부
    var isNewAccept = false         // 새로운 승인 알림 여부
    var isNewHelp   = false         // 새로운 도움 알림 여부

    var isNewChat  = false          // 새로운 채팅 알림 여부
    var isNewSetting = false        // 새로운 설정 알림 여부

    var activityVisible = false     // 엑티비티가 화면에 표시되었니?

    var isShowVoluntee         = false     // 봉사원 맵 표시중
    var isShowCorona19         = false     // 코로나 맵 표시중
    var isShowBlindScreen      = false     // 가림 화면 표시 여부
    var isShowBuyMask           = false    // 마스크 판매처 맵 표시중
    var isShowCctv              = false    // CCTV 맵 표시중
    var isShowMyLocation        = false    // 내위치 맵 표시중
    var isShowMapDistrictSafeZone = false   // 안전 구역 맵 표시중
    var isShowQuickButton       = false     // 부모 퀵버튼 메인 표시

    var isParentButtonUI = false        // 부모 퀵버튼 전체 표시
    var isChildFollwMode = false        // 아동 따라가기 모드
    var isChildHomeMode  = false        // 아동 홈 변화 처리 모드
    var isChildHelpMode = false         // 아동 도움 변화 처리 모드

    var isShowDanger = false            // 메인 위험 표시 여부

    var isShowQuickButtonText  = false  // 메인 좌측 중간에 ‘퀵버튼 새로운 메시지 리스트 표시 모드'
    var isShowCancelHelp       = false  // 도움 취소 팝업 표시 여부
    var isShowHelpPassword     = false  // 도움 비밀번호 팝업 표시 여부
    var isShowChildInfo        = false  // 선택된 아동 정보 표시 모드
    var isOpenMessageOverlayPermission = false  // 오버레이 권한 팝업을 표시했니?

    var isFirstShow = false             // 첫번째 화면 표시 여부
    var isFirstStartApp = false         // 앱 초기 진입 여부
    var isShowQuickBottomButtonText = false

    /**
     * Both stay null while no FamilyItem is held.
     */
    var selectedChildUser: FamilyItem? = null
    var lastSelectedChildUser: FamilyItem? = null

    var isTestMode = false

    /**
     * Reading either list before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var helpVolunteerItems: ArrayList<HelpVolunteerItem>
    lateinit var homeParentItems: ArrayList<HomeParentItem>

    /**
     * Null until assigned, so every use needs a null check.
     */
    var menuChats: MenuItem? = null            // 채팅 메뉴
    var menuSettings: MenuItem? = null         // 설정 메뉴

    var helpMarker: HelpMarker? = null
    var homeMarker: HomeMarker? = null

    var mainServcie: MainService? = null
    var syncServcie: SyncService? = null

    var shareMap: ShareMap? = null
    var isBound = false
    var isBoundSync = false

    var isRequestMapData = false
    /**
     * Holds one Long per String key, and storing a key again replaces its earlier value.
     */
    var requestFastChilds = hashMapOf<String, Long>()

    var isWifiConnected = false

    var isHomeMe = false
    var isHelpMe = false

    /**
     * The same rule applies here: use these adapters only after they are assigned.
     */
    lateinit var helpVolunteerAdapter: HelpVolunteerAdapter
    lateinit var homeParentAdapter: HomeParentAdapter

    var bannerData: ArrayList<BannerData>
    var bannerNoticeData: ArrayList<BannerData>
    var bannerLargeData: ArrayList<BannerData>


    var bannerAdapter: BannerAdapter? = null
    var bannerNoticeAdapter: BannerNoticeAdapter? = null
    var bannerLargeAdapter: BannerLargeAdapter? = null

    var coronaTotal: CoronaData? = null

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * posts it.
     */
    val updateHandler: Handler = Handler(Looper.getMainLooper())


    /**
     * Kept as fixed instances so that Handler.removeCallbacks with the same reference can drop a
     * pending post before it runs.
     */
    val updateShowQuickText: Runnable
    val updateAddress: Runnable
    val showAppUpdateMessage: Runnable
    val hideAppUpdateMessage: Runnable

    var currentMyLocation: Location? = null

    var locationMarker: ShareMap.ShareMarker? = null
    var locationCircle: ShareMap.ShareCircleOverlay? = null
    var geofenceCircle: ShareMap.ShareCircleOverlay? = null

    // 맵 마커 //////////////////////////////////////////////////////////
    var coronaOverlays: ArrayList<ShareMap.ShareMarker>
    var maskMarkers: ArrayList<ShareMap.ShareMarker>
    var cctvMarkers: ArrayList<ShareMap.ShareMarker>
    var markers: ArrayList<ShareMap.ShareMarker>


    var circles: ArrayList<ShareMap.ShareCircleOverlay>

    var mapDistrictPolygons: ArrayList<ShareMap.SharePolygonOverlay>
    var mapDistrictMarkers: ArrayList<ShareMap.ShareMarker>

    var volunteerMarkers: ArrayList<ShareMap.ShareMarker>

    /**
     * A single slot, so at most one InfoWindow is held here at a time.
     */
    var infoWindow: InfoWindow? = null

    /**
     * Nullable, so null and an empty list are two different states to check.
     */
    var eventMoveLocations: ArrayList<CurrentData>? = null
}
