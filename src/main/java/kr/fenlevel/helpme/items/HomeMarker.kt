/*
 * Holds the map objects for one home route, with markers, a path overlay and a separate polyline
 * for the route after it.
 */
package kr.fenlevel.helpme.items

import kr.fenlevel.helpme.map.ShareMap

data class HomeMarker (
    var id: Long? = null,
    var start: ShareMap.ShareMarker? = null,
    var end: ShareMap.ShareMarker? = null,
    var beforePath: ShareMap.SharePathOverlay? = null,
    var afterPath: ShareMap.SharePolylineOverlay? = null,
)
