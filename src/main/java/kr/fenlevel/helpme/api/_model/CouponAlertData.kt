/*
 * Wraps one nullable remain count and is Serializable.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

data class CouponAlertData(
    val remain: Int?
): Serializable
