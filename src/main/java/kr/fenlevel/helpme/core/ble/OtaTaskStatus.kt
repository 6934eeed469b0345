/*
 * Lists the states OtaTask publishes, each with a user-facing message fixed when it is built.
 * Updating carries a progress value shown as a percentage, and Fail carries the device error code,
 * whose message comes from getErrorMessage. Data objects and data classes give the value equality
 * that OtaTask relies on to skip repeated states.
 */
package kr.fenlevel.helpme.core.ble

sealed class OtaTaskStatus(val message: String) {
    data object Idle : OtaTaskStatus("")
    data object Ready : OtaTaskStatus("펌웨어 준비완료")
    data object Start : OtaTaskStatus("펌웨어 업그레이드 중...")
    data class Updating(val progress: Int) : OtaTaskStatus("펌웨어 업그레이드 ${progress}%")
    data object Reconnect : OtaTaskStatus("연결 재시도 중")
    data object Pause : OtaTaskStatus("펌웨어 일시중지")
    data object Continue : OtaTaskStatus("펌웨어 업그레이드 중...")
    data object WaitFinish : OtaTaskStatus("펌웨어 장치가 자동으로 재부팅 중")
    data object Success : OtaTaskStatus("펌웨어 업그레이드 완료")
    data class Fail(val errorCode: Int) : OtaTaskStatus(getErrorMessage(errorCode))

    companion object {
        /**
         * 에러코드 설명
         */
        private fun getErrorMessage(errorCode: Int): String {
            return when (errorCode) {
                1 -> "펌웨어가 동일합니다"
                2 -> "키가 일치하지 않습니다"
                11 -> "CRC 오류"
                4097 -> "장치가 업그레이드를 거부했습니다"
                4352 -> "알 수 없는 오류"
                4099 -> "수신 시간 초과"
                4100 -> "TWS가 연결 해제되어 업그레이드가 중지되었습니다"
                else -> ""
            }
        }
    }
}
