package droom.daro.a.network

import android.content.Context
import com.moloco.sdk.publisher.privacy.MolocoPrivacy

/**
 * Each call updates only its own flag and then passes a full settings object built from the
 * current values of all three flags.
 */
object MolocoManager : SdkManager, AdmobMediationHelper {
    private var userConsent = true
    private var ageRestricted = false
    private var doNotSell = false

    private fun applyPrivacy() {
        MolocoPrivacy.setPrivacy(MolocoPrivacy.PrivacySettings(userConsent, ageRestricted, doNotSell))
    }
    /**
     * Reports success without doing any setup here.
     */
    override suspend fun init(context: Context, isTestMode: Boolean): Boolean {
        return true
    }

    override fun grantCcpa(context: Context, consentString: String) {
        doNotSell = false
        applyPrivacy()
    }

    override fun rejectCcpa(context: Context, consentString: String) {
        doNotSell = true
        applyPrivacy()
    }

    override fun grantGdpr(context: Context, consentString: String) {
        userConsent = true
        applyPrivacy()
    }

    override fun rejectGdpr(context: Context, consentString: String) {
        // The only call here that sets the first flag to false.
        userConsent = false
        applyPrivacy()
    }

    override fun grantCoppa(context: Context) {
        ageRestricted = true
        applyPrivacy()
    }

    override fun rejectCoppa(context: Context) {
        ageRestricted = false
        applyPrivacy()
    }
}
