/*
 * Two helpers register activity-result launchers that forward each result to a plain callback, one
 * for intents and one for intent senders.
 */
package kr.fenlevel.helpme.utils

import android.content.Intent

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts

class ActivityUtils {
    companion object{
        /**
         * Must run before the activity reaches STARTED, usually during creation, or registration
         * throws.
         */
        fun addActivityResultLauncher(
            activity: ComponentActivity,
            callback: (result: ActivityResult) -> Unit
        ) : ActivityResultLauncher<Intent>{
            return activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {activityResult ->
                callback(activityResult)
            }
        }

        fun addSenderResultLauncher(
            activity: ComponentActivity,
            callback: (result: ActivityResult) -> Unit
        ) : ActivityResultLauncher<IntentSenderRequest>{
            // Starts an IntentSender, such as one from a PendingIntent, and its outcome still
            // arrives as an ActivityResult.
            return activity.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {activityResult ->
                callback(activityResult)
            }
        }
    }
}
