// Stand-in for Smaato's AdMob adapter (not served): counts the destroy calls it is given.
package com.smaato.sdk.adapters.admob

import java.util.concurrent.atomic.AtomicInteger

object SMAAdMobAdapter {
    val destroyCalls = AtomicInteger()

    @JvmStatic
    fun onDestroy() {
        destroyCalls.incrementAndGet()
    }
}
