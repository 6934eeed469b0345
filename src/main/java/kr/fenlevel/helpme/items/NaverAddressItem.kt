/*
 * Holds an address split into nullable, mutable string parts, each null until set.
 */
package kr.fenlevel.helpme.items

class NaverAddressItem(
        var area0: String? = null,
        var area1: String? = null,
        var area2: String? = null,
        var area3: String? = null,
        var number1: String? = null,
        var number2: String? = null,
        var building: String? = null,
        var address: String? = null
)
