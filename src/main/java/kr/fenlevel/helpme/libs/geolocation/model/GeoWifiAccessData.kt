/*
 * Serializable record of one Wi-Fi access point's readings; every field is nullable and defaults
 * to null.
 */
package kr.fenlevel.helpme.libs.geolocation.model

import java.io.Serializable

data class GeoWifiAccessData(
    var macAddress: String? = null,
    var signalStrength: Int? = null,
    var age: Long? = null,
    var channel: Int? = null,
    var signalToNoiseRatio: Int? = null
) : Serializable
