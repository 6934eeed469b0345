package kr.fenlevel.helpme.core.ble

import kr.fenlevel.helpme.R

/**
 * Kind of safe device, stored by name in ble_devices. deviceName is the product name shown on the
 * screens, image its picture, and filePath the firmware asset that OtaTask sends (null: no update).
 */
enum class BleDeviceType(val deviceName: String, val image: Int?, val filePath: String?) {
    RING("도와줘링", R.drawable.ic_safe_ring, "firmware/ring.bin"),
    RING_BLACK("도와줘링", R.drawable.img_safe_ring_black, "firmware/ring.bin"),
    RING_WHITE("도와줘링", R.drawable.img_safe_ring_white, "firmware/ring.bin"),
    BUTTON("도와줘버튼", null, null),
    UNKNOWN("기기", null, null);

    companion object {
        /**
         * The advertised local name carries the type's name; any other name is UNKNOWN.
         */
        fun fromLocalName(name: String): BleDeviceType =
            entries.firstOrNull { it.name.equals(name.trim(), ignoreCase = true) } ?: UNKNOWN
    }
}
