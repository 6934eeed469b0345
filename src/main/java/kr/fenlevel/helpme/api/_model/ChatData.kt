/*
 * Chat record in which only last_message can be replaced after construction.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

data class ChatData (
    val uid: String?,
    val group: String?,
    var last_message: ChatMessageData?,
): Serializable
