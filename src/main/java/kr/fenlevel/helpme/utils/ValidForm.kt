/*
 * Connects a vvalidator Form to a screen. Assigning form runs load, which hooks choice-type fields
 * so that their first error appears in a dialog and that view then gets focus. isShowMessage is
 * shared by that dialog path and requestFocus, so only one error is presented at a time. formBusy
 * turns the listed field ids and the submit button on or off, and it needs the context to be an
 * Activity.
 */
package kr.fenlevel.helpme.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.Switch

import com.afollestad.vvalidator.field.FieldError
import com.afollestad.vvalidator.form.Form

import kr.fenlevel.helpme.R

/**
 * Validator Form 컨트롤러
 */
class ValidForm(
    var context: Context,
    var fields: ArrayList<Int> = ArrayList(),
    var submitButton: Int = 0
) {
    /**
     * The JVM setter is renamed so it does not clash with the explicit setForm below. Every
     * assignment, including null, runs load.
     */
    @set:JvmName("form")
    var form: Form? = null
        set(value) {
            field = value
            load()
        }
    // The screens set the form in its function form.
    fun setForm(value: Form?) { form = value }
    private var isFormBusy: Boolean = false
    var isShowMessage: Boolean = false

    fun load() {
        this.form?.apply {
            this.fields?.forEach { field ->
                if (field.view is Switch ||
                    field.view is CheckBox ||
                    field.view is RadioGroup ||
                    field.view is RadioButton ||
                    field.view is Spinner
                ) {
                    // Only switch, checkbox, radio and spinner fields get this handler. The dialog
                    // is titled with the app name and shows just the first error's description.
                    field.onErrors { view, errors ->
                        if (errors.isNotEmpty() && !isShowMessage) {
                            isShowMessage = true
                            DialogUtils.message(
                                context,
                                context.getString(R.string.app_name),
                                errors.first().description,
                                null,
                                null
                            ) {
                                // The flag is cleared only when the dialog callback runs. While a
                                // dialog is open, new errors from any hooked field are dropped.
                                isShowMessage = false
                                view.requestFocus()
                            }
                        }
                    }
                }
            }
        }
    }

    fun requestFocus(view: View, errors: List<FieldError>) {
        if (errors.isNotEmpty() && !isShowMessage) {
            isShowMessage = true
            view.requestFocus()
            // Focus moves at once and the keyboard opens 300 ms later. The flag stays set until
            // then, so errors that arrive in that gap are ignored.
            view.postDelayed({
                isShowMessage = false
                showKeyboard(view)
            }, 300L)
        }
    }

    fun showKeyboard(view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }

    /**
     * Form 사용여부 전환
     */
    fun formBusy(isBusy: Boolean) {
        // Field ids that are not found are skipped by the safe call. The submit button lookup has
        // no such check, so submitButton must be a view id that exists in the Activity.
        isFormBusy = isBusy
        fields.forEach {
            (context as Activity).findViewById<View>(it)?.isEnabled = !isBusy
        }
        (context as Activity).findViewById<View>(submitButton).isEnabled = !isFormBusy
    }
}
