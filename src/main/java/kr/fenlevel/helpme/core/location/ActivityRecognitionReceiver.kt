/*
 * Receives activity-recognition broadcasts and hands the most probable detected activity to the
 * application's location tracker. Broadcasts without a recognition result are ignored, as are
 * contexts whose application is not GlobalApplication.
 */
package kr.fenlevel.helpme.core.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.location.ActivityRecognitionResult

import kr.fenlevel.helpme.GlobalApplication

class ActivityRecognitionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (!ActivityRecognitionResult.hasResult(intent)) return

        val result = ActivityRecognitionResult.extractResult(intent!!) ?: return
        val mostProbable = result.mostProbableActivity
        (context?.applicationContext as? GlobalApplication)?.let { app ->
            val tracker = app.container.locationTracker
            tracker.updateActivity(mostProbable)
        }
    }
}
