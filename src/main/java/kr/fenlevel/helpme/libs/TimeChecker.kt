package kr.fenlevel.helpme.libs

class TimeChecker { //proprety 선언.
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var term: Long = 0

    fun startTime() { //start time method
        startTime = System.currentTimeMillis()
    }

    /**
     * Milliseconds since the last startTime(). Without that call it is milliseconds since the
     * epoch.
     */
    fun elapsedTime(): Double { //끝나는 시간에서 시작 시간을 뺀다.
        endTime = System.currentTimeMillis()
        term = endTime - startTime
        return term.toDouble() //이 값을 리턴해 준다.
    }


}
