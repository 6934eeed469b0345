/*
 * Holds the four mutable Double coordinates swLat, swLng, neLat and neLng together as one value.
 */
package kr.fenlevel.helpme.api._model

data class MapSearchData (
    var swLat : Double,
    var swLng : Double,
    var neLat : Double,
    var neLng : Double,
)
