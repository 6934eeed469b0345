/*
 * Forwards consent choices and activity lifecycle events to the IronSource SDK, and supplies AdMob
 * mediation extras for its ad units. GDPR maps to a plain boolean, while CCPA goes through string
 * metadata.
 */
package droom.daro.a.network

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.Keep
import com.google.android.gms.ads.mediation.MediationExtrasReceiver
import com.ironsource.mediationsdk.IronSource
import droom.daro.core.adunit.DaroAdUnit

@Keep
object IronSourceManager : SdkManager, AdmobMediationHelper {
    override fun grantGdpr(context: Context, consentString: String) {
        IronSource.setConsent(true)
    }

    override fun rejectGdpr(context: Context, consentString: String) {
        IronSource.setConsent(false);
    }

    /**
     * The metadata key expresses an opt-out, so granting consent writes "false" and rejecting
     * writes "true". Both values are strings, not booleans.
     */
    override fun grantCcpa(context: Context, consentString: String) {
        IronSource.setMetaData("do_not_sell", "false")
    }

    override fun rejectCcpa(context: Context, consentString: String) {
        IronSource.setMetaData("do_not_sell", "true")
    }

    /**
     * Resume and pause are passed to IronSource.onResume and onPause with the same activity, so
     * the SDK follows the host's lifecycle.
     */
    override fun onActivityResumed(activity: Activity) {
        IronSource.onResume(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        IronSource.onPause(activity)
    }

    /**
     * Returns the helper's default pair unchanged.
     */
    override fun getExtraBundle(context: Context, unit: DaroAdUnit): Pair<Class<out MediationExtrasReceiver>, Bundle> {
        return super.getExtraBundle(context, unit)
    }
}
