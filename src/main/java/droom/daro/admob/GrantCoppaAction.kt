/*
 * Applies COPPA consent. invoke hands the call to Daro.doOnInitialized, and grantCoppa forwards it
 * to the selected adapter, doing nothing when none is selected.
 */
package droom.daro.admob

import android.content.Context

import droom.daro.Daro

class GrantCoppaAction(private val context: Context) {
    suspend operator fun invoke() {
        Daro.doOnInitialized {
            grantCoppa(context)
        }
    }

    companion object {
        internal fun grantCoppa(context: Context) {
            Daro.selectedAdAdapter?.grantCOPPA(context)
        }
    }
}
