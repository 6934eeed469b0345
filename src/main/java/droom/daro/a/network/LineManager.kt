/*
 * Joins SdkManager and AdmobMediationHelper with no consent handling of its own. Its extras come
 * straight from the helper's default getExtraBundle.
 */
package droom.daro.a.network

import android.content.Context
import android.os.Bundle
import androidx.annotation.Keep
import com.google.android.gms.ads.mediation.MediationExtrasReceiver
import droom.daro.core.adunit.DaroAdUnit

@Keep
object LineManager : SdkManager, AdmobMediationHelper {
    override fun getExtraBundle(context: Context, unit: DaroAdUnit): Pair<Class<out MediationExtrasReceiver>, Bundle> {
        return super.getExtraBundle(context, unit)
    }
}
