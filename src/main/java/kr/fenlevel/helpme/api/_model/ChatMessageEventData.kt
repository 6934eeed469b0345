/*
 * Bundles the group, chat and message of one message event, with an asset list that defaults to
 * null.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable
import java.util.ArrayList

data class ChatMessageEventData(
    val group: String?,
    var chat: ChatData?,
    var message: ChatMessageData?,
    val assets: ArrayList<ChatMessageAssetData>? = null,
) : Serializable
