/*
 * Guides the user through granting the draw-over-other-apps permission as the third permission
 * step, then routes onward once it is granted. On create and on every resume, quickStartApp checks
 * the full permission and power set, and if all of it passes it posts callbackNext instead of
 * building the screen. Otherwise the save button either sends the user back to an earlier step
 * activity for missing base or location permissions, or opens the overlay settings page through a
 * result launcher. When that launcher returns, handlerStartApp posts a delayed checkNext, which
 * posts callbackNext once the overlay permission is seen. startNext then picks the first missing
 * step or opens MainActivity, and all delayed work shares one main-thread handler that is cleared
 * in onDestroy.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.UnderlineSpan
import androidx.activity.result.ActivityResultLauncher
import com.bumptech.glide.Glide
import kr.fenlevel.helpme.databinding.ActivityCheckPermission3Binding
import kr.fenlevel.helpme.dialog.AppDrawOverDialog
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.PermissionUtils
import kr.fenlevel.helpme.utils.PowerSaverHelper
import kr.fenlevel.helpme.utils.SharedUtils

class CheckPermission3Activity : BaseActivity() {
    lateinit var binding: ActivityCheckPermission3Binding

    /**
     * Set on the first startNext run, so repeated posts of callbackNext from onResume, checkNext
     * and quickStartApp navigate only once per instance.
     */
    private var isNext = false
    /**
     * Used to open the overlay permission settings page; its result callback triggers the delayed
     * permission recheck.
     */
    var openBatteryOptimizationsLauncher: ActivityResultLauncher<Intent>? =
        null

    /**
     * Main-looper handler shared by callbackNext and callbackCheckPermission; each post first
     * removes the same callback, so at most one of each is pending.
     */
    val handler = Handler(Looper.getMainLooper())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.setNoUseLockScreen(true)
        super.setNoUseLogoutCheck(true)
        super.changeWhiteStatusBar(false)

        super.onCreate(savedInstanceState)

        // When every permission is already in place, quickStartApp has already posted the
        // navigation, so the layout is skipped and binding stays uninitialized.
        if (!quickStartApp()) {
            binding = ActivityCheckPermission3Binding.inflate(layoutInflater)
            setContentView(binding.root)

            Glide.with(this).load(R.raw.image_permission_overlay).dontTransform().into(binding.imageViewGuide)

            initResultLauncher()

            // Builds the underlined skip label: the span runs from the length before the append (0
            // here) to the length after it, so exactly the appended text is underlined.
            binding.btnNext.text = SpannableStringBuilder().run {
                val underlineSpan = UnderlineSpan()
                val len = length
                append("건너뛰기")
                this.setSpan(underlineSpan, len, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                SpannedString(this)
            }


            binding.btnSave.setOnClickListener {
                requestPermission()
            }
            binding.btnNext.setOnClickListener {
                // Skipping goes through a non-cancelable dialog; only its confirm callback stores
                // the app.isAppDrawOverDialogShow flag and then goes straight to MainActivity,
                // without the remaining checks in startNext.
                AppDrawOverDialog(this) {
                    with(SharedUtils) {
                        put(prefs, "app.isAppDrawOverDialogShow", true)
                    }
                    permission.disabledOverlayPermission()
                    startMain()
                }.apply {
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                }.show()
            }
        }
    }

    fun initResultLauncher() {
        // The callback ignores the returned result and only schedules a recheck, because the
        // overlay state is read again from the system.
        openBatteryOptimizationsLauncher =
            ActivityUtils.addActivityResultLauncher(
                this
            ) {
                handlerStartApp()
            }

    }

    /**
     * Checks the earlier steps in order: missing base permissions lead to CheckPermissionActivity,
     * and missing location or, on Android 10 and later, background location lead to
     * CheckPermission2Activity. Each redirect replaces the task through NEW_TASK plus CLEAR_TASK.
     */
    fun requestPermission() {
        // 기본 필수 권한 미 허용시
        if (!permission.isGrantAll(permission.getCheckGrantAllNeedPermissionsStep01())) {
            val intent = Intent(this, CheckPermissionActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            return
        }

        // 위치 알람 권한 미허용시
        if (!permission.checkSelfPermission(PermissionUtils.PERMISSIONS_LOCATION_REQUIRED)) {
            val intent = Intent(this, CheckPermission2Activity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            return
        }

        // 백그라운드 위치 알람 권한 미허용시
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !permission.checkSelfPermission(
                PermissionUtils.PERMISSIONS_BACKGROUND_REQUIRED
            )
        ) {
            val intent = Intent(this, CheckPermission2Activity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            return
        }

        // checkNext returns true and posts the navigation when the overlay is already granted, so
        // the settings page opens only when it is not.
        if (!checkNext()) {
            requestOverlayPermission()
        }
    }

    /**
     * Held as a single instance so that handler.removeCallbacks can match and cancel an earlier
     * post.
     */
    val callbackNext: () -> Unit = { startNext() }

    /**
     * Runs the same chain as requestPermission but reads permission.isLocationPermission and
     * isBackgroundPermission, and copies a VIEW action and its data URI into each next intent so
     * an incoming link survives the redirects.
     */
    fun startNext() {
        if (isNext) return
        isNext = true

        var intent: Intent?
        // 기본 필수 권한 미 허용시
        if (!permission.isGrantAll(permission.getCheckGrantAllNeedPermissionsStep01())) {
            intent = Intent(this, CheckPermissionActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            if (Intent.ACTION_VIEW == this.intent.action) {
                intent.putExtra("ACTION", "VIEW")
                intent.data = this.intent.data
            }
            startActivity(intent)
            return
        }

        // 위치 알람 권한 미허용시
        if (!permission.isLocationPermission) {
            intent = Intent(this, CheckPermission2Activity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            if (Intent.ACTION_VIEW == this.intent.action) {
                intent.putExtra("ACTION", "VIEW")
                intent.data = this.intent.data
            }
            startActivity(intent)
            return
        }

        // 백그라운드 위치 알람 권한 미허용시
        if (!permission.isBackgroundPermission) {
            intent = Intent(this, CheckPermission2Activity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            if (Intent.ACTION_VIEW == this.intent.action) {
                intent.putExtra("ACTION", "VIEW")
                intent.data = this.intent.data
            }
            startActivity(intent)
            return
        }

        // 오버레이 권한 미허용시
        if (!permission.isCheckOverlayPermission()) {
            intent = Intent(this, CheckPermission3Activity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            if (Intent.ACTION_VIEW == this.intent.action) {
                intent.putExtra("ACTION", "VIEW")
                intent.data = this.intent.data
            }
            startActivity(intent)

            finish()
            return
        }

        // Every step passed, so control moves to the main screen.
        startMain()
    }

    fun startMain() {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // Forwards a deep link: for an ACTION_VIEW launch, the target receives ACTION=VIEW and the
        // same data URI.
        if (Intent.ACTION_VIEW == this.intent.action) {
            intent.putExtra("ACTION", "VIEW")
            intent.data = this.intent.data
        }
        startActivity(intent)

        finish()
    }

    fun requestOverlayPermission() {
        // Settings page for this app's overlay permission, addressed by a package: URI built from
        // packageName.
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse(
                "package:${packageName}"
            )
        )
        // Launch failures are only logged, and the user stays on this screen; a null launcher
        // makes this a no-op.
        try {
            openBatteryOptimizationsLauncher?.launch(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()

        // Rechecks on every return, for example from settings: a full pass navigates through
        // quickStartApp, otherwise checkNext reacts only to the overlay permission.
        if (!quickStartApp()) {
            checkNext()
        }
    }

    val callbackCheckPermission: () -> Unit = { checkNext() }

    /**
     * Returns true only when all needed permissions are granted, power save is not ON,
     * getWhitlistDataRestricted returns true, battery optimizations are ignored, both location
     * permissions are held and the overlay is allowed. In that case it reposts callbackNext after
     * 100 ms; any failing check leaves the handler untouched and returns false.
     */
    fun quickStartApp(): Boolean {
        if (permission.isGrantAll(permission.getCheckGrantAllNeedPermissions())
            && PowerSaverHelper.getPowerSaveState(this) != PowerSaverHelper.PowerSaveState.ON
            && PowerSaverHelper.getWhitlistDataRestricted(this)
            && permission.isIgnoreBatteryOptimizations()
            && permission.isLocationPermission
            && permission.isBackgroundPermission
            && permission.isCheckOverlayPermission()
        ) {
            handler.removeCallbacks(callbackNext)
            handler.postDelayed(callbackNext, 100)
            return true
        }
        return false
    }


    fun handlerStartApp() {
        // Waits 100 ms on Android 9 and later and 1000 ms before that before rereading the overlay
        // state after settings returns.
        val duration =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) 100L else 1000L

        handler.removeCallbacks(callbackCheckPermission)
        handler.postDelayed(callbackCheckPermission, duration)
    }

    /**
     * When the overlay is granted, disables the save button so it cannot start another request,
     * then posts callbackNext after 100 ms; the return value tells whether that happened.
     */
    fun checkNext(): Boolean {
        if (permission.isCheckOverlayPermission()) {
            try {
                if (!isFinishing) {
                    binding?.apply {
                        btnSave.isEnabled = false
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            handler.removeCallbacks(callbackNext)
            handler.postDelayed(callbackNext, 100)
            return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()

        handler.removeCallbacks(callbackCheckPermission)
        // Passing null clears every pending post on this handler, including callbackNext, so no
        // navigation runs after destruction.
        handler.removeCallbacksAndMessages(null)
    }
}
