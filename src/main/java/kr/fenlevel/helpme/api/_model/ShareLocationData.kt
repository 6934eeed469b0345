/*
 * Every field is nullable and null by default; latitude and longitude are read-only, while the
 * rest can change.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable
import java.util.Date

data class ShareLocationData(
    var uid: String? = null,
    var time: Int? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    var started_at: Date? = null,
    var finished_at: Date? = null
): Serializable {




}
