/*
 * Holds one address result: road and jibun addresses, x and y coordinates, and an optional
 * distance.
 */
package kr.fenlevel.helpme.items

class GeoAddress(
        var roadAddress: String,
        var jibunAddress: String,
        var englishAddress: String?,
        var x: Double,
        var y: Double,
        var distance: Double?
)
