/*
 * Chat entry for a uid and room that is Serializable, so any non-null chatUser and chat_room must
 * be serializable too.
 */
package kr.fenlevel.helpme.items

import java.io.Serializable

import kr.fenlevel.helpme.api._model.SimpleUserData

data class FamilyChatItem(
    val uid: String,
    val room: String,
    var name: String?,
    val chatUser: SimpleUserData? = null,
    val chat_room: ChatRoomItem? = null
) : Serializable
