/*
 * Serializable user record whose single photo is required, while uid, phone, name and the photos
 * list may be null.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

data class ParentUserData (
    val uid: String?,
    val phone: String?,
    val name: String?,
    val photo: UserPhotoData,
    val photos: ArrayList<UserPhotoData>?
): Serializable
