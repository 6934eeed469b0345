/*
 * Groups separate place and address lists, both holding NaverMapPoiResult entries and both
 * nullable.
 */
package kr.fenlevel.helpme.api

data class NaverMapResult (
    val place: ArrayList<NaverMapPoiResult>?,
    val address: ArrayList<NaverMapPoiResult>?
)
