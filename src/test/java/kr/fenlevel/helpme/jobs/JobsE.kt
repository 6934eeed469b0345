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
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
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
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

/** Helpers of the J13–J16 job tests: the home screen of a signed-in user, other phones' calls, what a screen shows. */
object JobsE {
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * Signs [user] in on a phone that went through the permission walk-through and opens the home screen (the one that
     * the sign-in and the launcher lead to). Robolectric hands a bound connection neither component nor binder: the app's local services are created
     * and their own binders handed on, as the system does.
     */
    fun home(user: Accounts.User): MainActivity {
        signIn(user)
        return open(Intent(app, MainActivity::class.java))
    }

    /** Signs [user] in through the login screen on a phone that went through the permission walk-through. */
    fun signIn(user: Accounts.User) {
        System.setProperty("java.vm.name", "Dalvik") // Retrofit then calls back on the main thread, as on a phone
        // The API clients are kept for the process and hold the application they were made with: a new test is a new process.
        ServerApi::class.java.declaredFields.filter { it.type == ServerApi::class.java }.forEach { it.isAccessible = true; it.set(null, null) }
        for (c in listOf<Class<out Service>>(SyncService::class.java, MainService::class.java)) {
            val i = Intent(app, c)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i, ComponentName(app, c),
                Robolectric.buildService(c, i).create().get().onBind(i))
        }
        val asked = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        shadowOf(app).grantPermissions(*asked)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        ShadowSettings.setCanDrawOverlays(true)
        Accounts.signIn(user)
    }

    /** The screen that [from] started next (waiting for it), checked to be [expected]. */
    fun next(from: Activity, expected: Class<out Activity>): Intent {
        var next: Intent? = null
        waitUntil { shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == expected.name }?.also { next = it } != null }
        return next!!
    }

    /** Builds the activity that [intent] names, as the system would start it. */
    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> open(intent: Intent): A =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()

    /** Runs the main looper with its clock for [millis], so that posted and delayed work and layout happen. */
    fun idle(millis: Long = 300) = repeat((millis / 50).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

    /** Runs the looper until [done] holds. */
    fun until(done: () -> Boolean) = waitUntil { idle(50); done() }

    /** The texts that [view] and its descendants show. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Scrolls [list] to the row that shows [text] (waiting for it to load) and taps it. */
    fun tapRow(list: RecyclerView, text: String) = until {
        (0 until (list.adapter?.itemCount ?: 0)).firstOrNull { p ->
            list.scrollToPosition(p)
            idle(50)
            list.findViewHolderForAdapterPosition(p)?.itemView?.takeIf { text in texts(it) }?.performClick() != null
        } != null
    }

    private fun nodes(view: View): List<SemanticsNode> {
        val root = generateSequence(listOf(view)) { l -> l.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map { g.getChildAt(it) } }.ifEmpty { null } }
            .flatten().filterIsInstance<ViewRootForTest>().firstOrNull()?.semanticsOwner?.rootSemanticsNode ?: return emptyList()
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return all(root)
    }

    private fun label(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString { it.text }

    /** What the dialog on top (the app's Compose alert and confirm dialogs) says, or "" when none shows. */
    fun dialog(): String {
        idle()
        val d = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return ""
        return nodes(d.window!!.decorView).map { label(it) }.filter { it.isNotEmpty() }.joinToString("\n")
    }

    /** Presses the button of the dialog on top that reads [button] (the first one without words when null). */
    fun press(button: String?) {
        idle()
        val d = ShadowDialog.getLatestDialog()!!
        val node = nodes(d.window!!.decorView).first { label(it) == (button ?: "") && SemanticsActions.OnClick in it.config }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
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

    /** Calls from other phones: the stand-in's API as another signed-in account uses it. */
    fun login(user: Accounts.User): String = call(null, "POST", "login", "phone" to user.phone, "password" to user.password)
        .getJSONObject("data").getString("access_token")

    fun call(token: String?, method: String, path: String, vararg fields: Pair<String, String>): JSONObject {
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

    /** [parent] asks [child] to join the family and the child accepts, on their own phones. Returns the child's token. */
    fun family(parent: Accounts.User, child: Accounts.User): String {
        val c = login(child)
        call(login(parent), "POST", "family/request", "phone" to child.phone, "type" to "child")
        val accept = call(c, "GET", "accepts/base").getJSONArray("data").getJSONObject(0).getString("uid")
        call(c, "POST", "accept/$accept", "status" to "Agree")
        return c
    }
}
