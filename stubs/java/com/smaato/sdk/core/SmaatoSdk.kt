// Stand-in for the Smaato SDK (not served): records the publisher id it was started with.
package com.smaato.sdk.core

import android.app.Application

object SmaatoSdk {
    @Volatile
    var publisherId: String? = null
        private set

    @JvmStatic
    fun init(application: Application, publisherId: String) {
        this.publisherId = publisherId
    }

    @JvmStatic
    fun isSmaatoSdkInitialised(): Boolean = publisherId != null
}
