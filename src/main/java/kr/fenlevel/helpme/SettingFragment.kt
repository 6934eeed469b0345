/*
 * Drives the app's settings screen: it inflates the preference hierarchy, wires each button to
 * another activity or system settings screen, and keeps row summaries in step with the default
 * SharedPreferences. onCreatePreferences sets up click handlers and activity-result launchers
 * once. onResume binds MainService, registers a preference listener and refreshes every summary
 * through updateData(null); onPause unbinds and unregisters, so the listener is live only while
 * the screen is in the foreground. Each preference change goes first to updateData, which rewrites
 * summaries, then to updateConfig, which sends some choices to the server through UserApi.
 */
package kr.fenlevel.helpme

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.content.PackageManagerCompat
import androidx.core.content.UnusedAppRestrictionsConstants.API_30
import androidx.core.content.UnusedAppRestrictionsConstants.API_30_BACKPORT
import androidx.core.content.UnusedAppRestrictionsConstants.API_31
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type
import java.util.Date

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.UserData
import kr.fenlevel.helpme.api.user.UserApi
import kr.fenlevel.helpme.config.SettingConfig
import kr.fenlevel.helpme.core.ble.BleDeviceItem
import kr.fenlevel.helpme.libs.FontSizeManager
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.libs.PreferenceNotification
import kr.fenlevel.helpme.libs.PreferenceOverlay
import kr.fenlevel.helpme.service.MainService
import kr.fenlevel.helpme.service.utils.ServiceUtils
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.FileUtils
import kr.fenlevel.helpme.utils.PermissionUtils
import kr.fenlevel.helpme.utils.SharedUtils

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hosts the preferences from R.xml.setting and calls requireContext() and requireActivity()
 * throughout, so its methods must run while the fragment is attached.
 */
class SettingFragment : PreferenceFragmentCompat() {

    /**
     * Default shared preferences of the application context; set in onCreatePreferences and nulled
     * in onDestroy, so every read goes through ?. and falls back to a default.
     */
    private var prefs: SharedPreferences? = null
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, and so
     * onPause can unregister the same instance that onResume registered.
     */
    private var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    /**
     * Assigned in onCreatePreferences; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var permission: PermissionUtils

    /**
     * Opens the overlay permission screen; its result callback checks overlay permission again and
     * shows or hides btnOverlayPermission.
     */
    var openBatteryOptimizationsLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Opens the unused-app restrictions screen; on return callbackRevoke queries the status again
     * so btnRevokePermission reflects the user's choice there.
     */
    private var revokePermissionLauncher: ActivityResultLauncher<Intent>? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        // Must run before any findPreference call below, which would otherwise return null and
        // turn every ?. setup step into a no-op.
        addPreferencesFromResource(R.xml.setting)
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext().applicationContext)

        permission = PermissionUtils(requireContext())
        val permission = PermissionUtils(requireContext())
        val btnOverlayPermission = findPreference<PreferenceOverlay>("btnOverlayPermission")

        // 런처 실행 결과 콜백
        val callback: (ActivityResult) -> Unit = {
            btnOverlayPermission?.setVisible(!permission.canOverlayPermission())
        }
        // The button is shown only while overlay permission is missing, so it disappears once the
        // permission is granted.
        btnOverlayPermission?.setVisible(!permission.canOverlayPermission())
        // The same callback runs on return from the settings screen, so visibility follows
        // whatever the user chose there.
        openBatteryOptimizationsLauncher = ActivityUtils.addActivityResultLauncher(requireActivity(), callback)
        btnOverlayPermission?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:${requireContext().packageName}")
            )
            // Any exception from launching, such as no activity able to handle the intent, is
            // printed and swallowed; returning true marks the click handled either way.
            try {
                openBatteryOptimizationsLauncher?.launch(intent)

            } catch (e: Exception) {
                e.printStackTrace()
            }
            true
        }

        // 자동 권한해제
        val btnRevokePermission = findPreference<PreferenceOverlay>("btnRevokePermission")

        // The three API_ statuses mean unused-app restrictions currently apply to this app, so the
        // button stays visible only while there is something to turn off; DISABLED, unavailable or
        // error statuses hide it.
        val callbackRevoke: (ActivityResult) -> Unit = {
            checkAutoRevokeDisabled { status ->
                if (status == API_30_BACKPORT || status == API_30 || status == API_31) {
                    btnRevokePermission?.setVisible(true)
                } else {
                    btnRevokePermission?.setVisible(false)
                }
            }
        }

        // 초기 표시 상태 설정
        checkAutoRevokeDisabled { status ->
            if (status == API_30_BACKPORT || status == API_30 || status == API_31) {
                btnRevokePermission?.setVisible(true)
            } else {
                btnRevokePermission?.setVisible(false)
            }
        }

        // 런처 초기화
        revokePermissionLauncher = ActivityUtils.addActivityResultLauncher(requireActivity(), callbackRevoke)


        // The status is queried again at click time instead of trusting the button's visibility,
        // since it may have changed after the screen was drawn.
        btnRevokePermission?.setOnPreferenceClickListener {
            requestAutoRevokeDisabled()
            true
        }

        val btnFontSize: Preference? = findPreference("btnFontSize")
        btnFontSize?.setOnPreferenceClickListener { preference: Preference? ->
            val intent = Intent(context, FontSizeActivity::class.java)
            // SINGLE_TOP keeps a second copy from stacking when the target activity is already on
            // top; every screen opened from this fragment uses the same two flags.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

            startActivity(intent)
            true
        }

        val buttonNotification = findPreference<PreferenceNotification>("buttonNotification")
        buttonNotification?.setOnPreferenceClickListener { preference: Preference? ->
            val intent = Intent()
            // Opens the system notification settings for this app; both the app_package/app_uid
            // pair and android.provider.extra.APP_PACKAGE are set, so platform versions that read
            // either form find the package.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")

            intent.putExtra("app_package", requireContext().packageName)
            intent.putExtra("app_uid", requireContext().applicationInfo?.uid)

            intent.putExtra("android.provider.extra.APP_PACKAGE", activity?.packageName)

            startActivity(intent)
            true
        }

        val btnLockApp: Preference? = findPreference("btnLockApp")
        btnLockApp?.setOnPreferenceClickListener { preference: Preference? ->
            val intent = Intent(context, LockSettingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // LockSettingActivity is also opened by btnLockCancelHelp below; the two launches
            // differ only in this type extra, app here and help there.
            intent.putExtra("type", "app")
            startActivity(intent)
            true
        }

        val btnQuickMenu: Preference? = findPreference("btnQuickMenu")
        btnQuickMenu?.setOnPreferenceClickListener { preference: Preference? ->
            val intent = Intent(context, QuickMenuActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
            true
        }

        val btnRemoveAds: Preference? = findPreference("btnRemoveAds")
        btnRemoveAds?.setOnPreferenceClickListener { preference: Preference? ->
            val intent = Intent(context, PurchasePlanActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)

            true
        }

        val btnLockCancelHelp: Preference? = findPreference("btnLockCancelHelp")
        btnLockCancelHelp?.setOnPreferenceClickListener { preference: Preference? ->
            val intent = Intent(context, LockSettingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("type", "help")
            startActivity(intent)
            true
        }

        val btnSosBell: Preference? = findPreference("btnSosBell")
        btnSosBell?.setOnPreferenceClickListener { preference: Preference? ->
            val intent = Intent(context, SosBellDeviceActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
            true
        }

        val btnAppVertion: Preference? = findPreference("btnAppVertion")
        // The summary is a fixed literal; it is not read from package info.
        btnAppVertion?.setSummary("v1.1.664")
        // Each tap only feeds the quick-tap counter in startAppVertion; no screen opens until the
        // tenth quick tap.
        btnAppVertion?.setOnPreferenceClickListener { preference: Preference? ->

            startAppVertion()
            true
        }

        val btnAppLog: Preference? = findPreference("btnAppLog")
        btnAppLog?.setOnPreferenceClickListener { preference: Preference? ->
            val title = "로그기록 전송"
            val message = "앱에서 수집된 활동로그 기록을\n도와줘 팀에게 전송 하시겠습니까?"
            DialogUtils.confirm(requireContext(), title, message) { dialog: DialogInterface, which: Int ->
                sendLogFile()
            }
            true
        }

    }

    /**
     * Time of the last accepted upload in epoch milliseconds; the initial 0 lets the first request
     * through.
     */
    private var lastRequest: Long = 0
    /**
     * Compared with a strict greater-than, so a retry exactly 60,000 ms later is still refused.
     */
    private var maxRequest: Long = 1000 * 60   // 한번 전송후 1분후에 다시 전송할수 있도록

    /**
     * Copies the app database file named database into a temporary file and uploads it as the
     * multipart part file through UserApi.logUpload. The timestamp is stored before the request
     * starts, so a failed or rejected upload still blocks retries for a minute. Example: an upload
     * accepted at time t refuses a tap at t+30,000 ms with the retry toast, and accepts one at
     * t+60,001 ms.
     */
    private fun sendLogFile() {
        if(System.currentTimeMillis()-lastRequest > maxRequest) {
            lastRequest = System.currentTimeMillis()
            val outputFile = FileUtils.createTemporaryFile(
                requireContext(),
                "database_",
                ".db"
            )
            // getDatabasePath only builds the path to the named database; it does not check that
            // the file exists.
            val srcDb = requireContext().getDatabasePath("database")

            FileUtils.copy(requireContext(), Uri.fromFile(srcDb), outputFile)

            val requestFile = outputFile.asRequestBody("db".toMediaTypeOrNull())
            val body = MultipartBody.Part.createFormData("file", outputFile.name, requestFile)

            // The call is asynchronous; Retrofit delivers onResponse or onFailure through its
            // callback executor, which on Android is the main thread by default.
            val userApi = ServerApi.getInstance(requireContext()).create(UserApi::class.java)
            userApi.logUpload(body).enqueue(object : Callback<ApiResult<Any>> {
                override fun onResponse(
                    call: Call<ApiResult<Any>>,
                    response: Response<ApiResult<Any>>
                ) {
                    // The fragment may have been detached while the request was in flight; without
                    // a context no UI can be shown, so the reply is dropped.
                    val context = this@SettingFragment.context ?: return
                    var result: ApiResult<Any>? = null
                    // A 401 logs out locally only while prefs still mark the user as logged in,
                    // and broadcasts LOGIN_STATUS with isLogin=false; result stays null, so no
                    // dialog follows.
                    if (response.code() == 401) {
                        context?.let {
                            val prefs =
                                PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                            if (prefs.getBoolean("user.isLogin", false)) {
                                SharedUtils.logout(context, false)
                                val intent = Intent("LOGIN_STATUS")
                                intent.putExtra("isLogin", false)
                                context.sendBroadcast(intent)
                            }
                        }
                    } else {

                        if (context != null) {
                            val prefs =
                                PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                            // A reply that arrives while logged out, within two seconds of the
                            // stored logout time, is discarded. Example: logout at t and a reply
                            // at t+1,500 ms gives duration 1.5 and returns; at t+2,500 ms duration
                            // is 2.5 and handling goes on. With no stored logout time the default
                            // 0 makes duration huge, so handling goes on.
                            if (!prefs.getBoolean("user.isLogin", false)) {
                                val logoutTime =
                                    prefs.getLong("user.logout.time", 0) // 마지막 로그아웃 시간
                                val duration =
                                    (System.currentTimeMillis() - logoutTime) / 1000.0f // 얼마나 오랫동안 로그아웃된 상태인가
                                if (duration < 2.0f) return
                            }
                        }

                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body().toString()}")
                            result = response.body()
                        } else {
                            // Error bodies are parsed into ApiResult so server messages can be
                            // shown; string() consumes the body, so it is read once here and
                            // reused for the log line and the parse.
                            val error = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : ${error}")
                            // GsonDateFormatAdapter handles Date fields; a body that is not valid
                            // JSON raises JsonSyntaxException, which is caught and leaves result
                            // null.
                            val gson =
                                GsonBuilder().registerTypeAdapter(
                                    Date::class.java,
                                    GsonDateFormatAdapter()
                                ).create()

                            // getParameterized builds ApiResult<Any> as a runtime Type, since a
                            // plain class literal would lose the type argument to erasure.
                            val type: Type =
                                TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                            try {
                                result = gson.fromJson<ApiResult<Any>>(error, type) as ApiResult<Any>
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                            }
                        }
                    }


                    // A null result covers a 401, a dropped reply and an unparsable error body;
                    // none of these shows a dialog.
                    if (result == null) return
                    // A successful upload shows nothing. Unsuccessful results show the error
                    // message when hasError reports one, and otherwise the general message, each
                    // only when it is non-null.
                    if (result?.success != true) {
                        if (ServerApi.hasError(result)) {
                            val message = ServerApi.getErrorMessage(result)
                            if (message != null) {
                                DialogUtils.message(
                                    requireContext(),
                                    message
                                )
                            }

                        } else {
                            val message = ServerApi.getMessage(result)
                            if (message != null)
                                DialogUtils.message(
                                    requireContext(),
                                    message
                                )
                        }
                    }
                }

                // Network-level failures such as no connection or a timeout get a toast;
                // activity?.let skips it when the fragment has left its activity.
                override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : ${t.message}")
                    activity?.let {
                        DialogUtils.toast(it, getString(R.string.is_not_connected_notwork))
                    }

                }
            })
        } else {
            Toast.makeText(requireContext(), "1분후에 다시 시도해 주세요.", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Counts quick taps on the version row; clearStartAppVertionCount puts it back to 0 once 300
     * ms pass without another tap.
     */
    var checkAppVertionCount = 0
    /**
     * Bound to the main looper, so the reset runnable runs on the same thread as the click
     * handlers that change the count.
     */
    private var handler = Handler(Looper.getMainLooper())
    val clearStartAppVertionCount = Runnable {
        checkAppVertionCount = 0
        LogApp.d("SettingFragment", "checkAppVertionCount : $checkAppVertionCount")
    }
    /**
     * Each tap cancels the pending reset and schedules a new one, so only taps less than 300 ms
     * apart add up. Example: ten taps each 200 ms apart reach 10 and open VersionActivity; a 400
     * ms pause after the fifth tap lets the reset fire, and the next tap counts as 1. Further
     * quick taps past ten open it again, with SINGLE_TOP limiting duplicates.
     */
    fun startAppVertion(){
        handler.removeCallbacks(clearStartAppVertionCount)

        handler.postDelayed(clearStartAppVertionCount, 300)
        ++checkAppVertionCount
        LogApp.d("SettingFragment", "checkAppVertionCount : $checkAppVertionCount")
        if(checkAppVertionCount >= 10) {
            val intent = Intent(context, VersionActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        }
    }

    /**
     * Queries the unused-app restrictions status asynchronously and hands it to callback on the
     * main executor, so the callback can change preferences directly. The listener runs only after
     * the future has completed, so future.get() does not block.
     */
    private fun checkAutoRevokeDisabled(callback: (Int) -> Unit) {
        val future = PackageManagerCompat.getUnusedAppRestrictionsStatus(requireContext())
        future.addListener({
            val status = future.get() // 상태 값 반환 (3, 4, 5, 2, 0 등)
            callback(status)
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    /**
     * Reads the status again when the button is clicked and lets onAutoRevokeResult decide whether
     * to open the settings screen.
     */
    private fun requestAutoRevokeDisabled() {
        val future = PackageManagerCompat.getUnusedAppRestrictionsStatus(requireContext())
        future.addListener({
            val appRestrictionsStatus = future.get()
            onAutoRevokeResult(appRestrictionsStatus)
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    /**
     * Only the three statuses that report restrictions in effect lead to the settings screen;
     * DISABLED, FEATURE_NOT_AVAILABLE, ERROR and any other value do nothing.
     */
    fun onAutoRevokeResult(appRestrictionsStatus: Int) {
        when (appRestrictionsStatus) {
            API_30_BACKPORT,
            API_30,
            API_31 -> {
                handleRestrictions(appRestrictionsStatus)
            }
            else -> {}
        }
    }

    /**
     * IntentCompat picks the screen that manages unused-app restrictions for this package on the
     * running platform; the launcher then sends the result to callbackRevoke, which updates the
     * button.
     */
    fun handleRestrictions(appRestrictionsStatus: Int) {
        val intent = IntentCompat.createManageUnusedAppRestrictionsIntent(
            requireContext(),
            requireContext().packageName
        )
        revokePermissionLauncher?.launch(intent)
    }

    /**
     * True from onServiceConnected until onServiceDisconnected; onPause unbinds without checking
     * it.
     */
    var isBound = false
    /**
     * Set from the binder's getService() when the connection is made.
     */
    var mainServcie: MainService? = null
    private val mainConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The cast expects MainService to hand back a MainBinder from binding; any other
            // binder type throws ClassCastException here.
            val binder = service as MainService.MainBinder
            mainServcie = binder.getService()
            isBound = true
        }

        override fun onServiceDisconnected(name: ComponentName) {
            isBound = false
        }
    }


    /**
     * startMainService binds on every resume and onPause unbinds, so the binding lasts only while
     * the screen is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        startMainService()

        // 설정 변경을 감지할 리스너 등록
        prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->

            val keyString = key ?: ""
            // updateData runs before updateConfig, so summaries show the new value before any
            // server request starts; a null key is passed on as an empty string.
            updateData(keyString)
            updateConfig(keyString)
        }
        prefs?.registerOnSharedPreferenceChangeListener(prefsListener)

        // A null key refreshes every section, which picks up changes made while paused, when no
        // listener was registered.
        updateData(null)

        val btnRevokePermission = findPreference<PreferenceOverlay>("btnRevokePermission")
        // The restriction status can change while the user is away in system settings, so
        // visibility is checked again on each resume.
        checkAutoRevokeDisabled { status ->
            if (status == API_30_BACKPORT || status == API_30 || status == API_31) {
                btnRevokePermission?.setVisible(true)
            } else {
                btnRevokePermission?.setVisible(false)
            }
        }

        val activityStillLimit: ListPreference? = findPreference("activity.still.limit")
        // The test flag swaps in the alternate entry arrays; entries and entry values are swapped
        // together so each label keeps its matching value.
        val isTest = prefs?.getBoolean("activity.still.test", false) ?: false
        if (isTest) {

            activityStillLimit?.setEntries(R.array.activityStillTimeTest)
            activityStillLimit?.setEntryValues(R.array.activityStillTimeValueTest);
        } else {
            activityStillLimit?.setEntries(R.array.activityStillTime)
            activityStillLimit?.setEntryValues(R.array.activityStillTimeValue);
        }

    }

    override fun onPause() {
        super.onPause()
        // unbindService throws IllegalArgumentException when the connection is not bound, for
        // example if bindService failed; that case is only logged.
        try {
            requireContext().unbindService(mainConnection)
        } catch (e: IllegalArgumentException) {
            LogApp.d("MainActivity", "Error Unbinding Service.")
        }

        // Pairs with the registration in onResume; changes made while paused are picked up by
        // updateData(null) on the next resume.
        prefs?.unregisterOnSharedPreferenceChangeListener(prefsListener)
    }

    /**
     * Reacts to a single changed key: copies volume.service into its switch, and sends help.share
     * and user.push.marketing to the server. Other keys, and an empty or null key, match no
     * branch.
     */
    private fun updateConfig(key: String?) {
        if (key == "volume.service") {
            val isService = prefs?.getBoolean("volume.service", false) ?: false
            val volumeService: SwitchPreference? = findPreference("volume.service")
            // Writes the stored value back into the switch so the widget matches even when the
            // value was written elsewhere.
            volumeService?.setChecked(isService);
        }
        if (key == "help.share") {
            val isHelpShare = prefs?.getBoolean("help.share", false) ?: false
            setHelpDataSharingEnabled(isHelpShare)
        }
        if (key == "user.push.marketing") {
            val isPushMarketing = prefs?.getBoolean("user.push.marketing", false) ?: false
            // The boolean is sent under push_marketing as the string 1 or 0.
            if (isPushMarketing) requestUser("push_marketing", "1") else requestUser(
                "push_marketing",
                "0"
            )
        }

    }

    /**
     * Sends one user field through UserApi.update and reports the outcome: a toast on success, or
     * the server's error or general message in a dialog. The local preference has already changed
     * before this call and is not reverted when the server refuses it.
     */
    fun requestUser(name: String, value: String) {
        val api = ServerApi.getInstance(requireContext())
        api.create(UserApi::class.java).update(name, value).enqueue(object: Callback<ApiResult<UserData>>{
            override fun onResponse(
                call: Call<ApiResult<UserData>>,
                response: Response<ApiResult<UserData>>
            ) {
                // Reply handling follows the same path as the callback in sendLogFile, with
                // UserData as the result type.
                val context = this@SettingFragment.context ?: return
                var result: ApiResult<UserData>? = null
                if(response.code() == 401) {
                    context?.let {
                        val prefs =
                            PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if (prefs.getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                    }
                } else {

                    if (context != null) {
                        val prefs =
                            PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if (!prefs.getBoolean("user.isLogin", false)) {
                            val logoutTime =
                                prefs.getLong("user.logout.time", 0) // 마지막 로그아웃 시간

                            val duration =
                                (System.currentTimeMillis() - logoutTime) / 1000.0f // 얼마나 오랫동안 로그아웃된 상태인가
                            if (duration < 2.0f) return
                        }
                    }

                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body().toString()}")
                        result = response.body()
                    } else {
                        val error = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : ${error}")
                        val gson =
                            GsonBuilder().registerTypeAdapter(
                                Date::class.java,
                                GsonDateFormatAdapter()
                            ).create()

                        // Parameterized with UserData, so a parsed error body has the same type as
                        // a success body.
                        val type: Type =
                            TypeToken.getParameterized(ApiResult::class.java, UserData::class.java).type
                        try {
                            result = gson.fromJson<ApiResult<UserData>>(error, type) as ApiResult<UserData>
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                        }
                    }
                }


                if (result == null) return
                // success must be exactly true; false and null both fall through to the message
                // dialogs.
                if (result?.success == true) {
                    activity?.let { DialogUtils.toast(it, "적용 되었습니다.") }



                } else {
                    if (ServerApi.hasError(result)) {
                        val message = ServerApi.getErrorMessage(result)
                        if (message != null) {
                            DialogUtils.message(
                                requireContext(),
                                message
                            )
                        }

                    } else {
                        val message = ServerApi.getMessage(result)
                        if (message != null)
                            DialogUtils.message(
                                requireContext(),
                                message
                            )
                    }
                }
            }

            override fun onFailure(call: Call<ApiResult<UserData>>, t: Throwable) {
                activity?.let {
                    DialogUtils.toast(it, getString(R.string.is_not_connected_notwork))
                }
            }

        })
    }

    /**
     * Shows the redirect dialog with SMS as the missing permission.
     */
    fun showRequestPermissionDialog() {
        openPersmissionDialog("SMS")
    }

    /**
     * Builds a dialog that neither the back key nor an outside touch dismisses, so the user must
     * press one of its two buttons. The positive button opens the system app details screen for
     * this package, where the permission is granted by hand; the negative button only closes the
     * dialog.
     */
    private fun openPersmissionDialog(title: String) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        builder.setTitle("권한설정")
        builder.setMessage(
            "이 앱을 사용하려면 " + title + " 권한이 필요합니다.\n\n" +
                    "[권한설정] 버튼을 누른후 이동한 화면에서\n" +
                    "[권한 > " + title + "] 메뉴를 누르고 권한을 허용해 주세요."
        )
        builder.setPositiveButton("권한설정",
            DialogInterface.OnClickListener { dialog, id ->
                dialog.cancel()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", requireContext().getPackageName(), null)
                intent.data = uri
                startActivity(intent)
            })
        builder.setNegativeButton("취소",
            DialogInterface.OnClickListener { dialog, id ->

            })
        val alert: AlertDialog = builder.create()
        alert.setCanceledOnTouchOutside(false)
        alert.setCancelable(false)

        alert.show()
    }

    /**
     * Refreshes preference summaries from stored values. A null key refreshes every section, and a
     * specific key refreshes only its own section. The notification row at the end is refreshed on
     * every call, whatever the key, because its state lives in the system rather than in prefs.
     */
    fun updateData(key: String?) {
        // Read once up front; only the volume.service section uses it.
        val isHelpMe = prefs?.getBoolean("help.isHelpMe", false) ?: false
        if (key == null || key == "app.font.size") {
            val btnFontSize: Preference? = findPreference("btnFontSize")
            val fontSize = FontSizeManager.getFontSize(requireContext())
            var value = ""
            // A size not listed here leaves value empty, so the summary is cleared.
            when(fontSize){
                FontSizeManager.FontSize.SMALL -> value = "작게"
                FontSizeManager.FontSize.NORMAL -> value = "보통"
                FontSizeManager.FontSize.LARGE -> value = "크게"
            }

            btnFontSize?.setSummary(value)
        }

        if (key == null || key == "app.lock.use") {
            val btnLockApp: Preference? = findPreference("btnLockApp")
            val isUse = prefs?.getBoolean("app.lock.use", false) ?: false
            if (isUse) {
                btnLockApp?.setSummary("사용함")
            } else {
                btnLockApp?.setSummary("사용안함")
            }
        }

        if (key == null || key == "help.lock.use") {
            val btnLockCancelHelp: Preference? = findPreference("btnLockCancelHelp")
            val isUse = prefs?.getBoolean("help.lock.use", false) ?: false
            if (isUse) {
                btnLockCancelHelp?.setSummary("사용함")
            } else {
                btnLockCancelHelp?.setSummary("사용안함")
            }
        }

        if (key == null || key == "map.type") {
            // 지도사용 설정
            val mapType: ListPreference? =
                findPreference("map.type")
            // A missing or unrecognised value falls back to the Naver label, the same as the
            // default.
            val mapValue = prefs?.getString("map.type", "Naver") ?: "Naver"
            when (mapValue) {
                "Auto" -> {
                    mapType?.setSummary("자동")
                }
                "Google" -> {
                    mapType?.setSummary("구글")
                }
                "Naver" -> {
                    mapType?.setSummary("네이버")
                }
                else -> {
                    mapType?.setSummary("네이버")
                }
            }
        }

        if (key == null || key == "geo.interval") {
            val geoInterval: ListPreference? =
                findPreference("geo.interval")

            // Values 1 to 4 each pick their own label, any higher value picks the 10-minute label,
            // and 0 or below picks the 20-second label. Example: 3 shows the 30-second label and 7
            // shows the 10-minute one.
            val second = SharedUtils.getBaseLocationInterval(prefs).toLong()
            if (second > 0) {
                if (second == 1L) {
                    geoInterval?.setSummary("10초 (높은 정확도 모드)")
                } else if (second == 2L) {
                    geoInterval?.setSummary("20초 (보통 정확도 모드)")
                } else if (second == 3L) {
                    geoInterval?.setSummary("30초 (보통 정확도 모드)")
                } else if (second == 4L) {
                    geoInterval?.setSummary("2분 (배터리 절전 모드)")
                } else {
                    geoInterval?.setSummary("10분 (슈퍼 배터리 절전 모드)")
                }
            } else {
                geoInterval?.setSummary("20초 (보통 정확도 모드)")
            }
        }

        if (key == null || key == "activity.still.limit") {
            val activityStillLimit: ListPreference? = findPreference("activity.still.limit")

            // The value is stored as a decimal string of seconds and parsed with toLong. Example:
            // 86400 equals 24 * 3600 and shows the one-day label, and 0 shows the not-in-use
            // label. A positive value that matches none of the listed ones leaves the previous
            // summary in place.
            val second = (prefs?.getString("activity.still.limit", "0") ?: "0").toLong()
            if (second > 0) {
                if (second == 60L) {
                    activityStillLimit?.setSummary("1분")
                } else if (second == 300L) {
                    activityStillLimit?.setSummary("5분")
                } else if (second == 600L) {
                    activityStillLimit?.setSummary("10분")
                } else if (second == 1800L) {
                    activityStillLimit?.setSummary("30분")
                } else if (second == 3600L) {
                    activityStillLimit?.setSummary("1시간")
                } else if (second == 24 * 3600L) {
                    activityStillLimit?.setSummary("1일")
                } else if (second == 2 * 24 * 3600L) {
                    activityStillLimit?.setSummary("2일")
                } else if (second == 3 * 24 * 3600L) {
                    activityStillLimit?.setSummary("3일")
                }
            } else {
                activityStillLimit?.setSummary("사용안함")
            }
        }

        if (key == null || key == "help.asset.type") {
            val helpAssetType: ListPreference? = findPreference("help.asset.type")
            val second = "1".toLong()
            if (second > 0) {
                if (second == 1L) {
                    helpAssetType?.setSummary("녹음(+사진)")
                } else if (second == 2L) {
                    helpAssetType?.setSummary("녹화")
                }
            } else {
                helpAssetType?.setSummary("사용안함")
            }
        }
        if (key == null || key == "volume.sensitivity") {

            val volumeSensitivity: ListPreference? =
                findPreference("volume.sensitivity")
            // The label is looked up for the sensitivity raised to at least
            // SettingConfig.minVolumeValue, while the stored value stays as it is; a value not
            // found in SettingConfig.volumes shows the not-selected label.
            val status =
                prefs?.getString("volume.sensitivity", SettingConfig.defaultVolumeValue)
                    ?: SettingConfig.defaultVolumeValue
            var textValue = getVolumeSensitivityText(
                if (status.toInt() < SettingConfig.minVolumeValue) SettingConfig.minVolumeValue.toString() else status
            )

            if (textValue == null) textValue = "미선택"

            volumeSensitivity?.setSummary(textValue)
            // Entry values are set again on each refresh; getVolumeSensitivityText relies on
            // SettingConfig.volumes and R.array.volumeSensitivity matching by index.
            volumeSensitivity?.setEntryValues(SettingConfig.volumes)
        }

        if (key == null || key == "volume.service") {
            val volumeService: SwitchPreference? = findPreference("volume.service")
            // While help.isHelpMe is true the switch is disabled; this block never enables it.
            if (isHelpMe) {
                // 도움 요청 중에는 변경할 수 없음
                if (volumeService != null) {
                    volumeService.setEnabled(!isHelpMe)
                }
            }
        }

        if (key == null || key == "beacons") {
            val btnSosBell: Preference? = findPreference("btnSosBell")
            // TypeToken supplies List<BleDeviceItem> as a runtime Type so SharedUtils.getList can
            // deserialize the stored list.
            val type = TypeToken.getParameterized(List::class.java, BleDeviceItem::class.java).type
            val beacons = SharedUtils.getList<BleDeviceItem>(prefs, "beacons", type)
            val list = mutableListOf<Any>()
            beacons.forEach {
                // A saved device counts only if it has an address and bleManager reports it
                // connected. Example: three saved and one connected shows the connected label with
                // 1; three saved and none connected shows the disconnected label; none saved shows
                // the not-in-use label.
                if (it.address != null && (requireActivity().application as GlobalApplication).container.bleManager.isDeviceConnected(it.address)) list.add(it)
            }
            if (list.size > 0) {
                btnSosBell?.setSummary("연결됨 (${list.size})개")
            } else {
                if (beacons.size > 0) {
                    btnSosBell?.setSummary("연결종료")
                } else {
                    btnSosBell?.setSummary("사용안함")
                }

            }
        }
        // Kept outside the key checks, because changing notification permission in system settings
        // fires no preference change.
        val buttonNotification = findPreference<PreferenceNotification>("buttonNotification")
        buttonNotification?.update(areNotificationsEnabled())

    }

    /**
     * Returns false when the fragment has no activity. On Android O and later it also returns
     * false when the app's notifications are off or when any one of its channels has
     * IMPORTANCE_NONE, so one blocked channel marks the whole row as off. Older versions use
     * NotificationManagerCompat alone.
     */
    private fun areNotificationsEnabled(): Boolean {
        if (activity == null)
            return false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotificationManager =
                requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            if (!mNotificationManager.areNotificationsEnabled()) {
                return false
            }
            val channels = mNotificationManager.notificationChannels
            for (channel in channels) {
                if (channel.importance == NotificationManager.IMPORTANCE_NONE)
                    return false
            }

            return true
        }
        return NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
    }

    /**
     * Returns the label at the same index in R.array.volumeSensitivity that value has in
     * SettingConfig.volumes, or null when value is not in volumes; the resource array must be at
     * least as long as volumes.
     */
    private fun getVolumeSensitivityText(value: String): String? {
        val texts = resources.getStringArray(R.array.volumeSensitivity)
        val index = SettingConfig.volumes.indexOf(value)
        return if (index > -1) texts[index] else null
    }

    /**
     * Starts MainService through ServiceUtils, then binds to it with BIND_AUTO_CREATE so
     * mainConnection receives the binder; the unbind in onPause matches each call.
     */
    private fun startMainService() {
        val serviceIntent = Intent(requireContext(), MainService::class.java)
        if (context != null) {
            context?.let { ServiceUtils.startMainService(it, false) }
        }
        requireContext().bindService(
            serviceIntent, mainConnection,
            Context.BIND_AUTO_CREATE
        )
    }

    /**
     * Sends help_share as 1 or 0. On any HTTP reply, whatever its status code, help.share is
     * written back into prefs as enabled, since onResponse does not check the code. On a network
     * failure only a toast appears, and the preference keeps the value the user set.
     */
    private fun setHelpDataSharingEnabled(enabled: Boolean) {
        val api = ServerApi.getInstance(requireContext())
        api.create(UserApi::class.java).update(
            "help_share",
            (if (enabled) "1" else "0")
        ).enqueue(object : Callback<ApiResult<UserData>> {
            override fun onResponse(
                call: Call<ApiResult<UserData>>,
                response: Response<ApiResult<UserData>>
            ) {
                SharedUtils.put(prefs, "help.share", enabled)
            }

            override fun onFailure(call: Call<ApiResult<UserData>>, error: Throwable) {

                activity?.let {
                    DialogUtils.toast(it, getString(R.string.is_not_connected_notwork))
                }
            }
        })
    }

    /**
     * Drops the preference references; onPause, which unregisters the listener, always runs before
     * onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()

        prefs = null
        prefsListener = null
    }
}
