/*
 * Runs the launch screen and decides where the user goes next. On start it may ask for
 * notification permission. nextStart then refreshes the token if needed, builds the phone form,
 * binds SyncService, handles a login deep link and checks Play for an immediate update, and after
 * that initScreen wires the controls and calls startSplash. A stored login goes through a device
 * update that saves user data before startApp opens MainActivity or CheckPermissionActivity.
 * Otherwise a delayed runnable shows the tutorial or the signup panel. Phone verification, Kakao
 * login and the chained registration screens all lead to loginSocial and the same device update.
 */
package kr.fenlevel.helpme

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.AnticipateOvershootInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.constraintlayout.widget.ConstraintSet
import androidx.preference.PreferenceManager
import com.afollestad.vvalidator.form
import com.google.android.gms.location.LocationServices
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.user.UserApiClient
import com.kakao.sdk.user.model.Account
import java.io.Serializable
import java.util.Date
import java.util.Locale
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.HomeData
import kr.fenlevel.helpme.api._model.LoginData
import kr.fenlevel.helpme.api._model.NotificationData
import kr.fenlevel.helpme.api._model.RegisterData
import kr.fenlevel.helpme.api._model.UserData
import kr.fenlevel.helpme.api._model.VerifyData
import kr.fenlevel.helpme.api.auth.LoginSocialApi
import kr.fenlevel.helpme.api.auth.RegisterApi
import kr.fenlevel.helpme.api.device.DeviceApi
import kr.fenlevel.helpme.api.user.UserApi
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.ActivitySplashBinding
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.dialog.GuideAppleUserDialog
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.KoreaPhoneNumberFormattingTextWatcher
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.HelpService2
import kr.fenlevel.helpme.service.HomeService
import kr.fenlevel.helpme.service.MainService
import kr.fenlevel.helpme.service.SyncService
import kr.fenlevel.helpme.service.utils.GeocodeUtil
import kr.fenlevel.helpme.service.utils.ServiceUtils
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.DeviceUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.NotificationUtils
import kr.fenlevel.helpme.utils.PermissionUtils
import kr.fenlevel.helpme.utils.PowerSaverHelper
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.ValidForm
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every network and SDK callback here reports back into this activity. Shared flags such as
 * isInitScreen, isBound and isPendingStartApp make sure each step runs once, whichever
 * asynchronous path reaches it first.
 */
class SplashActivity : BaseActivity() {
    companion object {
        const val TAG: String = "SplashActivity"
        private const val REQUEST_CODE_UPDATE = 300
    }

    /**
     * Set by the first initScreen call. Later calls, from the three-second fallback, the update
     * task listeners or the update launcher, return at once.
     */
    private var isInitScreen = false

    lateinit var binding: ActivitySplashBinding
    /**
     * Milliseconds mRunnable waits before acting on a logged-out, failed or empty start, so the
     * splash shows for at least one second.
     */
    private val SPLASH_DELAY: Long = 1000
    private var mDelayHandler: Handler? = null

    /**
     * Keeps showTutorial from launching TutorialActivity more than once during the life of this
     * activity.
     */
    private var isSwhoTutorial = false
    var openTutorialLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Becomes true in syncConnection.onServiceConnected and false on disconnect.
     * responseDiviceSuccess reads it to decide whether it can sync now or must wait for the
     * binding.
     */
    var isBound = false
    var syncServcie: SyncService? = null
    private var appUpdateManager: AppUpdateManager? = null

    var openRegisterUserPhoneLauncher: ActivityResultLauncher<Intent>? = null
    var openRegisterRequestCodeLauncher: ActivityResultLauncher<Intent>? = null
    var openRegisterAgreementLauncher: ActivityResultLauncher<Intent>? = null
    var openAppUpdateLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
    /**
     * Holds the social login data that startPhone passed on, until the phone-number screen returns
     * and the phone can be filled in.
     */
    private var registerData: RegisterData? = null
    private lateinit var validForm: ValidForm
    /**
     * Locale.KOREA.country is "KR", so the watcher formats the phone field by that region's number
     * rules while the user types.
     */
    private var editPhoneWatcher = KoreaPhoneNumberFormattingTextWatcher(Locale.KOREA.country)
    private var installListener: InstallStateUpdatedListener? = null
    /**
     * Set when login data is ready but SyncService is not yet bound. The connection callback then
     * clears it and runs the syncs and startApp.
     */
    private var isPendingStartApp = false

    private var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    /**
     * True while the signup box is expanded. onBackPressed uses it to collapse the box instead of
     * leaving the screen.
     */
    private var isShowBoxSignup: Boolean = false

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The database instance is requested before super.onCreate, and the lock-screen and
        // logout-check flags are set before it too.
        AppDatabase.getInstance(this)
        clearFocusWhenWhiteSpaceTapped = true
        setNoUseLockScreen(true)
        setNoUseLogoutCheck(true)
        super.onCreate(savedInstanceState)

        NotificationUtils(this)
        // The last known location is read only when all required location permissions are granted.
        // lastLocation can deliver null, and then nothing is stored.
        if (permission.isGrantAll(PermissionUtils.PERMISSIONS_LOCATION_REQUIRED)) {
            val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
            fusedLocationProviderClient.lastLocation.addOnSuccessListener { location: Location? ->
                if (location != null) {
                    // Coordinates are stored as Float, so precision drops to about seven
                    // significant digits. For example, 37.566535 is kept as roughly 37.56654.
                    SharedUtils.put(prefs, "map.last.location.latitude", location.latitude.toFloat())
                    SharedUtils.put(prefs, "map.last.location.longitude", location.longitude.toFloat())
                    val mapType = prefs?.getString("map.type", "Naver") ?: "Naver"
                    // Only the Auto map setting triggers reverse geocoding. Country code KR stores
                    // the first provider name under map.type.auto, and any other code stores the
                    // second.
                    if (mapType == "Auto") {
                        GeocodeUtil.getCountry(this, location.latitude, location.longitude) { contryCode ->
                            val mType = when (contryCode) {
                                "KR" -> "Naver"
                                else -> "Google"
                            }
                            SharedUtils.put(prefs, "map.type.auto", mType)
                        }
                    }
                }
            }
        }

        binding = ActivitySplashBinding.inflate(this.layoutInflater)
        setContentView(binding.root)
        mDelayHandler = Handler(Looper.getMainLooper())
        // The result launchers are registered here, during onCreate, because ActivityResult
        // launchers must be registered before the activity is started.
        initResultLauncher()
    }

    override fun onStart() {
        super.onStart()
        // On API levels up to S the launch continues at once. On newer levels POST_NOTIFICATIONS
        // is requested first with request code 100, and the launch continues in
        // onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
            nextStart()
        }else{
            if(!permission.isGrantAll(arrayOf(
                    Manifest.permission.POST_NOTIFICATIONS)
                )
            ){
                permission.requestPermission(arrayOf(
                    Manifest.permission.POST_NOTIFICATIONS
                ), 100)
            }else{
                nextStart()
            }
        }
    }

    /**
     * The Boolean from the token step is ignored. The next four steps always run in this order:
     * settingForm creates validForm before initScreen, reached through initAppUpdate, wires
     * listeners that use it. checkSchema may finish the activity before the update check.
     */
    fun nextStart(){
        appUpdateNewAccessToken { _ ->
            settingForm()
            startSyncService()
            checkSchema()
            initAppUpdate()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every branch calls nextStart, so the launch goes on whether notification permission was
        // granted, denied or denied with a rationale.
        if (!permission.isGrantAll(permissions)) {
            if(permission.shouldShowRequestPermission(permissions)){
                nextStart()
            }else{
                nextStart()
            }
        }else {
            nextStart()
        }
    }

    /**
     * Enqueues the token refresh on UserApi. SplashActivityRefreshTokenCallback receives both the
     * callback and this activity and decides what is passed back to nextStart.
     */
    fun refreshToken(callback: (Boolean) -> Unit) {
        val service: UserApi = ServerApi.getInstance(this)
            .create(UserApi::class.java)
        service.refreshToken().enqueue(SplashActivityRefreshTokenCallback(callback, this))
    }

    fun initResultLauncher() {
        // Result of the phone-number EditActivity started by startPhone. A non-empty value is
        // copied into registerData, and the flow goes on to the profile screen.
        openRegisterUserPhoneLauncher = ActivityUtils.addActivityResultLauncher(this) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val value: String? = result.data?.getStringExtra("value")
                if (!value.isNullOrEmpty()) {
                    registerData?.phone = value
                    if (registerData != null) {
                        startRegisterProfile(registerData!!)
                    }
                }
            }
        }
        // Result of RegisterAgreementActivity. Its returned RegisterData is sent to loginSocial
        // with the form marked busy, which closes the registration loop.
        openRegisterRequestCodeLauncher = ActivityUtils.addActivityResultLauncher(this) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data: RegisterData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data?.getSerializableExtra("data", RegisterData::class.java)
                } else {
                    result.data?.getSerializableExtra("data") as RegisterData?
                }
                if(data != null) {
                    validForm.formBusy(true)
                    loginSocial(data)
                }
            }
        }
        // Result of RegisterProfileActivity. The returned RegisterData moves on to the agreement
        // screen.
        openRegisterAgreementLauncher = ActivityUtils.addActivityResultLauncher(this) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data: RegisterData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data?.getSerializableExtra("data", RegisterData::class.java)
                } else {
                    result.data?.getSerializableExtra("data") as RegisterData?
                }
                if(data != null) {
                    validForm.formBusy(true)
                    startRegisterAgreement(data)
                }
            }
        }
        // Finishing the tutorial with RESULT_OK re-runs startSplash. Any other result closes the
        // splash.
        openTutorialLauncher = ActivityUtils.addActivityResultLauncher(this) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                startSplash()
            }else{
                finish()
            }
        }
        // Only a result other than RESULT_OK sets up the screen. After an accepted update,
        // Play installs it and restarts the app.
        openAppUpdateLauncher = ActivityUtils.addSenderResultLauncher(this) { result ->
            if (result.resultCode != Activity.RESULT_OK) {
                initScreen()
            }
        }
    }

    /**
     * 기존 accessToken을 갱신 해야 하는 경우 재 로그인 한다
     */
    fun appUpdateNewAccessToken(callback: (Boolean) -> Unit){
        // A logged-in user who has not yet been moved to the new token has MainService stopped, if
        // it is running, and then refreshToken runs. A logged-out user gets false at once, and the
        // flag is marked done because there is no token to replace.
        if(appUser.isLogin == true) {
            if(prefs?.getBoolean("app.is_update_new_token", false) != true) {
                if(ServiceUtils.isServiceRunning(this, MainService::class.java)){
                    val serviceIntent = Intent(this, MainService::class.java)
                    serviceIntent.putExtra("command", "stop")
                    startService(serviceIntent)
                }
                refreshToken(callback)
            }else{
                callback(false)
            }
        }else{
            callback(false)
            SharedUtils.put(prefs, "app.is_update_new_token", true)
        }
    }

    private fun initScreen() {
        if (isInitScreen) {
            return
        }
        isInitScreen = true

        // The editor action listener treats IME_ACTION_NONE as a submit and returns false, so the
        // keyboard's default handling still happens.
        binding.splashPhone.editPhone.addTextChangedListener(editPhoneWatcher)
        binding.splashPhone.editPhone.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_NONE) {
                requestPhoneVerify()
            }
            false
        }
        binding.splashPhone.btnEmail.setOnClickListener {
            startLoginEmail()
        }
        // Both inputs are disabled while Kakao login runs so it cannot be started twice. Every
        // failure path in requestKakaoLogin, requestMe and the social login callbacks enables them
        // again.
        binding.splashPhone.btnKakao.setOnClickListener {
            showLoading(true)
            requestKakaoLogin()
            this@SplashActivity.binding.splashPhone.btnKakao.isEnabled = false
            this@SplashActivity.binding.splashPhone.editPhone.isEnabled = false
        }
        binding.splashPhone.btnClear.setOnClickListener {
            binding.splashPhone.editPhone.setText("")
            binding.splashPhone.editPhone.requestFocus()
            // The keyboard is shown 100 ms after the focus request, giving the field time to take
            // focus first.
            this@SplashActivity.binding.splashPhone.editPhone.postDelayed( {
                showKeyboard(binding.splashPhone.editPhone)
            }, 100)
        }
        binding.splashPhone.editPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(s: Editable?) {
                updateTextLength()
            }
        })
        updateTextLength()

        // When no FCM token is stored yet, startSplash waits for the token task. It runs whether
        // the task succeeded or failed, so a missing token never blocks the launch.
        val deviceToken = prefs?.getString("app.device_token", null) ?: ""
        if(deviceToken.isEmpty()) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                LogApp.d(TAG, "CompleteListener")
                if (!task.isSuccessful) {
                    LogApp.d("DeviceUtils", "getInstanceId failed")
                } else {
                    val token = task.result
                    LogApp.d("DeviceUtils", "token $token")
                    if(token != null) {
                        LogApp.d("app.device_token : ", token)
                        SharedUtils.put(prefs, "app.device_token", token)
                    }
                }
                startSplash()
            }
        }else{
            startSplash()
        }
    }

    /**
     * The clear button is visible only while the phone field has text. For example, an empty field
     * hides it and one typed digit shows it.
     */
    fun updateTextLength() {
        if (binding.splashPhone.editPhone.text?.length == 0) {
            binding.splashPhone.btnClear.visibility = View.GONE
        }else{
            binding.splashPhone.btnClear.visibility = View.VISIBLE
        }
    }

    /**
     * Marks the form busy, then logs in through the KakaoTalk app when it is available and through
     * the Kakao account web login otherwise. Both routes share one callback: an error undoes the
     * busy state and the loading view, and a token moves on to requestMe.
     */
    private fun requestKakaoLogin() {
        validForm.formBusy(true)

        val callback: (OAuthToken?, Throwable?) -> Unit = { token, error ->
            if (error != null) {
                LogApp.d(TAG, "로그인 실패")
                error.printStackTrace()
                DialogUtils.message(this@SplashActivity, "카카오 로그인에 실패하였습니다.")
                this@SplashActivity.binding.splashPhone.editPhone.isEnabled = true
                this@SplashActivity.binding.splashPhone.btnKakao.isEnabled = true
                validForm.formBusy(false)
                showLoading(false)
            }
            else if (token != null) {
                LogApp.d(TAG, "로그인 성공")
                requestMe(token.accessToken)
            }
        }

        if (UserApiClient.instance.isKakaoTalkLoginAvailable(this@SplashActivity)) {
            UserApiClient.instance.loginWithKakaoTalk(this@SplashActivity, callback = callback)
        } else {
            UserApiClient.instance.loginWithKakaoAccount(this@SplashActivity, callback = callback)
        }

    }

    private fun initAppUpdate(){
        // The listener from an earlier call is unregistered before a new manager replaces the old
        // one, since every onStart can reach this method again.
        installListener?.let {
            appUpdateManager?.unregisterListener(it)
        }
        appUpdateManager = AppUpdateManagerFactory.create(this)
        LogApp.d(TAG, "initAppUpdate")
        appUpdateManager?.let { manager ->
            val appUpdateInfoTask = manager.appUpdateInfo
            appUpdateInfoTask
                .addOnSuccessListener { info ->
                    LogApp.d(TAG, "addOnSuccessListener")
                    LogApp.d(TAG, "availability : ${info.updateAvailability()}")
                    // Once the update info arrives, the three-second fallback is cancelled, so
                    // only this listener decides whether initScreen runs now.
                    baseHandler.removeCallbacks(runableInitScreen)
                    val isUpdateAvailable = info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    val isUpdateAvailableDeveloperTriggered = info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                    val isAllowImmediateUpdate = info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                    // An update flow starts only when an update is available, or a
                    // developer-triggered one is in progress, and the IMMEDIATE type is allowed.
                    // Any other case, or an exception from starting the flow, goes straight to
                    // initScreen.
                    if((isUpdateAvailable || isUpdateAvailableDeveloperTriggered) && isAllowImmediateUpdate){
                        try {
                            val options = AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
                            manager.startUpdateFlowForResult(info, openAppUpdateLauncher!!, options)
                        } catch (e: Exception) {
                            LogApp.d(TAG, "startUpdateFlowForResult Exception: ${e.message}")
                            initScreen()
                        }
                    }else{
                        initScreen()
                    }

                }
                .addOnFailureListener {
                    LogApp.d(TAG, "addOnFailureListener")
                    LogApp.d(TAG, it.message ?: "")
                    initScreen()
                }
        }

        val listener = InstallStateUpdatedListener { state ->
            LogApp.d(TAG, "InstallStateUpdatedListener")
            LogApp.d(TAG, "${state.packageName()} : ${state.installErrorCode()}")

            // When an update reaches DOWNLOADED, completeUpdate installs it.
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                appUpdateManager?.completeUpdate()
            }
        }
        installListener = listener
        appUpdateManager?.registerListener(listener)
        // Fallback in case the update-info task never reports. After three seconds
        // runableInitScreen calls initScreen anyway.
        baseHandler.postDelayed(runableInitScreen, 3000)
    }

    private fun showTutorial(){
        if(!isFinishing && !isSwhoTutorial) {
            isSwhoTutorial = true

            val intent = Intent(this, TutorialActivity::class.java)
            try {
                openTutorialLauncher?.launch(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun startSplash(){
        // Reads the stored user.isLogin preference rather than appUser.isLogin. A stored login
        // goes to the device update, and anything else waits SPLASH_DELAY before mRunnable routes
        // the user.
        val isLogin = prefs?.getBoolean("user.isLogin", false) ?: false
        if(isLogin) {
            deviceUpdateAndResponseUserData()
        }else {
            mDelayHandler?.postDelayed(mRunnable, SPLASH_DELAY)
        }
    }

    override fun onPause() {
        super.onPause()
        lockCheck.forceLock()
    }

    fun checkSchema(){
        // A VIEW intent whose URI has host login and query parameter t equal to phone opens the
        // phone login screen and closes the splash. For example, a URI with host login and
        // ?t=phone. Any other URI is left for startApp to forward.
        if (Intent.ACTION_VIEW == intent.action) {
            val data: Uri? = intent.data
            var host = ""
            var path = ""
            if (data != null) {
                host = data.host ?: ""
                path = data.getQueryParameter("t") ?: ""
            }
            if(host == "login" && path == "phone") {
                startLoginPhone()
                finish()
            }
        }
    }

    /**
     * Sets the end margin of the view with the given id. The cast requires that view's layout
     * params to be FrameLayout.LayoutParams.
     */
    private fun moveClearShowIcon(id: Int, marginEnd: Int){
        val btnClear = findViewById<ImageButton>(id)
        val params = btnClear.layoutParams as FrameLayout.LayoutParams
        params.marginEnd = marginEnd
        btnClear.layoutParams = params
    }

    /**
     * Builds validForm over the phone field and the next button, and defines the validation rules.
     * The added watcher resets the clear button's end margin to space_x2 after every edit.
     */
    fun settingForm(){
        val list = arrayListOf<Int>(R.id.editPhone)
        validForm = ValidForm(this, list, R.id.btnNext)
        validForm.also {
            binding.splashPhone.editPhone.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
                override fun afterTextChanged(s: Editable?) {
                    moveClearShowIcon(R.id.btnClear, resources.getDimension(R.dimen.space_x2).toInt())
                }
            })

            it.setForm(
                form {
                    // Validation runs while the user types, 300 ms after the last change.
                    useRealTimeValidation(300, true)
                    input(R.id.editPhone, "editPhone") {
                        isNotEmpty().description("휴대전화를 입력해 주세요.")
                        // Accepts numbers of the form 01X-XXX(X)-XXXX with hyphens, for example
                        // 010-1234-5678 or 011-123-4567. 0101234-5678 and 010-12-3456 are
                        // rejected.
                        matches("^01[0-9]\\-\\d{3,4}-\\d{4}\$")
                            .description("휴대전화를 입력해 주세요.")
                        onErrors { view, errors ->
                            it.requestFocus(view, errors)
                            if (errors.isNotEmpty()) {
                                // The error text animates only when its visibility actually
                                // changes, so each keystroke with a standing error does not
                                // restart the slide-in. The first error's description is the one
                                // shown.
                                if(binding.splashPhone.phoneError.textError.visibility != View.VISIBLE) {
                                    val animation: Animation = AnimationUtils.loadAnimation(this@SplashActivity, R.anim.slide_down_fade_in)
                                    view.isSelected = true
                                    binding.splashPhone.phoneError.textError.startAnimation(animation)
                                    binding.splashPhone.phoneError.textError.text = errors[0].description
                                    binding.splashPhone.phoneError.textError.visibility = View.VISIBLE
                                }
                            } else {
                                if(binding.splashPhone.phoneError.textError.visibility != View.GONE) {
                                    val animation: Animation = AnimationUtils.loadAnimation(this@SplashActivity, R.anim.slide_up_fade_out)
                                    view.isSelected = false
                                    binding.splashPhone.phoneError.textError.startAnimation(animation)
                                    binding.splashPhone.phoneError.textError.visibility = View.GONE
                                }
                            }
                        }
                    }
                    submitWith(R.id.btnNext) {
                        requestPhoneVerify()
                    }
                }
            )
        }
    }

    /**
     * Both login starters open LoginActivity as a new task and differ only in the type extra. The
     * phone variant also passes the field text as typed, hyphens included.
     */
    fun startLoginEmail(){
        val intent = Intent(applicationContext, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("type", "email")
        startActivity(intent)
    }

    fun startLoginPhone(){
        val intent = Intent(applicationContext, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("type", "phone")
        intent.putExtra("phone", binding.splashPhone.editPhone.text.toString())
        startActivity(intent)
    }

    fun startSmsAuth(){
        val intent = Intent(applicationContext, RegisterSmsActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The registration screen receives a RegisterData built from the formatted phone text.
        intent.putExtra("data", RegisterData(binding.splashPhone.editPhone.text.toString()))
        startActivity(intent)
    }

    /**
     * Asks the server whether the typed phone belongs to an account, with the form busy meanwhile.
     * The response handling below repeats the 401 and logout checks used by the device and social
     * login handlers. formBusy(false) then runs after any response, even when a dialog was opened.
     */
    fun requestPhoneVerify() {
        val service: RegisterApi = ServerApi.getInstance(this).create(RegisterApi::class.java)

        validForm.formBusy(true)

        val phone = binding.splashPhone.editPhone.text.toString()
        service.verifyPhone(phone).enqueue(object : Callback<ApiResult<VerifyData>> {
            override fun onFailure(call: Call<ApiResult<VerifyData>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                DialogUtils.toast(this@SplashActivity, getString(R.string.is_not_connected_notwork))
                validForm.formBusy(false)
            }

            override fun onResponse(call: Call<ApiResult<VerifyData>>, response: Response<ApiResult<VerifyData>>) {
                val context: Context = this@SplashActivity
                // A 401 logs out a user still marked logged in and broadcasts LOGIN_STATUS with
                // isLogin false. The response is then discarded.
                val data: ApiResult<VerifyData>? = if (response.code() == 401) {
                    if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                    null
                } else {
                    val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    // A response arriving within two seconds after a logout is dropped
                    if (!defaultPrefs.getBoolean("user.isLogin", false)
                        && (System.currentTimeMillis() - defaultPrefs.getLong("user.logout.time", 0L)) / 1000f < 2f) {
                        null
                    } else if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body()}")
                        response.body()
                    } else {
                        // Error bodies are parsed with the same ApiResult shape as success bodies,
                        // so server error messages can be shown. Malformed JSON yields null and
                        // the response is ignored.
                        val errorBody = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $errorBody")
                        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val type = TypeToken.getParameterized(ApiResult::class.java, VerifyData::class.java).type
                        try {
                            gson.fromJson<ApiResult<VerifyData>>(errorBody, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }
                data?.let {
                    if(it.success == true) {
                        // For a known account, the social_type field picks the next step: a Kakao
                        // account is offered Kakao login, the second named type gets the account
                        // guidance dialog, and any other value opens phone login.
                        when (it.data?.social_type) {
                            ("Kakao") -> {
                                DialogUtils.confirm(
                                    this@SplashActivity,
                                    "카카오계정",
                                    "카카오 계정 사용자 입니다. \n카카오 계정으로 로그인 하시겠습니까?"
                                ) { dialog, which ->
                                    requestKakaoLogin()
                                }
                            }

                            ("Apple") -> {
                                showAppleUserMessage(phone)
                            }
                            else -> {
                                startLoginPhone()
                            }
                        }
                    } else {
                        // An unknown phone with no server error leads to a confirm dialog whose
                        // positive action starts SMS registration.
                        if(ServerApi.hasError(it)) {
                            ServerApi.getErrorMessage(it)
                        } else {
                            DialogUtils.confirm(
                                this@SplashActivity,
                                "회원가입",
                                "회원가입이 되어 있지 않습니다. \n가입 하시겠습니까?"
                            ) { dialog, which ->
                                startSmsAuth()
                            }
                        }
                    }
                }
                validForm.formBusy(false)
            }
        })
    }

    /**
     * The guidance dialog can be closed only through its own buttons. Its action opens the web
     * account-withdrawal page from ApiConfig.APP_SIGNOUT.
     */
    fun showAppleUserMessage(textPhone: String){
        val self = this
        val dialog = GuideAppleUserDialog(this, textPhone) {
            val intent = Intent(self.applicationContext, WebViewActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("title", "회원탈퇴")
                putExtra("disableChangeTitle", true)
                putExtra("isWhiteHeader", true)
                putExtra("isDisabledFullScreen", true)
                putExtra("url", ApiConfig.APP_SIGNOUT(self))
            }
            self.startActivity(intent)
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Sends this device's data to the server and receives the user's full state. A network failure
     * shows a toast and then falls back to the delayed mRunnable routing.
     */
    fun deviceUpdateAndResponseUserData(){
        val service: DeviceApi = ServerApi.getInstance(this)
            .create(DeviceApi::class.java)
        val device = DeviceUtils.getDeviceData(this)
        val call: Call<ApiResult<UserData>> = service.update(device)
        call.enqueue(object : Callback<ApiResult<UserData>> {
            override fun onFailure(call: Call<ApiResult<UserData>>, t: Throwable) {
                DialogUtils.toast(this@SplashActivity, getString(R.string.is_not_connected_notwork))
                responseDiviceFailure()
            }

            override fun onResponse(
                call: Call<ApiResult<UserData>>,
                response: Response<ApiResult<UserData>>
            ) {
                responseDiviceSuccess(response)
            }
        })
    }

    fun responseDiviceFailure(){
        mDelayHandler?.postDelayed(mRunnable, SPLASH_DELAY)
    }

    fun responseDiviceSuccess(response: Response<ApiResult<UserData>>){
        val context: Context = this
        val data: ApiResult<UserData>? = if (response.code() == 401) {
            if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                SharedUtils.logout(context, false)
                val intent = Intent("LOGIN_STATUS")
                intent.putExtra("isLogin", false)
                context.sendBroadcast(intent)
            }
            null
        } else {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            // A response arriving within two seconds after a logout is dropped
            if (!defaultPrefs.getBoolean("user.isLogin", false)
                && (System.currentTimeMillis() - defaultPrefs.getLong("user.logout.time", 0L)) / 1000f < 2f) {
                null
            } else if (response.isSuccessful) {
                LogApp.d("ServiceApi", "body : ${response.body()}")
                response.body()
            } else {
                val errorBody = response.errorBody()?.string()
                LogApp.d("ServiceApi", "error : $errorBody")
                val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                val type = TypeToken.getParameterized(ApiResult::class.java, UserData::class.java).type
                try {
                    gson.fromJson<ApiResult<UserData>>(errorBody, type)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    null
                }
            }
        }
        // A null result, from a 401, a recent logout or an unreadable error body, goes to the
        // delayed routing in mRunnable.
        if(data == null) {
            mDelayHandler?.postDelayed(mRunnable, SPLASH_DELAY)
        }else{
            if (data.success == true) {
                // Saves the login, then any active home session and help request, into
                // preferences, and starts their services. The code requires help.created_at,
                // help.kind and, when present, the location coordinates to be non-null, because !!
                // throws otherwise.
                data.data?.let { response ->
                    SharedUtils.login(this, response)
                    var isHomeMe = false
                    response.home?.let { home ->
                        isHomeMe = true
                        SharedUtils.put(prefs, "home.isHomeMe", true)
                        SharedUtils.put(prefs, "home", home as Serializable)
                        if(home.started_at != null) {
                            SharedUtils.put(prefs, "home.start", home.started_at!!.time)
                        }
                        val parents = home.parents
                        if(parents != null && parents.size > 0) {
                            SharedUtils.put(prefs, "home.parents", parents)
                        }
                        home.location?.let { location ->
                            SharedUtils.put(prefs, "home.gps.latitude", location.latitude!!)
                            SharedUtils.put(prefs, "home.gps.longitude", location.longitude!!)
                        }
                        startHomeMeService(home)
                    }
                    var isHelpMe = false
                    response.help?.let { help ->
                        isHelpMe = true
                        SharedUtils.put(prefs, "help.isHelpMe", true)
                        SharedUtils.put(prefs, "help", help as Serializable)
                        // Chat timestamps from an earlier help session are cleared so the new one
                        // starts without read state.
                        SharedUtils.remove(prefs, "help.chat.time")
                        SharedUtils.remove(prefs, "help.chat.read.time")
                        SharedUtils.put(prefs, "help.start", help.created_at!!.time)
                        val volunteers = help.volunteers
                        if(volunteers != null && volunteers.size > 0) {
                            SharedUtils.put(prefs, "help.volunteers", volunteers)
                        }

                        // The help request's own coordinates are preferred. Its nested location is
                        // used only when either of them is missing.
                        if(help.latitude != null && help.longitude != null) {
                            SharedUtils.put(prefs, "help.gps.latitude", help.latitude!!)
                            SharedUtils.put(prefs, "help.gps.longitude", help.longitude!!)
                        }else {
                            help.location?.let { location ->
                                SharedUtils.put(prefs, "help.gps.latitude", location.latitude!!)
                                SharedUtils.put(prefs, "help.gps.longitude", location.longitude!!)
                            }
                        }
                        startHelpMeService(help.kind!!)
                    }
                    // Written again after both blocks so that an absent home or help always stores
                    // false, replacing a true left by an earlier session.
                    SharedUtils.put(prefs, "home.isHomeMe", isHomeMe)
                    SharedUtils.put(prefs, "help.isHelpMe", isHelpMe)
                }
                // Only an already bound SyncService is told to sync and then hand over to
                // startApp. When it is not yet bound, this path starts and binds the service, and
                // the connection runs the syncs and startApp once it is made.
                if(isBound){
                    syncServcie?.syncFamilys()
                    syncServcie?.syncZones()
                    syncServcie?.syncAlerts()
                    syncServcie?.syncMapDistrictSafezone()
                    startApp()
                } else {
                    isPendingStartApp = true
                    startSyncService()
                }
            }else{
                if(ServerApi.hasError(data)) {
                    ServerApi.getErrorMessage(data)
                } else {
                    ServerApi.getMessage(data)
                }
                // A refused device update posts mRunnable with no delay, since the message has
                // already been shown.
                mDelayHandler?.post(mRunnable)
            }
        }
    }

    private fun startHomeMeService(home: HomeData) {
        // The service starts only if it is not already running, so an existing HomeService keeps
        // its current session. startHelpMeService follows the same rule for HelpService2.
        if(!ServiceUtils.isServiceRunning(this, HomeService::class.java)) {
            val intent = Intent(this, HomeService::class.java)
            intent.putExtra("home", home as Serializable)
            startService(intent)
        }
    }

    fun startHelpMeService(helpType: String) {
        if(!ServiceUtils.isServiceRunning(this, HelpService2::class.java)) {
            val intent = Intent(this, HelpService2::class.java)
            intent.putExtra("helpType", helpType)
            startService(intent)
        }
    }

    /**
     * Marks the user logged in and leaves the splash for good. MainActivity is opened only when
     * all seven permission and power conditions hold. Otherwise the user goes to
     * CheckPermissionActivity first. CLEAR_TASK removes the splash and anything under it.
     */
    fun startApp(){
        appUser.isLogin = true

        val intent: Intent
        if(permission.isGrantAll(permission.getCheckGrantAllNeedPermissions()) &&
            PowerSaverHelper.getPowerSaveState(this) != PowerSaverHelper.PowerSaveState.ON &&
            PowerSaverHelper.getWhitlistDataRestricted(this) &&
            permission.isLocationPermission &&
            permission.isBackgroundPermission &&
            permission.isIgnoreBatteryOptimizations() &&
            permission.isCheckOverlayPermission()
        ){
            intent = Intent(this, MainActivity::class.java)
            // A notification launch passes its target screen and NotificationData message through
            // to MainActivity. On Tiramisu and later the typed getSerializableExtra is used.
            if(getIntent().getStringExtra("activity") != null){
                intent.putExtra("activity", getIntent().getStringExtra("activity"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.putExtra("message", getIntent().getSerializableExtra("message", NotificationData::class.java) as Serializable?)
                } else {
                    intent.putExtra("message", getIntent().getSerializableExtra("message"))
                }
            }
        }else{
            intent = Intent(this, CheckPermissionActivity::class.java)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // A VIEW deep link is forwarded with its data URI so the next screen can handle it.
        if (Intent.ACTION_VIEW == getIntent().action) {
            intent.putExtra("ACTION", "VIEW")
            intent.data = getIntent().data
        }
        startActivity(intent)
        finish()
    }

    /**
     * The service is started only if it is not running, and startService errors are caught. The
     * bind always happens, and BIND_AUTO_CREATE creates the service even when starting it failed.
     */
    private fun startSyncService(){
        val intent = Intent(this, SyncService::class.java)
        if (!ServiceUtils.isServiceRunning(this, SyncService::class.java)) {
            try {
                startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        bindService(intent, syncConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Delayed routing for cases that do not continue straight to startApp. An unseen tutorial
     * comes first. Then appUser.isLogin picks CheckPermissionActivity or the signup panel. Nothing
     * happens once the activity is finishing.
     */
    private val mRunnable = Runnable {
        if (!isFinishing) {
            val isTutorial = prefs?.getBoolean("isTutorial", false) ?: false
            if(!isTutorial) {
                showTutorial()
            }else {
                val isAppLogin = appUser.isLogin
                if(isAppLogin == true) {
                    val intent = Intent(applicationContext, CheckPermissionActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    finish()
                }else {
                    showSignup()
                }
            }
        }
    }

    /**
     * Every connection syncs banners. The other four syncs and startApp run here only when
     * responseDiviceSuccess is waiting for the binding.
     */
    private val syncConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as SyncService.SyncBinder
            syncServcie = binder.getService()
            syncServcie?.syncBanners()
            isBound = true
            if (isPendingStartApp) {
                isPendingStartApp = false
                syncServcie?.syncFamilys()
                syncServcie?.syncZones()
                syncServcie?.syncAlerts()
                syncServcie?.syncMapDistrictSafezone()
                startApp()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            isBound = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        openRegisterUserPhoneLauncher?.unregister()
        openRegisterRequestCodeLauncher?.unregister()
        openRegisterAgreementLauncher?.unregister()
        openTutorialLauncher?.unregister()
        // All pending runnables and messages on the delay handler are removed so none fires into a
        // destroyed activity.
        mDelayHandler?.let {
            it.removeCallbacks(mRunnable)
            it.removeCallbacks(mUpdateStatusLightRunnable)
            it.removeCallbacks(mEditFocusRunnable)
            it.removeCallbacksAndMessages(null)
        }

        prefs?.unregisterOnSharedPreferenceChangeListener(prefsListener)
        installListener?.let {
            appUpdateManager?.unregisterListener(it)
        }
        try {
            // unbindService throws IllegalArgumentException when this connection was never bound,
            // for example if the splash finished before nextStart ran.
            unbindService(syncConnection)
        } catch (e: IllegalArgumentException) {
            LogApp.d("Splash", "Error Unbinding Service.")
        }
        appUpdateManager = null
        installListener = null
        prefsListener = null
        mDelayHandler = null
        syncServcie = null
    }

    override fun onBackPressed() {
        if(isShowBoxSignup) {
            backButtonEvent()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Collapses the signup box: the phone text is cleared, the keyboard hidden and the field made
     * non-focusable by showBoxSignup(false).
     */
    fun backButtonEvent(){
        if(isShowBoxSignup) {
            binding.splashPhone.editPhone.setText("")
            hideKeyboard(binding.splashPhone.editPhone)
            showBoxSignup(false)
        }
    }

    fun getDefaultTransition(): TransitionSet {
        val transitionSet = TransitionSet()
        val bounds = ChangeBounds()
        // AnticipateOvershootInterpolator with tension 0 has no pull-back before the move. Bounds
        // and fade both take 500 ms and run together.
        bounds.interpolator = AnticipateOvershootInterpolator(0F)
        bounds.duration = 500
        transitionSet.addTransition(bounds)
        val fade = Fade()
        fade.duration = 500
        transitionSet.addTransition(fade)
        return transitionSet
    }

    fun getBoxSignupTransition(): TransitionSet {
        val transitionSet = TransitionSet()
        val bounds = ChangeBounds()
        bounds.interpolator = AnticipateOvershootInterpolator(0F)
        bounds.duration = 500
        transitionSet.addTransition(bounds)
        val fade = Fade()
        fade.duration = 500
        transitionSet.addTransition(fade)
        return transitionSet
    }

    private val mUpdateStatusLightRunnable = Runnable {
        if(!isFinishing) {
            changeWhiteStatusBar(true)
        }
    }

    /**
     * Animates the phone panel between the constraint layouts of splash_phone_hide and
     * activity_signup_show. Showing applies the second. The window background is set to white
     * first so the transition does not reveal the splash background.
     */
    fun showSignup(isShow: Boolean = true) {
        window.setBackgroundDrawable(ColorDrawable(Color.WHITE ))
        val constraintSet1 = ConstraintSet()
        constraintSet1.clone(this, R.layout.splash_phone_hide)

        val constraintSet2 = ConstraintSet()
        constraintSet2.clone(this, R.layout.activity_signup_show)

        changeWhiteStatusBar(false)
        TransitionManager.beginDelayedTransition(
            binding.splashPhone.constraintLayout,
            getDefaultTransition()
        )
        val constraintSet = if(isShow) constraintSet2 else constraintSet1
        constraintSet.applyTo(binding.splashPhone.constraintLayout)
    }

    /**
     * Switches the panel between splash_phone_show and activity_signup_show and records the state
     * for back handling. The light status bar is applied 300 ms after the box opens, and at once
     * when it closes.
     */
    fun showBoxSignup(isShow: Boolean = true) {
        if(isShow) {
            mDelayHandler?.postDelayed(mUpdateStatusLightRunnable, 300)
        }else {
            changeWhiteStatusBar(true)
            binding.splashPhone.editPhone.isFocusable = false
            binding.splashPhone.editPhone.isFocusableInTouchMode = false
        }
        isShowBoxSignup = isShow
        val constraintSet1 = ConstraintSet()
        constraintSet1.clone(this, R.layout.splash_phone_show)

        val constraintSet2 = ConstraintSet()
        constraintSet2.clone(this, R.layout.activity_signup_show)

        TransitionManager.beginDelayedTransition(
            binding.splashPhone.constraintLayout,
            getBoxSignupTransition()
        )
        val constraintSet = if(isShow) constraintSet2 else constraintSet1
        constraintSet.applyTo(binding.splashPhone.constraintLayout)
    }

    private val mEditFocusRunnable = Runnable {
        if(!isFinishing) {
            binding.splashPhone.editPhone.clearFocus()
        }
    }

    private val runableInitScreen = Runnable {
        if(!isFinishing) {
            initScreen()
        }
    }

    /**
     * Runs on the UI thread because it is also called from Kakao SDK callbacks.
     */
    fun showLoading(isShow: Boolean = true) {
        runOnUiThread {
            if(isShow){
                binding.layoutLoading.boxLoading.visibility = View.VISIBLE
                binding.layoutLoading.loading.show()
            }else {
                binding.layoutLoading.boxLoading.visibility = View.GONE
                binding.layoutLoading.loading.hide()
            }
        }
    }

    fun requestMe(accessToken: String) {
        // Loads the Kakao profile for the token. It continues only when the user id and nickname
        // are both non-empty, turning them into social RegisterData for loginSocial. Each failure
        // enables the inputs again and hides the loading view.
        UserApiClient.instance.me { user, error ->
            if (error != null) {
                LogApp.d(TAG, "사용자 정보 요청 실패", error)
                DialogUtils.toast(this@SplashActivity, "로그인에 실패 하였습니다.")
                validForm.formBusy(false)
                this@SplashActivity.binding.splashPhone.editPhone.isEnabled = true
                this@SplashActivity.binding.splashPhone.btnKakao.isEnabled = true
                showLoading(false)
            }
            else if (user != null) {
                val id: Long? = user.id
                val kAccount: Account? = user.kakaoAccount
                val email = kAccount?.email
                val nickname = user.kakaoAccount?.profile?.nickname
                val profileImage = user.kakaoAccount?.profile?.thumbnailImageUrl
                LogApp.d(TAG,
                    """사용자 정보 요청 성공
                    |회원번호: $id
                    |이메일: ${email}
                    |닉네임: ${nickname}
                    |프로필사진: ${profileImage}""".trimMargin()
                )
                LogApp.d("Kakao", "id : ${user!!.id}")
                LogApp.d("Kakao", "profileImageUrl : ${user!!.kakaoAccount?.profile?.profileImageUrl}")
                LogApp.d("Kakao", "thumbnailImageUrl : ${user!!.kakaoAccount?.profile?.thumbnailImageUrl}")
                LogApp.d("Kakao", "nickname : ${user!!.kakaoAccount?.profile?.nickname}")
                LogApp.d("Kakao", "email : ${user!!.kakaoAccount?.email}")
                LogApp.d("Kakao", "phoneNumber : ${user!!.kakaoAccount?.phoneNumber}")

                val data = RegisterData()
                data.email = user!!.kakaoAccount?.email
                data.name = user!!.kakaoAccount?.profile?.nickname
                data.social_id = user!!.id.toString()
                data.social_type = "Kakao"
                data.social_photo_url = user!!.kakaoAccount?.profile?.profileImageUrl
                data.social_token = accessToken
                if(!data.social_id.isNullOrEmpty()) {
                    if(!data.name.isNullOrEmpty()) {
                        loginSocial(data)
                    }else{
                        DialogUtils.toast(this@SplashActivity, "카카오 이름 정보가 없습니다.")
                        validForm.formBusy(false)
                        this@SplashActivity.binding.splashPhone.editPhone.isEnabled = true
                        this@SplashActivity.binding.splashPhone.btnKakao.isEnabled = true
                        showLoading(false)
                    }
                }else{
                    DialogUtils.toast(this@SplashActivity, "카카오 정보가 없습니다.")
                    this@SplashActivity.binding.splashPhone.editPhone.isEnabled = true
                    this@SplashActivity.binding.splashPhone.btnKakao.isEnabled = true
                    showLoading(false)
                }
            }
        }
    }

    /**
     * Opens the phone-number EditActivity for a social user who is not yet registered.
     * registerData is stored after the launch, which is enough because the result arrives only
     * after this method returns.
     */
    fun startPhone(register: RegisterData){
        if(isFinishing) {
            return
        }

        val isKakao = (register.social_type == "Kakao")
        val intent = Intent(applicationContext, EditActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra("title", "도와줘계정으로 사용할\n카카오 인증을 진행해 주세요.")
            putExtra("message", "휴대폰 번호")
            putExtra("message2", "(입력한 번호로 인증번호 발송)")
            putExtra("label", "휴대폰 번호입력")
            putExtra("inputType", "phone")
            putExtra("value", "")
            putExtra("length", 20)
            putExtra("buttonText", "인증번호 요청")
            putExtra("socialType", "kakao")
        }
        try {
            openRegisterUserPhoneLauncher?.launch(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        registerData = register
    }

    /**
     * The profile screen's result returns through openRegisterAgreementLauncher, and its handler
     * then opens the agreement screen.
     */
    fun startRegisterProfile(register: RegisterData?) {
        if(!isFinishing) {
            val intent = Intent(applicationContext, RegisterProfileActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

            intent.putExtra("data", register as Serializable)
            try {
                openRegisterAgreementLauncher?.launch(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The agreement screen's result returns through openRegisterRequestCodeLauncher, and its
     * handler sends the finished data to loginSocial.
     */
    fun startRegisterAgreement(register: RegisterData?) {
        if(!isFinishing) {
            val intent = Intent(applicationContext, RegisterAgreementActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("data", register as Serializable)
            try {
                openRegisterRequestCodeLauncher?.launch(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun loginSocial(register: RegisterData) {
        val service: LoginSocialApi = ServerApi.getInstance(this).create(LoginSocialApi::class.java)
        // social_type, social_id and social_token must be set, because !! throws on any null.
        // requestMe and the registration results supply all three.
        val call: Call<ApiResult<LoginData>> = service.login(register.social_type!!, register.social_id!!, register.social_token!!)
        call.enqueue(object : Callback<ApiResult<LoginData>> {
            override fun onFailure(call: Call<ApiResult<LoginData>>, t: Throwable) {
                DialogUtils.toast(this@SplashActivity, getString(R.string.is_not_connected_notwork))
                responseSocialFailure(t)
            }

            override fun onResponse(
                call: Call<ApiResult<LoginData>>,
                response: Response<ApiResult<LoginData>>
            ) {
                responseSocialSuccess(register, response)
            }
        })
    }

    /**
     * A network failure during social login clears any partial login and unlocks the form.
     */
    fun responseSocialFailure(t: Throwable){
        LogApp.d(TAG, t.toString())
        SharedUtils.logout(this)
        validForm.formBusy(false)
        this@SplashActivity.binding.splashPhone.editPhone.isEnabled = true
        this@SplashActivity.binding.splashPhone.btnKakao.isEnabled = true
        showLoading(false)
    }

    fun responseSocialSuccess(register: RegisterData, response: Response<ApiResult<LoginData>>){
        val context: Context = this
        val result: ApiResult<LoginData>? = if (response.code() == 401) {
            if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                SharedUtils.logout(context, false)
                val intent = Intent("LOGIN_STATUS")
                intent.putExtra("isLogin", false)
                context.sendBroadcast(intent)
            }
            null
        } else {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            // A response arriving within two seconds after a logout is dropped
            if (!defaultPrefs.getBoolean("user.isLogin", false)
                && (System.currentTimeMillis() - defaultPrefs.getLong("user.logout.time", 0L)) / 1000f < 2f) {
                null
            } else if (response.isSuccessful) {
                LogApp.d("ServiceApi", "body : ${response.body()}")
                response.body()
            } else {
                val errorBody = response.errorBody()?.string()
                LogApp.d("ServiceApi", "error : $errorBody")
                val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                val type = TypeToken.getParameterized(ApiResult::class.java, LoginData::class.java).type
                try {
                    gson.fromJson<ApiResult<LoginData>>(errorBody, type)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    null
                }
            }
        }
        // A discarded response, from a 401, a recent logout or bad error JSON, only unlocks the
        // form. The let block below then does nothing.
        if (result == null) {
            validForm.formBusy(false)
            this@SplashActivity.binding.splashPhone.editPhone.isEnabled = true
            this@SplashActivity.binding.splashPhone.btnKakao.isEnabled = true
            showLoading(false)
        }
        result?.let { data ->
            if(data.success == true) {
                val response = data.data
                // A returned access token is stored before deviceUpdateAndResponseUserData,
                // because that request uses the new token. It then ends in startApp or the delayed
                // routing.
                if(response != null && response.access_token != null){
                    SharedUtils.put(prefs, "auth.access_token", response.access_token ?: "")
                    deviceUpdateAndResponseUserData()
                }else{
                    DialogUtils.toast(this@SplashActivity, "로그인 토큰 정보가 없습니다.")
                    SharedUtils.logout(this)
                    validForm.formBusy(false)
                    this@SplashActivity.binding.splashPhone.editPhone.isEnabled = true
                    this@SplashActivity.binding.splashPhone.btnKakao.isEnabled = true
                    showLoading(false)
                }
            } else {
                // A failed social login is treated as an unregistered account. It starts the
                // phone, profile and agreement chain, which finally calls loginSocial again.
                startPhone(register)
                validForm.formBusy(false)
                this@SplashActivity.binding.splashPhone.editPhone.isEnabled = true
                this@SplashActivity.binding.splashPhone.btnKakao.isEnabled = true
                showLoading(false)
            }
        }
    }


}
