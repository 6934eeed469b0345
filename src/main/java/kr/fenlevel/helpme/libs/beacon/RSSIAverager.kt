package kr.fenlevel.helpme.libs.beacon

class RSSIAverager(private val windowSize: Int) {
    private val rssiValues = mutableListOf<Int>()

    fun addRssi(rssi: Int) {
        // 윈도우 크기에 도달하면 가장 오래된 값을 제거합니다.
        if (rssiValues.size >= windowSize) {
            rssiValues.removeAt(0)
        }
        rssiValues.add(rssi)
    }

    /**
     * With no values added yet, average() returns NaN.
     */
    fun getAverage(): Double {
        // 이동 평균을 계산하고 반환합니다.
        return rssiValues.average()
    }
}
