// Stand-in for Pangle's AdMob mediation adapter (not served): records the consents it is given.
package com.google.ads.mediation.pangle

class PangleMediationAdapter {
    companion object {
        @Volatile
        var gdprConsent: Int? = null
            private set

        @Volatile
        var paConsent: Int? = null
            private set

        @JvmStatic
        fun setGDPRConsent(consent: Int) {
            gdprConsent = consent
        }

        @JvmStatic
        fun setPAConsent(consent: Int) {
            paConsent = consent
        }
    }
}
