/*
 * Holds one volunteer's contact details for display, with message as the only field that can
 * change after creation.
 */
package kr.fenlevel.helpme.items

import java.io.Serializable

data class HelpVolunteerItem (
    val type: String?,
    val name: String?,
    val phone: String?,
    val photo_uid: String? = null,
    var message: String? = null,
    val isMe: Boolean = false,
) : Serializable
