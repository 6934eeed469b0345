/*
 * Sends GDPR and CCPA choices to the Vungle SDK through VunglePrivacySettings, and supplies AdMob
 * mediation extras for its ad units.
 */
package droom.daro.a.network

import android.content.Context
import android.os.Bundle
import androidx.annotation.Keep
import com.google.android.gms.ads.mediation.MediationExtrasReceiver
import com.vungle.ads.VunglePrivacySettings
import droom.daro.core.adunit.DaroAdUnit

@Keep
object LiftOffManager : SdkManager, AdmobMediationHelper {
    /**
     * Only the GDPR calls pass consentString along with the boolean. The CCPA calls send the flag
     * alone.
     */
    override fun grantGdpr(context: Context, consentString: String) {
        VunglePrivacySettings.setGDPRStatus(true, consentString)
    }

    /**
     * Here true means consent is granted, unlike the opt-out flags in the other managers.
     */
    override fun grantCcpa(context: Context, consentString: String) {
        VunglePrivacySettings.setCCPAStatus(true)
    }

    override fun rejectGdpr(context: Context, consentString: String) {
        VunglePrivacySettings.setGDPRStatus(false, consentString)
    }

    override fun rejectCcpa(context: Context, consentString: String) {
        VunglePrivacySettings.setCCPAStatus(false)
    }

    /**
     * Returns the helper's default pair unchanged.
     */
    override fun getExtraBundle(context: Context, unit: DaroAdUnit): Pair<Class<out MediationExtrasReceiver>, Bundle> {
        return super.getExtraBundle(context, unit)
    }
}
