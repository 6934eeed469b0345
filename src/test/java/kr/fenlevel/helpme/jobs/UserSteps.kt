package kr.fenlevel.helpme.jobs

import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import kr.fenlevel.helpme.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** The job tests' user steps: the next screen a screen opens, a tap, what a dialog shows and its buttons, the permission answers. */
object UserSteps {
    /** The screen that [from] starts next, once its first answers have had a second to arrive. */
    fun <T : Activity> open(from: Activity, cls: Class<T>): T = HostSteps.open<T>(HostSteps.next(from, cls)).also { StartHost.run(1000) }

    /** A tap on a control the user can press. */
    fun press(view: View) {
        assertTrue("disabled", view.isEnabled)
        view.performClick()
        StartHost.run(1000)
    }

    /** Whether a dialog is showing [text]. */
    fun shows(text: String) = StartHost.dialogTexts().any { text in it }

    /** The user presses [label] on the dialog once it shows (null: its button without words). */
    fun confirm(label: String? = "확인") {
        StartHost.until { shows(label ?: "") }
        StartHost.tap(StartHost.dialog(), label)
    }

    /** The user allows the permissions that [screen] asked the system for last. */
    fun allow(screen: Activity) {
        val asked = shadowOf(screen).lastRequestedPermission!!
        shadowOf(screen.application).grantPermissions(*asked.requestedPermissions)
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        StartHost.run(1000)
    }

    /** The settings screen that [screen] opened for a result ([action]); the user turns it on there and comes back. */
    fun settings(screen: Activity, action: String, turnOn: () -> Unit) {
        StartHost.until { shadowOf(screen).peekNextStartedActivity() != null }
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(action, opened.action)
        turnOn()
        shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, null)
        StartHost.run(1000)
    }
}
