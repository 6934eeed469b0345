package kr.fenlevel.helpme.items

/**
 * One extra detail of a reverse-geocoded land lot, e.g. type "building" or "zipcode" and its value.
 */
class GeoReversResultsAddition (
    var type: String,
    var value: String
)
