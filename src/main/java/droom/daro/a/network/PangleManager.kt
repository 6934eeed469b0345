/*
 * Forwards CCPA and GDPR choices to the Pangle mediation adapter, passing 1 to grant and 0 to
 * reject; the consent string and context are never read.
 */
package droom.daro.a.network

import android.content.Context
import com.google.ads.mediation.pangle.PangleMediationAdapter

object PangleManager :
    SdkManager,
    AdmobMediationHelper {

    /**
     * COPPA and init fall back to the SdkManager defaults.
     */
    override fun grantCcpa(context: Context, consentString: String) {
        PangleMediationAdapter.setPAConsent(1)
    }

    override fun rejectCcpa(context: Context, consentString: String) {
        PangleMediationAdapter.setPAConsent(0)
    }

    override fun grantGdpr(context: Context, consentString: String) {
        PangleMediationAdapter.setGDPRConsent(1)
    }

    override fun rejectGdpr(context: Context, consentString: String) {
        PangleMediationAdapter.setGDPRConsent(0)
    }
}
