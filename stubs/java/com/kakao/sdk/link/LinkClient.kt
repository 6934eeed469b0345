// Stand-in for the Kakao SDK (not served by any registry): sign-in, sharing and navigation are not rebuilt.
package com.kakao.sdk.link

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.kakao.sdk.template.model.FeedTemplate

/** What a KakaoLink share would hand back: the intent to start and the server's notes. */
class LinkResult(val intent: Intent, val warningMsg: Map<String, String>, val argumentMsg: Map<String, String>)

/** KakaoLink sharing. KakaoTalk is never installed here, so sharing is unavailable and fails. */
class LinkClient private constructor() {
    fun isKakaoLinkAvailable(context: Context): Boolean = false

    fun defaultTemplate(context: Context, template: FeedTemplate, callback: (linkResult: LinkResult?, error: Throwable?) -> Unit) {
        Handler(Looper.getMainLooper()).post { callback(null, IllegalStateException("KakaoTalk is not installed")) }
    }

    companion object {
        val instance: LinkClient by lazy { LinkClient() }
    }
}
