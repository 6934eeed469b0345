/*
 * A serializable photo reference of a type and a uid, held by UserFamilyData.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

data class UserFamilyPhotoData(
    val type: String?,
    val uid: String?
) : Serializable
