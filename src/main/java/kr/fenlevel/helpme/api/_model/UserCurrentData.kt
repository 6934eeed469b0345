/*
 * Groups position, battery, network flags and timestamps into one Serializable record whose every
 * field is mutable and nullable.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable
import java.util.Date

data class UserCurrentData (
    var provider : String?,
    var latitude: Double?,
    var longitude: Double?,
    var accuracy: Float?,
    var battery: Float?,
    var wifi: Int?,
    var address: String?,
    var timestamp: Date?,
    var mobile: Int? = null,
    var gps: Int? = null,
    var speed: Float? = null,
    var bearing: Float? = null,
    var charging:Int? = null,      // 플러그 인  (true: 연결, false: 분리)
    var startup: Date? = null,      // 앱 부팅시간 (bootup)
    var shutdown: Date? = null,     // 앱 종료시간 (shutdown)
    var updated_at: Date? = null
    ) : Serializable
