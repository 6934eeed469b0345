package kr.fenlevel.helpme.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * isShow starts false, so a new item counts as unshown for the isShow = 0 queries.
 */
@Entity()
data class EmojiItem constructor(
    @PrimaryKey(autoGenerate = true) val uid: Long?,
    val familyUid: String,
    val file: String,
    val sound: String,
    var isShow: Boolean = false,
)
