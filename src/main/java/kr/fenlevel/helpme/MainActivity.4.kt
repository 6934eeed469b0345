package kr.fenlevel.helpme

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.window.layout.WindowMetricsCalculator
import com.google.android.material.navigation.NavigationView
import com.tomergoldst.tooltips.ToolTip
import com.tomergoldst.tooltips.ToolTipsManager
import kr.fenlevel.helpme.adapter.EmojiAdapter
import kr.fenlevel.helpme.core.ble.BleManager
import kr.fenlevel.helpme.databinding.ActivityMainBinding
import kr.fenlevel.helpme.dialog.AcceptDialog
import kr.fenlevel.helpme.dialog.ChildDeviceIconGuideDialog
import kr.fenlevel.helpme.dialog.EnablePreciseLocationGuideDialog
import kr.fenlevel.helpme.dialog.ShareLocationInfoDialog
import kr.fenlevel.helpme.items.EmojiData
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.items.HelpMarker
import kr.fenlevel.helpme.libs.PutEmojiView
import kr.fenlevel.helpme.libs.ShowEmojiView
import kr.fenlevel.helpme.utils.GpsUtil
import kr.fenlevel.helpme.utils.MainInit
import kr.fenlevel.helpme.utils.MainSocket
import kr.fenlevel.helpme.utils.MainUI
import kr.fenlevel.helpme.utils.MainUtils
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.WifiUtil

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener  {

    /* Properties */
    private var isWifiConnected: Boolean = false
    /**
     * Tied to the main looper, so the dismiss runnables run on the UI thread.
     */
    private val updateHandler = Handler(Looper.getMainLooper())

    /* Utils */
    lateinit var mainSocket: MainSocket
    lateinit var mainUtils: MainUtils
    lateinit var mainUI: MainUI
    lateinit var mainInit: MainInit

    var emojiAdapter: EmojiAdapter? = null
    var enablePreciseLocationGuideDialog: EnablePreciseLocationGuideDialog? = null
    var shareLocationInfoDialog: ShareLocationInfoDialog? = null
    var acceptDialog: AcceptDialog? = null
    var emojiPutView: PutEmojiView? = null
    var emojiShowView: ShowEmojiView? = null
    var isLandscapeScreen: Boolean = false
    var isMediumSplitScreen: Boolean = false
    var isSmallSplitScreen: Boolean = false

    var helpMarker: HelpMarker? = null
    private var lastSelectedChildUser: FamilyItem? = null

    /* Properties */
    private var createMapType: String? = null

    var emojiData: ArrayList<ArrayList<EmojiData>> = ArrayList()
    var childMarkerIndex: Int = 0

    val toolTipsManager: ToolTipsManager = ToolTipsManager()
    val tooltips: ArrayMap<String, ToolTip.Builder> = ArrayMap()
    val shownTooltips: ArrayMap<String, View> = ArrayMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeTransStatusBar()
        // Without a logged-in user, the task is cleared and restarted at the splash screen. The
        // early return means no binding, socket or listeners are ever set up for this instance.
        if(getAppUser().isLogin() != true) {
            val i = Intent(this, SplashActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(i)
            finish()
            return
        }

        binding = ActivityMainBinding.inflate(layoutInflater)
        bleManager = (application as GlobalApplication).container.bleManager as BleManager
        val windowInsetsController = WindowInsetsControllerCompat(window, binding.root)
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
                // The status bar icons switch at the halfway point of the slide: dark icons while
                // the drawer is mostly closed, light icons once it is mostly open.
                val isLightStatusBar = slideOffset <= 0.5f // set to true when drawer is closed, false when open

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    val windowInsetsController = WindowInsetsControllerCompat(this@MainActivity.window, drawerView)
                    windowInsetsController.isAppearanceLightStatusBars = isLightStatusBar
                } else {
                    // Fallback for older versions
                    val window = this@MainActivity.window
                    val decorView = window.decorView
                    val flags = decorView.systemUiVisibility
                    if (isLightStatusBar)
                        // Only the light-status-bar bit is set here, or cleared in the else branch
                        // by masking with its inverse, so the other system UI flags are kept.
                        decorView.systemUiVisibility = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    else
                        decorView.systemUiVisibility = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            }
        })

        // These helpers take the binding, so they must be created after it is inflated above.
        mainUtils = MainUtils(this, binding, getPrefs())
        mainUI = MainUI(this, binding, getPrefs())
        mainInit = MainInit(this, binding, getPrefs())
        mainSocket = MainSocket(this, "[MainActivity]")

        mainSocket.initClient()
        initResultLauncher()

        bottomNavigationBarsInsets(binding.layoutBase)

        mainInit.initPerfs()
        // The map type is read once here, so later changes to the preference are not picked up by
        // this value.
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
        // Alpha 99 of 255 gives a scrim of roughly 39% black.
        binding.drawerLayout.scrimColor = Color.argb(99, 0, 0, 0)

        isWifiConnected = WifiUtil.isConnected(this)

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

        // The referrer uid is checked only for users without a referral code. It is removed from
        // prefs only inside the callback, so it stays stored if the callback never runs.
        if(getAppUser().getReferralCode().isNullOrEmpty()) prefs?.getString("deepLink.referrerUid", "").let {
            if(!it.isNullOrEmpty())
                requestReferrerCrypt(it) {
                    SharedUtils.remove(prefs, "deepLink.referrerUid")
                    requestUserPointData()
                }
        }
        checkLayoutHeight()
    }

    fun checkLayoutHeight() {
        // This listener runs on every layout pass and is never removed, so the split-screen flags
        // are recomputed each time. A small split also counts as medium, because 1/2 is below 2/3,
        // so both flags can be true at once.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener {
            isLandscapeScreen = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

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

        // Example: a window 1200 px tall on a 2400 px maximum gives a ratio of 0.5. That is not
        // below 1/2, so it is not small, but it is below 2/3, so it counts as medium.
        val heightRatio = currentScreen.height().toFloat() / maxScreen.height()
        val widthRatio = currentScreen.width().toFloat() / maxScreen.width()

        // Either dimension alone falling below half is enough.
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

    private val dismissTooltipAll: Runnable = Runnable {
        toolTipsManager.dismissAll()
        // Clearing the shown set lets the same tooltips be shown again on a later call.
        shownTooltips.clear()
    }
    private var dismissTooltipViewName: String? = null
    private val dismissTooltipView: Runnable = Runnable {
        // The name is read when the runnable runs, not when it is posted.
        dismissTooltipViewName?.let { name ->
            shownTooltips.remove(name)?.let { toolTipsManager.dismiss(it, false) }
        }
    }

    fun closeTooltip() {
        toolTipsManager.setAnimationDuration(100)
        toolTipsManager.dismissAll()
        // The builders are dropped too, so nothing can be shown again until tooltips are
        // registered anew.
        tooltips.clear()
        shownTooltips.clear()
    }

    fun showDeviceStatDialog() {
        ChildDeviceIconGuideDialog(this@MainActivity) { }.show()
    }
    fun showTooltip(viewName: String?=null) {
        if(viewName == null) {
            // Cancelling the pending dismiss restarts the 3 second timer from this call.
            updateHandler.removeCallbacks(dismissTooltipAll)

            toolTipsManager.setAnimationDuration(300)

            var isFirst = false
            for (entry in tooltips.entries) {
                if (!shownTooltips.containsKey(entry.key)) {
                    // Only keys that start with the selected child's uid are shown, and at most
                    // one tooltip per call, the first one not yet shown.
                    if(entry.key.startsWith(lastSelectedChildUser?.uid ?: "")) {
                        if(!isFirst) {
                            val shownToolitp = toolTipsManager.show(entry.value.build())
                            shownTooltips[entry.key] = shownToolitp
                            isFirst = true
                        }
                    }
                }
            }

            // Everything shown is dismissed 3000 ms after the last call.
            updateHandler.postDelayed(dismissTooltipAll, 3000)
        } else {
            toolTipsManager.setAnimationDuration(100)
            // A tooltip that is already shown, or whose key does not match the selected child,
            // falls through to the dismiss branch, so a second tap hides it.
            if (!shownTooltips.containsKey(viewName) && viewName.startsWith(lastSelectedChildUser?.uid ?: "")) {
                if (tooltips.containsKey(viewName)) {
                    toolTipsManager.setAnimationDuration(300)
                    val shownTooltip = toolTipsManager.show(tooltips[viewName]!!.build())
                    shownTooltips[viewName] = shownTooltip
                    dismissTooltipViewName = viewName
                    updateHandler.postDelayed(dismissTooltipView, 3000)
                } else {
                    // When no tooltip is registered for this name, the general icon guide is shown
                    // instead.
                    ChildDeviceIconGuideDialog(this@MainActivity) { }.show()
                }
            } else {
                dismissTooltipViewName = viewName
                // A zero delay still posts the dismiss, so it runs after the current message
                // instead of inline.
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

    fun showEnablePreciseLocationGuideDialog(): Boolean {
        // Any earlier guide dialog is dismissed first, so at most one is held and shown.
        if (enablePreciseLocationGuideDialog != null) {
            enablePreciseLocationGuideDialog?.dismiss()
            enablePreciseLocationGuideDialog = null
        }

        // Returns true only when fine location is not granted and the guide dialog was shown.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            enablePreciseLocationGuideDialog = EnablePreciseLocationGuideDialog(this,
                { showRequestPermission() },
                null)
            enablePreciseLocationGuideDialog?.show()
            return true
        }
        return false
    }

    companion object
}
