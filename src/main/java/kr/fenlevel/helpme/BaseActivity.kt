/*
 * Provides a base activity that screens can extend, plus top-level helpers for uploads, unit
 * conversion and fitting views to system bars. onCreate builds the shared helpers and seeds
 * GlobalApplication's login flag from stored preferences. onResume registers a login-status
 * receiver and a preference listener, then decides whether to show the lock screen or jump to
 * MainActivity; onPause unregisters both, so the two calls must stay paired. Lock suppression runs
 * through isNoUseLockScreen, which Runnables posted on baseHandler switch on and off. Font-size
 * changes travel as an app-only broadcast that makes each live activity recreate itself when its
 * font scale differs.
 */
package kr.fenlevel.helpme

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import kr.fenlevel.helpme.api.BuyMaskApi
import kr.fenlevel.helpme.api.CctvClient
import kr.fenlevel.helpme.libs.FontSizeManager
import kr.fenlevel.helpme.libs.LockCheck
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.model.AppUser
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.PermissionUtils

import android.content.ContentResolver
import android.content.res.Resources
import android.net.Uri
import android.provider.OpenableColumns
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

/**
 * Silences deprecation warnings for the systemUiVisibility flags, status bar color calls and
 * scaledDensity used throughout the class.
 */
@Suppress("DEPRECATION")
open class BaseActivity : AppCompatActivity() {

    /**
     * Obtained in onCreate; onPause calls its init on every pause, and isLockAble asks its
     * isLocked before a lock screen is shown.
     */
    lateinit var lockCheck: LockCheck
    /**
     * Renaming the generated getter to permission() avoids a JVM signature clash with the explicit
     * getPermission() below; the same reason applies to appUser, prefs and the two lock/logout
     * setters.
     */
    @get:JvmName("permission")
    lateinit var permission: PermissionUtils
    /**
     * Set in onCreate, so showKeyboard and hideKeyboard throw UninitializedPropertyAccessException
     * if called before then.
     */
    lateinit var imm: InputMethodManager
    var clearFocusWhenWhiteSpaceTapped = false
    /**
     * While true, isLockAble returns false and onResume skips the lock screen; it is set directly
     * or through the Runnables posted by disableLockScreen and enableLockScreen.
     */
    @set:JvmName("noUseLockScreen")
    var isNoUseLockScreen = false
    /**
     * While true, onResume skips its immediate logoutCheck, but the LOGIN_STATUS receiver still
     * calls it.
     */
    @set:JvmName("noUseLogoutCheck")
    var isNoUseLogoutCheck = false
    @get:JvmName("appUser")
    lateinit var appUser: AppUser
    lateinit var buyMaskApi: BuyMaskApi
    lateinit var cctvApi: CctvClient
    /**
     * Set in onCreate and nulled in onDestroy; every read in this class uses a safe call, so after
     * destruction the lock, login and help checks fall back to false or null values.
     */
    @get:JvmName("prefs") @set:JvmName("prefs")
    var prefs: SharedPreferences? = null
    /**
     * Kept in a field so that onPause unregisters the same instance onResume registered;
     * SharedPreferences holds listeners only weakly, so a field is also what keeps it alive.
     */
    var prefsBaseListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    /**
     * Looks up the platform's status_bar_height dimension by name on every access, so it gives the
     * resource value, not the insets currently applied.
     */
    val statusBarHeight: Int
        get() = resources.getDimensionPixelSize(
            resources.getIdentifier("status_bar_height", "dimen", "android")
        )

    val navigationBarHeight: Int
        get() = resources.getDimensionPixelSize(
            resources.getIdentifier("navigation_bar_height", "dimen", "android")
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val winParams = window.decorView.systemUiVisibility
        // API 26이상일 때, 하단 내비게이션 바 아이콘 색상 변경
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            winParams.let {
                window.decorView.systemUiVisibility = it or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }
        // Every helper is created before the activity is published to GlobalApplication.
        prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        lockCheck = LockCheck.getInstance(this)
        permission = PermissionUtils(this)
        imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        appUser = AppUser(this)
        buyMaskApi = BuyMaskApi(this)
        GlobalApplication.currentActivity = this@BaseActivity
        // Seeding from the stored user.isLogin lets logoutCheck later detect a change from true to
        // false.
        GlobalApplication.currentLoginStatus =
            prefs?.getBoolean("user.isLogin", false) ?: false
        // Registered for the whole create-to-destroy lifetime, unlike the login receiver;
        // NOT_EXPORTED means only broadcasts from this app arrive, which matches
        // notifyFontSizeChanged limiting its intent to this package.
        ContextCompat.registerReceiver(
            this,
            fontSizeChangedReceiver,
            IntentFilter(ACTION_FONT_SIZE_CHANGED),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    // Subclasses call the accessors in their function form.
    fun getPrefs() = prefs
    fun setPrefs(value: SharedPreferences?) { prefs = value }
    fun getPermission() = permission
    fun getAppUser() = appUser
    fun setNoUseLockScreen(value: Boolean) { isNoUseLockScreen = value }
    fun setNoUseLogoutCheck(value: Boolean) { isNoUseLogoutCheck = value }

    /**
     * The parameter is typed View, so this resolves statically to View.addStatusBarTopMargin even
     * when a Toolbar is passed.
     */
    fun addStatusBarTopMargin(view: View) = view.addStatusBarTopMargin()

    fun bottomNavigationBarsInsets(view: View) = view.bottomNavigationBarsInsets()

    /**
     * Behaves exactly like bottomNavigationBarsInsets: left, right and bottom padding come from
     * the insets, and the top padding is set to 0.
     */
    fun navigationBarsInsetsNotTop(view: View) {
        bottomNavigationBarsInsets(view)
    }

    override fun attachBaseContext(newBase: Context) {
        // Runs before the activity's resources exist, so the first inflation already uses the
        // configuration of the context FontSizeManager.applyFontSize returns;
        // fontSizeChangedReceiver later compares against that configuration's fontScale.
        super.attachBaseContext(FontSizeManager.applyFontSize(newBase))
    }

    /**
     * Cancels any pending delayed reset and clears the pending mark first, so an enableLockScreen
     * issued less than a second earlier cannot turn the lock back on; the true value is posted, so
     * it applies after messages already queued.
     */
    fun disableLockScreen() {
        baseHandler.removeCallbacks(handlerNoUseLockScreenFalse)
        lockScreenResetPending = false
        baseHandler.post(handlerNoUseLockScreenTrue)
    }

    /**
     * Restores the lock only after 1000 ms. The pending mark lets the next onResume post the reset
     * again if onPause wipes the queue. Example: enable at 0 s, pause at 0.5 s, resume later:
     * isLockAble still sees suppression on that resume, and the reset fires one second after it.
     */
    fun enableLockScreen() {
        lockScreenResetPending = true
        baseHandler.postDelayed(handlerNoUseLockScreenFalse, 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static reference so GlobalApplication never points at a destroyed activity.
        GlobalApplication.currentActivity = null
        prefs = null
        prefsBaseListener = null
        mLoginStatusBroadcastReceiver = null
        // Pairs with the registration in onCreate.
        unregisterReceiver(fontSizeChangedReceiver)

    }

    /**
     * Copies the window attributes, sets or clears the given bits, and assigns the attributes
     * back, which is what makes the window apply them; clearing uses and with the inverted mask,
     * so other flags survive.
     */
    private fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    private fun adjustDisplayScale(config: Configuration?) {

        if (config != null) {

            val displayMetrics = resources.displayMetrics

            // Below calculation ensures proper scaling
            val widthPixels = displayMetrics.widthPixels

            // Standard mdpi - (baseline 160 density , 320x480 resolution)
            if (widthPixels >= 1440) {
                config.densityDpi = 560 // e.g. QHD resolution (560 dpi)
            } else if (widthPixels >= 1080) {
                config.densityDpi = 420
            } else if (widthPixels >= 720) {
                config.densityDpi = 320 // e.g. 720x1080 resolution (320 dpi)
            } else if (widthPixels >= 480) {
                config.densityDpi = 240 // e.g. 540x960 resolution (240 dpi)
            } else if (widthPixels >= 320) {
                config.densityDpi = 160 // e.g. low resolution 240x320 (160 dpi, baseline)
            } else {
                config.densityDpi = 120 // e.g. very low resolution 160x240 (120dpi)
            }
            displayMetrics.scaledDensity = config.densityDpi * displayMetrics.density
            resources.updateConfiguration(config, displayMetrics)

        }
    }

    /**
     * Lays content out behind the status bar and clears translucent-status, so that the window's
     * own statusBarColor, black here, is what gets drawn.
     */
    fun changeTransStatusBar() {
        val winParams = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.decorView.systemUiVisibility = winParams or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)

        window.statusBarColor = Color.BLACK
    }

    /**
     * color goes through Color.parseColor, so it must be a format that method accepts, such as
     * #RRGGBB, or an IllegalArgumentException is thrown. flag is ORed into the UI flags only when
     * it is positive, so 0 leaves them unchanged. The animation always starts from white, not from
     * the bar's current color.
     */
    @Suppress("SameParameterValue")
    fun changeColorStatusBar(
        color: String, flag: Int, isAnimation: Boolean = false
    ) {
        val winParams = window.decorView.systemUiVisibility
        window.decorView.systemUiVisibility = if (flag > 0) winParams or flag else winParams
        if (!isAnimation) {
            window.statusBarColor = Color.parseColor(color)
        } else {
            val animator = ValueAnimator.ofObject(
                ArgbEvaluator(),
                ContextCompat.getColor(this, android.R.color.white),
                Color.parseColor(color)
            )
            animateStatusBar(animator)
        }
    }

    /**
     * Sets the light-status-bar bit so icons draw dark on the white bar; the animated path always
     * starts from defaultAppColor, whatever the bar shows now.
     */
    fun changeWhiteStatusBar(isAnimation: Boolean = false) {
        val winParams = window.decorView.systemUiVisibility
        window.decorView.systemUiVisibility = winParams or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        if (!isAnimation) {
            window.statusBarColor = ContextCompat.getColor(this, android.R.color.white)
        } else {
            val color = ValueAnimator.ofObject(
                ArgbEvaluator(),
                ContextCompat.getColor(this, R.color.defaultAppColor),
                ContextCompat.getColor(this, android.R.color.white)
            )
            animateStatusBar(color)
        }
    }

    /**
     * Clears only the light-status-bar bit, so icons turn light while other flags stay; the
     * animation is the reverse of changeWhiteStatusBar's, going from white to defaultAppColor.
     */
    fun changeAppColorStatusBar(isAnimation: Boolean = false) {
        val winParams = window.decorView.systemUiVisibility
        window.decorView.systemUiVisibility =
            winParams and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        if (!isAnimation) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.defaultAppColor)
        } else {
            val color = ValueAnimator.ofObject(
                ArgbEvaluator(),
                ContextCompat.getColor(this, android.R.color.white),
                ContextCompat.getColor(this, R.color.defaultAppColor)
            )
            animateStatusBar(color)
        }
    }

    /**
     * Changes only the icon style; the bar color is left as it is.
     */
    fun changeDarkThemeStatusBar() {
        val winParams = window.decorView.systemUiVisibility
        window.decorView.systemUiVisibility =
            winParams and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    @Suppress("unused")
    fun changeLightBar(isLight: Boolean = false) {
        val winParams = window.decorView.systemUiVisibility
        window.decorView.systemUiVisibility =
            if (isLight) winParams or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else winParams and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    /**
     * Each frame writes the evaluator's interpolated ARGB Int into statusBarColor; the cast holds
     * because every caller passes color Ints as both endpoints. No duration is set, so the
     * ValueAnimator default is used.
     */
    private fun animateStatusBar(color: ValueAnimator) {
        color.addUpdateListener { valueAnimator: ValueAnimator ->
            window.statusBarColor = (valueAnimator.animatedValue as Int)
        }
        color.start()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // PermissionUtils sees the result before the framework's default handling runs.
        permission.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun showKeyboard(view: View) {
        // The view must hold input focus for the request to show the keyboard.
        imm.showSoftInput(view, 0)
    }

    fun hideKeyboard(view: View) {
        // Uses the view's window token, so any view attached to this window can close the
        // keyboard.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The order is significant: publish the activity, check logout, register the receiver and
     * listener, then the lock screen, the pending lock reset, the subclass hook and finally the
     * help redirect.
     */
    override fun onResume() {
        super.onResume()
        GlobalApplication.currentActivity = this@BaseActivity
        if (!isNoUseLogoutCheck) logoutCheck()

        // A new receiver is built on each resume and stored so that onPause unregisters exactly
        // this one.
        mLoginStatusBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                val action = intent.action
                if (action == "LOGIN_STATUS") {
                    logoutCheck()
                }
            }
        }
        val filter = IntentFilter("LOGIN_STATUS")
        // API 33 and later take the overload with the export flag; older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mLoginStatusBroadcastReceiver, filter, RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(mLoginStatusBroadcastReceiver, filter)
        }

        val thiz = this
        // Reacts while the activity is resumed. A false user.isLogin is ignored on purpose, so
        // currentLoginStatus stays true and a later logoutCheck can still detect the logout and
        // show its dialog.
        prefsBaseListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences: SharedPreferences?, key: String? ->
            when (key) {
                "help.isHelpMe" -> {
                    if (sharedPreferences?.getBoolean("help.isHelpMe", false) == true
                        && thiz.javaClass != MainActivity::class.java
                    ) {
                        // NEW_TASK together with CLEAR_TASK discards the existing back stack, so
                        // MainActivity becomes the only activity in the task.
                        val intent = Intent(thiz, MainActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        thiz.startActivity(intent)
                    }
                }
                "user.isLogin" -> {
                    val isLogin = sharedPreferences?.getBoolean("user.isLogin", false) ?: false
                    if (isLogin) {
                        GlobalApplication.currentLoginStatus = isLogin
                    }
                }
            }
        }
        prefs?.registerOnSharedPreferenceChangeListener(prefsBaseListener)

        // isLockAble runs before the pending reset is posted again, so resuming inside
        // enableLockScreen's one-second window shows no lock screen.
        if (isLockAble()) openLockScreen()
        if (lockScreenResetPending) baseHandler.postDelayed(handlerNoUseLockScreenFalse, 1000)
        // Subclasses get this call whether or not a lock screen was started.
        onResumeAfterLockScreen()

        // 도움 요청 상태이면 메인 화면으로 이동
        if (prefs?.getBoolean("help.isHelpMe", false) == true && this.javaClass != MainActivity::class.java && this.javaClass != ChatActivity::class.java && this.javaClass != WebViewFullActivity::class.java) {
            // Unlike the preference listener, this resume-time check also leaves ChatActivity and
            // WebViewFullActivity in place.
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            this.startActivity(intent)
        }
    }

    /**
     * Replaced on every resume and nulled in onDestroy.
     */
    var mLoginStatusBroadcastReceiver: BroadcastReceiver? = null

    override fun onPause() {
        super.onPause()
        GlobalApplication.currentActivity = null
        lockCheck.init()
        // Unregisters the instance onResume registered, so the receiver is only live while the
        // activity is resumed.
        unregisterReceiver(mLoginStatusBroadcastReceiver)
        baseHandler.removeCallbacks(handlerNoUseLockScreenFalse)
        baseHandler.removeCallbacks(handlerNoUseLockScreenTrue)
        // Drops every pending runnable, including the delayed reset posted by enableLockScreen, so
        // pausing within that second leaves isNoUseLockScreen at its current value until the next
        // resume posts the reset again.
        baseHandler.removeCallbacksAndMessages(null)
        // Must be the same listener instance onResume registered.
        prefs?.unregisterOnSharedPreferenceChangeListener(prefsBaseListener)
    }

    /**
     * Bound to the main looper, so the posted Runnables change isNoUseLockScreen on the UI thread,
     * where onResume reads it.
     */
    val baseHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Returns true when no logout is detected, and false when the activity is finishing or a
     * logout was just handled. A logout means stored user.isLogin is false while
     * currentLoginStatus is still true. Clearing the global flag before the dialog makes later
     * calls, such as a second LOGIN_STATUS broadcast, return true with no second dialog. The
     * lambda passed to DialogUtils.message restarts the app at SplashActivity in a cleared task.
     */
    fun logoutCheck(): Boolean {
        val isLogin: Boolean = prefs?.getBoolean("user.isLogin", false) ?: false
        LogApp.d(
            "BaseActivity",
            "isLogin : " + isLogin + " , GlobalApplication.currentLoginStatus : " + GlobalApplication.currentLoginStatus
        )
        if (this.isFinishing) {
            return false
        }
        // 이전에는 로그인 상태였으나 로그아웃된 경우
        return if (GlobalApplication.currentLoginStatus && !isLogin) {
            GlobalApplication.currentLoginStatus = false
            val thiz = this
            DialogUtils.message(
                this, "로그아웃", "로그아웃 되었습니다.\n다시 로그인 해 주세요.", null, null
            ) {
                val intent = Intent(thiz, SplashActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                thiz.startActivity(intent)
            }
            false
        } else {
            true
        }
    }

    /**
     * Held in a field so onPause can remove this exact instance.
     */
    val handlerNoUseLockScreenTrue = Runnable { isNoUseLockScreen = true }
    /**
     * True from enableLockScreen until the reset Runnable runs or disableLockScreen cancels it.
     */
    private var lockScreenResetPending = false
    val handlerNoUseLockScreenFalse = Runnable {
        lockScreenResetPending = false
        isNoUseLockScreen = false
    }

    /**
     * When both type flags are true, the password screen wins; when neither is true, nothing
     * starts. isCancel is passed on as the cancel extra.
     */
    fun openLockScreen(isCancel: Boolean = false) {
        val lockTypePassword = prefs?.getBoolean("app.lock.type.password", false)
        val lockTypePattern = prefs?.getBoolean("app.lock.type.pattern", false)
        if (lockTypePassword == true) {
            val passwordIntent = Intent(this, LockPasswordActivity::class.java)
            passwordIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP) // 액티비티가 존재하면 새로 만들지 않고 재사용 설정
            passwordIntent.putExtra("cancel", isCancel)
            startActivity(passwordIntent)
        } else if (lockTypePattern == true) {
            val patternIntent = Intent(this, LockPatternActivity::class.java)
            patternIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP) // 액티비티가 존재하면 새로 만들지 않고 재사용 설정
            patternIntent.putExtra("cancel", isCancel)
            startActivity(patternIntent)
        }
    }

    /**
     * All four must hold: the lock is enabled, a secret is stored (a password of exactly 4
     * characters, otherwise a pattern string of at least 9), isNoUseLockScreen is false, and
     * lockCheck reports locked. Example: a 3-character password with an empty pattern leaves type
     * at 0, so the result is false whatever the other values are.
     */
    fun isLockAble(): Boolean {
        val appLockUse = prefs?.getBoolean("app.lock.use", false)
        val appLockPass = prefs?.getString("app.lock.password.text", "")
        val appLockPattern = prefs?.getString("app.lock.pattern.text", "")

        var type = 0
        if (appLockPass != null && appLockPass.isNotEmpty() && appLockPass.length == 4) {
            type = 1
        } else if (appLockPattern != null && appLockPattern.isNotEmpty() && appLockPattern.length >= 9) {
            type = 1
        }

        return appLockUse == true && type != 0 && !isNoUseLockScreen && lockCheck.isLocked()
    }

    open fun onResumeAfterLockScreen() {}

    /**
     * Uses the same secret test as isLockAble but leaves out suppression and lockCheck, so it
     * reports whether a lock is configured rather than whether to show it now.
     */
    fun isSettingLock(): Boolean {
        val appLockUse = prefs?.getBoolean("app.lock.use", false)
        val appLockPass = prefs?.getString("app.lock.password.text", "")
        val appLockPattern = prefs?.getString("app.lock.pattern.text", "")

        var type = 0
        if (appLockPass != null && appLockPass.isNotEmpty() && appLockPass.length == 4) {
            type = 1
        } else if (appLockPattern != null && appLockPattern.isNotEmpty() && appLockPattern.length >= 9) {
            type = 1
        }

        return appLockUse == true && type != 0
    }

    /**
     * Returns pixels for a dp value, truncated toward zero: 10 dp at density 2.75 gives 27.5,
     * which becomes 27.
     */
    fun toDp(dip: Float): Int {
        val value = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dip, resources.displayMetrics
        )
        return value.toInt()
    }

    /**
     * Returns pixels for an sp value without truncation, scaled by the density and by the current
     * font scale.
     */
    fun toSp(sp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)
    }


    fun setFullScreen(isShowNavi: Boolean = true) {
        // Hide the status bars.
        val flags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        // On API 30 and later, the insets controller hides both bars, and a swipe shows them only
        // briefly; older versions use the legacy immersive-sticky flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.window.setDecorFitsSystemWindows(false)
            this.window.insetsController?.let { controller ->
                controller.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            window.decorView.systemUiVisibility = flags
            // Hide the system bars again whenever they are revealed.
            val decorView = window.decorView
            // Masking keeps only the fullscreen bit: 0 means the status bar came back, so the
            // flags are applied again; other visibility changes are ignored.
            decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                when (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) {
                    0 -> decorView.systemUiVisibility = flags
                }
            }
        }
    }

    /** 글자 크기 업데이트를 모든 액티비티에 알린다. */
    fun notifyFontSizeChanged() {
        // Every live activity receives this, the sender included, because each registers in
        // onCreate; each recreates itself only if its own scale differs.
        val intent = Intent(ACTION_FONT_SIZE_CHANGED).setPackage(packageName)
        sendBroadcast(intent)
    }

    /** 자신이 오버라이드한 글자 크기가 아닌 다른 크기가 설정되었을 때 액티비티를 재생성한다. */
    val fontSizeChangedReceiver = object : android.content.BroadcastReceiver() {
        // Compares the scale of the stored size with the fontScale this activity's resources were
        // built with. If they are equal, nothing changes; otherwise recreate runs
        // attachBaseContext again, which applies the new size.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action != ACTION_FONT_SIZE_CHANGED) return
            val targetSize = FontSizeManager.getFontSize(context ?: this@BaseActivity)
            val currentScale = resources.configuration.fontScale
            if (targetSize.scale == currentScale) return
            recreate()
        }
    }

    companion object {
        /**
         * Private, so only this class can send or match this action.
         */
        private const val ACTION_FONT_SIZE_CHANGED =
            "kr.fenlevel.helpme.action.FONT_SIZE_CHANGED"
    }
}

/**
 * Builds a multipart form part named name, with the provider's DISPLAY_NAME as the filename, or
 * the Uri's last path segment when no row is returned or the column read fails. No data is read
 * here: contentType asks the resolver when OkHttp requests it, and each writeTo call opens a new
 * stream at send time.
 */
fun Uri.asRequestBody(name: String, contentResolver: ContentResolver): MultipartBody.Part {
    var fileName: String? = null // 파일 이름.
    val cursor = contentResolver.query(this, null, null, null, null)
    if (cursor != null) {
        // Only the first row is read.
        if (cursor.moveToNext()) {
            try {
                // If this read throws, the exception is only printed and fileName stays null,
                // which leads to the fallback name.
                fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
        cursor.close()
    }
    val source = object : RequestBody() {
        override fun contentType(): MediaType? {
            val mimeType = contentResolver.getType(this@asRequestBody)
            // A null type from the resolver gives a null contentType, so the part is sent without
            // a Content-Type.
            return mimeType?.toMediaType()
        }

        override fun writeTo(sink: BufferedSink) {
            contentResolver.openInputStream(this@asRequestBody)?.source()!!.use {
                sink.writeAll(it)
            }
        }
    }
    return MultipartBody.Part.createFormData(name, fileName ?: this.lastPathSegment, source)
}

/**
 * The same part from a Uri that may be missing; null then.
 */
@JvmName("asRequestBodyOrNull")
fun asRequestBody(uri: Uri?, name: String, contentResolver: ContentResolver): MultipartBody.Part? =
    uri?.asRequestBody(name, contentResolver)

/**
 * Converts dp into an sp TextUnit of the same pixel size: dp is turned into pixels, then divided
 * by the pixels in 1 sp. Example: density 3 and font scale 1.3 give 10 dp = 30 px and 1 sp = 3.9
 * px, so about 7.69 sp. It reads system-wide metrics, not an activity's.
 */
val Int.dpToSp: TextUnit
    get() {
        val fontScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics)
        val scaledDensity = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1f, Resources.getSystem().displayMetrics)
        return TextUnit((fontScale/scaledDensity), TextUnitType.Sp)
    }

/**
 * The same conversion for a Double, narrowed to Float first.
 */
val Double.dpToSp: TextUnit
    get() {
        val fontScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics)
        val scaledDensity = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1f, Resources.getSystem().displayMetrics)
        return TextUnit((fontScale/scaledDensity), TextUnitType.Sp)
    }

/**
 * Divides a pixel count by density and truncates: 100 at density 2.75 gives 36.
 */
val Int.dp: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

/**
 * Multiplies by density and truncates: 10 at density 2.75 gives 27.
 */
val Int.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * On each inset dispatch, sets the top margin to the top of the combined status bar and display
 * cutout insets, replacing any margin from the layout. The cast requires MarginLayoutParams from
 * the parent, or a ClassCastException is thrown. Insets pass through unchanged, so children still
 * receive them, and requestApplyInsets starts a pass even when one has already happened.
 */
fun Toolbar.addStatusBarTopMargin() {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val statusBarHeight = insets.getInsets(
            WindowInsetsCompat.Type.statusBars()
                    or WindowInsetsCompat.Type.displayCutout()
        ).top

        // 현재 레이아웃 매개변수를 가져와서 새로운 topMargin을 적용합니다.
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = statusBarHeight
        view.layoutParams = layoutParams

        insets
    }
    this.requestApplyInsets()
}

/**
 * The same behavior for any View; View-typed callers such as BaseActivity.addStatusBarTopMargin
 * reach this version.
 */
fun View.addStatusBarTopMargin() {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val statusBarHeight = insets.getInsets(
            WindowInsetsCompat.Type.statusBars()
                    or WindowInsetsCompat.Type.displayCutout()
        ).top

        // 현재 레이아웃 매개변수를 가져와서 새로운 topMargin을 적용합니다.
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = statusBarHeight
        view.layoutParams = layoutParams

        insets
    }
    this.requestApplyInsets()
}

/**
 * A view keeps only one insets listener, so calling this after addStatusBarTopMargin on the same
 * view replaces that margin logic. systemBars includes the status bar, but only left, right and
 * bottom are applied; top padding is forced to 0, and all four sides overwrite the layout's own
 * padding.
 */
fun View.bottomNavigationBarsInsets() {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val navigationBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(navigationBarsInsets.left, 0, navigationBarsInsets.right, navigationBarsInsets.bottom)
        insets
    }
    this.requestApplyInsets()
}
