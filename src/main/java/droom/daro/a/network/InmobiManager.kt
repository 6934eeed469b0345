/*
 * Pushes GDPR consent choices into the InMobi SDK and supplies AdMob mediation extras for its ad
 * units. Each consent call builds a two-entry map, wraps it in a JSONObject and passes it to
 * InMobiSdk.updateGDPRConsent.
 */
package droom.daro.a.network

import android.content.Context
import android.os.Bundle
import androidx.annotation.Keep
import com.google.android.gms.ads.mediation.MediationExtrasReceiver
import com.inmobi.sdk.InMobiSdk
import droom.daro.core.adunit.DaroAdUnit
import org.json.JSONObject

@Keep
object InmobiManager : SdkManager, AdmobMediationHelper {
    /**
     * Marks consent as available and GDPR as applying. The applies flag is sent as the integer 1,
     * not as a boolean.
     */
    override fun grantGdpr(context: Context, consentString: String) {
        val gdprConsent = mapOf(
            InMobiSdk.IM_GDPR_CONSENT_AVAILABLE to true,
            InMobiSdk.IM_GDPR_CONSENT_GDPR_APPLIES to 1,
        )

        val conset = JSONObject(gdprConsent)
        InMobiSdk.updateGDPRConsent(conset)
    }

    /**
     * Mirrors grantGdpr, with availability false and applies 0.
     */
    override fun rejectGdpr(context: Context, consentString: String) {
        val gdprConsent = mapOf(
            InMobiSdk.IM_GDPR_CONSENT_AVAILABLE to false,
            InMobiSdk.IM_GDPR_CONSENT_GDPR_APPLIES to 0,
        )

        val conset = JSONObject(gdprConsent)
        InMobiSdk.updateGDPRConsent(conset)
    }

    /**
     * Adds nothing of its own and returns the helper's default pair unchanged.
     */
    override fun getExtraBundle(context: Context, unit: DaroAdUnit): Pair<Class<out MediationExtrasReceiver>, Bundle> {
        return super.getExtraBundle(context, unit)
    }
}
