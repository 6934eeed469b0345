package kr.fenlevel.helpme

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import kr.fenlevel.helpme.testing.Accounts
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start: the host (Robolectric) creates the Application that the manifest names, launches the launcher activity
 * with the app's test-server switch pointed at the backend stand-in, runs the main looper, and prints what each screen
 * shows. A user then skips the tutorial, and signs in with an account made on the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    private val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<Activity>()

    @Test
    fun start() {
        StartHost.up()
        println("application: " + app.javaClass.name)
        launch()
        tap("건너뛰기")

        val user = Accounts.create("보호자")
        println("-- an account on the stand-in: " + user.phone)
        type(R.id.editPhone, user.phone)
        click(R.id.btnNext)
        type(R.id.editPassword, user.password)
        click(R.id.btnLogin)

        println("-- the user allows everything the permission walk-through asks for, and starts the app again")
        StartHost.allowAll()
        stack.clear()
        launch()
    }

    private fun launch() {
        open(StartHost.launcher())
        follow()
    }

    private fun top() = stack.last()

    private fun open(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack.add(Robolectric.buildActivity(cls, intent).setup().get())
    }

    /** Runs the looper and follows what the screen does (permission requests: the user allows; started screens; results) until it rests. */
    private fun follow() {
        var quiet = 0
        while (quiet < 10) {
            StartHost.run(500)
            quiet++
            val screen = top()
            val asked = shadowOf(screen).lastRequestedPermission
            val next = shadowOf(screen).nextStartedActivity
            if (asked != null && !granted(asked.requestedPermissions)) {
                println("-- the user allows " + asked.requestedPermissions.joinToString())
                shadowOf(app).grantPermissions(*asked.requestedPermissions)
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            } else if (next?.component != null) {
                show(screen)
                open(next)
            } else if (screen.isFinishing && stack.size > 1) {
                stack.removeAt(stack.size - 1)
                shadowOf(top()).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
            } else continue
            quiet = 0
        }
        show(top())
    }

    private fun granted(perms: Array<String>) = perms.all { app.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

    private fun click(id: Int) {
        println("-- the user taps " + app.resources.getResourceEntryName(id))
        top().findViewById<View>(id)!!.performClick()
        follow()
    }

    private fun type(id: Int, text: String) {
        println("-- the user types into " + app.resources.getResourceEntryName(id))
        top().findViewById<EditText>(id)!!.setText(text)
        StartHost.run(1000)
    }

    /** Taps the Compose node that shows [label]. */
    private fun tap(label: String) {
        println("-- the user taps \"$label\"")
        StartHost.tap(top().window.decorView, label)
        follow()
    }

    private fun show(activity: Activity) {
        println("== " + activity.javaClass.simpleName + (if (activity.isFinishing) " (finishing)" else ""))
        StartHost.texts(activity.window.decorView).forEach { println("   " + it) }
    }
}
