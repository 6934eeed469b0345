/*
 * Holds one lazily built instance each of the BLE, review, location-tracking and help managers,
 * all made from the one Context given to this container.
 */
package kr.fenlevel.helpme.core.di

import android.content.Context
import kr.fenlevel.helpme.core.ble.BleManagerImpl
import kr.fenlevel.helpme.core.help.HelpManager
import kr.fenlevel.helpme.core.location.LocationTracker
import kr.fenlevel.helpme.libs.review.ReviewManager

class AppContainer(val context: Context) {

    /**
     * The default lazy locks while it builds, so the first read creates the instance and every
     * later or concurrent read gets that same one.
     */
    val bleManager: BleManagerImpl by lazy {
        BleManagerImpl(context)
    }

    val reviewManager: ReviewManager by lazy {
        ReviewManager(context)
    }

    val locationTracker: LocationTracker by lazy {
        LocationTracker(context)
    }

    val helpManager: HelpManager by lazy {
        HelpManager(context)
    }
}
