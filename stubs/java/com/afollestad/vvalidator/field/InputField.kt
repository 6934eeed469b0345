// Small replacement for com.afollestad.vvalidator (not served): text input and checkable fields.
package com.afollestad.vvalidator.field

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.widget.CompoundButton
import android.widget.EditText
import com.afollestad.vvalidator.ValidationContainer
import com.afollestad.vvalidator.assertion.ContainsAssertion
import com.afollestad.vvalidator.assertion.CheckedAssertion
import com.afollestad.vvalidator.assertion.EmailAssertion
import com.afollestad.vvalidator.assertion.LengthAssertion
import com.afollestad.vvalidator.assertion.NotEmptyAssertion
import com.afollestad.vvalidator.assertion.RegexAssertion

open class InputField(
    container: ValidationContainer,
    view: EditText,
    name: String?,
) : FormField<InputField, EditText, CharSequence>(container, view, name) {
    private val handler = Handler(Looper.getMainLooper())
    private val validateLater = Runnable { validate() }

    fun isNotEmpty() = assert(NotEmptyAssertion())
    fun length() = assert(LengthAssertion())
    fun matches(regex: String) = assert(RegexAssertion(regex))
    fun isEmail() = assert(EmailAssertion())
    fun contains(text: String) = assert(ContainsAssertion(text))

    override fun obtainValue(id: Int, name: String): FieldValue<CharSequence> = TextFieldValue(id, name, view.text)

    override fun startRealTimeValidation(debounce: Int) {
        view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                handler.removeCallbacks(validateLater)
                handler.postDelayed(validateLater, debounce.toLong())
            }
        })
    }
}

class CheckableField(
    container: ValidationContainer,
    view: CompoundButton,
    name: String?,
) : FormField<CheckableField, CompoundButton, Boolean>(container, view, name) {

    fun isChecked() = assert(CheckedAssertion())

    override fun obtainValue(id: Int, name: String): FieldValue<Boolean> = BooleanFieldValue(id, name, view.isChecked)

    /** A check change validates at once; the debounce is for typing. */
    override fun startRealTimeValidation(debounce: Int) {
        view.setOnCheckedChangeListener { _, _ -> validate() }
    }
}
