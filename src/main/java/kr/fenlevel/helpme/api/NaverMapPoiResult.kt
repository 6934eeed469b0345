/*
 * Describes one map place or address entry; coordinates, distance and score are nullable strings,
 * so numeric use needs parsing first.
 */
package kr.fenlevel.helpme.api

data class NaverMapPoiResult (
    val type :String?,
    val id: String?,
    val title: String?,
    val x: String?,
    val y: String?,
    val dist: String?,
    val totalScore: String?,
    val sid: String?,
    val ctg: String?,
    val cid: String?,
    val jibunAddress: String?,
    val roadAddress: String?
)
