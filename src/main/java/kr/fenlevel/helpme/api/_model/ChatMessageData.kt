/*
 * Describes one chat message with a required numeric id, optional text, group and time, and
 * optional chat, sender, file and assets.
 */
package kr.fenlevel.helpme.api._model

import android.net.Uri
import java.io.Serializable
import java.util.ArrayList
import java.util.Date

data class ChatMessageData (
    var id: Number,
    var uid: String?,
    var who: String?,
    val group: String?,
    val message: String?,
    val created_at: Date?,
    var chat: ChatData? = null,
    var simple_user: SimpleUserData? = null,
    var file: Uri? = null,
    var assets: ArrayList<ChatMessageAssetData>? = null
) : Serializable
