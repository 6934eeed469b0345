/*
 * Sets GDPR and CCPA state on the MBridge SDK instance, which MBridgeSDKFactory supplies on every
 * call, and supplies AdMob mediation extras for its ad units.
 */
package droom.daro.a.network

import android.content.Context
import android.os.Bundle
import androidx.annotation.Keep
import com.google.android.gms.ads.mediation.MediationExtrasReceiver
import com.mbridge.msdk.out.MBridgeSDKFactory
import droom.daro.core.adunit.DaroAdUnit

@Keep
object MintegralManager : SdkManager, AdmobMediationHelper {
    /**
     * GDPR consent is an integer status: 1 on grant and 0 on reject.
     */
    override fun grantGdpr(context: Context, consentString: String) {
        MBridgeSDKFactory.getMBridgeSDK().setConsentStatus(context, 1)
    }

    /**
     * CCPA maps to a do-not-track flag, so it is inverted: granting sets false and rejecting sets
     * true.
     */
    override fun grantCcpa(context: Context, consentString: String) {
        MBridgeSDKFactory.getMBridgeSDK().setDoNotTrackStatus(context, false)
    }

    override fun rejectGdpr(context: Context, consentString: String) {
        MBridgeSDKFactory.getMBridgeSDK().setConsentStatus(context, 0)
    }

    override fun rejectCcpa(context: Context, consentString: String) {
        MBridgeSDKFactory.getMBridgeSDK().setDoNotTrackStatus(context, true)
    }

    /**
     * Returns the helper's default pair unchanged.
     */
    override fun getExtraBundle(context: Context, unit: DaroAdUnit): Pair<Class<out MediationExtrasReceiver>, Bundle> {
        return super.getExtraBundle(context, unit)
    }
}
