/*
 * Holds one activity row: a uid left null before insert so the database assigns it, a required
 * type, optional trans text and an optional timestamp.
 */
package kr.fenlevel.helpme.db

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity
data class ActivityItem(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "uid") val uid: Long?,
    @NonNull @ColumnInfo(name = "type") val type: String,
    @ColumnInfo(name = "trans") val trans: String?,
    @ColumnInfo(name = "timestamp") val timestamp: Date?
)
