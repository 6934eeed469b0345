package kr.fenlevel.helpme.jobs

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kr.fenlevel.helpme.StartHost
import kr.fenlevel.helpme.testing.Backend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Helpers of the J1–J4, J25, J26 tests: the next screen a screen opens, a user's tap, the stand-in's answers. */
object JobsA {
    /** The screen that [from] starts next (waiting for it), checked to be [expected]. */
    fun next(from: Activity, expected: Class<out Activity>): Intent {
        StartHost.until { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity.also { assertEquals(expected.name, it.component?.className) }
    }

    fun <T : Activity> open(from: Activity, cls: Class<T>): T =
        Robolectric.buildActivity(cls, next(from, cls)).setup().get().also { StartHost.run(1000) }

    /** A tap on a control the user can press. */
    fun press(view: View) {
        assertTrue("disabled", view.isEnabled)
        view.performClick()
        StartHost.run(1000)
    }

    /** A tap on the row of [list] that shows [text], scrolling the list to it. */
    fun row(list: RecyclerView, text: String) {
        var at = 0
        StartHost.until {
            val hit = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in StartHost.texts(it) }
            hit?.performClick()
            list.adapter?.itemCount?.takeIf { hit == null && it > 0 }?.let { list.scrollToPosition(at++ % it) }
            hit != null
        }
        StartHost.run(1000)
    }

    /** Whether a dialog is showing [text]. */
    fun shows(text: String) = ShadowDialog.getLatestDialog()?.isShowing == true && StartHost.texts(StartHost.dialog()).any { text in it }

    /** The user presses [label] on the dialog once it shows. */
    fun confirm(label: String = "확인") {
        StartHost.until { shows(label) }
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

    /** A call to the stand-in as another client would make it; the JSON it answers. */
    fun call(method: String, path: String, token: String? = null, vararg fields: Pair<String, String>): JSONObject {
        val c = URL(Backend.url + "api/v1/" + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Accept", "application/json")
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (method == "POST") {
            c.doOutput = true
            c.outputStream.use { o -> o.write(fields.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray()) }
        }
        return JSONObject((if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText())
    }

    /** The signed-in user's data, after signing in on the stand-in with [phone] and [password]. */
    fun user(phone: String, password: String): JSONObject {
        val login = call("POST", "login", null, "phone" to phone, "password" to password)
        assertTrue(login.toString(), login.getBoolean("success"))
        return call("GET", "user", login.getJSONObject("data").getString("access_token")).getJSONObject("data")
    }
}
