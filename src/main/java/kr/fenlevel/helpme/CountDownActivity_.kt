/*
 * Shows a lock-screen countdown that starts a help request through the bound HelpService unless
 * the user cancels it in time. onCreate binds the service, registers the password-screen result
 * launcher and wakes the screen over the keyguard. init then reads the launch extras, watches the
 * "help.isHelpMe" preference and starts an 11-second timer that redraws one digit per second. The
 * isRequestHelpme flag decides the outcome. Each path that closes the screen on purpose clears it
 * first, after calling startHelpMe or stopping the service. onDestroy starts the request only if
 * the flag is still set.
 */
package kr.fenlevel.helpme

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.IBinder
import android.os.PowerManager
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.preference.PreferenceManager

import kr.fenlevel.helpme.databinding.ActivityCountDownV2Binding
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.HelpService
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.VibratorUtils

class CountDownActivity_ : BaseActivity() {

    lateinit var binding: ActivityCountDownV2Binding

    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Stays null until onServiceConnected runs. Calls made through it before the connection
     * arrives, such as those reached from init during onCreate, are skipped by the safe call.
     */
    private var helpService: HelpService? = null
    private var isBound = false

    private var countDownTimer: CountDownTimer? = null

    /**
     * While true, onDestroy starts the help request. Every deliberate exit sets it false first, so
     * the request is neither started twice nor started after a cancel.
     */
    private var isRequestHelpme: Boolean = true
    private var helpType: String = "Default"

    /**
     * Registered in onCreate and launched only by inputCancelPasswordHelpMe. Its callback is where
     * a password result becomes a cancel.
     */
    var countDownPasswordLauncher: ActivityResultLauncher<Intent>? = null

    private var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null


    /**
     * Receives the binder when the bind made in onCreate completes. Losing the service closes the
     * screen.
     */
    private val helpConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder: HelpService.HelpBinder = service as HelpService.HelpBinder
            helpService = binder.getService()
            isBound = true
        }

        override fun onServiceDisconnected(name: ComponentName) {
            isBound = false
            finishAndRemoveTask()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        setNoUseLockScreen(true)
        changeTransStatusBar()
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)


        binding = ActivityCountDownV2Binding.inflate(layoutInflater)
        setContentView(binding.root)


        val intent = Intent(this, HelpService::class.java)
        // BIND_AUTO_CREATE creates the service if it is not running. The binding is released in
        // onDestroy.
        bindService(intent, helpConnection, BIND_AUTO_CREATE)

        // Returning from the password screen cancels the help request
        countDownPasswordLauncher = ActivityUtils.addActivityResultLauncher(this) {
            // Cleared before finishing so that onDestroy does not start the request the user just
            // cancelled.
            isRequestHelpme = false
            helpService?.stopSelf()
            finishAndRemoveTask()
        }

        val pm: PowerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "Tag")
        // From API 27 the activity methods show it over the lock screen and turn the screen on.
        // Older versions use the equivalent window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager: KeyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }

        // With reference counting off, a single release in onDestroy undoes any number of
        // acquires.
        wakeLock?.setReferenceCounted(false)

        init()
    }

    fun init() {
        val intent = intent
        if (intent != null) {
            // A missing extra yields null, and null.toString() stores the text "null".
            helpType = intent.getStringExtra("helpType").toString()
            // Defaults to 0, so only a positive id cancels the notification that launched this
            // screen.
            val notificationId: Int = intent.getIntExtra("notificationId", 0)
            if (notificationId > 0) {
                val notificationManager = (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
                notificationManager.cancel(notificationId)
            }
        }


        setPrefs(PreferenceManager.getDefaultSharedPreferences(applicationContext))

        // Close this screen when the help request is turned off elsewhere
        prefsListener =  SharedPreferences.OnSharedPreferenceChangeListener { prefs: SharedPreferences, key: String? ->
            val _key = key ?: ""
            // A null key, which is sent when preferences are cleared, becomes empty and matches
            // nothing. Only a change of "help.isHelpMe" to false closes the screen.
            if(_key == "help.isHelpMe"){
                val isHelpMe = prefs.getBoolean(_key, false)
                if(!isHelpMe){
                    isRequestHelpme = false
                    helpService?.stopSelf()
                    finishAndRemoveTask()
                }
            }
        }
        // The listener is kept in a field so that onDestroy can unregister the same instance.
        getPrefs()?.registerOnSharedPreferenceChangeListener(prefsListener)

        initCountDown()
        startCountTimer()

        // Read after the timer starts. If the flag is already true, the screen closes at once
        // without starting a request. A null prefs object gives null, which is not true.
        val isHelpMe = getPrefs()?.getBoolean("help.isHelpMe", false)

        if(isHelpMe == true){
            isRequestHelpme = false
            helpService?.stopSelf()
            finishAndRemoveTask()
        }
    }

    public override fun onDestroy() {
        super.onDestroy()

        // Cancels the timer before anything else, so onFinish cannot fire on a destroyed activity.
        stopCountTimer()

        // Still true only when the screen closed by a path that did not clear it. The request then
        // starts here.
        if(isRequestHelpme){
            DialogUtils.toast(this, "구조요청이 시작 되었습니다.")
            helpService?.startHelpMe()
        }



        getPrefs()?.unregisterOnSharedPreferenceChangeListener(prefsListener)


        if (wakeLock != null) {
            wakeLock?.release()
            wakeLock = null
        }

        // unbindService throws IllegalArgumentException when nothing is bound. The exception is
        // logged so that cleanup continues.
        try {
            unbindService(helpConnection)
        } catch (e: IllegalArgumentException) {
            LogApp.d("HelpService", "Error Unbinding Service.")
        }
        helpService = null
        prefsListener = null
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            setFullScreen()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initCountDown() {
        // Sends immediately. The timer is stopped and the flag cleared so that neither onFinish
        // nor onDestroy repeats the request.
        binding.buttonSend.setOnClickListener {
            DialogUtils.toast(this, "구조요청이 시작 되었습니다.")
            stopCountTimer()
            isRequestHelpme = false
            helpService?.startHelpMe()
            finishAndRemoveTask()
        }

        binding.buttonClose.setOnClickListener{
            inputCancelPasswordHelpMe()
        }
    }

    /**
     * Shows whole seconds left as a full-width digit. For example, 5400 ms gives 5 and shows "５".
     * The first ticks of the 11-second timer give 10 or 11, which match no branch and leave the
     * text unchanged.
     */
    fun updateCountDown(millisUntilFinished: Long) {
        val imageView = binding.imageViewCount;
        val count =  (millisUntilFinished / 1000).toInt();
        when(count) {
            0 -> imageView.text = "０"
            1 -> imageView.text = "１"
            2 -> imageView.text = "２"
            3 -> imageView.text = "３"
            4 -> imageView.text = "４"
            5 -> imageView.text = "５"
            6 -> imageView.text = "６"
            7 -> imageView.text = "７"
            8 -> imageView.text = "８"
            9 -> imageView.text = "９"
        }
    }

    fun startCountTimer() {
        // The timer is built only once. Calling start again on an existing timer restarts it from
        // the full 11 seconds.
        if (countDownTimer === null) {
            val countDownInterval: Long = 1000 // 카운트 감소 간격
            // 11000 ms at 1000 ms steps gives about ten ticks, each with a short vibration, before
            // onFinish.
            countDownTimer = object : CountDownTimer(11000, countDownInterval) {
                override fun onTick(millisUntilFinished: Long) {
                    VibratorUtils.vibrator(this@CountDownActivity_, 100);
                    updateCountDown(millisUntilFinished)
                }
                // Clears the flag after calling startHelpMe so that onDestroy does not call it a
                // second time.
                override fun onFinish() {
                    VibratorUtils.vibrator(this@CountDownActivity_, 1000);
                    DialogUtils.toast(this@CountDownActivity_, "구조요청이 시작 되었습니다.")
                    stopCountTimer()
                    isRequestHelpme = false
                    helpService?.startHelpMe()
                    finishAndRemoveTask()
                }
            }
        }



        countDownTimer?.start()
    }

    fun stopCountTimer() {
        // Nulling the field after cancel lets a later startCountTimer build a fresh timer.
        countDownTimer?.cancel();
        countDownTimer = null
    }

    private fun inputCancelPasswordHelpMe(){
        val intent = Intent(this@CountDownActivity_, CountDownPasswordActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // A failed launch is only printed, so the countdown keeps running and the request is still
        // sent when it ends.
        try {
            countDownPasswordLauncher?.launch(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
