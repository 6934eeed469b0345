/*
 * Carries five nullable strings as one Serializable value; only type can be reassigned after
 * construction.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

data class NotificationData (
    var type: String?,
    val code: String?,
    val title: String?,
    val message: String?,
    val data: String?
): Serializable
