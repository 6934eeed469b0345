package kr.fenlevel.helpme.libs.vvalidator

import android.widget.EditText
import com.afollestad.vvalidator.ValidationContainer
import com.afollestad.vvalidator.field.InputField

/**
 * A password input checked against a second input (Form.password): the input rules of InputField,
 * and equrals(), which asks both inputs to hold the same text.
 */
class PasswordField(
        container: ValidationContainer,
        view: EditText,
        val view2: EditText,
        name: String?
): InputField(container, view, name) {

    fun equrals() = assert(EquralsAssertion(view2))
}
