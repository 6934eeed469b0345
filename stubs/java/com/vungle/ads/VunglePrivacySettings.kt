// Stand-in for Vungle's (Liftoff's) privacy settings (not served): records GDPR and CCPA status.
package com.vungle.ads

object VunglePrivacySettings {
    @Volatile
    var gdprStatus: Boolean? = null
        private set

    @Volatile
    var gdprMessageVersion: String? = null
        private set

    @Volatile
    var ccpaStatus: Boolean? = null
        private set

    @JvmStatic
    fun setGDPRStatus(optIn: Boolean, consentMessageVersion: String?) {
        gdprStatus = optIn
        gdprMessageVersion = consentMessageVersion
    }

    @JvmStatic
    fun setCCPAStatus(optIn: Boolean) {
        ccpaStatus = optIn
    }
}
