/*
 * Contract for location interval and distance settings, syncing them from the server, and change
 * notification.
 */
package kr.fenlevel.helpme.core.location

interface LocationSettingsProvider {
    suspend fun syncFromServer()
    fun setOnSettingsChangedListener(listener: OnSettingsChangedListener)

    fun getInterval(): Long
    fun getDistance(): Float

    interface OnSettingsChangedListener {
        fun onSettingsChanged()
    }
}
