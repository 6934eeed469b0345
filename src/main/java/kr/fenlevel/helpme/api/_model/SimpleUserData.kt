/*
 * uid, phone and name must be passed, though null is allowed; photos and gender default to null.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable
import java.util.ArrayList

data class SimpleUserData(
    val uid: String?,
    val phone: String?,
    val name: String?,
    val photos: ArrayList<UserPhotoData>? = null,
    val gender: String? = null
): Serializable {
}
