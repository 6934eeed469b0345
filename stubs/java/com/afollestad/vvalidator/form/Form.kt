// Small replacement for com.afollestad.vvalidator (not served): a form of validated fields and the
// button that submits it.
package com.afollestad.vvalidator.form

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import androidx.annotation.IdRes
import com.afollestad.vvalidator.ValidationContainer
import com.afollestad.vvalidator.checkAttached
import com.afollestad.vvalidator.field.CheckableField
import com.afollestad.vvalidator.field.FieldError
import com.afollestad.vvalidator.field.FieldValue
import com.afollestad.vvalidator.field.FormField
import com.afollestad.vvalidator.field.InputField
import com.afollestad.vvalidator.getViewOrThrow

/** What a submit found: every field's value and the errors, if any. */
class FormResult(val values: List<FieldValue<*>>, val errors: List<FieldError>)

class Form internal constructor(val container: ValidationContainer) {
    val fields: MutableList<FormField<*, *, *>> = mutableListOf()

    private var realTimeDebounce: Int? = null
    private var disableSubmit = false
    private var submitView: View? = null

    /** Validates each field [debounce] ms after it changes; with [disableSubmit], the submit
     * view is enabled only while the whole form is valid. */
    fun useRealTimeValidation(debounce: Int, disableSubmit: Boolean) {
        realTimeDebounce = debounce
        this.disableSubmit = disableSubmit
    }

    fun appendField(field: FormField<*, *, *>) {
        fields.add(field)
    }

    fun input(@IdRes id: Int, name: String? = null, builder: InputField.() -> Unit) {
        val field = InputField(container.checkAttached(), container.getViewOrThrow(id) as EditText, name)
        builder(field)
        appendField(field)
    }

    fun checkable(@IdRes id: Int, name: String? = null, builder: CheckableField.() -> Unit) {
        val field = CheckableField(container.checkAttached(), container.getViewOrThrow(id) as CompoundButton, name)
        builder(field)
        appendField(field)
    }

    /** [onSubmit] runs when the view is clicked and every field is valid. */
    fun submitWith(@IdRes id: Int, onSubmit: (FormResult) -> Unit) {
        val view = container.getViewOrThrow(id)
        submitView = view
        view.setOnClickListener {
            val result = validate()
            if (result.errors.isEmpty()) onSubmit(result)
        }
    }

    /** Validates every field; unless [silent], each field's errors handler hears its result. */
    fun validate(silent: Boolean = false): FormResult {
        val errors = fields.flatMap { it.validate(silent) }
        val values = fields.mapNotNull { it.obtainValue(it.view.id, it.name) }
        return FormResult(values, errors)
    }

    internal fun start() {
        val debounce = realTimeDebounce ?: return
        fields.forEach { field ->
            if (disableSubmit) field.onValidated = { updateSubmit() }
            field.startRealTimeValidation(debounce)
        }
        if (disableSubmit) updateSubmit()
    }

    private fun updateSubmit() {
        submitView?.isEnabled = validate(silent = true).errors.isEmpty()
    }
}
