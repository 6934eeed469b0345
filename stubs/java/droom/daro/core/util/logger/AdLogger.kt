// Stand-in for the Daro SDK's debug logger: writes to logcat, tagged by component and placement.
package droom.daro.core.util.logger

import android.util.Log

object AdLogger {
    fun d(tag: String, placement: String, message: String) {
        Log.d("Daro.$tag", "[$placement] $message")
    }
}
