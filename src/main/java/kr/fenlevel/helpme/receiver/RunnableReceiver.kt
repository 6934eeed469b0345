package kr.fenlevel.helpme.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.preference.PreferenceManager

import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.SharedUtils

/**
 * Stores the time each stop or cancel action arrives under its own preference key. Other actions
 * are ignored.
 */
class RunnableReceiver : BroadcastReceiver() {

    private val TAG = "RunnableReceiver"
    override fun onReceive(context: Context, intent: Intent) {
        LogApp.d(TAG, "action : ${intent.action}")
        val shared = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        // Actions are the decimal strings of the constants, e.g. "501", so senders must use the
        // same text.
        if(intent.action == "$ALARM_RUNNABLE_STOP_DETECT_LOCATION"){ // 501 작업중지 알림
            SharedUtils.put(shared, "runable.receive.stop.detect.location", System.currentTimeMillis())
        }
        else if(intent.action == "$ALARM_RUNNABLE_STOP_LOCATION"){  // 500 작업중지 알림
            SharedUtils.put(shared, "runable.receive.stop.location", System.currentTimeMillis())
        }
        else if(intent.action == "$ALARM_RUNNABLE_STOP_GPS_LOCATION"){  // 502 작업중지 알림
            SharedUtils.put(shared, "runable.receive.stop.gps.location", System.currentTimeMillis())
        }
        else if(intent.action == "$ALARM_RUNNABLE_CANCEL_NOTIFICATION_LOCATION"){  // 503 알림 취소
            SharedUtils.put(shared, "runable.receive.cancel.notification.location", System.currentTimeMillis())
        }
    }

    /**
     * These values are also the action strings matched in onReceive, so changing one changes the
     * expected action.
     */
    companion object {
        const val ALARM_RUNNABLE_STOP_DETECT_LOCATION = 501
        const val ALARM_RUNNABLE_STOP_LOCATION = 500
        const val ALARM_RUNNABLE_STOP_GPS_LOCATION = 502
        const val ALARM_RUNNABLE_CANCEL_NOTIFICATION_LOCATION = 503
    }
}
