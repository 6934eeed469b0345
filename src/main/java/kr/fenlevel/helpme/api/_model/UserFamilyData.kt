/*
 * Holds one parent–child pairing: each side's status, date, name, profile and photos, plus the
 * room, last location and chat. The constructor values are read-only properties. The trailing
 * settings fields default to zero or null and can be reassigned after construction.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable
import java.util.Date

/**
 * Because it implements java.io.Serializable, every nested object held here must also be
 * serializable when an instance is written out.
 */
data class UserFamilyData(
    val uid: String?,
    val room: String?,
    val parent_status: String?,
    val parent_date: Date?,
    val parent_name: String?,
    val child_status: String?,
    val child_date: Date?,
    val child_name: String?,
    val message: String?,
    val parent: ParentUserData?,
    val parent_photo: UserFamilyPhotoData?,
    val parent_photos: ArrayList<UserFamilyPhotoData>?,
    val child: ChildUserData?,
    val child_photo: UserFamilyPhotoData?,
    val child_photos: ArrayList<UserFamilyPhotoData>?,
    val last_location: UserCurrentData?,
    val chat: ChatData?,

    var is_shared_location: Int = 0,
    var is_alert_home: Int = 0,
    var is_alert_zone: Int = 0,
    var zones_count: Int = 0,

    var parent_sort: Int = 0,
    var parent_relationship: String? = null,
    var child_sort: Int = 0,
    var child_relationship: String? = null,
    var is_help_share: Int = 0,
) : Serializable
