/*
 * Applies GDPR consent with the given string. invoke runs the private grantGdpr through
 * Daro.doOnInitialized, which forwards it to the selected adapter or does nothing without one.
 */
package droom.daro.admob

import android.content.Context

import droom.daro.Daro

class GrantGdprAction(private val context: Context, private val consentString: String) {
    suspend operator fun invoke() {
        Daro.doOnInitialized {
            grantGdpr(context, consentString)
        }
    }

    private companion object {
        fun grantGdpr(context: Context, consentString: String) {
            Daro.selectedAdAdapter?.grantGdpr(context, consentString)
        }
    }
}
