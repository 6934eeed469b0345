/*
 * Holds a response status as three required strings: code, name and message.
 */
package kr.fenlevel.helpme.items

class GeoReversStatus (
    var code: String,
    var name: String,
    var message: String
)
