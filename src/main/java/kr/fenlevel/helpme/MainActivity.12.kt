package kr.fenlevel.helpme

import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.widget.ImageButton
import androidx.activity.result.ActivityResult
import androidx.core.net.toFile
import androidx.lifecycle.lifecycleScope
import com.google.android.material.navigation.NavigationView
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.AlarmUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.GpsUtil
import kr.fenlevel.helpme.utils.PhotoUtils
import kr.fenlevel.helpme.utils.PowerSaverHelper
import kr.fenlevel.helpme.utils.SharedUtils

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun onResume() {
        super.onResume()

        val intentFilter = IntentFilter()
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        // The three-argument overload with an export flag exists only from API 33; NOT_EXPORTED
        // keeps other apps from sending to this receiver.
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

        // Follow mode is forced only on the first resume, so a tracking mode the user picks later
        // survives returning to the screen.
        if (!isFirstShow) {
            isFirstShow = true
            shareMap?.setLocationTrackingMode(ShareMap.ShareTrackingMode.Follow)
        }

        val mapType = GpsUtil.getMapType(prefs)
        // The map is rebuilt only when the map-type preference changed since it was created;
        // otherwise only its location source is reset.
        if (createMapType != mapType) {
            resetLoadMap(mapType)
        } else {
            resetLocationSourceMap()
        }

        // A null prefs reads as false, so both modes count as off.
        isHelpMe = prefs?.getBoolean("help.isHelpMe", false) ?: false
        isHomeMe = prefs?.getBoolean("home.isHomeMe", false) ?: false
        updateUIMyHelpOrHome()

        if (!isHelpMe && !isHomeMe && isShowChildInfo) {
            bindChannel()
        }
        updateHandler.removeCallbacks { updateStartHandler() }
        updateHandler.postDelayed({ updateStartHandler() }, 100)

        var goNextStep = true

        // 모든 권한 확인
        if (permission.isGrantAll(permission.checkGrantAllNeedPermissions)
            && PowerSaverHelper.getPowerSaveState(this) != PowerSaverHelper.PowerSaveState.ON
            && PowerSaverHelper.getWhitlistDataRestricted(this)
            && permission.isLocationPermission
            && permission.isBackgroundPermission
            && permission.isIgnoreBatteryOptimizations
            && permission.isCheckOverlayPermission
        ) {
            // activityVisible becomes true only when every permission and power check above
            // passes.
            activityVisible = true
            if (!isBound) startMainService()
            if (!isBoundSync) startSyncService()

            // Registered on every resume, so onPause must unregister it to keep listeners from
            // piling up.
            prefs?.registerOnSharedPreferenceChangeListener(prefsListener)

            val filter = IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(wifiReceiver, filter, RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(wifiReceiver, filter)
            }

            updateUser()

            // The full check includes more than isGrantAll; when only the rest fails, battery
            // optimisation is requested below.
            if (possablePermissionCheckAll()) {
                if (appUser.isLogin == true) {
                    // 휴대전화 정보가 없으면 사용자 정보 화면으로 이동하고 나머지 처리는 하지 않음
                    if (appUser.phone.isNullOrEmpty()) {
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
                        // Returns before the alarm sync, child timer, family load, update check
                        // and review prompt are scheduled.
                        return
                    }
                } else {
                    GlobalApplication.setCurrentLoginStatus(false)
                    if (!logoutCheck()) {
                        goNextStep = false
                    }
                }
                // Checked again because the login branch above may have changed state.
                if (possablePermissionCheckAll()) {
                    syncServcie?.syncAlerts()
                }
            } else {
                if (permission.isGrantAll(permission.checkGrantAllNeedPermissions)) {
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
            // Runs 3 s after resume; onPause removes it if the screen leaves first.
            updateHandler.postDelayed(checkFirebaseAppUpdate, 3000L)
            requestUserShakeOn()

            // The database read runs on the IO scope, off the main thread.
            serviceScope.launch {
                val db = AppDatabase.getInstance(applicationContext)
                val lastLocationItem = db?.locationDao()?.last

                // With no stored location, or none from today, the current time in millis is saved
                // under "location.force".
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
                    reviewRequest(reviewManager, this@MainActivity)
                }
            }
            // The precise-location guide is shown only when no earlier step has already redirected
            // the user.
            if(goNextStep && showEnablePreciseLocationGuideDialog()) {
                goNextStep = false
            }

        } else {
            // 권한이 부족하면 SplashActivity로 이동
            val splashIntent = Intent(this, SplashActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // CLEAR_TASK with NEW_TASK empties the task, so SplashActivity becomes its root.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            startActivity(splashIntent)
            finish()
        }
    }

    /**
     * Compares year and day of year in the device's default time zone, e.g. 31 Dec and 1 Jan give
     * 365 vs 1 and different years, so false.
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
     * Both flags give the "on" icon and local only gives "con". Remote alone, or neither, gives
     * the plain icon.
     */
    fun updateShareLocation() {
        val remoteContinue = prefs?.getBoolean("service.share.location.ready", false) ?: false
        val localContinue = prefs?.getBoolean("service.share.location.start", false) ?: false
        val btn = mainUtils.quickMenuButtons["Share"] as ImageButton?
        if (localContinue && remoteContinue) {
            btn?.setImageResource(R.drawable.ic_quick_share_location_on)
        } else if (localContinue && !remoteContinue) {
            btn?.setImageResource(R.drawable.ic_quick_share_location_con)
        } else {
            btn?.setImageResource(R.drawable.ic_quick_share_location)
        }
    }

    fun updateUIMyHelpOrHome() {
        // In help or home mode the selected child and its socket are dropped and the map follows
        // the user.
        if (isHelpMe || isHomeMe) {
            shareMap?.setLocationTrackingMode(ShareMap.ShareTrackingMode.Follow)
            mainInit.unselectedChild()
            mainSocket.disconnect()
            resetChildLive()
            selectedChildUser = null
            lastSelectedChildUser = selectedChildUser
        } else {
            shareMap?.setLocationTrackingMode(ShareMap.ShareTrackingMode.NoFollow)
        }
    }

    private var shareMap: ShareMap? = null

    var isInitLocationService: Boolean = false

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
        // Unregistering a receiver that was never registered throws. The splash branch of onResume
        // registers no wifi receiver, so these calls are wrapped.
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
        // A null token clears every pending callback and message, including lambdas posted with no
        // kept reference.
        updateHandler.removeCallbacksAndMessages(null)
        try {
            // Unbinding a service that is not bound throws, so the flag is cleared only after a
            // successful unbind.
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
        // Only request code 10000 re-initialises the location service.
        if (requestCode == 10000) {
            mainInit.initLocationService()
        }
    }

    fun initResultLauncher() {

        openCropLauncher = ActivityUtils.addActivityResultLauncher(
            this
        ) { result: ActivityResult ->
            enableLockScreen()
            // Cropping runs only when the picker recorded the source file.
            if (null != openOriginFile) {
                requestCropPhoto(openOriginFile!!, result)
            }
        }

        openBatteryOptimizationsLauncher = ActivityUtils.addActivityResultLauncher(
            this, { _: ActivityResult -> })

        val onPickedImage: (Uri?) -> Unit = { uri: Uri? ->
            enableLockScreen()
            if (uri != null && openCropLauncher != null && !isFinishing) {
                // toFile accepts only file-scheme URIs.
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
                    if (null != cameraFile) {
                        val currentUri = PhotoUtils.optimizationImage(
                            this,
                            Uri.fromFile(
                                cameraFile!!
                            )
                        )
                        onPickedImage(currentUri)
                        // The optimised image has already been handed on, so the original camera
                        // file is removed.
                        cameraFile!!.delete()
                    }
                    // cameraFile is cleared only on RESULT_OK.
                    cameraFile = null
                }
            }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mainInit.initAppIntent(intent)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // On stop the selected child and the help and home overlays and paths are cleared, so a
        // later start shows no stale child state.
        mainInit.unselectedChild()
        lastSelectedChildUser = null
        isChildHomeMode = false
        isChildHelpMode = false
        mainUI.updateHomeStatus(false, false)
        mainUI.updateHelpStatus(false, false)
        mainUI.updateHelpPath(null)
        mainUI.updateHomePath(null)
    }

    companion object
}
