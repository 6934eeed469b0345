/*
 * Collects a new password and its confirmation during sign-up and passes the growing registration
 * data on to the profile step. onCreate reads RegisterData from the "data" extra and closes the
 * screen at once if it or its phone is missing. Otherwise it wires the show/hide switches and
 * builds the form. The vvalidator form, wrapped in ValidForm with the save button, shows or hides
 * an animated error text under each field. On submit, startRegisterName writes both passwords into
 * the same RegisterData object and sends it on under the same "data" key.
 */
package kr.fenlevel.helpme

import android.os.Build
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.AnticipateOvershootInterpolator
import android.content.Intent
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.afollestad.vvalidator.form
import java.io.Serializable
import kr.fenlevel.helpme.api._model.RegisterData
import kr.fenlevel.helpme.databinding.ActivityRegisterPasswordNewBinding
import kr.fenlevel.helpme.libs.vvalidator.password
import kr.fenlevel.helpme.utils.ValidForm

class RegisterPasswordNewActivity : BaseActivity() {

    lateinit var binding: ActivityRegisterPasswordNewBinding

    /**
     * Stays null until onCreate reads the intent extra.
     */
    private var registerData : RegisterData? = null

    private lateinit var validForm : ValidForm
    val mTextLimit = 20

    /**
     * Throws if read while registerData is null; the only shown use is on submit, after onCreate's
     * null check has passed.
     */
    val register get() = registerData!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()

        binding = ActivityRegisterPasswordNewBinding.inflate(this.layoutInflater)
        val view = binding.root
        setContentView(view)

        // API 33 and up use the typed overload; older versions cast the untyped result to a
        // nullable type, so a missing extra yields null rather than an exception.
        registerData = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("data", RegisterData::class.java)
        } else intent.getSerializableExtra("data") as RegisterData?

        if (registerData == null || registerData!!.phone.isNullOrEmpty()) {
            // Returning here keeps listeners and the form from being set up on an activity that is
            // finishing.
            finish()
            return
        }

        initChecked()

        binding.btnBack.setOnClickListener {
            onBackPressed()
        }

        binding.editBaseValue.requestFocus()
        // The keyboard is posted 100 ms later instead of being shown directly inside onCreate.
        binding.editBaseValue.postDelayed(
            { showKeyboard(binding.editBaseValue) },
            100
        )

        settingForm()
    }

    private fun initChecked() {

        // Checked means plain text: a null transformation method shows the raw characters, and
        // unchecked restores masking along with the matching icon.
        binding.switchBasePassword.setOnCheckedChangeListener(){ _, isChecked ->
            if (isChecked) {
                binding.editBaseValue.transformationMethod = null //비밀번호 텍스트로 표시
                binding.switchBasePassword.buttonDrawable = ContextCompat.getDrawable(this, R.drawable.switch_track_selector_show)
            } else {
                binding.editBaseValue.transformationMethod = PasswordTransformationMethod()
                binding.switchBasePassword.buttonDrawable = ContextCompat.getDrawable(this, R.drawable.switch_track_selector_hide)
            }
        }

        binding.switchCheckPassword.setOnCheckedChangeListener(){ _, isChecked ->
            if (isChecked) {
                binding.editCheckValue.transformationMethod = null
                binding.switchCheckPassword.buttonDrawable = ContextCompat.getDrawable(this, R.drawable.switch_track_selector_show)
            } else {
                binding.editCheckValue.transformationMethod = PasswordTransformationMethod()
                binding.switchCheckPassword.buttonDrawable = ContextCompat.getDrawable(this, R.drawable.switch_track_selector_hide)
            }
        }
    }

    /**
     * Bounds changes overshoot slightly through the interpolator while views fade, both over 200
     * ms.
     */
    private fun getDefaultTransition(): TransitionSet {
        return TransitionSet().apply {
            addTransition(ChangeBounds().apply {
                interpolator = AnticipateOvershootInterpolator(1.0f)
                duration = 200
            })
            addTransition(Fade().apply {
                duration = 200
            })
        }
    }

    private fun movePasswordShowIcon(id:Int, dp:Int) {
        ConstraintSet().apply {
            clone(binding.constraintLayout)
            setMargin(id, ConstraintSet.END, dp)
            // The delayed transition must begin before applyTo so that the new END margin animates
            // instead of jumping.
            TransitionManager.beginDelayedTransition(binding.constraintLayout, getDefaultTransition())
            applyTo(binding.constraintLayout)
        }
    }

    /**
     * While the error text is already visible, later calls change nothing, including the text, so
     * the message set first stays.
     */
    fun viewError(view: View, errorField : TextView, text : String) {

        if(errorField.visibility != View.VISIBLE) {
            val animShow : Animation = AnimationUtils.loadAnimation(this, R.anim.slide_down_fade_in)
            // Marks the input view as selected; hiddenError clears the flag.
            view.isSelected = true
            errorField.startAnimation(animShow)
            errorField.text = text
            errorField.visibility = View.VISIBLE
        }
    }

    fun hiddenError(view: View, errorField : TextView) {
        // Only a visible error is animated away, so repeated valid results do not replay the
        // fade-out.
        if (errorField.visibility != View.GONE) {
            val animHide : Animation = AnimationUtils.loadAnimation(this, R.anim.slide_up_fade_out)
            view.isSelected = false
            errorField.startAnimation(animHide)
            errorField.visibility = View.GONE
        }
    }

   fun settingForm() {
       // These input ids and the save button id are handed to ValidForm, which also receives the
       // form and decides focus on errors.
       val list = arrayListOf(R.id.editBaseValue, R.id.editCheckValue)

       validForm = ValidForm(this, list, R.id.btnSave).also {

           val form = form {
               useRealTimeValidation(300, true) // 300ms delay

               // Validate a password EditText
               input(R.id.editBaseValue, "editBaseValue") {
                   isNotEmpty().description("비밀번호를 입력해 주세요.")
                   length().atLeast(6).description("6글자 이상 입력해 주세요.")
                   // Only the first description in the error list is shown; an empty list means
                   // the field passed and its error is hidden.
                   onErrors { view, list ->
                       validForm.requestFocus(view, list)
                       if (list.isNotEmpty()) {
                           binding.passwordError.textError.let {
                               viewError(view, it, list[0].description)
                           }
                       } else {
                           binding.passwordError.textError.let {
                               hiddenError(view, it)
                           }
                       }
                   } // error rules
               }

               // A project extension that is given both the confirmation field and the base
               // password field.
               password(
                   R.id.editCheckValue,
                   R.id.editBaseValue,
                   "editCheckValue"
               ) {
                   isNotEmpty().description("비밀번호를 입력해 주세요.")
                   equrals().description("비밀번호가 일치 하지 않습니다.")
                   // Mirrors the first field's handling, but uses the confirmation error view.
                   onErrors { view, list ->
                       validForm.requestFocus(view, list)
                       if (list.isNotEmpty()) {
                           binding.passwordConfirmError.textError.let {
                               viewError(view, it, list[0].description)
                           }
                       } else {
                           binding.passwordConfirmError.textError.let {
                               hiddenError(view, it)
                           }
                       }
                   } // error rules
               }

               submitWith(R.id.btnSave) {
                   // Called once all entered data has been valid. You can then handle data safely.
                   startNextStep()
               }
           }
           // The form is attached only after all rules and the submit handler are set up.
           it.setForm(form)
       }
   }

    fun startNextStep() {
        startRegisterName()
    }

    fun startRegisterName() {
        // Mutates the same RegisterData instance that came in, so the phone and earlier fields
        // travel along with the passwords.
        register.password = binding.editBaseValue.text.toString()
        register.password_confirmation = binding.editCheckValue.text.toString()

        // Built from the application context with the NEW_TASK and SINGLE_TOP flags; this activity
        // is not finished, so going back returns here.
        val nextIntent : Intent = Intent(applicationContext, RegisterProfileActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }

        // The cast selects the Serializable overload of putExtra, and the key matches the one this
        // screen read.
        nextIntent.putExtra("data", register as Serializable)
        startActivity(nextIntent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // The toolbar home button follows the same back path as btnBack.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
