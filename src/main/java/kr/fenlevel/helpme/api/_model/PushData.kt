/*
 * Holds one push notification: a required id and message id, optional text fields, and a creation
 * time and sender that default to null.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable
import java.util.Date

data class PushData(
        val id: Number,
        val message_id: String,
        val type: String?,
        val code: String?,
        val title: String?,
        val message: String?,
        val created_at: Date? = null,
        val send_user: SimpleUserData? = null
) : Serializable
