/*
 * Read-only Serializable record where every field, including the Int point and Date created_at,
 * may be null.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable
import java.util.Date

data class PointData (
    val uid: String?,
    val title: String?,
    val type: String?,
    val point: Int?,
    val memo: String?,
    val created_at: Date?
): Serializable
