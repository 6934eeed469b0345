package kr.fenlevel.helpme.libs.vvalidator

import android.widget.EditText
import androidx.annotation.IdRes
import com.afollestad.vvalidator.checkAttached
import com.afollestad.vvalidator.form.Form
import com.afollestad.vvalidator.getViewOrThrow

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
