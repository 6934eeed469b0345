// Stand-in for the Kakao SDK (not served by any registry): sign-in, sharing and navigation are not rebuilt.
package com.kakao.sdk.navi.model

/** A destination; x is the longitude and y the latitude, as text in the option's coordinate system. */
class Location(val name: String, val x: String, val y: String)

enum class CoordType {
    WGS84,
    KATEC
}

class NaviOption(val coordType: CoordType? = null)
