/*
 * Holds one parent's contact details, where message and isMe can both change after creation.
 */
package kr.fenlevel.helpme.items

import java.io.Serializable

data class HomeParentItem (
    val name: String?,
    val phone: String?,
    val photo_uid: String? = null,
    var message: String? = null,
    var isMe: Boolean = false,
) : Serializable
