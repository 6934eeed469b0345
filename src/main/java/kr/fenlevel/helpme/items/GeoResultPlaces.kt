/*
 * Carries a place search response: a status string, GeoMeta and a mutable list of GeoPlaces.
 */
package kr.fenlevel.helpme.items

class GeoResultPlaces (
    var status: String,
    var meta: GeoMeta,
    var places: ArrayList<GeoPlaces>
)
