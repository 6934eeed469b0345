/*
 * Wires the main screen to its stored state. The setup methods attach listeners to views, the map
 * and the adapters, and most user actions either start another screen or write a SharedPreferences
 * key. The listener installed by initPerfs is the return path: keys written here or elsewhere,
 * such as the read-time keys set before opening chat or list screens, come back through it and are
 * dispatched by exact name or by prefix and suffix to activity and mainUI refresh calls. Map move
 * and idle events are debounced through activity.updateHandler with Runnable fields held by this
 * class, so the same instance can be removed and posted again. Most shared state (the selected
 * child, the child list, the home and help flags, the map overlays) lives on the activity; this
 * class keeps only panel toggles, list scroll values and the quick menu flag, and
 * initNavigationData refills the list that initNavigation creates and binds.
 */
package kr.fenlevel.helpme.utils

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.util.Date
import kr.fenlevel.helpme.ChatActivity
import kr.fenlevel.helpme.ChatRoomActivity
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.api._model.ChatMessageData
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.api._model.NotificationData
import kr.fenlevel.helpme.databinding.ActivityMainBinding
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import java.lang.reflect.Type
import kr.fenlevel.helpme.api._model.HomeData
import kr.fenlevel.helpme.dialog.ShareLocationInfoDialog
import kr.fenlevel.helpme.items.ChildLocationItem
import kr.fenlevel.helpme.libs.LogApp
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import kr.fenlevel.helpme.CrimeGuardApplyActivity
import kr.fenlevel.helpme.SoundCallActivity
import kr.fenlevel.helpme.WebViewActivity
import kr.fenlevel.helpme.WebViewMobileActivity
import kr.fenlevel.helpme.adapter.BannerAdapter
import kr.fenlevel.helpme.adapter.BannerLargeAdapter
import kr.fenlevel.helpme.adapter.BannerNoticeAdapter
import kr.fenlevel.helpme.api._model.BannerData
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.ui.page.home.BannerView
import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.location.Location
import android.util.DisplayMetrics
import android.view.WindowInsets
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.SupportMapFragment
import com.naver.maps.map.MapFragment
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.map.ShareGoogleMap
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.map.ShareNaverMap
import kr.fenlevel.helpme.map.TotalMap
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import kr.fenlevel.helpme.AcceptActivity
import kr.fenlevel.helpme.AlertActivity
import kr.fenlevel.helpme.AppCenterActivity
import kr.fenlevel.helpme.CouponActivity
import kr.fenlevel.helpme.FamilyChildZoneActivity
import kr.fenlevel.helpme.FamilySettingActivity
import kr.fenlevel.helpme.HelpListActivity
import kr.fenlevel.helpme.HistoryActivity
import kr.fenlevel.helpme.LocationsActivity
import kr.fenlevel.helpme.MyInqueryActivity
import kr.fenlevel.helpme.SafeDeviceStartActivity
import kr.fenlevel.helpme.ServiceCenterActivity
import kr.fenlevel.helpme.WebViewFullActivity
import kr.fenlevel.helpme.ZoneQuickActivity
import kr.fenlevel.helpme.adapter.FamilyAdapter
import kr.fenlevel.helpme.adapter.HelpVolunteerAdapter
import kr.fenlevel.helpme.adapter.HomeParentAdapter
import kr.fenlevel.helpme.adapter.NavAdapter
import kr.fenlevel.helpme.bottomNavigationBarsInsets
import kr.fenlevel.helpme.items.HelpVolunteerItem
import kr.fenlevel.helpme.items.HomeParentItem
import kr.fenlevel.helpme.items.NavItem
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import com.bumptech.glide.Glide
import kotlin.math.ceil
import kr.fenlevel.helpme.ContactActivity
import kr.fenlevel.helpme.FamilyChildZoneListActivity
import kr.fenlevel.helpme.PointActivity
import kr.fenlevel.helpme.UserActivity
import kr.fenlevel.helpme.dialog.GuideLiveFailDialog
import kr.fenlevel.helpme.dialog.GuideLowAccuracyDialog
import kr.fenlevel.helpme.dialog.PlaySoundGuideDialog
import android.widget.ImageView
import android.widget.TextView
import com.naver.maps.map.overlay.InfoWindow
import kr.fenlevel.helpme.ProductActivity
import kr.fenlevel.helpme.api._model.ArticleData
import kr.fenlevel.helpme.api._model.BuyMaskStoreData
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Routes SharedPreferences changes to the main screen, refreshing views, dialogs and the child
 * list for each key.
 */
// This file holds one section of the MainInit class: the map setup and
// location service start-up, plus the screen size helpers. The other
// sections of the class are declared elsewhere. Members used here but
// declared elsewhere:
//   fun unselectedChild()
//   fun updateMenuStatus()
// The vals below without initializers are assigned in the init block,
// which lives in another section.
// Wires the click, touch and text listeners of the main screen buttons,
// the password field and the child info panel.
class MainInit(
    val activity: MainActivity,
    val binding: ActivityMainBinding,
    val prefs: SharedPreferences?
) {
    /**
     * Open state of the home and help panels. Each title tap in initChildHomeParent or
     * initChildHelpVolunteer flips one, and the arrow icon and mainUI.updateHomeOpen or
     * updateHelpOpen are set from the new value, so both panels start closed.
     */
    var isHomeOpen: Boolean = false
    var isHelpOpen: Boolean = false
    /**
     * Written only by updateMainBtnAddParentScrollHeight: the scroll offset of the given list, and
     * a derived value that is zero when the list is scrolled to its end and negative before that.
     */
    var listParentsYHeight: Int = 0
    var listParentsYScroll: Int = 0
    private var starX: Float = 0f
    private var starY: Float = 0f
    /**
     * True from the first map move of a gesture until the next idle event. The move listener sets
     * it and posts the show runnable, and the idle listener clears it and posts the hide runnable,
     * so each run of moves gets one show and one hide.
     */
    private var isShowQuickMenuText = false

    // 지도 영역이 정해져 있으면 통합 지도 CCTV 마커 재로드
    private val updateMapCctvData = Runnable {
        // Posted only after removeCallbacks, with a 100 ms delay, by the move and idle listeners,
        // so a burst of camera changes produces one reload 100 ms after the last one. With no map,
        // or no known content bounds yet, the run does nothing.
        activity.shareMap?.let { sharedMap ->
            if (sharedMap.contentBounds != null) {
                activity.mainUtils.loadCctvData()
            }
        }
    }

    /** 하단 내비게이션 바 높이만큼 기본 레이아웃에 하단 여백을 준다. */
    fun initAdsSettings() {
        // The padding comes from the system dimension read by getNavigationBarHeight, which is 0
        // when the platform defines none, leaving the layout unpadded.
        val navigationBarHeight = getNavigationBarHeight(activity)
        binding.layoutBase.setPadding(0, 0, 0, navigationBarHeight)
    }

    // ─────────────────────────────────────────────────────────────────────────
    // 앱 인텐트 처리 (채팅 알림, 연락처 이동 등)
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * 앱 실행 인텐트를 처리한다.
     */
    fun initAppIntent(activityIntent: Intent) {
        // contact 인텐트
        val intentActivity = activityIntent.getStringExtra("activity")
        // Dispatch is by the string extra named activity: contact opens contacts, chat parses the
        // attached notification, and any other value or a missing extra does nothing.
        if (intentActivity == "contact") {
            activity.startContact()

            // 채팅 메시지 인텐트 (가족 채팅 / 타인 도움 채팅)
        } else if (intentActivity == "chat") {
            // From API 33 the typed overload is used. Both paths are cast to a nullable
            // NotificationData, so a missing extra yields null and the let block below is skipped.
            @Suppress("DEPRECATION")
            val intentData = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activityIntent.getSerializableExtra("message", NotificationData::class.java)
            } else {
                activityIntent.getSerializableExtra("message")
            }) as NotificationData?

            intentData?.let {
                // 메시지 파싱
                val elementType = TypeToken.get(ChatMessageData::class.java).type
                // The notification carries the chat payload as a JSON string in its data field.
                // Gson is built with the app's Date adapter so date fields parse. The group checks
                // lowercase the value, so Family or HELP match as well.
                val chatMessage = GsonBuilder()
                    .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                    .create()
                    .fromJson<ChatMessageData>(it.data, elementType)

                // 가족 채팅 인텐트 처리
                if (chatMessage.chat?.group?.lowercase() == "family") {
                    // The activity extra is read again and forwarded, which is chat on this path,
                    // together with the whole notification.
                    startChatRoomActivity(activityIntent.getStringExtra("activity"), it)

                    // 타인 도움 채팅 인텐트 처리
                } else if (chatMessage.chat?.group?.lowercase() == "help") {
                    // While the user's own help request is active, the message is taken to belong
                    // to it. Otherwise it is matched against the stored children by sender uid.
                    if (prefs?.getBoolean("help.isHelpMe", false) == true) {
                        // 본인 도움 채팅
                        val helpType = TypeToken.get(HelpData::class.java).type
                        // A missing help object under key help means no chat screen is opened.
                        val helpObject =
                            SharedUtils.getObject<HelpData>(prefs, "help", helpType)
                        if (helpObject != null) {
                            startHelpChatActivity(helpObject)
                        }
                    } else {
                        // 자녀 도움 채팅
                        val listType = TypeToken.getParameterized(
                            List::class.java,
                            FamilyItem::class.java
                        ).type
                        // Matching compares the nested child uid with the sender's uid, but the
                        // help key is built from the list entry's own uid: entry uid f1 reads
                        // childs.f1.help. The loop has no break, so every matching entry with a
                        // stored help opens a chat.
                        for (child in SharedUtils.getList<FamilyItem>(prefs, "childs", listType)) {
                            if (child.child?.uid == chatMessage.simple_user?.uid) {
                                val helpType = TypeToken.get(HelpData::class.java).type
                                val helpObject = SharedUtils.getObject<HelpData>(
                                    prefs,
                                    "childs.%s.help".format(child.uid),
                                    helpType
                                )

                                if (helpObject != null) {
                                    startHelpChatActivity(helpObject)
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /** 가족 채팅방 액티비티를 실행한다 */
    private fun startChatRoomActivity(activityText: String?, message: NotificationData) {
        // NEW_TASK lets the start work from any context. SINGLE_TOP hands the intent to a chat
        // room instance already on top instead of stacking a copy.
        val intent = Intent(activity, ChatRoomActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("activity", activityText)
        intent.putExtra("message", message as Serializable)
        activity.startActivity(intent)
    }

    /** 타인 도움 채팅방 액티비티를 실행하고 읽음 시간을 저장한다 */
    private fun startHelpChatActivity(helpData: HelpData?) {
        // Same launch flags as the family chat room. The help record travels as a serializable
        // extra, and null is passed through as is.
        val intent = Intent(activity, ChatActivity::class.java)
        intent.putExtra("help", helpData as Serializable?)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)

        // The key uses the help uid: uid h9 gives helps.h9.chat.read.time, and a null helpData
        // formats as helps.null.chat.read.time. Writing it reaches the helps.*.chat.read.time
        // branch of the preference listener, which refreshes the help chat marker of the last
        // selected child.
        val log = "helps.%s.chat.read.time".format(helpData?.uid)
        SharedUtils.put(prefs, log, System.currentTimeMillis())
    }

    /**
     * Installs one preference-change callback through activity.setPrefsListener and dispatches
     * each key in an if/else chain, first on exact names and then on prefix and suffix patterns.
     * The first matching branch wins, so the order of the pattern checks decides which handler a
     * key reaches.
     */
    fun initPerfs() {
        activity.setPrefsListener { preferences: SharedPreferences?, key: String? ->
            val safeKey = key ?: ""
            LogApp.d("MainActivity", "OnSharedPreferenceChangeListener : $safeKey")
            // && binds tighter than ||, so with neither home nor help active every key is
            // dispatched, while during either session only the listed keys are. For example,
            // user.photo updates the photo only when both flags are false.
            if (!activity.isHomeMe && !activity.isHelpMe || safeKey == "home.isHomeMe" || safeKey == "help.isHelpMe" || safeKey == "help.request.complete" || safeKey == "home" || safeKey == "help" || safeKey == "help.gps.address" || safeKey == "help.volunteers" || safeKey == "home.gps.address" || safeKey == "home.parents" || safeKey == "help.chat.time" || safeKey == "help.chat.read.time") {
                // Any change of the stored home object refreshes the address, the parent list and
                // the distance. The distance uses the last known own location, which is null
                // before the first fix.
                if (safeKey == "home") {
                    //나의 안심귀가 방 정보가 바뀌었을때
                    activity.updateUIMyHelpOrHome()
                    activity.mainUI.updateHomeAddress()
                    activity.mainUI.updateHomeParents()
                    activity.mainUI.updateHomeDistance(activity.currentMyLocation)
                } else if (safeKey == "home.isHomeMe") {
                    //나의 안심귀가 상태값이 변경되었을때
                    activity.updateUIMyHelpOrHome()
                    // updateUIMyHelpOrHome above runs before isHomeMe is refreshed from the new
                    // value, while the help branch below refreshes its flag first.
                    activity.isHomeMe = preferences!!.getBoolean(safeKey, false)
                    activity.mainUI.updateHomeStatus(activity.isHomeMe)
                    if (activity.isHomeMe) {
                        //나의 안심귀가 시작일때
                        activity.startCountTimer()
                        binding.appBarMain.layoutToolbar.toolbar.visibility = View.GONE
                        activity.isParentButtonUI = !activity.isHomeMe
                        activity.mainUI.showButtonParent(!activity.isHomeMe)
                        activity.mainUI.showMyLocation(false)
                        activity.mainUI.showChildInfo(false)
                        activity.mainUI.showMyLocationChildMode(false)
                        activity.mainUI.showButtonParentChildMode(false)
                        val homeType = TypeToken.get(HomeData::class.java).type
                        // The title is built from the stored home object. A null or empty name
                        // uses the fixed no-address text, and a missing home object leaves the
                        // title unchanged.
                        SharedUtils.getObject<HomeData>(preferences, "home", homeType)?.let { homeData ->
                            val name = homeData.name
                            if (name.isNullOrEmpty()) {
                                binding.appBarMain.contentMain.mainHomeme.textViewHomeTitle.text = "[주소 정보가 없습니다.] 안심귀가 진행중"
                            } else {
                                binding.appBarMain.contentMain.mainHomeme.textViewHomeTitle.text = "[" + homeData.name + "] 안심귀가 진행중"
                            }
                        }
                        activity.mainUI.updateHomeAddress()
                        activity.mainUI.updateHomeParents()
                        activity.mainUI.updateHomeDistance(activity.currentMyLocation)
                    } else {
                        //나의 안심귀가 종료일때
                        activity.stopCountTimer()
                        SharedUtils.remove(preferences, "home.parents")
                        binding.appBarMain.layoutToolbar.toolbar.visibility = View.VISIBLE
                        if (!activity.isParentButtonUI) {
                            activity.mainUI.showButtonParent(true)
                        }
                    }
                    // The quick buttons are shown only when no session runs. The hide runnable is
                    // removed first and then posted again after 100 ms, so repeated changes leave
                    // a single pending hide.
                    activity.mainUI.updateQuickButton(!activity.isHomeMe)
                    activity.updateHandler.removeCallbacks(activity.mainInit.handlerHideQuickMenuText)
                    activity.updateHandler.postDelayed(
                        activity.mainInit.handlerHideQuickMenuText,
                        100L
                    )
                    // While a home session runs, the drawer is locked closed so the user cannot
                    // swipe it open; it is unlocked when the session ends.
                    if (activity.isHomeMe) {
                        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                    } else {
                        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                    }
                } else if (safeKey == "help.isHelpMe") {
                    //나의 도움요청 상태값이 변경되었을때
                    activity.isHelpMe = preferences!!.getBoolean(safeKey, false)
                    activity.updateUIMyHelpOrHome()
                    activity.mainUI.updateHelpStatus(activity.isHelpMe)
                    // Starting a help request hides the toolbar and the parent and child controls
                    // and fills the help panel with the address and volunteers.
                    if (activity.isHelpMe) {
                        //나의 도움요청 등록을 시작하였을때
                        binding.appBarMain.layoutToolbar.toolbar.visibility = View.GONE
                        activity.isParentButtonUI = !activity.isHelpMe
                        activity.mainUI.showButtonParent(!activity.isHelpMe)
                        activity.mainUI.showChildInfo(false)
                        activity.mainUI.showMyLocationChildMode(false)
                        activity.mainUI.showButtonParentChildMode(false)
                        activity.mainUI.updateHelpAddress()
                        activity.mainUI.updateHelpVolunteers()
                        activity.mainUI.showMyLocation(false)
                    } else {
                        //나의 도움요청 등록을 종료하였을때
                        SharedUtils.remove(preferences, "help.volunteers")
                        // After the stored volunteers are cleared, the toolbar returns. The parent
                        // button comes back only when isParentButtonUI is false.
                        binding.appBarMain.layoutToolbar.toolbar.visibility = View.VISIBLE
                        if (!activity.isParentButtonUI) {
                            activity.mainUI.showButtonParent(true)
                        }
                    }
                    // Whatever the new state, the password entry is hidden and the cancel control
                    // is shown only while helping. The quick menu and the drawer lock then follow
                    // the same pattern as the home branch.
                    activity.setShowHelpPassword(false)
                    activity.mainUI.showCancelHelp(activity.isHelpMe)
                    activity.mainUI.updateQuickButton(!activity.isHelpMe)
                    activity.updateHandler.removeCallbacks(activity.mainInit.handlerHideQuickMenuText)
                    activity.updateHandler.postDelayed(
                        activity.mainInit.handlerHideQuickMenuText,
                        100L
                    )
                    if (activity.isHelpMe) {
                        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                    } else {
                        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                    }
                    // The chat marker of the own help request is refreshed last, after the panels
                    // above have their new visibility.
                    activity.mainUI.updateMyHelpChatNotice()
                } else if (safeKey == "help.request.complete") {
                    // A completed request only refreshes the cancel help area.
                    activity.mainUI.updateMainCancelHelpUI()
                } else if (safeKey == "help.gps.address") {
                    //나의 도움요청 위치에 대한 주소 정보가 들어왔을때
                    activity.mainUI.updateHelpAddress()
                } else if (safeKey == "help.volunteers") {
                    //나의 도움요청에 대한 자원봉사자들의 위치정보가 들어왔을때
                    activity.mainUI.updateHelpVolunteers()
                } else if (safeKey == "home.gps.address") {
                    //나의 안심귀가 위치에 대한 주소 정보가 들어왔을때
                    activity.mainUI.updateHomeAddress()
                } else if (safeKey == "home.parents") {
                    //나의 안심귀가 정보에 대한 부모님 정보가 들어왔을때
                    activity.mainUI.updateHomeParents()
                } else if (safeKey == "user.photo") {
                    //나의 정보가 업데이트되었을때
                    activity.updateUserPhoto()
                } else if (safeKey == "user.name" || safeKey == "user.phone") {
                    // A name or phone change leads to the same user refresh.
                    activity.updateUser()
                } else if ("app.test" == safeKey) {
                    activity.mainUI.updateTestMode()
                } else if ("accepts.time" == safeKey) {
                    // New accept requests update the badge. The accept message is shown only when
                    // possablePermissionCheckAll returns true, and the drawer marker is refreshed
                    // after it.
                    activity.mainUI.updateNewAccept()
                    if (activity.possablePermissionCheckAll()) activity.showAcceptMessage()
                    activity.mainUI.updateNewNavi()
                } else if ("parents" == safeKey) {
                } else if ("banners" == safeKey) {
                    // parents and zone.safe, just above, are recognised but need no action; a
                    // banners change reloads the banners.
                    activity.loadBanners()
                } else if ("zone.safe" == safeKey) {
                } else if ("childs.time" == safeKey) {
                    //아이들 리스트 정보가 들어왔을때
                    LogApp.d("MainActivity", "childs updated")
                    // childs.time acts as the change signal for the whole child list, which is
                    // reloaded rather than patched.
                    activity.loadFamilyChilds()
                } else if (safeKey.startsWith("childs.") && safeKey.endsWith(".location.time")) {
                    //자녀의 위치정보가 들어왔을때
                    val locationType: Type = TypeToken.get(ChildLocationItem::class.java).type
                    // The .time suffix is removed to find the data key: childs.c7.location.time
                    // reads childs.c7.location. replace drops every .time in the string, not only
                    // the last one.
                    val prefsKey = safeKey.replace(".time", "")
                    SharedUtils.getObject<ChildLocationItem>(preferences, prefsKey, locationType)?.let { childLocation ->
                        LogApp.d("MainActivity", "childs location update : " + childLocation.uid + ", " + childLocation.updated_at)
                        run {
                            var i = 0
                            for (item in activity.childsItems) {
                                if (item.uid == childLocation.uid) {
                                    // The stored location replaces the item's only if the item has
                                    // no timestamp, or both timestamps exist and the new one is
                                    // later. With a stored 1000, a new 2000 updates and a new 900
                                    // is ignored; a new value with no timestamp is ignored when
                                    // the item has one.
                                    if (item.last_location?.timestamp == null || (childLocation.timestamp != null && item.last_location!!.timestamp!!.time < childLocation.timestamp!!.time)) {
                                        // The list element is replaced in place and only that row
                                        // is redrawn, then the map markers and the address text
                                        // follow.
                                        activity.childsItems[i].last_location = childLocation
                                        activity.childsAdapter.notifyItemChanged(i)
                                        activity.mainUI.updateMoveLocationAndSelectedChildUserData(activity.childsItems)
                                        activity.mainUI.updateTextChildAddress(item)
                                    }
                                    // The loop stops at the first entry with this uid, whether or
                                    // not it was updated.
                                    break
                                }
                                i++
                            }
                        }
                    }
                } else if (safeKey.startsWith("childs.") && safeKey.endsWith(".help.time")) {
                    //자녀의 도움요청 상태값이 변경되었을때
                    val helpKey = safeKey.replace(".time", "")
                    var isFind = false
                    var findItem: FamilyItem? = null
                    for ((index, item) in activity.childsItems.withIndex()) {
                        if (String.format("childs.%s.help", item.uid) == helpKey) {
                            findItem = item
                            activity.childsAdapter.notifyItemChanged(index)
                            isFind = true
                            break
                        }
                    }
                    if (isFind && findItem != null) {
                        activity.clickChildItem(findItem, false, true)
                    }
                } else if (safeKey.startsWith("childs.") && safeKey.endsWith(".home.time")) {
                    //자녀의 안심귀가 상태값이 변경되었을때
                    val homeKey = safeKey.replace(".time", "")
                    var isFind = false
                    var findItem: FamilyItem? = null
                    for ((index, item) in activity.childsItems.withIndex()) {
                        if (String.format("childs.%s.home", item.uid) == homeKey) {
                            findItem = item
                            activity.childsAdapter.notifyItemChanged(index)
                            isFind = true
                            break
                        }
                    }
                    if (isFind && findItem != null) {
                        activity.clickChildItem(findItem, false, true)
                    }
                } else if (safeKey.startsWith("childs.") && safeKey.endsWith(".home.parents.time")) {
                    // Only the .parents.time part is removed, so childs.c7.home.parents.time
                    // yields childs.c7.home, which is matched against each child's home key.
                    val homeKey = safeKey.replace(".parents.time", "")
                    var isFind = false
                    var findItem: FamilyItem? = null
                    for (item in activity.childsItems) {
                        if (String.format("childs.%s.home", item.uid) == homeKey) {
                            findItem = item
                            isFind = true
                            break
                        }
                    }
                    // The parent list is redrawn only when the changed child is the one last
                    // selected; updates for other children are dropped.
                    if (isFind && findItem != null && activity.lastSelectedChildUser != null && findItem.uid == activity.lastSelectedChildUser!!.uid) {
                        activity.mainUI.updateChildHomeParents(activity.lastSelectedChildUser!!)
                    }
                } else if (safeKey.startsWith("childs.") && safeKey.endsWith(".help.volunteers")) {
                    //자녀의 도움요청 자원봉사자 정보가 변경되었을때
                    if (activity.lastSelectedChildUser != null) {
                        activity.mainUI.updateHelpPath(activity.lastSelectedChildUser!!)
                    }
                } else if (safeKey.startsWith("childs.") && safeKey.endsWith(".help.volunteers.time")) {
                    // childs.c7.help.volunteers.time becomes childs.c7.help. Volunteers are
                    // redrawn only for the last selected child.
                    val helpKey = safeKey.replace(".volunteers.time", "")
                    var isFind = false
                    var findItem: FamilyItem? = null
                    for (item in activity.childsItems) {
                        if (String.format("childs.%s.help", item.uid) == helpKey) {
                            findItem = item
                            isFind = true
                            break
                        }
                    }
                    if (isFind && findItem != null && activity.lastSelectedChildUser != null && findItem.uid == activity.lastSelectedChildUser!!.uid) {
                        activity.mainUI.updateChildHelpVolunteers(activity.lastSelectedChildUser!!)
                    }
                } else if (safeKey.startsWith("childs.") && safeKey.endsWith(".address")) {
                    //자녀의 주소값이 들어왔을때
                    val uid = safeKey.replace("childs.", "").replace(".address", "")
                    activity.mainUI.updateChildAddress(uid)
                } else if (safeKey.startsWith("childs.") && safeKey.endsWith(".live")) {
                    //자녀의 실시간 위치정보가 들어왔을때
                    val uid = safeKey.replace("childs.", "").replace(".live", "")
                    // Live data is applied only for the currently selected child. On the UI thread
                    // the three pending loading callbacks are cancelled first, so none of them can
                    // show a message after the fresh position arrives, and the message row is
                    // hidden.
                    activity.selectedChildUser?.let { selectedChild ->
                        if (selectedChild.uid == uid) {
                            activity.runOnUiThread {
                                activity.updateHandler.removeCallbacks(activity.loadingFastHide)
                                activity.updateHandler.removeCallbacks(activity.loadingGpsNotBad)
                                activity.updateHandler.removeCallbacks(activity.loadingLiveFail)
                                binding.appBarMain.contentMain.mainChildInfo.layoutChildMessage.visibility = View.GONE
                                activity.mainUI.updateChildLocationData(selectedChild)
                            }
                        }
                    }
                } else if (safeKey.startsWith("help.") && safeKey.endsWith(".isHelpMe")) {
                    //도움요청이 종료되면 해당 요청의 수락 다이얼로그를 닫는다
                    val isHelpMe = preferences!!.getBoolean(key, false)
                    // Reached only for keys with a middle segment such as help.c7.isHelpMe,
                    // because help.isHelpMe matched earlier. When the value turns false, the
                    // accept dialog closes if the help parent uid of its first item is c7. The
                    // checks are repeated right before dismiss, and alerts are synced afterwards
                    // when possablePermissionCheckAll passes.
                    if (!isHelpMe) {
                        val possibleChildUid = key!!.replace("help.", "").replace(".isHelpMe", "")
                        // A finishing activity ends the callback here, before the dialog is
                        // touched.
                        if (activity.isFinishing) return@setPrefsListener
                        if (activity.acceptDialog != null && activity.acceptDialog!!.isShowing) {
                            val items = activity.acceptDialog!!.getItems()
                            if (items != null && items[0]?.help?.parent?.uid == possibleChildUid) {
                                if (activity.acceptDialog != null && activity.acceptDialog!!.isShowing && !activity.isFinishing) {
                                    activity.acceptDialog!!.dismiss()
                                    activity.acceptDialog = null
                                    if (activity.possablePermissionCheckAll()) activity.syncServcie?.syncAlerts()
                                }
                            }
                        }
                    }
                } else if (safeKey.startsWith("home.") && safeKey.endsWith(".isHomeMe")) {
                    // Same dismissal as the help case for keys such as home.c7.isHomeMe, comparing
                    // the home parent uid of the first item instead.
                    val isHomeMe = preferences!!.getBoolean(key, false)
                    if (!isHomeMe) {
                        val possibleChildUid = key!!.replace("home.", "").replace(".isHomeMe", "")
                        if (activity.isFinishing) return@setPrefsListener
                        if (activity.acceptDialog != null && activity.acceptDialog!!.isShowing) {
                            val items = activity.acceptDialog!!.getItems()
                            if (items != null && items[0]?.home?.parent?.uid == possibleChildUid) {
                                if (activity.acceptDialog != null && activity.acceptDialog!!.isShowing && !activity.isFinishing) {
                                    activity.acceptDialog!!.dismiss()
                                    activity.acceptDialog = null
                                    if (activity.possablePermissionCheckAll()) activity.syncServcie?.syncAlerts()
                                }
                            }
                        }
                    }
                } else if (safeKey == "accept.dismiss") {
                    // The stored value is the uid of the request to drop, and a missing value
                    // reads as empty. Only a showing dialog whose first item has that uid is
                    // dismissed.
                    val dismissUid = preferences!!.getString(key, "")
                    if (activity.isFinishing) return@setPrefsListener
                    if (activity.acceptDialog != null && activity.acceptDialog!!.isShowing) {
                        val items = activity.acceptDialog!!.getItems()
                        if (items != null && items[0]?.uid == dismissUid) {
                            if (activity.acceptDialog != null && activity.acceptDialog!!.isShowing && !activity.isFinishing) {
                                activity.acceptDialog!!.dismiss()
                                activity.acceptDialog = null
                                if (activity.possablePermissionCheckAll()) activity.syncServcie?.syncAlerts()
                            }
                        }
                    }
                } else if ("system.help.time" == key) {
                    // Each system time and read time pair below drives the same refresh, so both a
                    // new event and the user opening its list update the marker. The read times
                    // are written by the drawer menu and the buttons of this class.
                    activity.mainUI.updateNewHelp()
                    activity.mainUI.updateNewNavi()
                } else if ("help.read.time" == key) {
                    activity.mainUI.updateNewHelp()
                    activity.mainUI.updateNewNavi()
                } else if ("system.notification.time" == key) {
                    activity.mainUI.updateNewPush()
                    activity.mainUI.updateNewNavi()
                } else if ("notification.read.time" == key) {
                    activity.mainUI.updateNewPush()
                    activity.mainUI.updateNewNavi()
                } else if ("system.chat.time" == key) {
                    activity.mainUI.updateNewChat()
                } else if ("chat.read.time" == key) {
                    activity.mainUI.updateNewChat()
                } else if ("system.coupon.remain" == key) {
                    // A coupon or notice change updates its own indicator and then the drawer
                    // marker.
                    activity.settingNewCoupon()
                    activity.mainUI.updateNewNavi()
                } else if ("system.notice.time" == key) {
                    activity.settingNewNotice()
                    activity.mainUI.updateNewNavi()
                } else if ("notice.read.time" == key) {
                    activity.mainUI.updateNewNavi()
                } else if (safeKey.startsWith("familys.") && safeKey.endsWith(".chat.time")) {
                    //가족채팅메세지가 들어왔을때
                    val uid = safeKey.replace("familys.", "").replace(".chat.time", "").trim()
                    // familys.r2.chat.time gives r2 once both fixed parts are removed and the rest
                    // is trimmed. The chat button in initButtonEvent writes the read key with the
                    // family room value.
                    activity.mainUI.updateFamilyChatNotice(uid)
                } else if (safeKey.startsWith("familys.") && safeKey.endsWith(".chat.read.time")) {
                    val uid = safeKey.replace("familys.", "").replace(".chat.read.time", "").trim()
                    activity.mainUI.updateFamilyChatNotice(uid)
                } else if (safeKey.startsWith("familys.") && safeKey.endsWith(".emoji.time")) {
                    val uid = safeKey.replace("familys.", "").replace(".emoji.time", "").trim()
                    // The emoji keys follow the same extraction and refresh the emoji marker of
                    // that family entry.
                    activity.mainUI.updateFamilyEmojiNotice(uid)
                } else if (safeKey.startsWith("familys.") && safeKey.endsWith(".emoji.read.time")) {
                    val uid = safeKey.replace("familys.", "").replace(".emoji.read.time", "").trim()
                    activity.mainUI.updateFamilyEmojiNotice(uid)
                } else if (safeKey.startsWith("helps.") && safeKey.endsWith(".chat.time")) {
                    //도움요청채팅메세지가 들어왔을때
                    if (activity.lastSelectedChildUser != null) {
                        // Any help chat time refreshes the marker of the last selected child,
                        // whichever help uid the key names. With no child selected, nothing
                        // happens.
                        activity.mainUI.updateHelpChatNotice(activity.lastSelectedChildUser!!)
                    }
                } else if (safeKey.startsWith("helps.") && safeKey.endsWith(".chat.read.time")) {
                    if (activity.lastSelectedChildUser != null) {
                        activity.mainUI.updateHelpChatNotice(activity.lastSelectedChildUser!!)
                    }
                } else if ("help.chat.time" == safeKey) {
                    //나의 도움요청채팅메세지가 들어왔을때
                    activity.mainUI.updateMyHelpChatNotice()
                } else if ("help.chat.read.time" == safeKey) {
                    activity.mainUI.updateMyHelpChatNotice()
                } else if (safeKey.startsWith("geo.")) {
                    // Any key under geo. refreshes the geo text.
                    activity.mainUI.updateGeoText()
                } else if ("user.update.time" == safeKey) {
                    activity.requestUserPointData()
                } else if (safeKey.startsWith("childs.") && safeKey.endsWith(".request.location")) {
                    //자녀의 위치정보 갱신 요청
                    val requestChildUid = safeKey.replace("childs.", "").replace(".request.location", "")
                    // childs.c7.request.location asks for a fresh position of c7 only.
                    activity.requestCurrentChild(arrayListOf(requestChildUid))
                } else if ("service.emoji.show" == key) {
                    activity.showEmojiAll()
                } else if ("system.notice.subject" == key) {
                    activity.settingNewNotice()
                } else if ("service.location.start" == key || "service.location.geofence.started" == key || "service.location.geofence.latitude" == key || "service.location.geofence.longitude" == key || "service.location.geofence.radius" == key) {
                } else if ("service.share.location.ready" == key || "service.share.location.start" == key) {
                    //실시간 위치 공유 상태가 변경되었을때
                    activity.updateShareLocation()
                    // After the share state refresh, the info dialog appears only when both flags
                    // are true. It is created once and kept on the activity, and it is not shown
                    // again while already showing or while the activity is finishing.
                    val share_location_ready = preferences!!.getBoolean("service.share.location.ready", false)
                    val share_location_start = preferences.getBoolean("service.share.location.start", false)
                    if (share_location_start && share_location_ready) {
                        if (activity.shareLocationInfoDialog == null) {
                            activity.shareLocationInfoDialog = ShareLocationInfoDialog(activity)
                        }
                        if (!activity.isFinishing && activity.shareLocationInfoDialog != null && !activity.shareLocationInfoDialog!!.isShowing) {
                            activity.shareLocationInfoDialog!!.show()
                        }
                    }
                } else if ("service.child.call.start" == key) {
                    //전화가 왔다는 메세지
                    startSoundCallActivity()
                } else if ("notice" == key) {
                    // A new stored notice rebuilds the drawer list, which puts the notice entry
                    // first.
                    initNavigationData()
                }
            }
        }
    }

    /**
     * Opens the call screen with the stored call data unless the last start time is not after the
     * last stop time.
     */
    fun startSoundCallActivity() {
        // Missing values read as 0. Start 5000 with stop 3000 opens the screen; start 3000 with
        // stop 5000 returns. Stop 0 opens it, because the early return needs both times above
        // zero.
        val startTime = prefs?.getLong("service.child.call.start", 0) ?: 0
        val stopTime = prefs?.getLong("service.child.call.stop", 0) ?: 0
        LogApp.d("MainInit", "startSoundCallActivity $startTime $stopTime")

        // A call that has already stopped is not shown again
        if (startTime > 0 && stopTime > 0 && startTime <= stopTime) {
            return
        }
        val type = TypeToken.get(NotificationData::class.java).type
        // When the stored call data is absent, the screen receives a null data extra. SINGLE_TOP
        // hands a repeated call to an instance already on top.
        var callData: NotificationData? =
            SharedUtils.getObject(prefs, "service.child.call.data", type) as NotificationData?
        val intent = Intent(activity, SoundCallActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra("data", callData as Serializable?)
        }
        activity.startActivity(intent)
    }

    /**
     * Handles only intents whose ACTION extra is VIEW. Host setting with query t=wifi opens the
     * system Wi-Fi settings, and every other host or value is ignored.
     */
    fun checkSchema() {
        if (activity.intent.getStringExtra("ACTION") == "VIEW") {
            val data: Uri? = activity.intent.data
            val host = data?.host ?: ""
            val t = data?.getQueryParameter("t") ?: ""

            if (host == "setting") {
                if (t == "wifi") {
                    val i = Intent(Settings.ACTION_WIFI_SETTINGS)
                    activity.startActivity(i)
                }
            }
        }
    }

    /**
     * Builds the banner UI: a Compose BannerView whose clicks are routed by link, three adapters
     * bound to lists held by the activity, and close buttons that store keys per banner or by time
     * for mainUI to decide visibility.
     */
    fun initBannerPaper() {
        activity.binding.navContent.bannerView.setContent {
            BannerView(
                modifier = Modifier.fillMaxWidth(),
                onBannerClick = { item ->
                    if (item.link == "COMMAND://OPEN_VOLUNTER") {
                        // The volunteer command opens the apply screen. The link checks are exact
                        // string comparisons, so a link with extra characters falls through to the
                        // later branches.
                        Intent(activity.applicationContext, CrimeGuardApplyActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        }.also {
                            activity.startActivity(it)
                        }
                    } else if (item.link == "COMMAND://OPEN_MANUAL" || item.link == "http://app-guide.example/manual" || item.link == "https://app-guide.example/manual") {
                        // The manual command and two fixed manual addresses all open the in-app
                        // manual page from ApiConfig rather than the banner's own link.
                        Intent(activity.applicationContext, WebViewActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            putExtra("title", item.title)
                            putExtra("disableChangeTitle", true)
                            putExtra("url", ApiConfig.APP_MANUAL_GUIDE_URL(activity))
                        }.also {
                            activity.startActivity(it)
                        }
                    } else if (item.link?.startsWith("https://safe182.go.kr:8071/bada") == true) {

                        // Links with the fixed prefix open in the mobile web view with a fixed
                        // title and the original link.
                        Intent(activity.applicationContext, WebViewMobileActivity::class.java).apply {
                            putExtra("title", "경찰청 상담 챗봇")
                            putExtra("disableChangeTitle", true)
                            putExtra("url", item.link)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        }.also {
                            activity.startActivity(it)
                        }

                    } else {
                        // Other links go to the system viewer inside runCatching. A link no app
                        // can open, or a null link that leaves the intent without data, fails
                        // silently.
                        runCatching {
                            Intent(Intent.ACTION_VIEW, item.link?.let { Uri.parse(it) }).also {
                                activity.startActivity(it)
                            }
                        }
                    }
                })
        }
        // The adapters take the activity's banner lists. The notice and large adapters open their
        // item links the same silent way as the fallback above.
        activity.bannerAdapter = BannerAdapter(activity, activity.bannerData)
        activity.bannerNoticeAdapter = BannerNoticeAdapter(activity, activity.bannerNoticeData)
        activity.bannerNoticeAdapter?.setOnItemImageClickListener { adapter, _, position ->
            val item = adapter.getItemAtPosition(position)
            runCatching {
                Intent(Intent.ACTION_VIEW, item.link?.let { Uri.parse(it) }).also {
                    activity.startActivity(it)
                }
            }
        }
        activity.bannerLargeAdapter = BannerLargeAdapter(activity, activity.bannerLargeData)
        activity.bannerLargeAdapter?.setOnItemImageClickListener { adapter, _, position ->
            val item = adapter.getItemAtPosition(position)
            runCatching {
                Intent(Intent.ACTION_VIEW, item.link?.let { Uri.parse(it) }).also {
                    activity.startActivity(it)
                }
            }
        }

        // Closes the visible notice for good: a flag keyed by its uid is stored, the section hides
        // if this was the last item, and the page view is animated out if it is laid out.
        binding.mainBannerNotice.btnNaverClose.setOnClickListener {
            val position = binding.mainBannerNotice.pagerNotice.currentItem
            // ViewPager2 keeps its pages in an internal RecyclerView as its first child.
            // findViewByPosition returns null for a page that is not laid out, and then no
            // animation runs.
            val recyclerView: RecyclerView? =
                binding.mainBannerNotice.pagerNotice[0] as RecyclerView?
            val data = activity.bannerNoticeAdapter?.getItemAtPosition(position)
            if (data != null) {
                SharedUtils.put(prefs, "banner.notice.${data.uid}.naver.close", true)
                val view =
                    recyclerView?.layoutManager?.findViewByPosition(position)
                // With one item left, the whole notice section is hidden before the item's own
                // hide animation.
                if (activity.bannerNoticeAdapter?.itemCount === 1) {
                    activity.mainUI.showBannerNotice(false)
                }
                if (view != null) {
                    activity.bannerNoticeAdapter?.hideAnimaintion(position, view)
                }
            }
        }
        binding.mainBannerNotice.btnTodayClose.setOnClickListener {
            val position = binding.mainBannerNotice.pagerNotice.currentItem
            val recyclerView: RecyclerView? =
                binding.mainBannerNotice.pagerNotice[0] as RecyclerView?
            val data = activity.bannerNoticeAdapter?.getItemAtPosition(position)
            if (data != null) {
                // Today close stores the current date text under the uid instead of a flag.
                SharedUtils.put(prefs, "banner.notice.${data.uid}.today.close", DateUtils.getDateText())
                val view =
                    recyclerView?.layoutManager?.findViewByPosition(position)
                if (activity.bannerNoticeAdapter?.itemCount === 1) {
                    activity.mainUI.showBannerNotice(false)
                }
                if (view != null) {
                    activity.bannerNoticeAdapter?.hideAnimaintion(position, view)
                }
            }
        }
        // This close only hides the section and stores nothing.
        binding.mainBannerNotice.btnNoticeClose.setOnClickListener {
            activity.mainUI.showBannerNotice(false)
        }
        binding.mainBannerLarge.btnClose.setOnClickListener {
            // The close button and a tap on the banner content both store the closing time and
            // hide the large banner.
            SharedUtils.put(prefs, "banner.large.closed.time", System.currentTimeMillis())
            activity.mainUI.showBannerLarge(false)
        }
        binding.mainBannerLarge.contentLarge.setOnClickListener {
            SharedUtils.put(prefs, "banner.large.closed.time", System.currentTimeMillis())
            activity.mainUI.showBannerLarge(false)
        }
        // The pagers get their adapters after the click handlers exist, and each dots indicator is
        // attached to its pager.
        binding.mainBannerNotice.pagerNotice.adapter = activity.bannerNoticeAdapter
        binding.mainBannerNotice.dotsIndicator.setViewPager2(binding.mainBannerNotice.pagerNotice)
        binding.mainBannerLarge.pagerLarge.adapter = activity.bannerLargeAdapter
        binding.mainBannerLarge.dotsIndicator.setViewPager2(binding.mainBannerLarge.pagerLarge)
    }

    /**
     * Returns the screen to its default controls after a map tap. The parent button is shown again
     * when isParentButtonUI is set, and an open child panel is closed only when no home or help
     * session runs.
     */
    fun updateMapTouchDownUI() {

        if (activity.isParentButtonUI) {
            activity.mainUI.showButtonParent(activity.isParentButtonUI)
        }
        if (
            !activity.isHelpMe &&
            !activity.isHomeMe &&
            activity.isShowChildInfo
        ) {
            activity.mainUI.showChildInfo(false)
            activity.mainUI.showButtonParentChildMode(false)

            activity.mainUI.showButtonParent(true)
            activity.mainUI.showMyLocation(false)
            activity.mainUI.showMyLocationChildMode(false)
        }
    }

    fun isShowQuickMenuText(): Boolean {
        return isShowQuickMenuText
    }

    fun setShowQuickMenuText(isShow: Boolean) {
        isShowQuickMenuText = isShow
    }

    /**
     * Runs once the map starts moving. The top quick labels appear unless a session or a child
     * mode is active or they already show. The bottom labels appear unless a child panel is open.
     * The own location button appears unless it or the child panel already shows.
     */
    fun showQuickMenuText() {
        if (
            !activity.isHelpMe &&
            !activity.isHomeMe &&
            !activity.isShowQuickButtonText &&
            !activity.isChildHomeMode &&
            !activity.isChildHelpMode
        ) {
            activity.isShowQuickButtonText = true
            activity.mainUI.updateQuickButtonText(true)
            if (activity.isShowChildInfo) {
                activity.mainUI.updateQuickChildBottomButtonText(true)
            }
        }
        if (
            !activity.isHelpMe &&
            !activity.isHomeMe &&
            !activity.isShowQuickBottomButtonText &&
            !activity.isShowChildInfo
        ) {
            activity.isShowQuickBottomButtonText = true
            activity.mainUI.updateQuickBottomButtonText(true)
        }
        if (!activity.isHelpMe && !activity.isHomeMe && !activity.isShowMyLocation && !activity.isShowChildInfo) {
            activity.mainUI.showMyLocation(true)
        }
        // Whatever was shown, any map move ends child follow mode and marks the map as moving.
        activity.isChildFollwMode = false
        activity.isMoveMap = true
    }

    fun hideQuickMenuText() {
        // The activity's pending updateShowQuickText is cancelled first, so a delayed show from it
        // cannot follow this hide. Labels are hidden only if their flags say they are visible.
        activity.updateHandler.removeCallbacks(activity.updateShowQuickText)

        if (activity.isShowQuickButtonText) {
            activity.mainUI.updateQuickButtonText(false)
            activity.mainUI.updateQuickChildBottomButtonText(false)

        }
        if (activity.isShowQuickBottomButtonText) {
            activity.mainUI.updateQuickBottomButtonText(false)

        }
        if (activity.isMoveMap) {
            activity.isMoveMap = false
        }
    }

    /**
     * Kept as fields because Handler.removeCallbacks matches the exact Runnable instance; a new
     * lambda for each post could not be cancelled.
     */
    val handlerShowQuickMenuText = Runnable { showQuickMenuText() }
    val handlerHideQuickMenuText = Runnable { hideQuickMenuText() }
    /**
     * Cancels the pending child layout display. It then shrinks the selected child's marker and
     * restores the default controls once that finishes; with no selection, the controls are
     * restored at once.
     */
    fun unselectedChild() {
        activity.updateHandler.removeCallbacks (activity.handlerShowChildLayout)
        activity.selectedChildUser?.let {
            LogApp.d("unselected", "unselectedChild")
            activity.updateSmallLastSelectedMarker(it) {
                updateMapTouchDownUI()
            }
        } ?: kotlin.run {
            updateMapTouchDownUI()
        }
        // The selection is cleared right away, before the marker callback may run.
        activity.selectedChildUser = null
    }

    /**
     * Creates the map through TotalMap, attaches the click, move, idle and ready listeners, then
     * asks the map to build its fragment, so the listeners are in place before the fragment
     * exists.
     */
    suspend fun initMap(callback: (() -> Unit)?) {
        activity.shareMap = TotalMap.createMap(activity)

        // A tap on an empty map area deselects the child.
        activity.shareMap?.setOnMapClickListener {
            unselectedChild()
        }
        activity.shareMap?.setOnMapMoveListener {
            // The flag lets only the first move of a gesture post the show runnable, 100 ms later.
            if (isShowQuickMenuText == false) {
                isShowQuickMenuText = true
                activity.updateHandler.removeCallbacks(handlerShowQuickMenuText)
                activity.updateHandler.postDelayed(handlerShowQuickMenuText, 100)
            }
            if (activity.isShowMapDistrictSafeZone) {
                // The safe zone display is on below zoom 12. Zoom 11.5 turns it on and 13 turns it
                // off; a missing map reads as zoom 0, which is on.
                activity.mainUtils.onoffMapDistrictSafeZone((activity.shareMap?.zoom ?: 0.0) < 12.0)
            }
            activity.updateHandler.removeCallbacks(updateMapCctvData)
            if (activity.isShowCctv) {
                activity.updateHandler.postDelayed(updateMapCctvData, 100)
            }
            // Moving the map brings back the own location button unless a child panel is open.
            if (!activity.isShowChildInfo) {
                activity.mainUI.showMyLocation(true)
            }
        }
        activity.shareMap?.setOnMapIdleListener {
            // Idle cancels a show still pending, so a move shorter than 100 ms shows nothing. It
            // also cancels the child layout display left pending from a selection.
            activity.updateHandler.removeCallbacks(handlerShowQuickMenuText)
            activity.updateHandler.removeCallbacks(activity.handlerShowChildLayout)
            // A hide is posted only when a show was started by this gesture.
            if (isShowQuickMenuText == true) {
                isShowQuickMenuText = false

                activity.updateHandler.removeCallbacks(handlerHideQuickMenuText)
                activity.updateHandler.postDelayed(handlerHideQuickMenuText, 100)
            }
            activity.updateHandler.removeCallbacks(updateMapCctvData)
            if (activity.isShowCctv) {
                activity.updateHandler.postDelayed(updateMapCctvData, 100)
            }
        }
        // Runs when the map is ready. The callback from initLocationService is invoked first. The
        // own marker and accuracy circle are then placed from the saved position or the device's
        // last location, child markers are drawn, location updates are subscribed and the menu
        // tint is set.
        activity.shareMap?.setOnReadyMap {
            callback?.invoke()
            var myLocation = Location("first")

            // The saved position is stored as floats, and a 0.0 latitude or longitude counts as no
            // saved position.
            val savedLatitude = prefs?.getFloat("map.last.location.latitude", 0.0f) ?: 0.0f
            val savedLongitude = prefs?.getFloat("map.last.location.longitude", 0.0f) ?: 0.0f
            if (savedLatitude == 0.0f || savedLongitude == 0.0f) {
                val fusedLocationProviderClient: FusedLocationProviderClient =
                    LocationServices.getFusedLocationProviderClient(activity)

                // The last known location arrives asynchronously, and the rest of the ready block
                // continues without it. A null result draws no own marker and leaves the camera
                // where it is; a found location is saved for the next start.
                fusedLocationProviderClient.lastLocation.addOnSuccessListener { location: Location? ->
                    if (location != null) {
                        SharedUtils.put(prefs, "map.last.location.latitude", location.latitude.toFloat())
                        SharedUtils.put(prefs, "map.last.location.longitude", location.longitude.toFloat())
                        myLocation = location

                        // The circle and the marker are created once and reused on later ready
                        // events. Each gets ++childMarkerIndex as its z-index, the circle first,
                        // so the marker draws above the circle and both draw above overlays placed
                        // earlier.
                        if (activity.locationCircle == null) {
                            activity.locationCircle =  it.createCircleOverlay(ShareMap.SharePosition(myLocation.latitude, myLocation.longitude), myLocation.accuracy.toDouble())
                        }
                        activity.locationCircle?.color = Color.parseColor("#112631ff")
                        activity.locationCircle?.zIndex = ++activity.childMarkerIndex
                        activity.locationCircle?.map = activity.shareMap

                        if (activity.locationMarker == null) {
                            activity.locationMarker = it.createMarker()
                        }
                        activity.locationMarker?.icon = R.drawable.ic_my_location
                        activity.locationMarker?.position = ShareMap.SharePosition(myLocation.latitude, myLocation.longitude)
                        activity.locationMarker?.map = activity.shareMap
                        activity.locationMarker?.zIndex = ++activity.childMarkerIndex

                        // The camera centers on the position at zoom 17.
                        it.setMapCenter(ShareMap.SharePosition(myLocation.latitude, myLocation.longitude), 17.0)
                    }
                }
            } else {
                // The saved path builds the location from the two floats only. A fresh Location
                // has accuracy 0, so the circle starts with radius 0 until the first update.
                myLocation.latitude = savedLatitude.toDouble()
                myLocation.longitude = savedLongitude.toDouble()

                if (activity.locationCircle == null) {
                    activity.locationCircle =  it.createCircleOverlay(ShareMap.SharePosition(myLocation.latitude, myLocation.longitude), myLocation.accuracy.toDouble())
                }
                activity.locationCircle?.color = Color.parseColor("#112631ff")
                activity.locationCircle?.zIndex = ++activity.childMarkerIndex
                activity.locationCircle?.map = activity.shareMap

                if (activity.locationMarker == null) {
                    activity.locationMarker = it.createMarker()
                }
                activity.locationMarker?.icon = R.drawable.ic_my_location
                activity.locationMarker?.position = ShareMap.SharePosition(myLocation.latitude, myLocation.longitude)
                activity.locationMarker?.map = activity.shareMap
                activity.locationMarker?.zIndex = ++activity.childMarkerIndex

                it.setMapCenter(ShareMap.SharePosition(myLocation.latitude, myLocation.longitude), 17.0)
            }

            // Runs on both paths; on the first path it runs before the last-location request
            // completes.
            activity.mainUI.updateChildMarkerLocation(null, needCurrentLocation = false, showAll = true)

            // On each fix, the map's built-in location overlay is hidden in favour of the own
            // marker. The marker is animated to the new point, the circle center follows each
            // animation step, and the circle radius takes the reported accuracy in meters.
            it.setOnLocationChangeListener {  location: Location ->
                it.locationOverlay.isVisible = false

                // Start the smooth animation
                activity.locationMarker?.changePositionSmoothly(ShareMap.SharePosition(location.latitude, location.longitude), {  sharePosition: ShareMap.SharePosition ->
                    activity.locationMarker?.position = sharePosition
                    activity.locationCircle?.center = sharePosition
                })
                activity.locationCircle?.radius = location.accuracy.toDouble()
                // The comparisons below use the previous fix, since currentMyLocation is replaced
                // only at the end. Moving more than 10 m, or a first fix, brings back the own
                // location button unless it or a child panel already shows.
                if (activity.currentMyLocation == null || location.distanceTo(activity.currentMyLocation!!) > 10) {
                    if (!activity.isShowMyLocation && !activity.isShowChildInfo) {
                        activity.mainUI.showMyLocation(true)
                    }
                }
                // During a session the address lookup is debounced to 300 ms after the last
                // qualifying fix: fixes 5 m apart never trigger it, but a jump of 15 m does. The
                // home distance is updated on every fix.
                if (activity.isHomeMe || activity.isHelpMe) {
                    if (activity.currentMyLocation != null) {
                        if (location.distanceTo(activity.currentMyLocation!!) > 10) {
                            activity.updateHandler.removeCallbacks(activity.updateAddress)
                            activity.updateHandler.postDelayed(activity.updateAddress, 300)
                        }
                    } else {
                        activity.updateHandler.removeCallbacks(activity.updateAddress)
                        activity.updateHandler.postDelayed(activity.updateAddress, 300)
                    }
                    if (activity.isHomeMe) {
                        activity.mainUI.updateHomeDistance(
                            location
                        )
                    }
                }
                // Stored last, so each comparison above measures against the previous fix.
                activity.currentMyLocation = location
            }

            // The menu tint is set once the map, and so its type, exists.
            updateMenuStatus()
        }
        // The fragment matches the map implementation chosen by TotalMap. It replaces the content
        // of the map frame only while the activity is not finishing, and it is returned for the
        // map to use.
        activity.shareMap?.initMap {
            var mapFragment: Fragment? = null
            val fm = activity.supportFragmentManager
            val fragmentTransaction = fm.beginTransaction()
            if (it is ShareGoogleMap) {
                mapFragment = SupportMapFragment.newInstance()
                if (!activity.isFinishing)
                    fragmentTransaction.replace(R.id.map_frame, mapFragment)
            } else if (it is ShareNaverMap) {
                mapFragment = MapFragment.newInstance()
                if (!activity.isFinishing)
                    fragmentTransaction.replace(R.id.map_frame, mapFragment)
            }
            if (!activity.isFinishing)
                fragmentTransaction.commit()
            mapFragment!!
        }
    }

    /**
     * Starts the map through a coroutine. The flag is set before the launch, so later calls return
     * while it stays set, and nothing happens without coarse location permission. The coroutine
     * runs in lifecycleScope, so it is cancelled when the activity is destroyed.
     */
    fun initLocationService(callback: (() -> Unit)? = null) {
        if (!activity.isInitLocationService && activity.permission.checkSelfPermission(arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION))) {
            activity.isInitLocationService = true
            activity.lifecycleScope.launch {
                initMap(callback)
            }
        }
    }

    /**
     * From API 30, the window bounds minus the system bar insets are used, ignoring whether the
     * bars are visible: bounds 1080 wide with 0 side insets give 1080. Older versions return the
     * display metrics width.
     */
    fun getScreenWidth(activity: Activity): Int {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            val windowMetrics = activity.windowManager.currentWindowMetrics
            val insets = windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            return windowMetrics.bounds.width() - insets.left - insets.right
        } else {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.widthPixels
        }
    }

    /**
     * Height is computed the same way: bounds 2400 tall with a 96 top inset and a 126 bottom inset
     * give 2178.
     */
    fun getScreenHeight(activity: Activity): Int {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            val windowMetrics = activity.windowManager.currentWindowMetrics
            val insets = windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            return windowMetrics.bounds.height() - insets.top - insets.bottom
        } else {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }
    }

    /**
     * Loads the stored child list into activity.childsItems and builds the horizontal child list.
     * A tap vibrates briefly and selects the child. The method then asks the activity to reload
     * the children.
     */
    fun initFamliy(){
        val type = TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type
        activity.childsItems = SharedUtils.getList(prefs, "childs", type)
        activity.childsAdapter = FamilyAdapter(activity,"childs", activity.childsItems)
        activity.childsAdapter.setOnItemClickListener { adapter, _, i ->
            val item = adapter.getItemAtPosition(i)
            VibratorUtils.vibrator(activity, 10)
            activity.clickChildItem(item)
        }
        var layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        binding.appBarMain.contentMain.mainBtnParent.listChilds.layoutManager = layoutManager
        binding.appBarMain.contentMain.mainBtnParent.listChilds.adapter = activity.childsAdapter
        // With no item animator, notifyItemChanged redraws rows without the change animation; the
        // preference listener triggers it on each child update.
        binding.appBarMain.contentMain.mainBtnParent.listChilds.itemAnimator = null
        activity.loadFamilyChilds()
    }

    /**
     * The second value simplifies to offset + height - range, the negative of the distance still
     * scrollable. Height 500, offset 100 and range 1200 give -600; at the end, with offset 700, it
     * is 0.
     */
    fun updateMainBtnAddParentScrollHeight(recyclerView: RecyclerView) {
        listParentsYScroll = recyclerView.computeVerticalScrollOffset()
        listParentsYHeight = recyclerView.height - (recyclerView.height -listParentsYScroll ) - (recyclerView.computeVerticalScrollRange()- recyclerView.height )
    }

    /**
     * Reads the platform dimension for the navigation bar. getIdentifier returns 0 when none
     * exists, and then 0 is returned. The value does not tell whether the bar is shown.
     */
    fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * Creates the drawer item list and its adapter. Clicks on menu entries are routed by icon
     * resource, notice clicks open the article, and other item kinds do nothing. The list stays
     * empty until initNavigationData fills it.
     */
    fun initNavigation() {
        binding.navView.bottomNavigationBarsInsets()
        activity.navItems = ArrayList<NavItem>()
        activity.navAdapter = NavAdapter(activity, activity.navItems) { navMenu ->
            when(navMenu){
                is NavItem.Menu -> {
                    // Each menu entry is identified by its icon
                    when (navMenu.icon) {
                        // The icons come from the entries built in initNavigationData; an icon not
                        // listed here does nothing.
                        R.drawable.ic_nav_left_icon_01 -> {
                            val notification = Intent(activity.applicationContext, FamilySettingActivity::class.java)
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_nav_left_icon_02 -> {
                            // With no children, the zone screen is not opened; confirming the
                            // message opens the family settings instead.
                            if(activity.childsItems.size == 0)
                                DialogUtils.message(
                                    activity,
                                    "\uc548\uc2ec\uc874\uc744 \uc0ac\uc6a9\ud558\ub824\uba74 \ud53c\ubcf4\ud638\uc790\ub97c \ub4f1\ub85d\ud574 \uc8fc\uc138\uc694."
                                ) { _, _ ->
                                    val notification = Intent(activity.applicationContext, FamilySettingActivity::class.java)
                                    notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                    activity.startActivity(notification)
                                }
                            else {
                                val notification = Intent(activity.applicationContext, FamilyChildZoneActivity::class.java)
                                notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                activity.startActivity(notification)
                            }
                        }
                        R.drawable.ic_nav_left_request_list -> {
                            val notification = Intent(
                                activity.applicationContext,
                                AcceptActivity::class.java
                            )
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_nav_left_push_list -> {
                            // The read time is stored before opening, and the preference listener
                            // turns it into updates of the notification and drawer markers.
                            SharedUtils.put(prefs, "notification.read.time", System.currentTimeMillis())
                            val notification = Intent(
                                activity.applicationContext,
                                AlertActivity::class.java
                            )
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_left_icon_03 -> {
                            val notification = Intent( activity.applicationContext, HistoryActivity::class.java)
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_nav_left_icon_05 -> {
                            val notification = Intent(activity.applicationContext, ZoneQuickActivity::class.java)
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_nav_left_icon_06 -> {
                            val notification = Intent(activity.applicationContext, LocationsActivity::class.java)
                            // An empty uid with type MyLocations, unlike the child panel's history
                            // button, which passes a child uid and ChildLocations.
                            notification.putExtra("uid", "")
                            notification.putExtra("type", "MyLocations")
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_left_icon_06 -> {
                            val notification = Intent( activity.applicationContext, ServiceCenterActivity::class.java)
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_left_icon_05 -> {
                            val notification = Intent( activity.applicationContext, WebViewActivity::class.java)
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            notification.putExtra("title", "\uce5c\uad6c\ucd94\ucc9c")
                            notification.putExtra("url", ApiConfig.APP_INVITE_URL(activity))
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_left_icon_06 -> {
                            val notification = Intent( activity.applicationContext, CouponActivity::class.java)
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_left_icon_07 -> {
                            val notification = Intent( activity.applicationContext, MyInqueryActivity::class.java)
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_left_icon_08 -> {
                            val notification = Intent( activity.applicationContext, AppCenterActivity::class.java)
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_safe_ring -> {
                            val notification = Intent( activity.applicationContext, SafeDeviceStartActivity::class.java)
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_nav_left_helpme -> {
                            // Same pattern for the help list: help.read.time reaches the listener
                            // and refreshes the help and drawer markers.
                            SharedUtils.put(prefs, "help.read.time", System.currentTimeMillis())
                            val notification = Intent(
                                activity.applicationContext,
                                HelpListActivity::class.java
                            )
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                    }
                }
                is NavItem.Notice -> {
                    // Position 0 is redrawn because initNavigationData puts the notice first
                    // whenever one is stored.
                    SharedUtils.put(prefs, "notice.read.time", System.currentTimeMillis())
                    activity.navAdapter.notifyItemChanged(0)
                    // The article uid is appended to a fixed path under WEB_URL. The page opens
                    // full screen with a transparent app bar and a fixed title.
                    val url = ApiConfig.WEB_URL(activity)+"mobile/center/notice/${navMenu.article.uid}"
                    val notification = Intent( activity.applicationContext, WebViewFullActivity::class.java)
                    notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    notification.putExtra("title", "")
                    notification.putExtra("transparentAppBar", true)
                    notification.putExtra("disableChangeTitle", true)
                    notification.putExtra("url", url)
                    activity.startActivity(notification)
                }
                else -> {}
            }
        }

        binding.navContent.navMenuItems.adapter = activity.navAdapter
        activity.navAdapter.notifyDataSetChanged()
    }

    /**
     * Builds the parent list of the home panel and its title toggle. Tapping a parent fills the
     * dialer with their number, skipping the user's own number and empty numbers.
     */
    fun initChildHomeParent() {

        activity.homeParentItems = ArrayList<HomeParentItem>()
        activity.homeParentAdapter = HomeParentAdapter(activity, activity.homeParentItems, R.layout.list_item_family_small)
        activity.homeParentAdapter.setOnItemClickListener { adapter, _, i ->
            val item = adapter.getItemAtPosition(i)
            // ACTION_DIAL only fills the dialer and places no call, so no call permission is
            // needed.
            if(item.phone != activity.appUser.phone && !item.phone.isNullOrEmpty()) activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+item.phone)))
        }
        var layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.appBarMain.contentMain.mainHomeme.listHomeParents.layoutManager = layoutManager
        binding.appBarMain.contentMain.mainHomeme.listHomeParents.adapter = activity.homeParentAdapter
        // A title tap first deselects any child, then flips the panel. The bottom menus are shown
        // only outside child home mode.
        binding.appBarMain.contentMain.mainHomeme.layoutTitle.setOnClickListener{
            unselectedChild()

            isHomeOpen = !isHomeOpen
            if(isHomeOpen) binding.appBarMain.contentMain.mainHomeme.openHomeInfo.setImageResource(R.drawable.arrow_up)
            else binding.appBarMain.contentMain.mainHomeme.openHomeInfo.setImageResource(R.drawable.arrow_down)
            activity.mainUI.updateHomeOpen(isHomeOpen)
            if(!activity.isChildHomeMode)
                binding.appBarMain.contentMain.mainHomeme.layoutBottomMenus.visibility = View.VISIBLE
            else
                binding.appBarMain.contentMain.mainHomeme.layoutBottomMenus.visibility = View.GONE

        }
    }


    /**
     * Same setup for the volunteer list of the help panel, without the bottom menu rule.
     */
    fun initChildHelpVolunteer() {

        activity.helpVolunteerItems = ArrayList<HelpVolunteerItem>()
        activity.helpVolunteerAdapter = HelpVolunteerAdapter(activity, activity.helpVolunteerItems, R.layout.list_item_family_small)
        activity.helpVolunteerAdapter.setOnItemClickListener { adapter, _, i ->
            val item = adapter.getItemAtPosition(i)
            if(item.phone != activity.appUser.phone && !item.phone.isNullOrEmpty()) activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+item.phone)))
        }
        var layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.appBarMain.contentMain.mainHelpme.listHelpVolunteers.layoutManager = layoutManager
        binding.appBarMain.contentMain.mainHelpme.listHelpVolunteers.adapter = activity.helpVolunteerAdapter
        binding.appBarMain.contentMain.mainHelpme.layoutTitle.setOnClickListener{
            unselectedChild()

            isHelpOpen = !isHelpOpen
            if(isHelpOpen) binding.appBarMain.contentMain.mainHelpme.openHelpInfo.setImageResource(R.drawable.arrow_up)
            else binding.appBarMain.contentMain.mainHelpme.openHelpInfo.setImageResource(R.drawable.arrow_down)
            activity.mainUI.updateHelpOpen(isHelpOpen)

        }
    }


    /**
     * Black icons for the basic map or when no map exists; white for any other type, such as
     * hybrid.
     */
    fun updateMenuStatus() {
        val shareMap = activity.shareMap
        val mapType = shareMap?.mapType
        if(mapType == null || mapType == ShareMap.ShareMapType.Basic)
            updateMenuColor(android.R.color.black)
        else updateMenuColor(android.R.color.white)
    }

    /**
     * The argument is a color resource id compared with android.R.color.black. Black removes any
     * filter so the icons show their drawn color; any other id tints them with SRC_ATOP. Missing
     * menu items are skipped.
     */
    fun updateMenuColor(color: Int) {
        val colorFilter = if(color == android.R.color.black) null
            else PorterDuffColorFilter(ContextCompat.getColor(activity, color), PorterDuff.Mode.SRC_ATOP)
        activity.menuSettings?.icon?.setColorFilter(colorFilter)
        activity.menuChats?.icon?.setColorFilter(colorFilter)
        binding.appBarMain.layoutToolbar.toolbar.navigationIcon?.setColorFilter(colorFilter)
    }

  /**
   * Attaches the handlers of the main screen controls, the drawer header, the help password field
   * and the child panel, and ends with initInfoMarker.
   */
  fun initButtonEvent() {
    binding.appBarMain.contentMain.mainBtnParent.btnFamily.setOnClickListener {
      activity.mainUI.showButtonParent(activity.isParentButtonUI)
    }

    // Opens the contact picker with position 0.
    binding.appBarMain.contentMain.mainBtnParent.btnChild.setOnClickListener {
      val intent = Intent(activity.applicationContext, ContactActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
      intent.putExtra("title", "피보호자 선택")
      intent.putExtra("position", 0)
      activity.startActivity(intent)
    }

    binding.navContent.navHeaderMain.btnProduct.setOnClickListener { startProduct() }

    binding.navContent.navHeaderMain.textPoint.setOnClickListener {
      val intent = Intent(activity.applicationContext, PointActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
      activity.startActivity(intent)
    }

    binding.mainBtnCancelHelp.cancelHelp.setOnClickListener { activity.stopHelpMe() }

    binding.appBarMain.contentMain.mainHomeme.cancelHome.setOnClickListener { activity.stopHomeMe() }

    binding.appBarMain.contentMain.mainHomeme.addTime.setOnClickListener { activity.requestHomeAddTime() }

    // Returns to the own location. The child selection ends, live child tracking and the socket
    // are disconnected, and with GPS on the own marker is raised to the top z-index and the map
    // follows the device.
    binding.appBarMain.contentMain.mainBtnLocation.btnLocation.setOnClickListener {
      val lastSelectedChild = activity.selectedChildUser
      activity.selectedChildUser = null
      activity.updateSmallLastSelectedMarker(lastSelectedChild)
      activity.mainInit.updateMapTouchDownUI()
      activity.mainUI.showMyLocation(true, true, true)
      activity.isChildFollwMode = false

      activity.lastSelectedChildUser?.uid?.let {
        activity.disconnectChildUid(it)
      }

      if (activity.mainSocket.isConnected) {
        activity.mainSocket.disconnect()
      }

      if (GpsUtil.isEnabledWithPermission(activity)) {

        activity.shareMap?.let {
          // The marker is raised only when the map has an overlay position, so it ends above any
          // child markers placed since.
          if (it.locationOverlay?.position != null && activity.locationMarker != null) {
            activity.locationMarker?.let { marker ->
              activity.childMarkerIndex++
              marker.zIndex = activity.childMarkerIndex
            }
          }
        }

        activity.shareMap?.locationTrackingMode = ShareMap.ShareTrackingMode.Follow
        activity.shareMap?.updateLastLocation()
      } else {
        DialogUtils.message(activity, "GSP가 꺼져 있습니다. 단말기에서 GPS 를 켜 주세요.")
      }
    }

    // Toggles between the basic and hybrid map. The icon and label then name the other type to
    // switch to, and the menu tint follows the same rule as updateMenuStatus.
    binding.appBarMain.contentMain.mainBtnLocation.btnMapLayer.setOnClickListener {
      if (activity.shareMap?.mapType == ShareMap.ShareMapType.Basic) {

        activity.shareMap?.mapType = ShareMap.ShareMapType.Hybrid
        binding.appBarMain.contentMain.mainBtnLocation.btnMapLayer.setImageResource(R.drawable.ic_quick_map_normal)
        binding.appBarMain.contentMain.quickBottomBtnsText.textMapLayer.text = "일반지도"
        updateMenuColor(android.R.color.white)

      } else {

        activity.shareMap?.mapType = ShareMap.ShareMapType.Basic
        binding.appBarMain.contentMain.mainBtnLocation.btnMapLayer.setImageResource(R.drawable.ic_quick_map_satellite)
        binding.appBarMain.contentMain.quickBottomBtnsText.textMapLayer.text = "위성지도"
        updateMenuColor(android.R.color.black)

      }
    }

    // Opens a street view page for the selected child's last location when its panel is open, or
    // for the map's location overlay otherwise. Nothing opens if that position is missing.
    binding.appBarMain.contentMain.mainBtnLocation.btnStreet.setOnClickListener {
      if (GpsUtil.isEnabledWithPermission(activity)) {
        if (activity.isShowChildInfo) {
          activity.selectedChildUser?.let { selectedChild ->
            selectedChild.last_location?.let { lastLocation ->
              val latitude = lastLocation.latitude
              val longitude = lastLocation.longitude
              // The map type from GpsUtil is passed in the query together with latitude and
              // longitude.
              val type = GpsUtil.getMapType(prefs)
              val url =
                ApiConfig.WEB_URL(activity) + "mobile/map/street?lat=$latitude&lng=$longitude&type=$type"
              val intent = Intent(activity.applicationContext, WebViewFullActivity::class.java)
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
              intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
              intent.putExtra("title", "${selectedChild.name} 거리뷰")
              intent.putExtra("disableChangeTitle", true)
              intent.putExtra("url", url)
              activity.startActivity(intent)
            }
          }
        } else {
          activity.shareMap?.locationOverlay?.position?.let { position ->
            val latitude = position.latitude
            val longitude = position.longitude
            val type = GpsUtil.getMapType(prefs)
            val url =
              ApiConfig.WEB_URL(activity) + "mobile/map/street?lat=$latitude&lng=$longitude&type=$type"
            val intent = Intent(activity.applicationContext, WebViewFullActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("title", "거리뷰")
            intent.putExtra("disableChangeTitle", true)
            intent.putExtra("url", url)
            activity.startActivity(intent)
          }
        }
      } else {
        DialogUtils.message(activity, "GSP가 꺼져 있습니다. 단말기에서 GPS 를 켜 주세요.")
      }
    }

    // The header spacer takes the top system inset. The insets are returned unconsumed, so the
    // decor view's children still receive them.
    activity.window.decorView.setOnApplyWindowInsetsListener { _, windowInsets ->
      binding.navContent.navHeaderMain.profileContainerSpace.layoutParams.height =
        windowInsets.systemWindowInsetTop

      windowInsets
    }

    // A tap opens the photo dialog; a long press resets the photo and consumes the event.
    binding.navContent.navHeaderMain.btnPhoto.setOnClickListener { activity.openPhotoDialog() }
    binding.navContent.navHeaderMain.btnPhoto.setOnLongClickListener {
      activity.resetUserPhoto()
      true
    }

    // Tapping the name, the edit button or the phone opens the same user screen.
    binding.navContent.navHeaderMain.textName.setOnClickListener {
      val intent = Intent(activity.applicationContext, UserActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
      activity.startActivity(intent)
    }

    binding.navContent.navHeaderMain.btnEditUser.setOnClickListener {
      val intent = Intent(activity.applicationContext, UserActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
      activity.startActivity(intent)
    }

    binding.navContent.navHeaderMain.textMobile.setOnClickListener {
      val intent = Intent(activity.applicationContext, UserActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
      activity.startActivity(intent)
    }

    // notice.read.time is written before the service center opens, which refreshes the drawer
    // marker through the preference listener.
    binding.navContent.inquiry.setOnClickListener {
      SharedUtils.put(
        prefs,
        "notice.read.time",
        System.currentTimeMillis()
      )
      val intent = Intent(activity.applicationContext, ServiceCenterActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
      activity.startActivity(intent)
    }

    binding.navContent.btnNavAds.setOnClickListener {
      val intent = Intent(activity.applicationContext, WebViewActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
      intent.putExtra("title", "도와줘 매뉴얼")
      intent.putExtra("disableChangeTitle", true)
      intent.putExtra("url", ApiConfig.APP_MANUAL_GUIDE_URL(activity))
      activity.startActivity(intent)
    }

    // Tapping around the field hides the keyboard and removes focus from the password field.
    binding.mainBtnCancelHelp.layoutHelpPassword.setOnClickListener {
      val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      imm.hideSoftInputFromWindow(it.windowToken, 0)
      binding.mainBtnCancelHelp.editPassword.clearFocus()
    }
    // Four styled runs, in alternating sizes and colors, form the guide line.
    binding.mainBtnCancelHelp.passwordGuide.setStyledText {
      text("초기 비밀번호") {
        absoluteSize = 16
        color = Color.parseColor("#FEB925")
        isBold = true
      }

      text("는") {
        absoluteSize = 14
        color = Color.WHITE
      }

      text("1004") {
        absoluteSize = 16
        color = Color.parseColor("#FEB925")
        isBold = true
      }

      text("입니다.") {
        absoluteSize = 14
        color = Color.WHITE
      }
    }

    // Returning true consumes every touch, so the seek bar cannot be dragged and only code changes
    // its progress.
    binding.appBarMain.contentMain.mainHomeme.seekBarHome.setOnTouchListener(object : View.OnTouchListener {
      override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
      }
    })

    // Composes an SMS to the selected child's phone with a settings link. Without a selected child
    // nothing happens, and a missing messaging app shows a toast.
    binding.appBarMain.contentMain.mainChildInfo.btnWifiMessage.setOnClickListener {
      activity.selectedChildUser?.let { childUser ->
        val intent = Intent(Intent.ACTION_SENDTO).apply {
          data = Uri.parse("sms:" + childUser.phone)
          putExtra(
            "sms_body",
            "Wi-Fi를 사용하면 위치 정확도가 높아집니다. 설정 화면에서 Wi-Fi 를 켜주세요. ${ApiConfig.SETTING_WIFI_URL(
              activity
            )}"
          )
        }
        try {
          activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
          DialogUtils.toast(activity, "문자 앱을 찾을 수 없습니다.")
        }
      }
    }

    // loadingLiveState 0 shows the low accuracy guide, 3 shows the live failure guide, and other
    // values do nothing. Neither dialog can be dismissed by the back key or an outside tap.
    binding.appBarMain.contentMain.mainChildInfo.layoutChildMessage.setOnClickListener {
      if (activity.loadingLiveState == 0) {
        val guideLowAccuracyDialog = GuideLowAccuracyDialog(activity) { }
        guideLowAccuracyDialog.setCanceledOnTouchOutside(false)
        guideLowAccuracyDialog.setCancelable(false)
        guideLowAccuracyDialog.show()
      } else if (activity.loadingLiveState == 3) {
        val guideLiveFailDialog = GuideLiveFailDialog(activity) { }
        guideLiveFailDialog.setCanceledOnTouchOutside(false)
        guideLiveFailDialog.setCancelable(false)
        guideLiveFailDialog.show()
      }
    }

    // A child with an active help record gets a confirmation to complete it. Otherwise the zone
    // list opens with the child's uid, name and alert flag.
    binding.appBarMain.contentMain.mainChildInfo.btnChildZone.setOnClickListener {
      val children = activity.selectedChildUser
      if (children?.child?.help != null) {
        DialogUtils.confirm(
          activity,
          "안전확인",
          "안전확인 처리 하시겠습니까?\n(안전 확인시 구조요청이 완료 처리됩니다.)",
        ) { _, _ ->
          activity.selectedChildUser?.let {
            // The selection is read again on confirm, so a child deselected in the meantime is not
            // completed.
            activity.completeHelpParent(it)
          }
        }
      } else {
        children?.let { child ->
          val intent = Intent(activity, FamilyChildZoneListActivity::class.java)
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
          intent.putExtra("uid", child.uid)
          intent.putExtra("name", child.child?.name)
          intent.putExtra("is_alert_zone", child.is_alert_zone)
          activity.startActivity(intent)
        }
      }
    }

    // Opens the location history of the selected child, passing the whole item as a serializable
    // extra.
    binding.appBarMain.contentMain.mainChildInfo.btnLocationHistory.setOnClickListener {
      activity.selectedChildUser?.let { familyItem ->
        val intent = Intent(activity, LocationsActivity::class.java)
        intent.putExtra("uid", familyItem.uid)
        intent.putExtra("type", "ChildLocations")
        intent.putExtra("childItem", familyItem as Serializable)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)
      }
    }

    // Opens the family chat of the selected child and marks it read under the room value: room r2
    // writes familys.r2.chat.read.time, which the listener reads back as uid r2.
    binding.appBarMain.contentMain.mainChildInfo.btnChat.setOnClickListener {

      activity.selectedChildUser?.let { familyItem ->

        val intent = Intent(activity, ChatActivity::class.java)
        intent.putExtra("family", familyItem as Serializable)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)

        SharedUtils.put(
          prefs, "familys.%s.chat.read.time".format(familyItem.room), System.currentTimeMillis()
        )
      }
    }

    // With the own help active, opens the help chat with a family item built from the user's name
    // and phone, then stores help.chat.read.time. Otherwise it uses the last selected child's
    // stored help, and only in child help mode; outside that mode a message is shown.
    binding.appBarMain.contentMain.mainHelpme.layoutHelpChat.setOnClickListener {

      if (activity.isHelpMe) {
        val type = TypeToken.get(HelpData::class.java).type
        val help = SharedUtils.getObject(prefs, "help", type) as HelpData?

        help?.let { helpItem ->

          val intent = Intent(activity, ChatActivity::class.java)
          // Only the name and phone are filled; the other fields are null or empty.
          val family = FamilyItem(
            null,
            "",
            "",
            "",
            activity.appUser.name,
            activity.appUser.phone
          )

          intent.putExtra("family", family as Serializable)
          intent.putExtra("help", helpItem as Serializable)
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
          activity.startActivity(intent)
          SharedUtils.put(
            prefs,
            "help.chat.read.time",
            System.currentTimeMillis()
          )

        }
      } else {
        activity.lastSelectedChildUser?.let { familyItem ->

          val type = TypeToken.get(HelpData::class.java).type
          // The key comes from the child's uid: c7 reads childs.c7.help, and a missing help opens
          // nothing.
          val help =
            SharedUtils.getObject(prefs, "childs.%s.help".format(familyItem.uid), type) as HelpData?

          if (activity.isChildHelpMode) {
            help?.let { helpItem ->
              val intent = Intent(activity, ChatActivity::class.java)
              intent.putExtra("family", familyItem as Serializable)
              intent.putExtra("help", helpItem as Serializable)
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
              intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
              activity.startActivity(intent)
              // The read key also uses the child uid, which matches the helps.*.chat.read.time
              // branch of the listener.
              SharedUtils.put(
                prefs, "helps.%s.chat.read.time".format(familyItem.uid), System.currentTimeMillis()
              )
            }

          } else {
            DialogUtils.message(
              activity, "구조요청 확인후 참여 할 수 있습니다. 요청화면에서 확인을 눌러주세요."
            )
          }

        }
      }
    }

    // Tooltip keys join the selected uid and the icon name; with no selection, the uid part is the
    // text null.
    binding.appBarMain.contentMain.mainChildInfo.iconPower.setOnClickListener {
      activity.showTooltip(activity.selectedChildUser?.uid + "_" + "iconPower")
    }
    binding.appBarMain.contentMain.mainChildInfo.iconGps.setOnClickListener {
      activity.showTooltip(activity.selectedChildUser?.uid + "_" + "iconGps")
    }
    binding.appBarMain.contentMain.mainChildInfo.iconData.setOnClickListener {
      activity.showTooltip(activity.selectedChildUser?.uid + "_" + "iconData")
    }
    binding.appBarMain.contentMain.mainChildInfo.iconWifi.setOnClickListener {
      activity.showTooltip(activity.selectedChildUser?.uid + "_" + "iconWifi")
    }
    // A long press on any of the four icons opens the same device status dialog and consumes the
    // event.
    binding.appBarMain.contentMain.mainChildInfo.iconPower.setOnLongClickListener {
      activity.showDeviceStatDialog()
      true
    }
    binding.appBarMain.contentMain.mainChildInfo.iconGps.setOnLongClickListener {
      activity.showDeviceStatDialog()
      true
    }
    binding.appBarMain.contentMain.mainChildInfo.iconData.setOnLongClickListener {
      activity.showDeviceStatDialog()
      true
    }
    binding.appBarMain.contentMain.mainChildInfo.iconWifi.setOnLongClickListener {
      activity.showDeviceStatDialog()
      true
    }

    binding.navContent.navHeaderMain.btnLeftClose.setOnClickListener {
      if (!activity.isFinishing) {
        binding.drawerLayout.closeDrawer(Gravity.LEFT)
      }
    }

    binding.navContent.navHeaderMain.btnRemovePhoto.setOnClickListener { activity.resetUserPhoto() }

    // Dials the selected child only when a phone number exists; the call button below does the
    // same.
    binding.appBarMain.contentMain.mainChildInfo.textViewPhone.setOnClickListener {
      activity.selectedChildUser?.let { childUser ->
        if (!childUser.phone.isNullOrEmpty()) {
          val intent = Intent(
            Intent.ACTION_DIAL, Uri.parse("tel:" + childUser.phone)
          )
          activity.startActivity(intent)
        }
      }
    }

    // Navigation needs both coordinates of the last location; otherwise a message is shown.
    binding.appBarMain.contentMain.mainChildInfo.btnNavigation.setOnClickListener {
      val family = activity.selectedChildUser
      val name = family?.name
      val latitude = family?.last_location?.latitude
      val longitude = family?.last_location?.longitude
      if (latitude != null && longitude != null) {
        activity.shareNavigationApps(name, latitude, longitude)
      } else {
        DialogUtils.message(activity, "좌표가 존재 하지 않습니다.")
      }
    }

    binding.appBarMain.contentMain.mainChildInfo.btnCall.setOnClickListener {
      activity.selectedChildUser?.let { childUser ->
        if (!childUser.phone.isNullOrEmpty()) {
          val intent = Intent(
            Intent.ACTION_DIAL, Uri.parse("tel:" + childUser.phone)
          )
          activity.startActivity(intent)
        }
      }
    }

    // The check runs as soon as four or more characters are typed. A match with the stored lock
    // password requests cancellation, and any other value shows a toast. Either way the field is
    // cleared, and the clearing fires this callback again with length 0, which does nothing.
    binding.mainBtnCancelHelp.editPassword.addTextChangedListener(object : TextWatcher {
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s.toString().length >= 4) {
          if (prefs?.getString(
              "help.lock.password.text", null
            ) == s.toString()
          ) {
            activity.requestCancelHelp()
          } else {
            DialogUtils.toast(activity, "비밀번호가 일치 하지 않아 취소 할 수 없습니다.")
          }
          binding.mainBtnCancelHelp.editPassword.setText("")
        }
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun afterTextChanged(s: Editable?) {}
    })

    binding.appBarMain.contentMain.newUpdateApp.iconNewUpdateApp.setOnClickListener {
      DeviceUtils.install(
        activity, activity.packageName
      )
    }

    // Glide loads the raw emoji resource into the button.
    Glide.with(activity).load(R.raw.ic_emoji_child)
      .into(binding.appBarMain.contentMain.mainChildInfo.btnChildEmoji)

    binding.appBarMain.contentMain.mainChildInfo.btnChildEmoji.setOnClickListener {
      activity.showEmojiLayout(true)
    }

    // Offers a phone call to the child or playing a sound. Sound requests for one child are
    // throttled to one per 30 seconds through a time key per child.
    binding.appBarMain.contentMain.mainChildInfo.btnPlaySound.setOnClickListener {
      activity.selectedChildUser?.child?.device_os
      val child = activity.selectedChildUser?.child
      val uid = child?.uid
      // uid here is the nested child uid: u5 gives childs.u5.sound.call, and with no selected
      // child the key formats as childs.null.sound.call.
      val pref_sound_call = "childs.%s.sound.call".format(uid)
      val guideModal = PlaySoundGuideDialog(activity) { type ->
        if (type == "phone") {
          val callPhone = "tel:" + activity.selectedChildUser?.child?.phone
          val intent =
            Intent(
              Intent.ACTION_DIAL, Uri.parse(callPhone)
            )
          activity.startActivity(intent)
        } else {
          // With no previous request the stored time is 0, so the difference is large and the
          // request goes through.
          val lastCallTime = prefs?.getLong(pref_sound_call, 0) ?: 0
          val diffTime = System.currentTimeMillis() - lastCallTime
          LogApp.d("MainInit", "diffTime : $diffTime")
          // Sound requests are allowed at most once per 30 seconds.
          if (diffTime > 30 * 1000) {
            SharedUtils.put(
              prefs,
              pref_sound_call,
              System.currentTimeMillis()
            )
            activity.requestPlaySound()
          } else {
            // Integer division drops the remainder before ceil, so 12,400 ms elapsed gives 12 and
            // the toast says 18 seconds.
            val diffSecond = 30 - ceil((diffTime / 1000).toDouble()).toInt()
            DialogUtils.toast(
              activity, "$diffSecond 초후에 다시 시도해 주세요."
            )
          }
        }
      }
      guideModal.setCanceledOnTouchOutside(false)
      guideModal.setCancelable(false)
      guideModal.show()
    }

    binding.appBarMain.contentMain.mainChildInfo.btnCloseEmoji.setOnClickListener {
      activity.showEmojiLayout(false)
    }

    initInfoMarker()
  }

    /**
     * Sets up the info window shown over store markers. A tap offers navigation or closing, and
     * the adapter builds a view from the store data with stock level, date, address and a brand
     * icon.
     */
    fun initInfoMarker() {
        with(activity) {
            infoWindow = InfoWindow()
            // A negative vertical offset moves the window up by 50 from its default place above
            // the marker.
            infoWindow?.offsetY = -50

            // A tap reads the store from the tag of the attached marker, and a null tag does
            // nothing. The listener returns true, so the tap is consumed.
            infoWindow?.setOnClickListener {
                val marker = infoWindow?.marker
                val tag = marker?.tag

                (tag as BuyMaskStoreData?)?.let {
                    DialogUtils.openItems(this@with, arrayOf("지도로 보기","닫기")) { d, i ->
                        when(i){
                            // Index 0 hands the store name and coordinates to the navigation
                            // chooser, index 1 closes the window; the option dialog is dismissed
                            // after either.
                            0 -> shareNavigationApps(it.name, it.lat!!.toDouble(), it.lng!!.toDouble())
                            1 -> infoWindow?.close()
                        }
                        d.dismiss()
                    }
                }

                true
            }
            infoWindow?.adapter = object : InfoWindow.ViewAdapter() {
                override fun getView(infoWindow: InfoWindow): View {
                    // The view reads the store from the info window's own tag, whereas the click
                    // above reads the tag of the marker it is attached to.
                    val marker = infoWindow.tag as BuyMaskStoreData
                    val inflater = activity.layoutInflater
                    val view = inflater.inflate(R.layout.marker_mask_info, null)

                    val iconIv = view.findViewById<ImageView>(R.id.icon)
                    // remain_stat picks the icon: plenty, some and few each have their own, and
                    // any other value, null included, uses the empty icon.
                    if (marker.remain_stat == "plenty") {
                        iconIv.setImageResource(R.drawable.ic_mask_plenty_big)
                    } else if (marker.remain_stat == "some") {
                        iconIv.setImageResource(R.drawable.ic_mask_some_big)
                    } else if (marker.remain_stat == "few") {
                        iconIv.setImageResource(R.drawable.ic_mask_few_big)
                    } else {
                        iconIv.setImageResource(R.drawable.ic_mask_empty_big)
                    }
                    val typeIconIv = view.findViewById<ImageView>(R.id.typeIcon)
                    val nameTv = view.findViewById<TextView>(R.id.name)
                    val remainTv = view.findViewById<TextView>(R.id.remain)
                    val dateTv = view.findViewById<TextView>(R.id.date)
                    val addressTv = view.findViewById<TextView>(R.id.address)

                    val navigationIv = view.findViewById<ImageView>(R.id.btnNavigation)

                    nameTv.text = ""
                    addressTv.text = ""
                    if (marker.name != null) {
                        nameTv.text = marker.name
                    }
                    if (marker.addr != null) {
                        addressTv.text = marker.addr
                    }

                    var created_at: DateTime? = null

                    // created_at is parsed with the yyyy/MM/dd HH:mm:ss pattern. A value in
                    // another format throws, is printed, and leaves the date text blank.
                    try {
                        val formatter = DateTimeFormat.forPattern("yyyy/MM/dd HH:mm:ss")
                        created_at = DateTime.parse(marker.created_at, formatter)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    dateTv.text = ""
                    if (created_at != null) {
                        val date = created_at.toDate()
                        dateTv.text = DateUtils.formatTimeString(date)
                    }

                    // The label follows the same three stock values, with empty getting its own
                    // label and any other value a separate one. The color uses three colors and a
                    // grey for everything else.
                    if (marker.remain_stat == "plenty") {
                        remainTv.text = "100+"
                    } else if (marker.remain_stat == "some") {
                        remainTv.text = "30+"
                    } else if (marker.remain_stat == "few") {
                        remainTv.text = "2~30"
                    } else if (marker.remain_stat == "empty") {
                        remainTv.text = "품절"
                    } else {
                        remainTv.text = "입고대기"
                    }
                    if (marker.remain_stat == "plenty") {
                        remainTv.setTextColor(Color.parseColor("#4990e2"))
                    } else if (marker.remain_stat == "some") {
                        remainTv.setTextColor(Color.parseColor("#f5a623"))
                    } else if (marker.remain_stat == "few") {
                        remainTv.setTextColor(Color.parseColor("#d0011b"))
                    } else {
                        remainTv.setTextColor(Color.parseColor("#4a4a4a"))
                    }

                    // Type codes 01 to 03 choose a brand icon; any other code keeps the layout's
                    // default image.
                    if (marker.type == "01") {
                        typeIconIv.setImageResource(R.drawable.ic_brand_medi)
                    } else if (marker.type == "02") {
                        typeIconIv.setImageResource(R.drawable.ic_brand_post)
                    } else if (marker.type == "03") {
                        typeIconIv.setImageResource(R.drawable.ic_brand_nh)
                    }

                    // The navigation button uses the store's coordinates directly.
                    navigationIv.setOnClickListener {
                        activity.shareNavigationApps(marker.name, marker.lat!!.toDouble(), marker.lng!!.toDouble()) }
                    return view
                }
            }
        }
    }

    fun startProduct(){
        val intent = Intent(activity, ProductActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)
    }

    /**
     * Clears and refills the drawer list: the stored notice first when present, then a fixed order
     * of menus with spacers and dividers, and the adapter is notified once. navItems and
     * navAdapter must already have been created by initNavigation.
     */
    fun initNavigationData() {
        with(activity){
            navItems.clear()

            val noticeType = object : TypeToken<ArticleData>() {}.type
            val notice = SharedUtils.getObject(prefs, "notice", noticeType) as ArticleData?
            if(notice != null) navItems.add(NavItem.Notice(notice))

            navItems.add(NavItem.Spacer)
            // Each menu's icon is the key that the click handler of initNavigation routes on.
            navItems.add(NavItem.Menu(R.drawable.ic_nav_left_icon_01, "보호자&피보호자 관리", "보호자와 피보호자 등록 및 관리"))
            navItems.add(NavItem.Menu(R.drawable.ic_nav_left_icon_02, "안심존관리", "피보호자(자녀) 안심존을 등록 할 수 있습니다."))
            navItems.add(NavItem.Menu(R.drawable.ic_safe_ring, "도와줘링 관리", "도와줘링 연결 및 구조요청", 0, null, true))
            navItems.add(NavItem.Divider)
            navItems.add(NavItem.Menu(R.drawable.ic_nav_left_helpme, "구조요청 내역", "구조요청 내역 확인"))
            navItems.add(NavItem.Menu(R.drawable.ic_nav_left_request_list, "요청 내역", "보호자&피보호자, 안심귀가 확인"))
            navItems.add(NavItem.Menu(R.drawable.ic_nav_left_push_list, "알림 내역", "도와줘 알림 내역 확인"))
            navItems.add(NavItem.Divider)
            navItems.add(NavItem.Menu(R.drawable.ic_nav_left_icon_05, "안심귀가 설정", "안심귀가 등록 및 관리"))
            navItems.add(NavItem.Menu(R.drawable.ic_nav_left_icon_06, "나의 위치기록", "날짜별 위치기록 확인"))
            navItems.add(NavItem.Spacer)
            navAdapter.notifyDataSetChanged()
        }
    }
}
