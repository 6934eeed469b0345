/*
 * Holds one cell tower's identifiers and signal readings as nullable fields, so any value can be
 * left unset, in a serializable object.
 */
package kr.fenlevel.helpme.libs.geolocation.model

import java.io.Serializable

data class GeoCellTowerData(
    var cellId: Int? = null,
    var newRadioCellId: Int? = null,
    var locationAreaCode: Int? = null,
    var mobileCountryCode: Int? = null,
    var mobileNetworkCode: Int? = null,
    var age: Long? = null,
    var signalStrength: Int? = null,
    var timingAdvance: Int? = null
) : Serializable
