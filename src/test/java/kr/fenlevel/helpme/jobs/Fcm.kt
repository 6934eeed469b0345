package kr.fenlevel.helpme.jobs

import org.json.JSONObject
import org.robolectric.Robolectric

/** Firebase Cloud Messaging as the stand-in uses it. */
object Fcm {
    /** What the stand-in sent through FCM (its log), handed to the app's messaging service as FCM hands it on. */
    object Pushes {
        /** The data of the last push with [code] that the stand-in sent to the account signed in on this phone. */
        fun last(code: String): Map<String, String> {
            val me = kr.fenlevel.helpme.model.AppUser(HostSteps.app).uid
            val line = Outcomes.backendLog().lines().lastOrNull { it.contains("PUSH to $me [$code]") } ?: error("no push [$code] to '$me'")
            val json = JSONObject(line.substringAfter(" FCM "))
            return json.keys().asSequence().associateWith { json.getString(it) }
        }

        fun deliver(data: Map<String, String>) = Robolectric.buildService(kr.fenlevel.helpme.service.MessageService::class.java).create().get()
            .onMessageReceived(com.google.firebase.messaging.RemoteMessage.Builder("helpme@fcm").setData(data).build())
    }
}
