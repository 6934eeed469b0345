package kr.fenlevel.helpme.libs.vvalidator

import android.widget.RadioGroup
import androidx.annotation.IdRes
import com.afollestad.vvalidator.checkAttached
import com.afollestad.vvalidator.form.Form
import com.afollestad.vvalidator.getViewOrThrow

fun Form.radioGroup(
        view: RadioGroup,
        name: String,
        builder: RadioField.() -> Unit
) {
    // The builder configures the field before it is appended to the form.
    val field = RadioField(container.checkAttached(), view, name)
    builder(field)
    appendField(field)
}

/**
 * The id must resolve to a RadioGroup, otherwise the cast throws ClassCastException.
 */
fun Form.radioGroup(
        @IdRes id: Int,
        name: String,
        builder: RadioField.() -> Unit
) = radioGroup(container.getViewOrThrow(id) as RadioGroup, name, builder)
