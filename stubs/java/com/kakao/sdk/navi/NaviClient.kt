// Stand-in for the Kakao SDK (not served by any registry): sign-in, sharing and navigation are not rebuilt.
package com.kakao.sdk.navi

import android.content.Context
import android.content.Intent
import com.kakao.sdk.navi.model.Location
import com.kakao.sdk.navi.model.NaviOption

/** Kakao Navi hand-off. Kakao Navi is never installed here. */
class NaviClient private constructor() {
    fun isKakaoNaviInstalled(context: Context): Boolean = false

    /** An intent for the Kakao Navi app carrying the destination; with no such app it reaches nothing. */
    fun navigateIntent(destination: Location, option: NaviOption? = null): Intent =
        Intent(Intent.ACTION_VIEW)
            .setPackage(KAKAO_NAVI_PACKAGE)
            .putExtra("name", destination.name)
            .putExtra("x", destination.x)
            .putExtra("y", destination.y)
            .putExtra("coordType", option?.coordType?.name)

    companion object {
        private const val KAKAO_NAVI_PACKAGE = "com.locnall.KimGiSa"
        val instance: NaviClient by lazy { NaviClient() }
    }
}
