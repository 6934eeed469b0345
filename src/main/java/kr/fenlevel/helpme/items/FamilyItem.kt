/*
 * Holds one family member as a serializable data class: its parent and child links, contact and
 * photo details, last location, alert and sharing flags, and sort order and relationship for each
 * side.
 */
package kr.fenlevel.helpme.items

import java.io.Serializable
import java.util.Date

import kr.fenlevel.helpme.api._model.ChildUserData
import kr.fenlevel.helpme.api._model.ParentUserData

/**
 * Only uid and room must be given. Equals and hashCode use every constructor property, so changing
 * a var such as selected or name changes equality. Serializing fails unless every non-null nested
 * object is also Serializable.
 */
data class FamilyItem (
        val parent_uid: String? = null,
        val uid: String,
        val room: String,
        val type: String? = null,
        var name: String? = null,
        val phone: String? = null,
        var photo: String? = null,
        val photo_uid: String? = null,
        val contactPhoto: ContactPhoto? = null,
        var last_location: ChildLocationItem? = null,
        val child: ChildUserData? = null,
        val parent: ParentUserData? = null,
        var isNew: Boolean = false,
        var selected: Boolean = false,
        var is_shared_location: Int = 0,
        var is_alert_home: Int = 0,
        var is_alert_zone: Int = 0,
        var screen_on: Date? = null,
        var shake_on: Date? = null,
        var isLive: Int = 0,
        var zones_count: Int = 0,
        var parent_sort: Int = 0,
        var parent_relationship: String? = null,
        var child_sort: Int = 0,
        var child_relationship: String? = null
): Serializable
