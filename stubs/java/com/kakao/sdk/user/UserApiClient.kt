// Stand-in for the Kakao SDK (not served by any registry): sign-in, sharing and navigation are not rebuilt.
package com.kakao.sdk.user

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.user.model.User

/**
 * Kakao login and user calls. No Kakao account is ever signed in here: KakaoTalk login is not
 * available, and every call reports an error to its callback on the main looper.
 */
class UserApiClient private constructor() {
    private val handler = Handler(Looper.getMainLooper())

    fun isKakaoTalkLoginAvailable(context: Context): Boolean = false

    fun loginWithKakaoTalk(context: Context, callback: (token: OAuthToken?, error: Throwable?) -> Unit) {
        handler.post { callback(null, IllegalStateException("KakaoTalk is not installed")) }
    }

    fun loginWithKakaoAccount(context: Context, callback: (token: OAuthToken?, error: Throwable?) -> Unit) {
        handler.post { callback(null, notSignedIn()) }
    }

    fun me(callback: (user: User?, error: Throwable?) -> Unit) {
        handler.post { callback(null, notSignedIn()) }
    }

    fun unlink(callback: (error: Throwable?) -> Unit) {
        handler.post { callback(notSignedIn()) }
    }

    fun logout(callback: (error: Throwable?) -> Unit) {
        handler.post { callback(notSignedIn()) }
    }

    private fun notSignedIn() = IllegalStateException("No Kakao account is signed in")

    companion object {
        val instance: UserApiClient by lazy { UserApiClient() }
    }
}
