/*
 * Sets up OpenWrap for AdMob mediation. init gives the SDK the Play Store URL read from manifest
 * metadata, and getExtraBundle names the OpenWrap banner adapter along with its extras.
 */
package droom.daro.a.network

import android.content.Context
import android.os.Bundle
import com.google.ads.mediation.openwrap.AdMobOpenWrapBannerCustomEventAdapter
import com.google.android.gms.ads.mediation.MediationExtrasReceiver
import com.pubmatic.sdk.common.OpenWrapSDK
import com.pubmatic.sdk.common.models.POBApplicationInfo
import droom.daro.core.adunit.DaroAdUnit
import droom.daro.core.util.ManifestUtils
import java.net.URL

object PubmaticManager : SdkManager, AdmobMediationHelper {
    override suspend fun init(context: Context, isTestMode: Boolean): Boolean {
        val applicationInfo = POBApplicationInfo()
        // If anything in this block throws, such as a malformed URL, init returns false and
        // setApplicationInfo is skipped.
        return runCatching {
            val storeUri = ManifestUtils.getManifestMetaData(context, "PLAYSTORE_URL")

            applicationInfo.storeURL = URL(storeUri)

            OpenWrapSDK.setApplicationInfo(applicationInfo)
            true
        }.getOrDefault(false)
    }

    override fun getExtraBundle(
        context: Context,
        adUnit: DaroAdUnit
    ): Pair<Class<out MediationExtrasReceiver>, Bundle?> {
        // Context and adUnit are not used, so every ad unit gets the same adapter class and
        // bundle.
        val bundle = Bundle()
        bundle.putInt("network_timeout", 1)

        return AdMobOpenWrapBannerCustomEventAdapter::class.java to bundle
    }
}
