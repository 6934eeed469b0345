package kr.fenlevel.helpme.api._model

/**
 * 사용자의 디바이스 정보
 *
 *
 * @property device_id 디바이스 ID
 * @property device_os OS 정보
 * @property device_version OS Version
 * @property device_detail OS Detail
 * @property device_token DeviceToken
 */
data class DeviceData(
        val device_id: String?,
        val device_os: String?,
        val device_version: String?,
        val device_detail: String?,
        val device_token: String?
)
