/*
 * Stores one Bluetooth LE device as a Room row keyed by its address. The distance and connected
 * values stay in memory only. toJson and fromJson move the stored fields through a JSON string.
 * Two derived properties turn the battery percentage into a level and the version into a firmware
 * update flag.
 */
package kr.fenlevel.helpme.core.ble

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import java.io.Serializable

import kr.fenlevel.helpme.utils.VersionUtils

import org.json.JSONObject

@Entity(tableName = "ble_devices")
data class BleDeviceItem(
    @PrimaryKey val address: String,
    val name: String?,
    val deviceName: String?,
    val type: BleDeviceType = BleDeviceType.UNKNOWN,
    val battery: Int? = null,
    @Ignore val distance: Double? = null,
    @Ignore val connected: Boolean = false,
    val version: String? = null,
) : Serializable {
    // Constructor matching the stored columns (distance and connected are not persisted)
    constructor(
        address: String,
        name: String?,
        deviceName: String?,
        type: BleDeviceType,
        battery: Int?,
        version: String?,
    ) : this(address, name, deviceName, type, battery, null, false, version)

    fun toJson(): String = JSONObject().apply {
        put("address", address)
        put("name", name)
        put("deviceName", deviceName)
        put("battery", battery)
        put("type", type.name)
        put("version", version)
    }.toString()

    companion object {
        // Reverses toJson. Address and type are required, so a missing one, or a type string that
        // is not a BleDeviceType constant, throws. An absent name, deviceName or version becomes
        // null, and an absent battery becomes 100, which batteryLevel reports as FULL.
        fun fromJson(json: String): BleDeviceItem = JSONObject(json).run {
            BleDeviceItem(
                address = getString("address"),
                name = if (has("name")) getString("name") else null,
                deviceName = if (has("deviceName")) getString("deviceName") else null,
                type = BleDeviceType.valueOf(getString("type")),
                battery = optInt("battery", 100),
                version = if (has("version")) getString("version") else null
            )
        }
    }

    /**
     * Buckets the percentage by range: 27 gives MEDIUM and 50 gives FULL. Null and values outside
     * 0..100, such as -5 or 150, also fall through to FULL.
     */
    val batteryLevel: BatteryLevel
        get() = when {
            battery in 0..19 -> BatteryLevel.LOW
            battery in 20..34 -> BatteryLevel.MEDIUM
            battery in 35..49 -> BatteryLevel.HIGH
            battery in 50..100 -> BatteryLevel.FULL
            else -> BatteryLevel.FULL
        }

    val hasFirmwareUpdate: Boolean
        get() = version != null && type.filePath != null
                && VersionUtils.compareVersion(version, "1.0.5.0")
}
