/*
 * After Daro is initialized, copies the ad unit's configured refresh interval into the view's
 * refreshSeconds. It uses 0 when no value is found.
 */
package droom.daro.refresh

import droom.daro.Daro
import droom.daro.core.adinfo.DaroInitializeInfoManager
import droom.daro.view.DaroAdView

internal class RefreshIntervalInitializer(private val view: DaroAdView) {
    suspend fun start() {
        Daro.doOnInitialized {
            applyRefreshInterval(view)
        }
    }


    companion object {
        private fun applyRefreshInterval(view: DaroAdView) {
            val adUnitInfo = DaroInitializeInfoManager.getAdUnitInfo(view.adUnit.key)
            view.refreshSeconds = adUnitInfo?.refreshInterval ?: 0
        }
    }
}
