/*
 * Holds a chat room's ids, name, phone, optional child or parent data and latest message as a
 * Serializable value.
 */
package kr.fenlevel.helpme.items

import java.io.Serializable
import kr.fenlevel.helpme.api._model.ChatMessageData
import kr.fenlevel.helpme.api._model.ChildUserData
import kr.fenlevel.helpme.api._model.ParentUserData
import kr.fenlevel.helpme.api._model.SimpleUserData

/**
 * Data class equality covers every field, the mutable isNew and selected flags included;
 * serializing needs each nested model type to be serializable.
 */
data class ChatRoomItem(
        val uid: String,
        val room: String,
        val type: String?,
        var name: String?,
        val phone: String?,
        val child: ChildUserData? = null,
        val parent: ParentUserData? = null,
        var isNew: Boolean = false,
        var selected: Boolean = false,
        var simple_user : SimpleUserData? = null,
        var last_simple_user : SimpleUserData? = null,
        var last_message: ChatMessageData? = null
):Serializable
