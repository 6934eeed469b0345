/*
 * One emoji's file and sound, with message defaulting to empty and isLocked to false.
 */
package kr.fenlevel.helpme.items

data class EmojiData(
    val file: String,
    val sound: String,
    val message: String = "",
    val isLocked: Boolean = false
)
