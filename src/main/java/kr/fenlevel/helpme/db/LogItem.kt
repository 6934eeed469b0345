/*
 * Room entity for one log entry; a null uid lets the database assign the key.
 */
package kr.fenlevel.helpme.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity
data class LogItem(
    @PrimaryKey(autoGenerate = true) val uid: Long?,
    val type: String,
    val message: String?,
    val timestamp: Date?
)
