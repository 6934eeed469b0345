package kr.fenlevel.helpme.items

/**
 * One level of a reverse-geocoded region (country, province, city, district, village) by name.
 */
class GeoReversResultsRegionArea (
    var name: String
)
