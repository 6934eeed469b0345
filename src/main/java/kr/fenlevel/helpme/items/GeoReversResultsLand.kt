/*
 * Describes land details with a type, two number strings and a name, plus five required
 * GeoReversResultsAddition values in fixed slots numbered 0 to 4.
 */
package kr.fenlevel.helpme.items

class GeoReversResultsLand (
    var type: String,
    var number1: String,
    var number2: String,
    var name: String,
    var addition0: GeoReversResultsAddition,
    var addition1: GeoReversResultsAddition,
    var addition2: GeoReversResultsAddition,
    var addition3: GeoReversResultsAddition,
    var addition4: GeoReversResultsAddition
)
