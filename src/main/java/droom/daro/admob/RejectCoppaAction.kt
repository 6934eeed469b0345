/*
 * Rejects COPPA. invoke runs the private rejectCoppa through Daro.doOnInitialized, which forwards
 * it to the selected adapter or does nothing without one.
 */
package droom.daro.admob

import android.content.Context

import droom.daro.Daro

class RejectCoppaAction(private val context: Context) {
    suspend operator fun invoke() {
        Daro.doOnInitialized {
            rejectCoppa(context)
        }
    }

    private companion object {
        fun rejectCoppa(context: Context) {
            Daro.selectedAdAdapter?.rejectCOPPA(context)
        }
    }
}
