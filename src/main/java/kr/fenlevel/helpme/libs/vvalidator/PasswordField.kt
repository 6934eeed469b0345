package kr.fenlevel.helpme.libs.vvalidator

import android.widget.EditText
import androidx.annotation.IdRes
import com.afollestad.vvalidator.ValidationContainer
import com.afollestad.vvalidator.checkAttached
import com.afollestad.vvalidator.field.InputField
import com.afollestad.vvalidator.form.Form
import com.afollestad.vvalidator.getViewOrThrow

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

fun Form.password(
        view: EditText,
        view2: EditText,
        name: String? = null,
        builder: PasswordField.() -> Unit
) {
    // The builder configures the field before appendField adds it to the form, so the field is
    // complete when the form sees it.
    val field = PasswordField(container.checkAttached(), view, view2, name)

    builder(field)
    appendField(field)
}

fun Form.password(
        @IdRes id: Int,
        @IdRes id2: Int,
        name: String? = null,
        builder: PasswordField.() -> Unit
) {
    // Both ids must resolve to EditText views; any other view type fails the cast with
    // ClassCastException.
    password(container.getViewOrThrow(id) as EditText, container.getViewOrThrow(id2) as EditText, name, builder)
}
