package kr.fenlevel.helpme.libs

import android.util.Log

/**
 * The app's debug log: every call writes one debug line under the caller's tag.
 */
object LogApp {
    fun d(tag: String, message: String?, tr: Throwable? = null) {
        Log.d(tag, message ?: "null", tr)
    }
}
