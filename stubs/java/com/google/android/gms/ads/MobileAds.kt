// Stand-in for the Google Mobile Ads SDK's entry point (com.google.android.gms.ads.MobileAds).
// The registry serves play-services-ads only as 19.0.1, which lacks the ad inspector, or as
// 25.x, whose API classes sit in play-services-ads-api, which it does not serve. The stand-in
// has no inspector to open: it reports that at once.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @JvmStatic
    fun openAdInspector(context: Context, listener: OnAdInspectorClosedListener) {
        listener.onAdInspectorClosed(AdInspectorError(AdInspectorError.ERROR_CODE_INTERNAL_ERROR, "The ad inspector is not available."))
    }
}

fun interface OnAdInspectorClosedListener {
    fun onAdInspectorClosed(error: AdInspectorError?)
}

class AdInspectorError(val code: Int, val message: String) {
    companion object {
        const val ERROR_CODE_INTERNAL_ERROR = 0
    }
}
