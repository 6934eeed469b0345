// Stand-in for the InMobi SDK (not served): records the GDPR consent it is given.
package com.inmobi.sdk

import org.json.JSONObject

object InMobiSdk {
    const val IM_GDPR_CONSENT_AVAILABLE = "gdpr_consent_available"
    const val IM_GDPR_CONSENT_GDPR_APPLIES = "gdpr_applies"

    /** The last consent passed to [updateGDPRConsent]. */
    @Volatile
    var gdprConsent: JSONObject? = null
        private set

    @JvmStatic
    fun updateGDPRConsent(consent: JSONObject) {
        gdprConsent = consent
    }
}
