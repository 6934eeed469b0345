/*
 * Describes a coupon: code, point, status and possible are non-null, while title, description and
 * both dates may be null.
 */
package kr.fenlevel.helpme.api._model

import java.util.Date

data class CouponData(
    val code:String,
    val title:String?,
    val description:String?,
    val point:Int,
    val started_at: Date?,
    val finished_at: Date?,
    val status:String,
    val possible:Int
)
