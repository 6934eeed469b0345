/*
 * Saves a shown emoji's family uid, file and sound as a new row with a null id. A null database
 * and any insert error are both skipped without rethrowing.
 */
package kr.fenlevel.helpme.service

import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.db.EmojiItem
import kr.fenlevel.helpme.items.EmojiShowData

internal suspend fun MessageService.insertEmoji(db: AppDatabase?, emojiData: EmojiShowData) {
    try {
        db?.emojiDao()?.insert(
            EmojiItem(
                null, emojiData.familyUid,
                    emojiData.file, emojiData.sound
            )
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
