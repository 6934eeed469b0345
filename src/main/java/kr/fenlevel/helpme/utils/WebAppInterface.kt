/*
 * Exposes methods to JavaScript in a WebView through @JavascriptInterface. Two of them pass share
 * requests to KakaoUtils, and two open native screens. All four use the context given at
 * construction.
 */
package kr.fenlevel.helpme.utils

import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface

import java.util.Date

import kr.fenlevel.helpme.CouponActivity
import kr.fenlevel.helpme.ReferralsActivity
import kr.fenlevel.helpme.config.ApiConfig

class WebAppInterface(private val context: Context) {

    /**
     * 메시지 공유하기(카카오톡)
     * @param title 제목
     * @param url 링크
     */
    @JavascriptInterface
    fun sharedLinkInstall(title: String, url: String) {
        KakaoUtils.sharedLink(context, title, url)
    }

    /**
     * 메시지 공유하기(카카오톡) - 사진포함
     * @param title 제목
     * @param message 내용
     * @param url 링크
     */
    @JavascriptInterface
    fun sharedLinkCode(title: String, message: String, url: String) {
        // The current time in milliseconds is added as a query string, so each call builds a
        // different image URL.
        val imageUrl = ApiConfig.WEB_URL(context) + "assets/images/apps/image_shared_invert.png?" + Date().time
        KakaoUtils.sharedLink(context, title, message, url, imageUrl)
    }

    /**
     * 쿠폰 인터페이스
     */
    @JavascriptInterface
    fun startCouponActivity() {
        val intent = Intent(context, CouponActivity::class.java)
        // NEW_TASK lets startActivity work from a context that is not an Activity. SINGLE_TOP
        // reuses the screen when it is already on top instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(intent)
    }

    /**
     * 추천인 등록 인터페이스
     */
    @JavascriptInterface
    fun startReferralsActivity() {
        val intent = Intent(context, ReferralsActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(intent)
    }

}
