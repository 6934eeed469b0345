/*
 * Turns Google activity recognition broadcasts into stored state. onReceive checks which kind of
 * result the intent carries. A sampled most-probable activity goes to handleDetectedActivitie, and
 * a batch of transition events goes to handleTransitionActivity. Both handlers write the current
 * activity name into the default SharedPreferences under service.location.activity keys. Enter
 * transitions are also recorded as ActivityItem rows through addActivityLog.
 */
package kr.fenlevel.helpme.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock

import androidx.preference.PreferenceManager

import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity

import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kr.fenlevel.helpme.db.ActivityItem
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.SharedUtils

class DetectedActivityReceiver : BroadcastReceiver() {
    private val TAG = "DetectedActivityReceiver"

    override fun onReceive(context: Context, intent: Intent) {
        // The two result kinds are checked in turn, and an intent carrying neither is ignored.
        if (ActivityRecognitionResult.hasResult(intent)) {
            // Broadcast 로 받은 데이터 추출
            val result = ActivityRecognitionResult.extractResult(intent)
            if(result != null) {
                val mostProbableActivity = result.mostProbableActivity
                handleDetectedActivitie(mostProbableActivity, context)
            }
        }else if(ActivityTransitionResult.hasResult(intent)) {
            val result = ActivityTransitionResult.extractResult(intent)
            if(result != null) {
                val transitionEvents = result.transitionEvents
                handleTransitionActivity(transitionEvents, context)
            }
        }
    }

    private fun handleDetectedActivitie(detectedActivity: DetectedActivity, context: Context) {
        val sp = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        val confidence = detectedActivity.confidence
        val type = getActivityName(detectedActivity.type)
        if(type == "unknown" || type == "tilting") return
        // Confidence runs from 0 to 100: a reading of 74 is dropped, while 75 overwrites both
        // keys. The prefs therefore only take confident readings that are neither unknown nor
        // tilting.
        if(confidence < 75) return

        SharedUtils.put(sp, "service.location.activity.confidence", confidence)
        SharedUtils.put(sp, "service.location.activity.type", type)
    }

    private fun handleTransitionActivity(transitionEvents: List<ActivityTransitionEvent>, context: Context) {
        val sp = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        transitionEvents.forEach {
            val activity = getActivityName(it.activityType)
            val trans = getTransName(it.transitionType)
            // Event time is in nanoseconds since boot, so dividing by 1_000_000 gives milliseconds
            // comparable with elapsedRealtime, and the final /1_000 gives seconds. For example,
            // now at 125_000 ms and an event at 120_000_000_000 ns gives a delay of 5.
            val delay = (SystemClock.elapsedRealtime() - (it.elapsedRealTimeNanos/1_000_000)) / 1_000
            LogApp.d(TAG, "$activity : $trans delay($delay)")
            // This return leaves handleTransitionActivity itself, not just the current lambda. Any
            // events after an unknown or tilting one in the same batch are not handled.
            if(activity == "unknown" || activity == "tilting") return

            // Only enter transitions are stored; exits are logged above and otherwise ignored.
            if(it.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {
                addActivityLog(ActivityItem(null, getActivityOriginName(it.activityType), "$trans($delay)", Date()), context)
                SharedUtils.put(sp, "service.location.activity.transition.type", activity)
                SharedUtils.put(sp, "service.location.activity.transition.update", System.currentTimeMillis())
            }
        }
    }

    /**
     * Any code not listed, STILL included, falls to the else branch and reads as still.
     */
    private fun getActivityName(type: Int): String {
        return when(type) {
            DetectedActivity.IN_VEHICLE -> "in_vehicle"
            DetectedActivity.ON_BICYCLE -> "on_bicycle"
            DetectedActivity.ON_FOOT -> "on_foot"
            DetectedActivity.TILTING -> "tilting"
            DetectedActivity.WALKING -> "walking"
            DetectedActivity.RUNNING -> "running"
            DetectedActivity.UNKNOWN -> "unknown"
            else -> "still"
        }
    }

    /**
     * Unlike getActivityName, STILL has its own branch here and unmatched codes give N/A, so the
     * database log keeps unlisted codes apart from still.
     */
    private fun getActivityOriginName(type: Int): String {
        return when(type) {
            DetectedActivity.IN_VEHICLE -> "in_vehicle"
            DetectedActivity.ON_BICYCLE -> "on_bicycle"
            DetectedActivity.ON_FOOT -> "on_foot"
            DetectedActivity.STILL -> "still"
            DetectedActivity.TILTING -> "tilting"
            DetectedActivity.WALKING -> "walking"
            DetectedActivity.RUNNING -> "running"
            DetectedActivity.UNKNOWN -> "unknown"
            else -> "N/A"
        }
    }

    private fun getTransName(type: Int): String {
        return when(type) {
            ActivityTransition.ACTIVITY_TRANSITION_ENTER -> "enter"
            ActivityTransition.ACTIVITY_TRANSITION_EXIT -> "exit"
            else -> "N/A"
        }
    }

    fun addActivityLog(item: ActivityItem, context: Context) {
        // Runs on GlobalScope so the broadcast thread is not blocked. The DAO's deleteDate(-7)
        // runs before each insert, and a null database skips both calls.
        GlobalScope.launch {
            val db = AppDatabase.getInstance(context)
            db?.activityDao()?.deleteDate(-7)
            db?.activityDao()?.insert(item)
        }
    }
}
