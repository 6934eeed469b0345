package kr.fenlevel.helpme.jobs

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.preference.PreferenceManager
import java.net.HttpURLConnection
import java.net.URL
import kr.fenlevel.helpme.testing.Backend
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Calls to the backend stand-in as the signed-in user of the app (its stored token), or as [token]. */
object JobsC {
    fun nodes(view: View): List<SemanticsNode> {
        val root = generateSequence(listOf(view)) { l -> l.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map { g.getChildAt(it) } }.ifEmpty { null } }
            .flatten().filterIsInstance<ViewRootForTest>().firstOrNull()?.semanticsOwner?.rootSemanticsNode ?: return emptyList()
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return all(root)
    }

    fun label(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString { it.text }

    /** What the Compose dialog on top says, or "" when none shows. */
    fun dialog(): String {
        JobsD.idle()
        val d = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return ""
        return nodes(d.window!!.decorView).map { label(it) }.filter { it.isNotEmpty() }.joinToString("\n")
    }

    /** Presses the button of the Compose dialog on top that reads [button] (null: its only button). */
    fun press(button: String?) {
        JobsD.idle()
        val d = ShadowDialog.getLatestDialog()!!
        val node = nodes(d.window!!.decorView).filter { SemanticsActions.OnClick in it.config }
            .let { b -> if (button == null) b.single() else b.first { label(it) == button } }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        JobsD.idle()
    }

    fun token(): String = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        .getString("auth.access_token", null)!!

    fun get(path: String, token: String = token()): String = call("GET", path, token, null)

    fun json(path: String, body: String, token: String = token()): JSONObject = JSONObject(call("POST", path, token, body, "application/json"))

    private fun call(method: String, path: String, token: String, body: String?, type: String? = null): String {
        val c = URL(Backend.url + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Accept", "application/json")
        c.setRequestProperty("Authorization", "Bearer $token")
        if (body != null) {
            c.doOutput = true
            type?.let { c.setRequestProperty("Content-Type", it) }
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return ((if (c.responseCode < 400) c.inputStream else c.errorStream)?.bufferedReader()?.readText() ?: "")
    }
}
