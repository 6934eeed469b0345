/*
 * Each second, reads the HomeData saved under "home" in the activity's preferences and passes it,
 * possibly null, to the main UI's timer and remaining-time updaters. On finish, it stops the timer
 * before calling completeHomeMe.
 */
package kr.fenlevel.helpme

import android.os.CountDownTimer
import com.google.gson.reflect.TypeToken
import kr.fenlevel.helpme.api._model.HomeData
import kr.fenlevel.helpme.utils.SharedUtils

class HomeCountTimer(
    millis: Long,
    private val activity: MainActivity) :
    CountDownTimer(millis, 1000) {
    override fun onTick(millis: Long) {
        val type = TypeToken.get(HomeData::class.java).type
        val home = SharedUtils.getObject(activity.prefs, "home", type) as HomeData?

        activity.mainUI.updateHomeTimer(home)
        activity.mainUI.updateHomeRemainTime(home)
    }
    override fun onFinish() {
        activity.stopCountTimer()
        activity.completeHomeMe()
    }
}
