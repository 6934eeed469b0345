/*
 * Room entity for one help request row: local id, request and server identifiers, kind and
 * payload, optional photo and audio references, status, start and finish times, and sync flags
 * that default to false.
 */
package kr.fenlevel.helpme.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "helpMeItems")
data class HelpMeItem(
    @PrimaryKey(autoGenerate = true) var uid: Long?,
    @ColumnInfo(name = "helpUid") var helpUid: String,
    @ColumnInfo(name = "serverUid") var serverUid: String?,
    val kind: String,
    var data: String,
    var photoBack: String?,
    var photoFront: String?,
    var audioShort: String?,
    var audioLong: String?,
    var status: String,
    @ColumnInfo(name = "startedAt") var startedAt: Date,
    @ColumnInfo(name = "finishedAt") var finishedAt: Date?,
    var syncStart: Boolean = false,
    var syncFinish: Boolean = false,
    var syncPhotoBack: Boolean= false,
    var syncPhotoFront: Boolean = false,
    var syncAudioShort: Boolean= false,
    var syncAudioLong: Boolean= false,
)
{
    companion object {
        /**
         * Leaves uid null so Room generates it on insert, and serverUid, finishedAt and all media
         * fields null. It sets status to "Request" and startedAt to the current time, and the sync
         * flags keep their false defaults.
         */
        fun local(uuid: String, type:String, data: String): HelpMeItem {
            return HelpMeItem(null, uuid, null, type,data,null,null, null,null, "Request", Date(),null)
        }
    }
}
