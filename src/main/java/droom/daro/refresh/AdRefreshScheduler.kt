/*
 * Pairs an ad view with a refresh callback and holds a nullable timer and timer task, both
 * starting null.
 */
package droom.daro.refresh

import droom.daro.view.DaroAdView
import java.util.Timer
import java.util.TimerTask

internal class AdRefreshScheduler(private val view: DaroAdView, private val requestRefresh: () -> Unit) {
    private var timer: Timer? = null
    private var refreshTask: TimerTask? = null
}
