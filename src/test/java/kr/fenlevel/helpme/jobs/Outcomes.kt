package kr.fenlevel.helpme.jobs

import android.app.Activity
import android.content.Intent
import java.io.File
import org.robolectric.Shadows.shadowOf

/** What a screen hands back to the screen that started it, and what the stand-in logged. */
object Outcomes {
    /** Hands [child]'s result back to [parent], which started it with [request], as the system does once it finishes. */
    fun result(parent: Activity, request: Intent, child: Activity) =
        shadowOf(parent).receiveResult(request, shadowOf(child).resultCode, shadowOf(child).resultIntent)

    /** What the stand-in logged so far (SMS, pushes, socket subscriptions). */
    fun backendLog() = File("target/backend.log").readText()
}
