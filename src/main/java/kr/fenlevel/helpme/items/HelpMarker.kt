/*
 * Holds the map objects for one help route, with start and end markers and an overlay for the
 * path, all null until assigned.
 */
package kr.fenlevel.helpme.items

import kr.fenlevel.helpme.map.ShareMap

data class HelpMarker (
    var id: Long? = null,
    var start: ShareMap.ShareMarker? = null,
    var end: ShareMap.ShareMarker? = null,
    var beforePath: ShareMap.SharePathOverlay? = null,
)
