package kr.fenlevel.helpme.core.ble

/**
 * 블루투스 연결 상태를 나타내는 데이터 클래스
 * @property connected 연결 여부
 * @property battery 배터리 잔량
 * @property distance 거리
 * @property version 버전 정보
 */
data class BleConnectionState(
    val connected: Boolean = false,
    val battery: Int? = null,
    val distance: Double? = null,
    val version: String? = null
)
