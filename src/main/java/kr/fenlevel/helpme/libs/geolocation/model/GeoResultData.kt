/*
 * Holds a resulting position and its accuracy, both null until set.
 */
package kr.fenlevel.helpme.libs.geolocation.model

import java.io.Serializable

data class GeoResultData(
    var location: GeoResultLocationData? = null,
    var accuracy: Float? = null
) : Serializable
