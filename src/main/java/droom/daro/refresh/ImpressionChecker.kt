/*
 * Suspends for the view's impression check delay, clears the view's check job, and then calls
 * onImpressionFailed on the view if the current ad has not been impressed.
 */
package droom.daro.refresh

import droom.daro.core.util.logger.AdLogger
import droom.daro.view.DaroAdView
import kotlinx.coroutines.delay

internal class ImpressionChecker(private val view: DaroAdView) {
    suspend fun start() {
        AdLogger.d("ImpressionChecker", view.placement, "start Impression Checker")
        delay(view.impressionCheckDelay)
        view.impressionCheckJob = null
        if (!view.isCurrentAdImpressed()) {
            AdLogger.d("ImpressionChecker", view.placement, "impression failed")
            view.onImpressionFailed()
        } else {
            AdLogger.d("ImpressionChecker", view.placement, "valid impression")
        }
    }
}
