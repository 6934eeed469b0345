/*
 * Lets a vvalidator Form validate a RadioGroup. RadioField reports the text of the checked
 * RadioButton as the field's value, isNotEmpty adds a RadioGroupNotEmptyAssertion, and real-time
 * validation re-runs validate on every check change. The two Form.radioGroup extensions build the
 * field from a view or a view id, run the caller's builder on it, and only then append it to the
 * form.
 */
package kr.fenlevel.helpme.libs.vvalidator

import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.IdRes
import com.afollestad.vvalidator.ValidationContainer
import com.afollestad.vvalidator.checkAttached
import com.afollestad.vvalidator.field.FieldValue
import com.afollestad.vvalidator.field.FormField
import com.afollestad.vvalidator.field.TextFieldValue
import com.afollestad.vvalidator.form.Form
import com.afollestad.vvalidator.getViewOrThrow

class RadioField(
        container: ValidationContainer,
        view: RadioGroup,
        name: String
): FormField<RadioField, RadioGroup, CharSequence>(container, view, name) {

    init {
        onErrors { radioView, errors -> }
    }

    fun isNotEmpty() = assert(RadioGroupNotEmptyAssertion())
    override fun obtainValue(id: Int, name: String): FieldValue<CharSequence>? {
        // With no button checked this returns null, so the field has no value at all.
        val value = getRadioGroupText(view) ?: return null
        return TextFieldValue(id, name, value)
    }

    private fun getRadioGroupText(radioGroup: RadioGroup): CharSequence? {
        for (i in 0 until radioGroup.childCount) {
            // Children that are not RadioButton instances are skipped, and the first checked one
            // wins.
            val radioButton = radioGroup.getChildAt(i) as? RadioButton
            if (radioButton?.isChecked == true) {
                return radioButton.text
            }
        }
        return null
    }

    override fun startRealTimeValidation(debounce: Int) {
        view.setOnCheckedChangeListener { _, _ ->
            validate()
        }
    }
}

fun Form.radioGroup(
        view: RadioGroup,
        name: String,
        builder: RadioField.() -> Unit
) {
    val field = RadioField(container.checkAttached(), view, name)
    builder(field)
    appendField(field)
}

fun Form.radioGroup(
        @IdRes id: Int,
        name: String,
        builder: RadioField.() -> Unit
) = radioGroup(container.getViewOrThrow(id) as RadioGroup, name, builder)
