// Stand-in for PubMatic's OpenWrap SDK (not served): records the application info it is given.
package com.pubmatic.sdk.common

import com.pubmatic.sdk.common.models.POBApplicationInfo

object OpenWrapSDK {
    @Volatile
    var applicationInfo: POBApplicationInfo? = null
        private set

    @JvmStatic
    fun setApplicationInfo(info: POBApplicationInfo) {
        applicationInfo = info
    }
}
