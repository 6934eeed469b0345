// Small replacement for com.afollestad.vvalidator (not served): a validated view of a form, its
// value and its errors.
package com.afollestad.vvalidator.field

import android.view.View
import android.widget.TextView
import com.afollestad.vvalidator.ValidationContainer
import com.afollestad.vvalidator.assertion.Assertion

data class FieldError(val id: Int, val name: String, val description: String)

interface FieldValue<T> {
    val id: Int
    val name: String
    val value: T
}

data class TextFieldValue(
    override val id: Int,
    override val name: String,
    override val value: CharSequence,
) : FieldValue<CharSequence>

data class BooleanFieldValue(
    override val id: Int,
    override val name: String,
    override val value: Boolean,
) : FieldValue<Boolean>

abstract class FormField<F, V : View, T>(
    val container: ValidationContainer,
    val view: V,
    name: String?,
) {
    val name: String = name ?: container.getFieldName(view.id)

    private val assertions = mutableListOf<Assertion<V, *>>()

    /** By default a text view shows the first error on itself. */
    private var errorsHandler: (V, List<FieldError>) -> Unit = { view, errors ->
        if (view is TextView) view.error = errors.firstOrNull()?.description
    }

    /** Set by the form when it follows its fields' validity as they change. */
    internal var onValidated: (() -> Unit)? = null

    fun <A : Assertion<V, A>> assert(assertion: A): A {
        assertions.add(assertion)
        return assertion
    }

    /** Replaces what is done with this field's errors; called after every validation. */
    @Suppress("UNCHECKED_CAST")
    fun onErrors(handler: (view: V, errors: List<FieldError>) -> Unit): F {
        errorsHandler = handler
        return this as F
    }

    /** Checks every rule; unless [silent], hands the errors (maybe none) to the errors handler. */
    fun validate(silent: Boolean = false): List<FieldError> {
        val errors = assertions.filterNot { it.isValid(view) }
            .map { FieldError(view.id, name, it.description()) }
        if (!silent) {
            errorsHandler(view, errors)
            onValidated?.invoke()
        }
        return errors
    }

    abstract fun obtainValue(id: Int, name: String): FieldValue<T>?

    /** Validates as the user changes the view, [debounce] ms after the last change. */
    abstract fun startRealTimeValidation(debounce: Int)
}
