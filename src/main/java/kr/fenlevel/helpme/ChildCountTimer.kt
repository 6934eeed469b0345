/*
 * Refreshes two home screen text views once per second: time elapsed since startTime and time left
 * until finishedTime, each only when its stamp is positive. When the countdown ends, the
 * activity's stopCountTimer is called.
 */
package kr.fenlevel.helpme

import android.os.CountDownTimer
import kr.fenlevel.helpme.utils.DateUtils

class ChildCountTimer(
    millis: Long,
    private val startTime: Long,
    private val activity: MainActivity,
    private val finishedTime: Long) :
    CountDownTimer(millis, 1000) {

    override fun onTick(millis: Long) {
        if (startTime > 0) {
            val time = System.currentTimeMillis() - startTime
            activity.binding.appBarMain.contentMain.mainHomeme.textHomeTime.text = DateUtils.timeMillisToHuman(time)
        }
        if (finishedTime > 0) {
            // One tick interval is added to the remaining time, so a finishedTime 5,000 ms ahead
            // is shown as 6,000 ms.
            val time = finishedTime - System.currentTimeMillis() + 1000
            activity.binding.appBarMain.contentMain.mainHomeme.textHomeRemainTime.text = DateUtils.timeMillisToHuman(time)
        }
    }

    override fun onFinish() {
        activity.stopCountTimer()
    }
}
