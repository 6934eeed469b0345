/*
 * Serializable photo record holding nullable type and uid strings.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

data class UserPhotoData(
    val type: String?,
    val uid: String?
):Serializable
