/*
 * Shows a four-digit keypad over the lock screen. Typing the password stored under
 * "help.lock.password.text" sets RESULT_OK and finishes, which the countdown screen's launcher
 * callback treats as a cancel. Each key carries its meaning in its view tag, either a digit or
 * "back". One click listener edits the entry and checks it; one touch listener recolors a key
 * while it is held. onCreate must inflate the binding and store the preferences before initButtons
 * wires the listeners, because both listeners read them.
 */
package kr.fenlevel.helpme

import android.app.KeyguardManager
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import kr.fenlevel.helpme.databinding.ActivityCountDownPasswordBinding
import kr.fenlevel.helpme.utils.DialogUtils

class CountDownPasswordActivity : BaseActivity() {

    lateinit var binding: ActivityCountDownPasswordBinding

    private var wakeLock: PowerManager.WakeLock? = null

    public override fun onCreate(savedInstanceState: Bundle?) {

        setNoUseLockScreen(true)
        changeTransStatusBar()
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        binding = ActivityCountDownPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        // The up arrow is routed to onBackPressed in onOptionsItemSelected, which closes the
        // screen without setting RESULT_OK.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        addStatusBarTopMargin(binding.layoutToolbar.toolbar)
        supportActionBar?.title = ""

        val pm: PowerManager = getSystemService(POWER_SERVICE) as PowerManager
        // Created like the countdown screen's lock and released in onDestroy. Reference counting
        // is turned off below.
        wakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "Tag2")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager: KeyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, null)
        }else{
            @Suppress("DEPRECATION")
            window.addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }

        wakeLock?.setReferenceCounted(false)

        // The click listener reads the stored password through getPrefs, so this must run before
        // any key can be tapped.
        setPrefs(PreferenceManager.getDefaultSharedPreferences(applicationContext))


        initButtons()
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun onDestroy() {
        super.onDestroy()

        if (wakeLock != null) {
            wakeLock?.release()
            wakeLock = null
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            setFullScreen()
        }
    }

    // Keypad input: the view tag holds the digit, or "back" to delete the last one
    private val onClickListener =
        View.OnClickListener { v: View? ->
            val textViewPassword = binding.textViewPassword
            // The TextView is the only store of the entry; each click rebuilds the text from what
            // it currently shows.
            var passwordText = textViewPassword.text.toString()
            if (v != null) {

                // "back" drops the last character, and an empty entry stays empty.
                if (v.tag.toString() == "back") {
                    if (passwordText.isNotEmpty()) {
                        passwordText = passwordText.substring(0, passwordText.length - 1);
                    }
                    textViewPassword.setText(passwordText);
                } else {
                    // Any other tag is appended in its string form.
                    val viewTag = v.tag
                    passwordText += viewTag
                    textViewPassword.setText(passwordText);
                }

            }


            // Read on every click. If no password is stored this is null, so no four-character
            // entry can match.
            val password = getPrefs()?.getString("help.lock.password.text", null)
            // Checked after every click, back included, but only at exactly four characters. With
            // "1234" stored, tapping 1, 2, 3, 4 finishes with RESULT_OK. Tapping 1, 2, 3, 5 shows
            // a toast and clears the entry. Because the entry is reset or accepted at four, it
            // never grows past four.
            if (passwordText.length == 4) {
                if (passwordText == password) {
                    setResult(RESULT_OK);
                    finish()
                } else {
                    DialogUtils.toast(this, "비밀번호가 일치 하지 않습니다.")
                    textViewPassword.setText("")
                }
            }
        }

    // Highlights the pressed key while it is touched
    private val onTouchListener =
        View.OnTouchListener { view: View, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // On press the back key's icon is tinted white. Every other key is treated as a
                // TextView and its text is turned white.
                if (view.tag == "back") {
                    val backImgView: ImageView? = view.findViewById(R.id.imageViewBack)
                    backImgView?.setImageTintList(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                this,
                                android.R.color.white
                            )
                        )
                    )
                } else {
                    val textView = view as TextView
                    textView.setTextColor(Color.parseColor("#ffffff"))
                }
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                if (view.tag == "back") {
                    val backImgView = view.findViewById<ImageView>(R.id.imageViewBack)
                    // The view stays pressed only while the finger is inside it, so sliding off
                    // restores the app color and sliding back makes it white again.
                    if (view.isPressed()) {
                        backImgView.setImageTintList(
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    this,
                                    android.R.color.white
                                )
                            )
                        )
                    } else {
                        backImgView.setImageTintList(
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    this,
                                    R.color.defaultAppColor
                                )
                            )
                        )
                    }
                } else {
                    val textView = view as TextView
                    if (view.isPressed()) {
                        textView.setTextColor(
                            ContextCompat.getColor(this, android.R.color.white)
                        )
                    } else {
                        textView.setTextColor(
                            ContextCompat.getColor(this, R.color.defaultAppColor)
                        )
                    }
                }
            } else if (event.action == MotionEvent.ACTION_UP) {
                // Release restores the app color for both kinds of key.
                if (view.tag == "back") {
                    val backImgView = view.findViewById<ImageView>(R.id.imageViewBack)
                    backImgView.setImageTintList(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                this,
                                R.color.defaultAppColor
                            )
                        )
                    )
                } else {
                    val textView = view as TextView
                    textView.setTextColor(
                        ContextCompat.getColor(this, R.color.defaultAppColor)
                    )
                }
            }
            // Returning false leaves the event to the view, so pressed state and the click
            // listener still work.
            return@OnTouchListener false
        }

    /**
     * The back layout and all ten digit keys share the same two listeners, which tell the keys
     * apart by tag alone.
     */
    private fun initButtons() {

        binding.linearLayoutBack.setOnClickListener (onClickListener)
        binding.textViewKeypad1.setOnClickListener (onClickListener)
        binding.textViewKeypad2.setOnClickListener (onClickListener)
        binding.textViewKeypad3.setOnClickListener (onClickListener)
        binding.textViewKeypad4.setOnClickListener (onClickListener)
        binding.textViewKeypad5.setOnClickListener (onClickListener)
        binding.textViewKeypad6.setOnClickListener (onClickListener)
        binding.textViewKeypad7.setOnClickListener (onClickListener)
        binding.textViewKeypad8.setOnClickListener (onClickListener)
        binding.textViewKeypad9.setOnClickListener (onClickListener)
        binding.textViewKeypad0.setOnClickListener (onClickListener)

        binding.linearLayoutBack.setOnTouchListener(onTouchListener)
        binding.textViewKeypad1.setOnTouchListener(onTouchListener)
        binding.textViewKeypad2.setOnTouchListener(onTouchListener)
        binding.textViewKeypad3.setOnTouchListener(onTouchListener)
        binding.textViewKeypad4.setOnTouchListener(onTouchListener)
        binding.textViewKeypad5.setOnTouchListener(onTouchListener)
        binding.textViewKeypad6.setOnTouchListener(onTouchListener)
        binding.textViewKeypad7.setOnTouchListener(onTouchListener)
        binding.textViewKeypad8.setOnTouchListener(onTouchListener)
        binding.textViewKeypad9.setOnTouchListener(onTouchListener)
        binding.textViewKeypad0.setOnTouchListener(onTouchListener)

    }

}
