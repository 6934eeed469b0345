/*
 * Rejects GDPR with the given string. invoke runs the private rejectGdpr through
 * Daro.doOnInitialized, which forwards it to the selected adapter or does nothing without one.
 */
package droom.daro.admob

import android.content.Context

import droom.daro.Daro

class RejectGdprAction(private val context: Context, private val consentString: String) {
    suspend operator fun invoke() {
        Daro.doOnInitialized {
            rejectGdpr(context, consentString)
        }
    }

    private companion object {
        fun rejectGdpr(context: Context, consentString: String) {
            Daro.selectedAdAdapter?.rejectGdpr(context, consentString)
        }
    }
}
