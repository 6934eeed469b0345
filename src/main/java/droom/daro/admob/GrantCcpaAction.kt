/*
 * Applies CCPA consent with the given string. invoke hands the call to Daro.doOnInitialized, and
 * grantCcpa forwards it to the selected adapter, doing nothing when none is selected.
 */
package droom.daro.admob

import android.content.Context

import droom.daro.Daro

class GrantCcpaAction(
    private val context: Context,
    private val consentString: String
) {
    suspend operator fun invoke() {
        Daro.doOnInitialized {
            grantCcpa(context, consentString)
        }
    }

    companion object {
        internal fun grantCcpa(context: Context, consentString: String) {
            Daro.selectedAdAdapter?.grantCCPA(context, consentString)
        }
    }
}
