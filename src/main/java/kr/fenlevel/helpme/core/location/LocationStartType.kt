package kr.fenlevel.helpme.core.location

/**
 * 위치 기반 이벤트 타입
 */
enum class LocationStartType(val type: Int) {
    /**
     * Codes 1 to 3 do not overlap GpsStartType, which uses 4.
     */
    UNKNOWN(0),
    STEP(1),
    ACTIVITY(2),
    GEOFENCE(3),
}
