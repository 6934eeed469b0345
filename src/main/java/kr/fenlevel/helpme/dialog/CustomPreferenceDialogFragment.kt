/*
 * For the two password preference keys, this dialog fragment replaces the default preference
 * dialog body with a code-entry field. The field is prefilled from the default SharedPreferences,
 * and on a positive close the entered text is written back under the same key. newInstance puts
 * the key into the arguments, and both callbacks read it from there. onCreateDialogView fills
 * prefs, imm and dialogView, which onDialogClosed and the keyboard helpers rely on later, so for
 * any other key these fields stay null.
 */
package kr.fenlevel.helpme.dialog

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.preference.PreferenceDialogFragmentCompat
import androidx.preference.PreferenceManager
import com.jkb.vcedittext.VerificationCodeEditText
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.utils.SharedUtils

class CustomPreferenceDialogFragment : PreferenceDialogFragmentCompat() {
    var prefs: SharedPreferences? = null
    var imm: InputMethodManager? = null
    var dialogView: View? = null

    companion object {
        /**
         * The key goes under the argument name "key". A fragment created without this factory has
         * a null key, so it falls back to the default dialog view and never saves.
         */
        fun newInstance(key: String): CustomPreferenceDialogFragment {
            val fragment = CustomPreferenceDialogFragment()
            val args = Bundle()
            args.putString("key", key)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialogView(context: Context): View? {
        val prefKey = arguments?.getString("key")
        // Only the password preferences use the custom code-entry layout
        if (prefKey != "app.lock.password" && prefKey != "help.setting.password") {
            return super.onCreateDialogView(context)
        }
        // The fields are assigned only on the password path, so for other keys onDialogClosed
        // finds nothing to save.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        dialogView = activity?.layoutInflater?.inflate(R.layout.dialog_preference_password, null)
        val passwordField = dialogView?.findViewById<VerificationCodeEditText>(R.id.editPassword)

        if (passwordField != null) {
            // Nothing stored yet yields an empty string, so the field starts blank.
            passwordField.setText(prefs?.getString(prefKey, ""))
            passwordField.requestFocus()
            // The request runs 100 ms later through the view's message queue, after view creation
            // has returned, instead of while the dialog view is still being built.
            passwordField.postDelayed({ showKeyboard(passwordField) }, 100)
        }

        return dialogView
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        // A cancelled or dismissed dialog leaves the stored value untouched.
        if (positiveResult) {
            val prefKey = arguments?.getString("key")
            if (prefKey == "app.lock.password" || prefKey == "help.setting.password") {
                val passwordField = dialogView?.findViewById<VerificationCodeEditText>(R.id.editPassword)
                passwordField?.let {
                    // The text is stored as typed, so clearing the field saves an empty string
                    // rather than removing the key.
                    val newValue = it.getText().toString()
                    SharedUtils.put(prefs, prefKey, newValue)
                }
            }
        }
    }

    /**
     * This does nothing when imm was never set, which is the case for non-password keys.
     */
    fun showKeyboard(view: View) {
        imm?.showSoftInput(view, 0)
    }

    fun hideKeyboard(view: View) {
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
