package kr.fenlevel.helpme.jobs

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.app.Service
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.PowerManager
import java.time.Duration
import android.provider.Settings
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.SplashActivity
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.waitUntil
import kr.fenlevel.helpme.service.MainService
import kr.fenlevel.helpme.service.SyncService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.json.JSONArray
import kr.fenlevel.helpme.jobs.JobsD.call
import kr.fenlevel.helpme.jobs.JobsD.login
import org.json.JSONObject

/** Helpers of the job tests of branch B (home, family, quick menu, Compose dialogs). */
object JobsB {
    /**
     * Robolectric hands a bound ServiceConnection neither the component nor a binder; the app's local
     * services (SyncService, MainService) are created here and their own binders handed on, as the
     * system does on a device.
     */
    fun bindLocalServices(vararg classes: Class<out Service> = arrayOf(SyncService::class.java, MainService::class.java)) {
        val app = RuntimeEnvironment.getApplication()
        for (c in classes) {
            val intent = Intent(app, c)
            val binder = Robolectric.buildService(c, intent).create().get().onBind(intent)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, c), binder)
        }
    }

    /** Direct calls to the backend stand-in as another device (the family member's phone) would make them. */
    object Remote {
        /** [parent] asks [child] to join as a child and the child accepts, as their two phones would. */
        fun family(parent: Accounts.User, child: Accounts.User): Pair<String, String> {
            val p = login(parent); val c = login(child)
            call(p, "POST", "family/request", "phone" to child.phone, "type" to "child")
            val accept = call(c, "GET", "accepts/base").getJSONArray("data").getJSONObject(0).getString("uid")
            call(c, "POST", "accept/$accept", "status" to "Agree")
            return p to c
        }

        /** The holder of [token] reports where its phone is, as its background upload does. */
        fun location(token: String, latitude: Double, longitude: Double) {
            call(token, "POST", "update/locations", "location[coords][latitude]" to "$latitude",
                "location[coords][longitude]" to "$longitude", "location[timestamp]" to "${System.currentTimeMillis() / 1000}")
        }

        /** Names of [user]'s children, as the server keeps its family. */
        fun children(user: Accounts.User): List<String> {
            val list = call(login(user), "GET", "familys").getJSONObject("data").getJSONArray("childs")
            return (0 until list.length()).map { list.getJSONObject(it).getString("child_name") }
        }

        /** Codes of the pushes the stand-in sent to the holder of [token]. */
        fun pushCodes(token: String): List<String> {
            val data = call(token, "GET", "pushs").get("data")
            val list = if (data is JSONObject) data.getJSONArray("data") else data as JSONArray
            return (0 until list.length()).map { list.getJSONObject(it).getString("code") }
        }
    }

    /**
     * A phone that went through the permission walk-through: every permission the manifest asks for,
     * battery optimisation off and drawing over other apps allowed.
     */
    fun grantWalkThrough() {
        System.setProperty("java.vm.name", "Dalvik")
        val app = RuntimeEnvironment.getApplication()
        val asked = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        shadowOf(app).grantPermissions(*asked)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        ShadowSettings.setCanDrawOverlays(true)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    private var process: Application? = null

    /**
     * Each test is a new process: the API clients (whose header reads the token from the prefs of the
     * application they were made with) and the database that an earlier test's application opened are dropped.
     */
    private fun newProcess() {
        val app = RuntimeEnvironment.getApplication()
        if (process === app) return
        process = app
        ServerApi::class.java.declaredFields.filter { it.type == ServerApi::class.java }.forEach { it.isAccessible = true; it.set(null, null) }
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /** Signs [user] in and opens the home screen with the intent SplashActivity.startApp gives a signed-in user. */
    fun openHome(user: Accounts.User): MainActivity {
        newProcess()
        System.setProperty("java.vm.name", "Dalvik")
        bindLocalServices()
        grantWalkThrough()
        Accounts.signIn(user)
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The quick menu is laid out once the home's first data has arrived.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            .also { main -> waitFor { main.mainUtils.quickMenuButtons.isNotEmpty() } }
    }

    /** Like waitUntil, but lets the main looper's clock run on (frames, animations, delayed posts) while it waits. */
    fun waitFor(seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(5)
        }
    }

    /** The Compose content of the dialog shown last (the app's dialogs host Compose in a ComposeView). */
    object ShownDialog {
        val dialog: Dialog get() = ShadowDialog.getLatestDialog()!!

        private fun nodes(): List<SemanticsNode> {
            shadowOf(Looper.getMainLooper()).idle()
            fun find(v: View): ComposeView? = v as? ComposeView
                ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            val view = find(dialog.window!!.decorView) ?: return emptyList()
            val root = (view.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode
            fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
            return all(root).filter { it.layoutInfo.isPlaced }
        }

        private fun labels(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

        /** Every text the dialog shows. */
        fun texts(): List<String> = if (dialog.isShowing) nodes().flatMap { labels(it) } else emptyList()

        /** Clicks the node that shows [label], as the user's tap would. */
        fun click(label: String) {
            val node = nodes().firstOrNull { label in labels(it) && SemanticsActions.OnClick in it.config }
                ?: error("no clickable \"$label\" among ${texts()}")
            node.config[SemanticsActions.OnClick].action!!.invoke()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The phone's address book: the contacts provider holding [entries] (name to number), as named rows. */
    class PhoneBook : ContentProvider() {
        companion object {
            var entries = listOf<Pair<String, String>>()

            fun install(vararg people: Pair<String, String>) {
                entries = people.toList()
                Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
            }
        }

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val columns = projection ?: arrayOf(Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID, Phone.TYPE)
            val cursor = MatrixCursor(columns)
            // Every entry has a name, so the query for unnamed rows finds none.
            if (selection == null || "IS NOT NULL" in selection) entries.forEachIndexed { i, (name, number) ->
                val row = mapOf(Phone._ID to i + 1L, Phone.DISPLAY_NAME to name, Phone.NUMBER to number, Phone.PHOTO_ID to 0L, Phone.TYPE to Phone.TYPE_MOBILE)
                cursor.addRow(columns.map { row[it] })
            }
            return cursor
        }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /** Every text shown under [v]. */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The row of [list] whose texts include one starting with [text], once the list has laid it out. */
    fun row(list: RecyclerView, text: String): View {
        var found: View? = null
        var next = 0
        waitFor {
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row -> texts(row).any { it.startsWith(text) } }.also { found = it } != null ||
                // Rows below the screen are laid out only when the list is scrolled to them, as the user would.
                list.adapter?.itemCount?.takeIf { it > 0 }.let { n -> if (n != null) list.scrollToPosition(next++ % n); false }
        }
        return found!!
    }

    /** Taps the drawer menu item titled [title] on the home screen and builds the screen it starts. */
    fun startFromDrawer(main: MainActivity, title: String): Activity {
        row(main.binding.navContent.navMenuItems, title).performClick()
        return open(shadowOf(main).nextStartedActivity!!)
    }

    /** Builds and shows the activity that [intent] names, as the system would start it. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
}
