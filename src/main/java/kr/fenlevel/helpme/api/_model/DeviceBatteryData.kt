/*
 * Carries battery level, charging, network and GPS flags, and device lifecycle times.
 */
package kr.fenlevel.helpme.api._model

import java.util.Date

/**
 * Each field defaults to null when omitted.
 */
data class DeviceBatteryData(
        val battery: Int? = null,
        val charging: Boolean? = null,
        val mobile: Boolean? = null,
        val wifi: Boolean? = null,
        val gps: Boolean? = null,
        val startup: Date? = null,
        val shutdown: Date? = null,
        val remove_app: Date? = null
)
