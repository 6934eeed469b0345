/*
 * Collects a name, gender and birth date for sign-up, starting from a RegisterData passed in the
 * launching intent, then either returns it to the caller or forwards it to
 * RegisterAgreementActivity. onCreate reads the extra and fills the three birth-date spinners with
 * a hint at index 0 followed by values. settingForm then wires the text and spinner listeners,
 * which keep the error labels and the save button's enabled state in step, with isValidBirthday as
 * their shared test. Spinner positions double as values: day and month positions equal their
 * numbers, and year positions map through getYear.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import java.util.Calendar
import kr.fenlevel.helpme.api._model.RegisterData
import kr.fenlevel.helpme.databinding.ActivityRegisterProfileBinding
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.ValidForm

class RegisterProfileActivity : BaseActivity() {

	/**
	 * Non-null view of registerData; onCreate only gets past its early return when the extra was
	 * present.
	 */
	val register : RegisterData
		get() = registerData!!
	private var registerData: RegisterData? = null

	lateinit var binding: ActivityRegisterProfileBinding
	private var validForm: ValidForm? = null
	/**
	 * Current calendar year, set in onCreate before the year list is built; getYear counts back
	 * from it.
	 */
	var baseYear: Int = 0


    @Suppress("DEPRECATION")
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		changeWhiteStatusBar()
		binding = ActivityRegisterProfileBinding.inflate(layoutInflater)
		setContentView(binding.root)


		binding.btnBack.setOnClickListener { onBackPressed() }

		// The typed getSerializableExtra overload exists only from API 33, so older releases use
		// the untyped, deprecated form, which is why onCreate carries @Suppress.
		registerData =
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				intent.getSerializableExtra("data", RegisterData::class.java)
			}else{
				intent.getSerializableExtra("data") as RegisterData?
			}
        // A missing extra or an empty phone closes the screen before the spinners and listeners
        // are set up.
        if (registerData == null || registerData!!.phone.isNullOrEmpty()) {
			finish()
			return
		}


        val cal = Calendar.getInstance()
        baseYear = cal.get(Calendar.YEAR)

        // Index 0 holds the hint, so each day's number equals its position, for example position
        // 31 is day 31.
        val dayItems = ArrayList<String>()
        dayItems.add("일")
        for (i in 0..30){
            dayItems.add((i+1).toString())
        }
        val day: ArrayAdapter<String> = getSpinnerAdapter(dayItems)
        binding.birthDay.adapter = day

        val monthItems = ArrayList<String>()
        monthItems.add("월")
        for (i in 0..11){
            monthItems.add((i+1).toString())
        }
        val month: ArrayAdapter<String> = getSpinnerAdapter(monthItems)
        binding.birthMonth.adapter = month

        // Years run newest first: position 1 is baseYear and position 100 is baseYear - 99.
        val yearItems = ArrayList<String>()
        yearItems.add("년도")
        for (i in 0..99){
            yearItems.add(getYear(i).toString())
        }
        val year: ArrayAdapter<String> = getSpinnerAdapter(yearItems)
        binding.birthYear.adapter = year


		binding.editValue.requestFocus()
		// Posted 100 ms later so that it runs after the focus request.
		binding.editValue.postDelayed({ showKeyboard(binding.editValue) }, 100)


		binding.btnClear.setOnClickListener {
			binding.editValue.setText("")
			binding.editValue.requestFocus()
			binding.editValue.postDelayed({ showKeyboard(binding.editValue) }, 100)
		}
        
        binding.btnSave.setOnClickListener {
	        startNextStep()
        }


		settingForm()
	}

    /**
     * Position 0 is drawn gray and every other row black; isEnabled returning false keeps the hint
     * from being picked in the drop-down, though it is still the spinner's initial selection.
     */
    fun getSpinnerAdapter(items: ArrayList<String>): ArrayAdapter<String>{
        return object : ArrayAdapter<String>(this, R.layout.list_spinner_birthday_selected, items) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view: TextView = super.getView(position, convertView, parent) as TextView
                if(position == 0){
                    view.setTextColor(Color.parseColor("#BDBDBD"))
                }else{
                    view.setTextColor(Color.BLACK)
                }
                return view
            }

            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view: TextView = super.getDropDownView(position, convertView, parent) as TextView
                if(position == 0){
                    view.setTextColor(Color.parseColor("#BDBDBD"))
                }else{
                    view.setTextColor(Color.BLACK)
                }
                return view
            }

            override fun isEnabled(position: Int): Boolean {
                // Disable the first item from Spinner
                // First item will be use for hint
                return position != 0
            }
        }
    }

    /**
     * getYear(0) is baseYear and getYear(3) is baseYear - 3; callers pass the spinner position
     * minus 1 to skip the hint.
     */
    fun getYear(i:Int): Int {
        return baseYear-i
    }


	/**
	 * The visibility check keeps repeated calls, such as one per keystroke, from restarting the
	 * animation or replacing the text while the label is already showing.
	 */
	fun viewError(view: View, errorField: TextView, text: String) {
		if (errorField.visibility != View.VISIBLE) {
			val slide: Animation = AnimationUtils.loadAnimation(
				this,
				R.anim.slide_down_fade_in
			)
			view.isSelected = true
			errorField.startAnimation(slide)
			errorField.text = text
			errorField.visibility = View.VISIBLE
		}
	}

	fun hiddenError(view: View, errorField: TextView) {
		if (errorField.visibility != View.GONE) {

			val slide: Animation = AnimationUtils.loadAnimation(
				this,
				R.anim.slide_up_fade_out
			)
			view.isSelected = false
			errorField.startAnimation(slide)
			errorField.visibility = View.GONE
		}
	}

	/**
	 * Hides the clear button on empty text and shows the count against 10, for example four
	 * characters give "4 / 10".
	 */
	fun updateTextLength(){
		val len = binding.editValue.text.length
        if(len == 0){
            binding.btnClear.visibility = View.GONE
        }else{
            binding.btnClear.visibility = View.VISIBLE
        }
		binding.textNameLength.text = String.format("%d / %d", len, 10)
	}

    fun settingForm() {
	    val formIds: ArrayList<Int> = arrayListOf(R.id.editValue)
	    validForm = ValidForm(this, formIds, R.id.btnSave)

        binding.editValue.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
	            updateTextLength()

	            if (binding.editValue.text.isEmpty()) {
		            viewError(binding.editValue, binding.textNameError.textError, "이름을 입력해 주세요.")
	            } else {
		            hiddenError(binding.editValue, binding.textNameError.textError)
	            }
	            // Save needs both a non-empty name and a complete, real birth date;
	            // checkBirthdayValidation applies the same rule when a spinner changes.
	            binding.btnSave.isEnabled = binding.editValue.text.isNotEmpty() && isValidBirthday()
            }
        })

        binding.birthYear.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is the hint, so skipping it keeps the initial selection callback from
                // showing the birth-date error before anything is picked.
                if(position > 0){
                    checkBirthdayValidation()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        binding.birthMonth.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if(position > 0){
                    checkBirthdayValidation()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        binding.birthDay.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if(position > 0){
                    checkBirthdayValidation()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
	}

    /**
     * Shows or hides one shared birth-date error and marks all three spinners together; a valid
     * date enables save only when a name is present, while an invalid one always disables it.
     */
    private fun checkBirthdayValidation() {
        if(isValidBirthday()){
            if(binding.birthError.textError.visibility != View.GONE){
                binding.birthYear.isSelected = false
                binding.birthMonth.isSelected = false
                binding.birthDay.isSelected = false

                val slide: Animation = AnimationUtils.loadAnimation(
                    this,
                    R.anim.slide_up_fade_out
                )
                binding.birthError.textError.startAnimation(slide)
                binding.birthError.textError.visibility = View.GONE
            }

            if (binding.editValue.text.isNotEmpty()) {
                binding.btnSave.isEnabled = true
            }
        }else{
            if(binding.birthError.textError.visibility != View.VISIBLE){
                binding.birthYear.isSelected = true
                binding.birthMonth.isSelected = true
                binding.birthDay.isSelected = true

                val slide: Animation = AnimationUtils.loadAnimation(
                    this,
                    R.anim.slide_down_fade_in
                )
                binding.birthError.textError.startAnimation(slide)
                binding.birthError.textError.text = "생년월일을 선택해 주세요."
                binding.birthError.textError.visibility = View.VISIBLE
            }
            binding.btnSave.isEnabled = false
        }
    }

    private fun isValidBirthday(): Boolean {

        val year = binding.birthYear.selectedItem as String
        val month = binding.birthMonth.selectedItem as String
        val day = binding.birthDay.selectedItem as String

        // The day position doubles as the day number, so it must not exceed the month's length:
        // day 31 in a 30-day month, or February 29 in a non-leap year, fails.
        return year != "년도" && month != "월" && day != "일" &&
            binding.birthDay.selectedItemPosition <= daysInSelectedMonth()
    }

    /**
     * clear() leaves only the year, month and day set below; month positions are 1-based while
     * Calendar months are 0-based, hence the - 1. isValidBirthday rejects the hints first, so this
     * only runs with real choices.
     */
    private fun daysInSelectedMonth(): Int {
        val cal = Calendar.getInstance()
        cal.clear()
        cal.set(getYear(binding.birthYear.selectedItemPosition - 1), binding.birthMonth.selectedItemPosition - 1, 1)
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

	fun startNextStep() {
        registerData?.name = binding.editValue.text.toString()

        // Gender is written from the checked button. With neither checked it keeps whatever value
        // registerData already held.
        if(binding.femaleButton.isChecked) {
            registerData?.gender = "Women"
        } else if(binding.maleButton.isChecked) {
            registerData?.gender = "Men"
        }

        // With a valid date the positions are past the hints: year position 1, month 3 and day 7
        // give baseYear as four digits followed by -03-07.
        val birthYear = getYear(binding.birthYear.selectedItemPosition-1)
        val birthMonth = binding.birthMonth.selectedItemPosition
        val birthDay = binding.birthDay.selectedItemPosition

        registerData?.birth_day = String.format("%04d-%02d-%02d", birthYear, birthMonth, birthDay)
        LogApp.d("Profile", "birth_day : "+ registerData?.birth_day)

		// A non-empty social_id returns the data to the caller; otherwise the flow goes on to the
		// agreement screen.
		if (registerData?.social_id != null && registerData!!.social_id!!.isNotEmpty()) {
			startFinishResult()
		} else {
			startAgreement()
		}

	}


    /**
     * Hands the filled RegisterData on without finishing this activity.
     */
    fun startAgreement() {
        val intent = Intent(applicationContext, RegisterAgreementActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("data", register)
        startActivity(intent)
    }

	/**
	 * Returns the data to the activity that started this one for a result, then closes.
	 */
	fun startFinishResult(){
		val intent = Intent()
		intent.putExtra("data", register)
		setResult(RESULT_OK, intent)
		finish()
	}
}
