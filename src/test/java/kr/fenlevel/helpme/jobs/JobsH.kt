package kr.fenlevel.helpme.jobs

import org.json.JSONObject
import org.robolectric.Robolectric

/** Helpers of the J20 and J22 job tests (sign-in, the home screen, the stand-in's API and screen steps are JobsB's and JobsD's). */
object JobsH {
    /** What the stand-in sent through FCM (its log), handed to the app's messaging service as FCM hands it on. */
    object Pushes {
        /** The data of the last push with [code] that the stand-in sent to the account signed in on this phone. */
        fun last(code: String): Map<String, String> {
            val me = kr.fenlevel.helpme.model.AppUser(JobsD.app).uid
            val line = JobsE.backendLog().lines().lastOrNull { it.contains("PUSH to $me [$code]") } ?: error("no push [$code] to '$me'")
            val json = JSONObject(line.substringAfter(" FCM "))
            return json.keys().asSequence().associateWith { json.getString(it) }
        }

        fun deliver(data: Map<String, String>) = Robolectric.buildService(kr.fenlevel.helpme.service.MessageService::class.java).create().get()
            .onMessageReceived(com.google.firebase.messaging.RemoteMessage.Builder("helpme@fcm").setData(data).build())
    }
}
