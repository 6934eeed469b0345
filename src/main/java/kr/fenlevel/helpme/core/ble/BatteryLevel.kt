/*
 * Maps each battery tier, declared from LOW up to FULL, to a display label and an icon resource.
 */
package kr.fenlevel.helpme.core.ble

import kr.fenlevel.helpme.R

enum class BatteryLevel(val text: String, val image: Int) {
    LOW("교체", R.drawable.ic_battery_low),
    MEDIUM("낮음", R.drawable.ic_battery_medium),
    HIGH("양호", R.drawable.ic_battery_high),
    FULL("최적", R.drawable.ic_battery_full),
}
