/*
 * Holds one chat message asset's uid, width and height as a Serializable value.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

data class ChatMessageAssetData (
    val uid: String,
    val width: Int,
    val height: Int
) : Serializable
