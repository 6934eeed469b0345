/*
 * Bundles home network codes, radio type, carrier and the observed cell towers and Wi-Fi access
 * points into one serializable object.
 */
package kr.fenlevel.helpme.libs.geolocation.model

import java.io.Serializable

/**
 * Both lists start empty rather than null, and considerIp starts false.
 */
data class GeoLocationData(
    var homeMobileCountryCode: Int? = null,
    var homeMobileNetworkCode: Int? = null,
    var radioType: String? = null,
    var carrier: String? = null,
    var considerIp: Boolean = false,
    var cellTowers : ArrayList<GeoCellTowerData> = arrayListOf(),
    var wifiAccessPoints : ArrayList<GeoWifiAccessData> = arrayListOf()
) : Serializable
