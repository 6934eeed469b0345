/*
 * Pairs a structured GeoReversStatus with a mutable list of GeoReversResults, and neither may be
 * null.
 */
package kr.fenlevel.helpme.items

class GeoResultRevers (
    var status: GeoReversStatus,
    var results: ArrayList<GeoReversResults>,
)
