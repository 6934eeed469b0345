/*
 * Holds one zone's display fields, a view type, and an enabled flag that defaults to off.
 */
package kr.fenlevel.helpme.items

class _ZoneItem (
    var viewType: Int,
    var image: String?,
    var title: String?,
    var gps: String?,
    var address: String?,
    var radius: Int?,
    var enable: Boolean = false
    )
