package kr.fenlevel.helpme.jobs

import android.content.Intent
import java.io.File
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.StartHost
import kr.fenlevel.helpme.testing.Accounts
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Helpers of the J20 and J22 job tests (the stand-in's API, the phone's position and screen steps are JobsD's). */
object JobsH {
    val app get() = RuntimeEnvironment.getApplication()

    /** Signs [user] in through the login screen on a phone that went through the permission walk-through, as a new process. */
    fun signIn(user: Accounts.User) {
        StartHost.up()
        StartHost.allowAll()
        Accounts.signIn(user)
    }

    /** Signs [user] in and opens the home screen, as the launcher does for a signed-in user. */
    fun home(user: Accounts.User): MainActivity {
        signIn(user)
        return JobsD.open(Intent(app, MainActivity::class.java))
    }

    fun backendLog() = File("target/backend.log").readText()

    /** What the stand-in sent through FCM (its log), handed to the app's messaging service as FCM hands it on. */
    object Pushes {
        /** The data of the last push with [code] that the stand-in sent to the account signed in on this phone. */
        fun last(code: String): Map<String, String> {
            val me = kr.fenlevel.helpme.model.AppUser(app).uid
            val line = backendLog().lines().lastOrNull { it.contains("PUSH to $me [$code]") } ?: error("no push [$code] to '$me'")
            val json = JSONObject(line.substringAfter(" FCM "))
            return json.keys().asSequence().associateWith { json.getString(it) }
        }

        fun deliver(data: Map<String, String>) = Robolectric.buildService(kr.fenlevel.helpme.service.MessageService::class.java).create().get()
            .onMessageReceived(com.google.firebase.messaging.RemoteMessage.Builder("helpme@fcm").setData(data).build())
    }
}
