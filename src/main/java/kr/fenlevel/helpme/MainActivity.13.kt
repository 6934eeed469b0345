package kr.fenlevel.helpme

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.location.Location
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kr.fenlevel.helpme.adapter.BannerAdapter
import kr.fenlevel.helpme.adapter.BannerLargeAdapter
import kr.fenlevel.helpme.adapter.BannerNoticeAdapter
import kr.fenlevel.helpme.api._model.AcceptData
import kr.fenlevel.helpme.api._model.CoronaData
import kr.fenlevel.helpme.api._model.HomeData
import kr.fenlevel.helpme.dialog.AcceptDialog
import kr.fenlevel.helpme.dialog.ShareLocationInfoDialog
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.items.HelpMarker
import kr.fenlevel.helpme.items.HomeMarker
import kr.fenlevel.helpme.items.NavMenuItem
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.service.MainService
import kr.fenlevel.helpme.service.SyncService
import kr.fenlevel.helpme.service.utils.ServiceUtils
import kr.fenlevel.helpme.utils.AlarmUtils
import kr.fenlevel.helpme.utils.PowerSaverHelper
import kr.fenlevel.helpme.utils.SharedUtils

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    private val updateHandler = Handler(Looper.getMainLooper())

    private var locationMarker: ShareMap.ShareMarker? = null
    private var homeMarker: HomeMarker? = null
    private var helpMarker: HelpMarker? = null

    private var isShowChildInfo = false

    private var shareLocationInfoDialog: ShareLocationInfoDialog? = null
    private var shareMap: ShareMap? = null

    private var isHelpMe = false
    private var isChildHelpMode = false
    private var isHomeMe = false
    private var isChildHomeMode = false
    private var isParentButtonUI: Boolean = false

    private var bannerLargeAdapter: BannerLargeAdapter? = null
    private var bannerAdapter: BannerAdapter? = null
    private var bannerNoticeAdapter: BannerNoticeAdapter? = null

    private var lastSelectedChildUser: FamilyItem? = null
    private var selectedChildUser: FamilyItem? = null
    private var coronaTotal: CoronaData? = null

    private var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    private var mainServcie: MainService? = null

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

    companion object

    var toggleCheck = false

    private var menuSettings: MenuItem? = null

    private var isNewNavi = false
    var isNewHelp = false
    var isNewPush = false
    var isNewAccept = false
    var isNewChat = false

    private var activityVisible = false

    var currentMyLocation: Location? = null

    /**
     * With SupervisorJob, one failing coroutine does not cancel the others. All of them are
     * cancelled in onDestroy.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private var requestFastChilds = HashMap<String, Long>()

    private var countDownTimer: CountDownTimer? = null

    private val syncConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}
        override fun onServiceDisconnected(name: ComponentName?) {}
    }
    private var openBatteryOptimizationsLauncher: ActivityResultLauncher<Intent>? = null
    private var openCropLauncher: ActivityResultLauncher<Intent>? = null

    private fun startUI() {
        isHelpMe = prefs?.getBoolean("help.isHelpMe", false) ?: false
        isHomeMe = prefs?.getBoolean("home.isHomeMe", false) ?: false

        // While a child's mode is being viewed, the user's own status is not pushed to the UI.
        if (!isChildHelpMode) mainUI.updateHelpStatus(isHelpMe)
        if (!isChildHomeMode) mainUI.updateHomeStatus(isHomeMe)

        // With neither mode active, the cached parent and volunteer lists are dropped.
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
                // This line only runs while isHomeMe is true, so the parent button flag always
                // ends false here. The same holds for the help branch below.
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
                    // A null or empty home name falls back to the no-address title. If no HomeData
                    // is stored, the title is left unchanged.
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
        if (isHomeMe) {
            startCountTimer()
            mainUI.updateHomeAddress()
            mainUI.updateHomeParents()
            // currentMyLocation may still be null at this point.
            mainUI.updateHomeDistance(currentMyLocation)
        }
        if (isHelpMe) {
            // Every start in help mode marks the request complete again.
            SharedUtils.put(prefs, "help.request.complete", true)
            mainUI.showCancelHelp(isHelpMe, false)
            mainUI.updateHelpAddress()
            mainUI.updateHelpVolunteers()
        } else {
            mainUI.showCancelHelp(isHelpMe, false)
        }
        loadBanners()
    }

    private fun updateUI() {
        LogApp.d("MainActivity", "updateUI : " + isFinishing)
        // Nothing is refreshed once the activity is finishing.
        if (isFinishing) return

        mainUtils.reloadQuickMenu()
        // The quick button shows only when no own or child home/help mode is active.
        mainUI.updateQuickButton(!isChildHomeMode && !isChildHelpMode && !isHelpMe && !isHomeMe)

        // The pending hide is removed before posting, so repeated updates leave only one hide, 100
        // ms after the latest call.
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

    fun possablePermissionCheckAll(): Boolean {
        var result = permission.isGrantAll(permission.checkGrantAllNeedPermissions)

        // Every condition must hold, and any single failure makes the result false.
        if (!PowerSaverHelper.getWhitlistDataRestricted(this)) result = false
        if (PowerSaverHelper.getPowerSaveState(this) == PowerSaverHelper.PowerSaveState.ON) result =
            false
        if (!permission.isLocationPermission) result = false
        if (!permission.isBackgroundPermission) result = false
        if (!permission.isIgnoreBatteryOptimizations) result = false
        // On API 31 and above, a missing alarm permission fails the check at once, whatever the
        // other results.
        if (Build.VERSION.SDK_INT >= 31) {
            if (!AlarmUtils.hasPermission(this)) return false
        }
        return result
    }

    private fun startSyncService() {
        val intent = Intent(this, SyncService::class.java)
        // The service is started before binding, so it keeps running after the activity unbinds.
        // BIND_AUTO_CREATE also creates it if it is not running.
        if(!ServiceUtils.isServiceRunning(this, SyncService::class.java))startService(intent)
        bindService(intent, syncConnection, Context.BIND_AUTO_CREATE) // 액티비티가 보면서 바인딩
    }

    private var acceptDialog: AcceptDialog? = null
    fun showAcceptMessage( childUid: String? = null ) {
        // A pending checkAcceptMessage is cancelled first, so a queued call cannot run after this
        // one has already decided.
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

        // Only one AcceptDialog is kept at a time; a call while it is showing does nothing.
        if(acceptDialog?.isShowing == true) {
            LogApp.d("MainActivity", "acceptDialog : isShowing == true")
            return
        }


        val type = TypeToken.getParameterized(List::class.java, AcceptData::class.java).type
        val accepts = SharedUtils.getList(prefs, "accepts", type) as ArrayList<AcceptData>
        for (accept in accepts){
            // The childUid filter applies only to "help.me" accepts; accepts with any other code
            // still pass to the checks below.
            if(childUid != null && accept.code == "help.me"){
                if(accept.simple_user?.uid != childUid) {
                    continue
                }
            }

            // Skip requests from a user that is not among the registered children
            var isShown = true
            val uid = accept.simple_user?.uid
            // An accept carrying home or help data from a uid is shown only when findChildUser
            // finds that uid. Accepts with neither, or with no uid, are not checked.
            if((accept.home != null || accept.help != null) && uid != null){
                val child = findChildUser(uid)
                if(child == null) isShown = false
            }

            val time = prefs?.getLong("accepts.open.${accept.uid}.time", 0) ?: 0
            // When childUid is given, an accept shows even if it was opened before. Without
            // childUid, only accepts whose open time is still 0 show. The break after the first
            // match means at most one dialog per call.
            if(isShown && !(childUid == null && time != 0L)) {
                if (!isFinishing) {
                    acceptDialog = AcceptDialog(this)
                    acceptDialog?.show()
                    // Recording the open time stops a later call without childUid from showing the
                    // same accept again, until resetAcceptOpenTime clears it.
                    SharedUtils.put(prefs, "accepts.open.${accept.uid}.time", System.currentTimeMillis())
                }
                break
            }
        }
    }

    /**
     * Removing every "accepts.open.<uid>.time" key makes all stored accepts count as unopened for
     * showAcceptMessage().
     */
    fun resetAcceptOpenTime(){
        val type = TypeToken.getParameterized(List::class.java, AcceptData::class.java).type
        val accepts = SharedUtils.getList(prefs, "accepts", type) as ArrayList<AcceptData>
        for (accept in accepts){
            SharedUtils.remove(prefs, "accepts.open.${accept.uid}.time")
        }
    }

    /**
     * This always passes no childUid, so it only surfaces accepts that were never opened.
     */
    private val checkAcceptMessage =  Runnable {  showAcceptMessage() }

    fun settingNewNotice(){
        val isNum = _checkNavigationNotice()
        val title = prefs?.getString("system.notice.subject", "")

        if(isNum) updateNavigationMenu(R.drawable.ic_left_icon_06, title ?: "", NavMenuItem.MODE_NEW)
        else {
            // A null or empty notice subject falls back to the default description.
            if ((title ?: "").isEmpty()) updateNavigationMenu(
                R.drawable.ic_left_icon_06,
                "중요한 공지 내역을 확인 할 수 있습니다.",
                NavMenuItem.MODE_DEFAULT
            )
            else updateNavigationMenu(R.drawable.ic_left_icon_06, title ?: "", NavMenuItem.MODE_DEFAULT)
        }
    }

    fun checkNewNavi() {
        val newHelp = _checkHelpNotice()
        val newPush = _checkPushNotice()
        val newAccept = _checkNewAcceptNotice()
        val newNotice = _checkNavigationNotice()
        // The drawer badge is set if any of the four checks is new. _checkNavigationZone plays no
        // part.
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
    fun _checkNavigationZone(): Boolean {
        // This is true when the usable zone list is empty, not when it has entries.
        return SharedUtils.getAbleZoneList(prefs).size == 0
    }

    fun _checkHelpNotice(): Boolean {
        val time = prefs?.getLong("system.help.time", 0) ?: 0
        val readTime = prefs?.getLong("help.read.time", 0) ?: 0

        LogApp.d("MainActivity", "time : $time == read.time : $readTime")

        // A stored time of 0 means nothing was ever posted. For example, time 1000 and readTime
        // 900 is new; equal values are not.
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
        val accepts = SharedUtils.getList(prefs, "accepts", type) as ArrayList<AcceptData>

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

    fun shareNavigationApps(name: String?, latitude: Double, longitude: Double) {
        val intent = Intent(applicationContext, ChooserActivity::class.java)
        intent.putExtra("name", name)
        intent.putExtra("longitude", longitude)
        intent.putExtra("latitude", latitude)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // With SINGLE_TOP, a ChooserActivity already at the top of its task is reused instead of
        // stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

}
