package kr.fenlevel.helpme.items

import java.io.Serializable
import java.util.Date

/**
 * A child's last known location with the device's state at that time (battery in percent; wifi,
 * mobile, gps and charging as 1 or 0), kept under "childs.<uid>.location".
 */
data class ChildLocationItem(
    var uid: String? = null,
    var provider: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var accuracy: Float? = null,
    var battery: Float? = null,
    var wifi: Int? = null,
    var address: String? = null,
    var timestamp: Date? = null,
    var mobile: Int? = null,
    var gps: Int? = null,
    var speed: Float? = null,
    var bearing: Float? = null,
    var charging: Int? = null,
    var startup: Date? = null,
    var shutdown: Date? = null,
    var updated_at: Date? = null,
) : Serializable
