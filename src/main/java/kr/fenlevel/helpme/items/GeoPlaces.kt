/*
 * Holds one place search result, and every field may be null, including the attached
 * NaverMapPoiResult.
 */
package kr.fenlevel.helpme.items

import kr.fenlevel.helpme.api.NaverMapPoiResult

class GeoPlaces (
    var name: String?,
    var road_address: String?,
    var jibun_address: String?,
    var x: Double?,
    var y: Double?,
    var poi: NaverMapPoiResult?
)
