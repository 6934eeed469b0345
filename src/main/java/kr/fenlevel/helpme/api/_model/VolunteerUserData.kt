/*
 * Serializable user record with contact fields, an isMe flag and UserPhotoData list.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

data class VolunteerUserData(
    val uid: String?,
    val name: String?,
    val phone: String?,
    val isMe:Boolean?,
    val photos:ArrayList<UserPhotoData>?
): Serializable
