/*
 * Rejects CCPA with the given string. invoke runs the private rejectCcpa through
 * Daro.doOnInitialized, which forwards it to the selected adapter or does nothing without one.
 */
package droom.daro.admob

import android.content.Context

import droom.daro.Daro

class RejectCcpaAction(
    private val context: Context,
    private val consentString: String
) {
    suspend operator fun invoke() {
        Daro.doOnInitialized {
            rejectCcpa(context, consentString)
        }
    }

    private companion object {
        fun rejectCcpa(context: Context, consentString: String) {
            Daro.selectedAdAdapter?.rejectCCPA(context, consentString)
        }
    }
}
