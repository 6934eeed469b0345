// Stand-in for the IronSource SDK (not served): records consent, meta data and the activity it
// was last told is in the foreground.
package com.ironsource.mediationsdk

import android.app.Activity
import java.util.concurrent.ConcurrentHashMap

object IronSource {
    @Volatile
    var consent: Boolean? = null
        private set

    val metaData: MutableMap<String, String> = ConcurrentHashMap()

    @Volatile
    var resumedActivity: Activity? = null
        private set

    @JvmStatic
    fun setConsent(consent: Boolean) {
        this.consent = consent
    }

    @JvmStatic
    fun setMetaData(key: String, value: String) {
        metaData[key] = value
    }

    @JvmStatic
    fun onResume(activity: Activity) {
        resumedActivity = activity
    }

    @JvmStatic
    fun onPause(activity: Activity) {
        if (resumedActivity === activity) resumedActivity = null
    }
}
