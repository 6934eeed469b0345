/*
 * Groups a result's name, code and region, and only land may be null, so readers must check it.
 */
package kr.fenlevel.helpme.items

class GeoReversResults (
    var name: String,
    var code: GeoReversResultsCode,
    var region: GeoReversResultsRegion,
    var land: GeoReversResultsLand?,
)
