/*
 * Emoji to show for a family uid, where user starts null and can be set later.
 */
package kr.fenlevel.helpme.items

import kr.fenlevel.helpme.api._model.SimpleUserData

data class EmojiShowData(
    val familyUid: String,
    val file: String,
    val sound: String,
    val message: String,
    var user: SimpleUserData? = null
)
