package kr.fenlevel.helpme.jobs

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.PowerManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.preference.PreferenceManager
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.service.MainService
import kr.fenlevel.helpme.service.SyncService
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.Backend
import kr.fenlevel.helpme.testing.waitUntil
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

/** Calls to the backend stand-in as the signed-in user of the app (its stored token), or as [token]. */
object JobsC {
    /**
     * A new account signed in through the login screen. The screen binds SyncService; Robolectric hands a bound
     * client the services' real binders only when told which ones.
     */
    fun signedIn(name: String): Accounts.User {
        reset()
        return Accounts.create(name).also { Accounts.signIn(it) }
    }

    private fun reset() {
        val app = RuntimeEnvironment.getApplication()
        // Retrofit then calls back on the main thread, as on a phone.
        System.setProperty("java.vm.name", "Dalvik")
        // ServerApi keeps its clients, with the context whose settings give the token, for the whole JVM, while
        // Robolectric makes a new application for each test: let it build them again for this one.
        ServerApi::class.java.declaredFields.filter { it.type == ServerApi::class.java }
            .forEach { it.isAccessible = true; it.set(null, null) }
        for (c in listOf<Class<out Service>>(SyncService::class.java, MainService::class.java)) {
            val i = Intent(app, c)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i, ComponentName(app, c),
                Robolectric.buildService(c, i).create().get().onBind(i))
        }
    }

    /** A phone that went through the permission walk-through, signed in as [user], on the home screen. */
    fun home(user: Accounts.User? = null): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions.orEmpty())
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        ShadowSettings.setCanDrawOverlays(true)
        if (user == null) signedIn("보호자") else { reset(); Accounts.signIn(user) }
        return Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
    }

    /** Views under [root] that show [text]. */
    fun views(root: View, text: String): List<View> = when {
        root is TextView && root.text.toString() == text -> listOf(root)
        root is ViewGroup -> (0 until root.childCount).flatMap { views(root.getChildAt(it), text) }
        else -> emptyList()
    }

    /** Clicks the drawer entry titled [title] and returns the intent it started. */
    fun drawer(main: MainActivity, title: String): Intent {
        val menu = main.binding.navContent.navMenuItems
        var position = 0
        // The user scrolls the drawer's list down to the entry.
        waitUntil {
            menu.scrollToPosition(position++ % (menu.adapter?.itemCount ?: 1))
            views(menu, title).isNotEmpty()
        }
        tap(menu, title)
        return shadowOf(main).nextStartedActivity
    }

    /** Taps the row under [root] that shows [text]. */
    fun tap(root: View, text: String) {
        generateSequence(views(root, text).single()) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Calls from other phones: [user] signs in on the stand-in; returns its token. */
    fun login(user: Accounts.User): String = JSONObject(call("POST", "api/v1/login", "",
        "phone=${user.phone}&password=" + URLEncoder.encode(user.password, "UTF-8"))).getJSONObject("data").getString("access_token")

    /** [parent] asks [child] to join the family and the child accepts, on their own phones. Returns the child's token. */
    fun family(parent: Accounts.User, child: Accounts.User): String {
        val c = login(child)
        post("api/v1/family/request", "phone" to child.phone, "type" to "child", token = login(parent))
        val accept = JSONObject(get("api/v1/accepts/base", c)).getJSONArray("data").getJSONObject(0).getString("uid")
        post("api/v1/accept/$accept", "status" to "Agree", token = c)
        return c
    }

    /** Builds the activity that [intent] names, as the system would start it. */
    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> open(intent: Intent): A =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()

    /** Runs the main looper with its clock for [millis], so that posted and delayed work and layout happen. */
    fun idle(millis: Long = 300) = repeat((millis / 50).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

    /** Runs the looper until [done] holds. */
    fun until(done: () -> Boolean) = waitUntil { idle(50); done() }

    private fun nodes(view: View): List<SemanticsNode> {
        val root = generateSequence(listOf(view)) { l -> l.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map { g.getChildAt(it) } }.ifEmpty { null } }
            .flatten().filterIsInstance<ViewRootForTest>().firstOrNull()?.semanticsOwner?.rootSemanticsNode ?: return emptyList()
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return all(root)
    }

    private fun label(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString { it.text }

    /** What the Compose dialog on top says, or "" when none shows. */
    fun dialog(): String {
        idle()
        val d = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return ""
        return nodes(d.window!!.decorView).map { label(it) }.filter { it.isNotEmpty() }.joinToString("\n")
    }

    /** Presses the button of the Compose dialog on top that reads [button] (null: its only button). */
    fun press(button: String?) {
        idle()
        val d = ShadowDialog.getLatestDialog()!!
        val node = nodes(d.window!!.decorView).filter { SemanticsActions.OnClick in it.config }
            .let { b -> if (button == null) b.single() else b.first { label(it) == button } }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** The last intent that started [service], of those started since the last call. */
    fun started(service: Class<*>): Intent = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
        .toList().last { it.component?.className == service.name }

    fun token(): String = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        .getString("auth.access_token", null)!!

    fun get(path: String, token: String = token()): String = call("GET", path, token, null)

    fun post(path: String, vararg fields: Pair<String, Any?>, token: String = token()): JSONObject =
        JSONObject(call("POST", path, token, fields.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode("$v", "UTF-8") }))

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
