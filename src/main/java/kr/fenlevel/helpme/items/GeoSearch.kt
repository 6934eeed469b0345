package kr.fenlevel.helpme.items

/**
 * Only query is required; page defaults to 1 and count to 10.
 */
class GeoSearch(
    var query: String, // 주소
    var coordinate: String? = null, // x,y (경도, 위도)
    var page: Int = 1,
    var count: Int = 10,
)
