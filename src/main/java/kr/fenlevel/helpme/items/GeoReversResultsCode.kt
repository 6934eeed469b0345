/*
 * Holds three required strings: an id, a type and a mapping id.
 */
package kr.fenlevel.helpme.items

class GeoReversResultsCode (
    var id: String,
    var type: String,
    var mappingId: String
)
