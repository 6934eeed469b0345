package kr.fenlevel.helpme.jobs

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import java.io.File
import org.json.JSONObject
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Helpers of the J13–J16 job tests (sign-in, the home screen and other phones' calls are JobsB's and JobsD's): what a dialog shows, results, pushes. */
object JobsE {
    /** Presses the button of the dialog on top that reads [button] (the first one without words when null). */
    fun press(button: String?) {
        JobsD.idle()
        val d = ShadowDialog.getLatestDialog()!!
        val node = JobsC.nodes(d.window!!.decorView).first { JobsC.label(it) == (button ?: "") && SemanticsActions.OnClick in it.config }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        JobsD.idle()
    }

    /** Hands [child]'s result back to [parent], which started it with [request], as the system does once it finishes. */
    fun result(parent: Activity, request: Intent, child: Activity) =
        shadowOf(parent).receiveResult(request, shadowOf(child).resultCode, shadowOf(child).resultIntent)

    /** What the stand-in logged so far (SMS, pushes, socket subscriptions). */
    fun backendLog() = File("target/backend.log").readText()

    /** The last push that the stand-in sent to [uid], as FCM hands it to the app. */
    fun fcm(uid: String, code: String): RemoteMessage {
        val line = backendLog().lines().last { it.contains("PUSH to $uid [$code]") }
        val data = JSONObject(line.substring(line.lastIndexOf(" FCM {") + 5))
        return RemoteMessage.Builder("helpme@fcm.googleapis.com").setData(data.keys().asSequence().associateWith { data.getString(it) }).build()
    }
}
