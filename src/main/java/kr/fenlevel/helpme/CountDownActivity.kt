/*
 * Shows a ten-second countdown screen, able to appear over the lock screen, that ends in a help
 * request unless the user cancels it. onCreate sets the window and keyguard flags, registers a
 * local stop receiver and calls init. init reads the intent, hooks a preference listener, then
 * starts the ripple animations and the CountDownTimer. When the timer finishes or the send button
 * is pressed, HelpService2 gets a "start" intent and the task is removed. The close button either
 * stops at once or slides in a keypad whose input stopHelpMe checks against the stored password;
 * onDestroy undoes the timer, listener, wake lock and receiver.
 */
package kr.fenlevel.helpme

import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.PowerManager
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.View
import android.view.WindowManager
import android.view.animation.AnticipateOvershootInterpolator

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import kr.fenlevel.helpme.databinding.ActivityCountDownV2Binding
import kr.fenlevel.helpme.service.HelpService2
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.VerticalAlignment
import kr.fenlevel.helpme.utils.VibratorUtils
import kr.fenlevel.helpme.utils.setStyledText

class CountDownActivity : BaseActivity() {
    private lateinit var binding: ActivityCountDownV2Binding
    /**
     * Null when no timer is running; startCountTimer creates one only when this is null, and
     * stopCountTimer cancels it and sets it back to null.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * True while the password keypad panel is slid in; onBackPressed reads it to hide the panel
     * instead of leaving the screen.
     */
    private var isShowPassword = false
    private var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    private var wakeLock: PowerManager.WakeLock? = null
    private var helpType = "Default"

    override fun onCreate(savedInstanceState: Bundle?) {
        setNoUseLockScreen(true)
        changeTransStatusBar()
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        binding = ActivityCountDownV2Binding.inflate(layoutInflater)
        setContentView(binding.root)

        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        this.wakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "Tag")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager =
                this.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            this.window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
        // With reference counting off, the single release in onDestroy is enough no matter how
        // many times the lock was acquired.
        wakeLock?.let {
            it.setReferenceCounted(false)
        }

        // The receiver must be registered before init runs, because init can finish the activity
        // and onDestroy always unregisters it. RECEIVER_NOT_EXPORTED stops other apps from
        // delivering this action.
        ContextCompat.registerReceiver(
            this, eventReceiver,
            IntentFilter("kr.fenlevel.helpme.STOP"),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        init()
    }

    fun init() {
        intent?.let {
            helpType = (it.getStringExtra("helpType") as String?).toString()
            val notificationId = intent.getIntExtra("notificationId", 0)
            // A missing extra yields the default 0, so a notification is cancelled only when a
            // positive id was passed.
            if (notificationId > 0) {
                (this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(
                    notificationId
                )
            }
        }
        setPrefs(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()))
        // Closes the screen as soon as help.isHelpMe is written as false elsewhere, for example by
        // the service or another screen.
        prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { prfs, key ->
            if (key == "help.isHelpMe" && !prfs.getBoolean(key, false)) {
                finishAndRemoveTask()
            }
        }
        getPrefs()?.registerOnSharedPreferenceChangeListener(prefsListener)
        // If the flag is already true when the screen opens, the service gets a stop intent and
        // the task is removed.
        if (getPrefs()?.getBoolean("help.isHelpMe", false) == true) {
            stopService()
            finishAndRemoveTask()
        }
        binding.ripple1.startRippleAnimation()
        binding.ripple2.startRippleAnimation()
        setupStyledText()
        initCountDown()
        startCountTimer()
    }

    private fun setupStyledText() {
        // Builds the password hint from styled segments: highlighted parts in a larger bold accent
        // colour, with the settings icon inline between the bracketed path text.
        binding.textViewForgetPassword.setStyledText {
            text("초기 비밀번호") {
                absoluteSize = 18
                color = Color.parseColor("#FEB925")
                isBold = true
            }
            text("는") {
                absoluteSize = 15
            }
            text("1004") {
                absoluteSize = 18
                color = Color.parseColor("#FEB925")
                isBold = true
            }
            text("입니다.") {
                absoluteSize = 15
            }
            text("\n\n")
            text("비밀번호 재설정은 메인 화면 우측 상단의\n") {
                absoluteSize = 15
                color = Color.parseColor("#C4C4C4")
            }
            text("[ ") {
                absoluteSize = 15
                color = Color.WHITE
            }
            icon(R.drawable.ic_settings) {
                size = 40
                verticalAlignment = VerticalAlignment.CENTER
            }
            text("설정 > 구조요청 취소 잠금설정 ] ") {
                absoluteSize = 15
                color = Color.WHITE
            }
            text("에서\n변경 하실 수 있습니다.") {
                absoluteSize = 15
                color = Color.parseColor("#C4C4C4")
            }
        }
    }

    override fun onBackPressed() {
        // While the keypad panel is shown, Back only slides it away and the countdown screen
        // stays.
        if (isShowPassword) {
            showPasswordDialog(false)
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled here so that a pending onFinish cannot start the service after
        // the screen is gone.
        stopCountTimer()
        getPrefs()?.let { prefs ->
            prefsListener?.let {
                prefs.unregisterOnSharedPreferenceChangeListener(
                    it
                )
            }
        }
        wakeLock?.release()
        wakeLock = null
        prefsListener = null
        unregisterReceiver(eventReceiver)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            setFullScreen()
        }
    }

    private fun initCountDown() {
        binding.buttonSend.setOnClickListener {
            DialogUtils.toast(this, "구조요청이 시작 되었습니다.")
            stopCountTimer()
            startService()
            finishAndRemoveTask()
        }
        binding.buttonClose.setOnClickListener {
            // With the cancel lock on, the keypad must be used first; otherwise stopHelpMe runs
            // straight away and compares whatever the password field holds.
            if (getPrefs()?.getBoolean("help.lock.use", false) == true) {
                showPasswordDialog()
            } else {
                stopHelpMe()
            }
        }
        binding.btnBack.setOnClickListener {
            showPasswordDialog(false)
        }
        // Every keypad view and the back key share one listener, which tells them apart by their
        // view tag.
        binding.linearLayoutBack.setOnClickListener(onClickListener)
        binding.textViewKeypad1.setOnClickListener(onClickListener)
        binding.textViewKeypad2.setOnClickListener(onClickListener)
        binding.textViewKeypad3.setOnClickListener(onClickListener)
        binding.textViewKeypad4.setOnClickListener(onClickListener)
        binding.textViewKeypad5.setOnClickListener(onClickListener)
        binding.textViewKeypad6.setOnClickListener(onClickListener)
        binding.textViewKeypad7.setOnClickListener(onClickListener)
        binding.textViewKeypad8.setOnClickListener(onClickListener)
        binding.textViewKeypad9.setOnClickListener(onClickListener)
        binding.textViewKeypad0.setOnClickListener(onClickListener)
        // Scale the number pad height relative to an 812dp reference screen height
        val dph = resources.displayMetrics.heightPixels.dp
        // Example: a reported height of 609 gives 0.75, so the pad gets getPx(300); at 812 it gets
        // getPx(400).
        val ddd = dph / 812.0
        val px = getPx((ddd * 400).toInt())
        binding.layoutNumberPad.layoutParams.height = px

        // Once the lock settings are finished, the hint about the default password is hidden.
        if (getPrefs()?.getBoolean("help.lock.setting.finished", false) == true) {
            binding.textViewForgetPassword.visibility = View.GONE
        }
    }

    fun updateCountDown(value: Long) {
        // Integer division turns the remaining milliseconds into whole seconds, for example 9400
        // becomes 9 and 999 becomes 0. A value of 10 or more matches no branch, so the text is
        // left unchanged.
        when ((value / 1000).toInt()) {
            0 -> binding.imageViewCount.text = "０"
            1 -> binding.imageViewCount.text = "１"
            2 -> binding.imageViewCount.text = "２"
            3 -> binding.imageViewCount.text = "３"
            4 -> binding.imageViewCount.text = "４"
            5 -> binding.imageViewCount.text = "５"
            6 -> binding.imageViewCount.text = "６"
            7 -> binding.imageViewCount.text = "７"
            8 -> binding.imageViewCount.text = "８"
            9 -> binding.imageViewCount.text = "９"
        }
    }

    fun startCountTimer() {
        // Reusing an existing timer avoids two timers ticking at once; calling start again
        // restarts the countdown from the full 10 seconds.
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(10 * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    VibratorUtils.vibrator(this@CountDownActivity, 100)
                    updateCountDown(millisUntilFinished)
                }

                // The same steps as the send button: stop the timer, send the start intent and
                // remove the task.
                override fun onFinish() {
                    VibratorUtils.vibrator(this@CountDownActivity, 1000)
                    DialogUtils.toast(this@CountDownActivity, "구조요청이 시작 되었습니다.")
                    stopCountTimer()
                    startService()
                    finishAndRemoveTask()
                }
            }
        }
        countDownTimer?.start()
    }

    fun stopCountTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun showPasswordDialog(isShowBlindPassword: Boolean = true) {
        isShowPassword = isShowBlindPassword
        val set = ConstraintSet()

        set.clone(binding.constraintLayout)

        if (isShowBlindPassword) {
            // A top pinned to the parent top brings the panel on screen. Pinning it to the parent
            // bottom pushes it just below the visible area.
            set.connect(R.id.layoutPassword, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        } else {
            set.connect(R.id.layoutPassword, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        }

        // This must come before applyTo so that the constraint change is animated rather than
        // applied instantly.
        TransitionManager.beginDelayedTransition(binding.constraintLayout, getDefaultTransition())


        set.applyTo(binding.constraintLayout)
    }

    fun getDefaultTransition(): TransitionSet {
        val set = TransitionSet()
        val changeBounds = ChangeBounds()
        // A small tension of 0.1 gives only a slight pull back and overshoot over the 300 ms move.
        changeBounds.setInterpolator(AnticipateOvershootInterpolator(0.1f))
        changeBounds.duration = 300
        set.addTransition(changeBounds)
        return set
    }

    private val onClickListener = View.OnClickListener { view ->
        val tv = binding.textViewPassword
        var vl = tv.text.toString()
        view?.let {
            // A view tagged "back" removes the last character, doing nothing when the field is
            // empty. Any other tag is appended, so each digit key's tag is its digit.
            if (it.tag.toString() == "back") {
                if (vl.isNotEmpty()) {
                    vl = vl.substring(0, vl.length - 1)
                }
                tv.setText(vl)
            } else {
                vl += it.tag.toString()
                tv.setText(vl)
            }
        }

        val pass = getPrefs()?.getString("help.lock.password.text", null)
        // The check runs only at exactly four characters. A match goes through stopHelpMe, which
        // reads the same text back from the field; a mismatch shows a toast and clears the field
        // for a new attempt. With no password stored, four digits always count as a mismatch.
        if (vl.length == 4 && vl == pass) {
            stopHelpMe()
        } else if (vl.length == 4){
            DialogUtils.toast(this@CountDownActivity, "비밀번호가 일치 하지 않습니다.")
            tv.setText("")
        }
    }

    /**
     * Handles the kr.fenlevel.helpme.STOP broadcast by closing the screen without sending any
     * intent to the service.
     */
    private val eventReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finishAndRemoveTask()
        }
    }

    private fun stopHelpMe() {
            // The buttons and field are disabled first, so repeated taps cannot start and stop the
            // request at once. They are enabled again only on the empty-input and mismatch paths.
            binding.buttonSend.isEnabled = false
            binding.buttonClose.isEnabled = false
            binding.textViewPassword.isEnabled = false

            val pass = getPrefs()?.getString("help.lock.password.text", null)
            if (!pass.isNullOrEmpty()) {
                val vl = binding.textViewPassword.text.toString()
                // The field is cleared before comparing, so after a failed attempt the user starts
                // over from an empty field.
                binding.textViewPassword.setText("")
                if (vl.isEmpty()) {
                    binding.buttonSend.isEnabled = true
                    binding.buttonClose.isEnabled = true
                    binding.textViewPassword.isEnabled = true
                    DialogUtils.toast(this@CountDownActivity, "비밀번호를 먼저 입력하세요.")
                } else {
                    if (pass == vl) {
                        stopService()
                        finishAndRemoveTask()
                    } else {
                        binding.buttonSend.isEnabled = true
                        binding.buttonClose.isEnabled = true
                        binding.textViewPassword.isEnabled = true
                        DialogUtils.toast(
                            this@CountDownActivity,
                            "비밀번호가 일치 하지 않아 취소 할 수 없습니다."
                        )
                    }
                }
            } else {
                // With no password stored, cancelling needs no input.
                stopService()
                finishAndRemoveTask()
            }
    }

    /**
     * startService and stopService both call Context.startService on HelpService2; only the
     * "action" extra ("start" or "stop") differs.
     */
    private fun startService() {
        val intent = Intent(this,HelpService2::class.java)
        intent.putExtra("action", "start")
        startService(intent)
    }

    private fun stopService() {
        val intent = Intent(this,HelpService2::class.java)
        intent.putExtra("action", "stop")
        startService(intent)
    }
}
