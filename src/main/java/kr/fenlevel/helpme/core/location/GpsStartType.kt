package kr.fenlevel.helpme.core.location

/**
 * 위치 기반 이벤트 타입
 */
enum class GpsStartType(val type: Int) {
    /**
     * LIVE uses 4, a code LocationStartType does not use.
     */
    UNKNOWN(0),
    LIVE(4),
}
