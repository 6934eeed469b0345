/*
 * Wraps an optional location record together with wifi and active values kept as strings.
 */
package kr.fenlevel.helpme.api._model

data class LocationRootData(
    var location: LocationsData? = null,
    var wifi: String? = null,
    var active: String? = null
)
