/*
 * Holds one named record of counts, a rate, coordinates and an update time; every field may be
 * null.
 */
package kr.fenlevel.helpme.api._model

import java.util.Date

data class CoronaData (
    val code:String?,
    val name:String?,
    val increase:Int?,
    val total:Int?,
    val release: Int?,
    val die: Int?,
    val rate: Double?,
    val latitude: Double?,
    val longitude: Double?,
    val updated_at: Date?
)
