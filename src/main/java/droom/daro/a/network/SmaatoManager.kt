/*
 * Starts the Smaato SDK using manifest metadata and tells its AdMob adapter each time an activity
 * is destroyed.
 */
package droom.daro.a.network

import android.app.Activity
import android.app.Application
import android.content.Context
import com.smaato.sdk.adapters.admob.SMAAdMobAdapter
import com.smaato.sdk.core.SmaatoSdk
import droom.daro.core.util.ManifestUtils

object SmaatoManager : SdkManager, AdmobMediationHelper {

    override suspend fun init(context: Context, isTestMode: Boolean): Boolean {
        val smaatoPublisherId = ManifestUtils.getManifestMetaData(context, "SMAATO_PUBLISHER_ID")
        // A missing or empty publisher ID returns false without calling the SDK.
        return if (smaatoPublisherId.isNullOrEmpty()) {
            false
        } else {
            SmaatoSdk.init(context.applicationContext as Application, smaatoPublisherId)
            // Returns the SDK's own initialised state rather than assuming success.
            SmaatoSdk.isSmaatoSdkInitialised()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        SMAAdMobAdapter.onDestroy()
    }
}
