/*
 * Holds exactly five required areas in fixed slots area0 to area4, and has no list form, so each
 * level is read by its own property.
 */
package kr.fenlevel.helpme.items

class GeoReversResultsRegion(
    var area0: GeoReversResultsRegionArea,
    var area1: GeoReversResultsRegionArea,
    var area2: GeoReversResultsRegionArea,
    var area3: GeoReversResultsRegionArea,
    var area4: GeoReversResultsRegionArea
)
