/*
 * Holds one coupon's code, point value, optional validity window and status as immutable fields.
 */
package kr.fenlevel.helpme.items

import java.util.Date

data class CouponItem (
    val code: String,
    val title: String?,
    val description: String?,
    val point: Int,
    val started_at: Date?,
    val finished_at: Date?,
    val status: String,
    val possible: Int
)
