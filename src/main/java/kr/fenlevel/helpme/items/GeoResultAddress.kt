/*
 * Carries an address lookup response: a status string, GeoMeta and a mutable list of GeoAddress
 * entries.
 */
package kr.fenlevel.helpme.items

class GeoResultAddress (
    var status: String,
    var meta: GeoMeta,
    var addresses: ArrayList<GeoAddress>,
)
