/*
 * Turns one Bluetooth LE scan result into a Beacon with its address, name, signal strength,
 * transmit power and an estimated distance. When the advertisement carries manufacturer data under
 * company ID 89, it also fills in a 16-byte ASCII name and the major and minor numbers. Beacons
 * compare and hash by MAC address alone, so two results from the same device are equal even when
 * their readings differ.
 */
package kr.fenlevel.helpme.model

import android.bluetooth.le.ScanResult
import android.os.Build
import kotlin.math.pow
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.libs.beacon.RSSIAverager

class Beacon(val macAddress: String?) {
    enum class BeaconType {
        Beacon,
        iBeacon,
        eddystoneUID,
        any
    }

    var manufacturerName: String? = null
    var name: String? = null
    var type: BeaconType = BeaconType.any
    var uuid: String? = null
    var major: Int? = null
    var minor: Int? = null
    var rssi: Int? = null
    var txPower: Int? = null
    var distance: Double? = null
    var battery: Int? = null
    var onOff: Int? = null

    var rssiAvg = RSSIAverager(5)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Beacon) return false

        if (macAddress != other.macAddress) return false

        return true
    }

    override fun hashCode(): Int {
        return macAddress?.hashCode() ?: 0
    }


    companion object {
        private fun extractManufacturerName(manufacturerSpecificData: String?): String? {
            val significantBytes = manufacturerSpecificData?.take(16)

            // 바이트 데이터를 사람이 읽을 수 있는 문자열로 변환
            return try {
                significantBytes?.chunked(2)?.joinToString("") { it.toInt(16).toChar().toString() }
            } catch (e: Exception) {
                null // 변환 실패 시 null 반환
            }
        }
        /**
         * Each call builds a new Beacon, so its averager has been fed only this one reading before
         * the distance is computed.
         */
        fun parse(result: ScanResult): Beacon {
            val beacon = Beacon(macAddress = result.device.address)
            beacon.name = result.device.name
            beacon.rssi = result.rssi
            // ScanResult.getTxPower exists only from API 26, so on older devices txPower stays
            // null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) beacon.txPower = result.txPower
            beacon.type = BeaconType.Beacon
            beacon.rssiAvg.addRssi(beacon.rssi ?: 0)
            beacon.distance = calculateDistance(beacon.rssiAvg.getAverage())
            result.device.uuids?.forEach {

            }
            result.scanRecord?.serviceUuids?.forEach {

            }

            result.scanRecord?.bytes?.let {
                val res = it.slice(0..1)
                // In the BLE advertising format, the bytes 2 and 1 open a Flags structure (length
                // 2, type 0x01); records that start any other way are only logged.
                if (res[0] == 2.toByte() && res[1] == 1.toByte()) {
                    // 회사 ID 89의 제조사 데이터: 이름(2..17), major(18..19), minor(20..21)
                    val bytes = result.scanRecord!!.manufacturerSpecificData.get(89)
                    // The length check keeps indices 18 to 21 in range; shorter or absent data
                    // leaves manufacturerName, major and minor null.
                    if (bytes != null && bytes.size >= 22) {
                        val name = String(bytes.sliceArray(2 until 18), Charsets.US_ASCII).trim()
                        // shl and or share precedence and apply left to right, so this is (high
                        // shl 8) or low. For example, the bytes 0x12 and 0x34 give 4660. Both
                        // bytes are masked, so the result is an unsigned 16-bit value.
                        val major = (bytes[18].toInt() and 0xFF) shl 8 or (bytes[19].toInt() and 0xFF)
                        val minor = (bytes[20].toInt() and 0xFF) shl 8 or (bytes[21].toInt() and 0xFF)
                        beacon.manufacturerName = name
                        beacon.major = major
                        beacon.minor = minor

                        LogApp.d("SosBellDeviceActivity", "${beacon.manufacturerName} ${beacon.major} ${beacon.minor} ${beacon.txPower} ${beacon.type} ${beacon.name} ${beacon.uuid} ${beacon.macAddress}")
                    }
                } else {
                    LogApp.d("SosBellDeviceActivity", "iBeacon 프로토콜이 아닙니다.")
                }
            }

            return beacon
        }
        /**
         * Log-distance model in which -65 maps to exactly 1.0 and n sets the falloff: with rssi
         * -95 and n 3.0 the exponent is (-65 + 95) / 30 = 1, giving 10.0, and rssi -50 gives about
         * 0.32. Null, 127 and -127 return 0.0.
         */
        fun calculateDistance(rssi: Double?, n: Double = 3.0): Double {
            if (rssi == null) return 0.0

            return if (rssi == 127.0 || rssi == -127.0) 0.0
            else 10.0.pow((-65 - rssi) / (10 * n))
        }
    }
}
