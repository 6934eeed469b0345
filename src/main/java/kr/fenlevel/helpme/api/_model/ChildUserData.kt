/*
 * Carries a child user's profile as a Serializable value: identity, photos, device OS, home and
 * help data, and screen and shake times.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable
import java.util.ArrayList
import java.util.Date
import kr.fenlevel.helpme.items.ChildLocationItem

data class ChildUserData(
    val uid: String?,
    val phone: String?,
    val name: String?,
    val gender: String?,
    val photo: UserPhotoData,
    val photos: ArrayList<UserPhotoData>?,
    val device_os: String?,
    val home: HomeData?,
    val help: HelpData?,
    val screen_on: Date?,
    val shake_on: Date?,
    var last_location: ChildLocationItem? = null,
    var last_logout_at: Date? = null,
    var version_name: String? = null,
    var version_code: String? = null,
) : Serializable
