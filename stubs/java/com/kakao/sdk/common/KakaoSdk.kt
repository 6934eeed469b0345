// Stand-in for the Kakao SDK (not served by any registry): sign-in, sharing and navigation are not rebuilt.
package com.kakao.sdk.common

import android.content.Context

/** Keeps the app key given at start-up; nothing is sent anywhere. */
object KakaoSdk {
    var appKey: String? = null
        private set

    fun init(context: Context, appKey: String) {
        this.appKey = appKey
    }
}
