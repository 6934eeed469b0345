package droom.daro.a.network

import android.content.Context
import com.moloco.sdk.publisher.privacy.MolocoPrivacy

/**
 * Each call passes a full settings object with all three flags, so whichever consent method runs
 * last sets every flag, not only its own.
 */
object MolocoManager : SdkManager, AdmobMediationHelper {
    /**
     * Reports success without doing any setup here.
     */
    override suspend fun init(context: Context, isTestMode: Boolean): Boolean {
        return true
    }

    override fun grantCcpa(context: Context, consentString: String) {
        MolocoPrivacy.setPrivacy(MolocoPrivacy.PrivacySettings(true, false, false))
    }

    override fun rejectCcpa(context: Context, consentString: String) {
        MolocoPrivacy.setPrivacy(MolocoPrivacy.PrivacySettings(true, false, true))
    }

    override fun grantGdpr(context: Context, consentString: String) {
        MolocoPrivacy.setPrivacy(MolocoPrivacy.PrivacySettings(true, false, false))
    }

    override fun rejectGdpr(context: Context, consentString: String) {
        // The only call here whose first flag is false.
        MolocoPrivacy.setPrivacy(MolocoPrivacy.PrivacySettings(false, false, false))
    }

    override fun grantCoppa(context: Context) {
        MolocoPrivacy.setPrivacy(MolocoPrivacy.PrivacySettings(true, true, false))
    }

    override fun rejectCoppa(context: Context) {
        MolocoPrivacy.setPrivacy(MolocoPrivacy.PrivacySettings(true, false, false))
    }
}
