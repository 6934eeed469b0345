/*
 * A serializable latitude and longitude pair whose coordinates default to null.
 */
package kr.fenlevel.helpme.libs.geolocation.model

import java.io.Serializable

data class GeoResultLocationData(
    var lat: Double? = null,
    var lng: Double? = null
) : Serializable
