// Stand-in for the Mintegral (MBridge) SDK (not served): one SDK object that records the consent
// and do-not-track status it is given.
package com.mbridge.msdk.out

import android.content.Context

object MBridgeSDKFactory {
    private val sdk = MBridgeSDK()

    @JvmStatic
    fun getMBridgeSDK(): MBridgeSDK = sdk
}

class MBridgeSDK internal constructor() {
    @Volatile
    var consentStatus: Int? = null
        private set

    @Volatile
    var doNotTrackStatus: Boolean? = null
        private set

    fun setConsentStatus(context: Context, status: Int) {
        consentStatus = status
    }

    fun setDoNotTrackStatus(context: Context, doNotTrack: Boolean) {
        doNotTrackStatus = doNotTrack
    }
}
