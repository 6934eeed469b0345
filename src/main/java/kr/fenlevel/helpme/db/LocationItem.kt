package kr.fenlevel.helpme.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

/**
 * Room entity; a null uid on insert lets SQLite assign the next rowid. sync and syncDate start as
 * false and null.
 */
@Entity
data class LocationItem(
    @PrimaryKey(autoGenerate = true) val uid: Long?,
    var uuid: String,
    val provider: String,
    var activityType: String,
    var activityConfidence: Int,
    var timestamp: Date,
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,     // 해발고도 (m)
    val accuracy: Float,      // 정확도 (m)
    val speed: Float,         // 속도 (m/s)
    val bearing: Float,       // 방향 (도, 0~360)
    var wifi: Boolean,        // 와이파이 켜져있는지 여부
    var batteryLevel: Float,  // 배터리 잔량 (%)
    var is_charging: Boolean, // 충전 상태 여부
    var sync: Boolean = false,
    var syncDate: Date? = null,
) : Serializable
