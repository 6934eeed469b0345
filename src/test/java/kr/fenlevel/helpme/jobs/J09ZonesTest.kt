package kr.fenlevel.helpme.jobs

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.ZoneActivity
import kr.fenlevel.helpme.ZoneCreateMapActivity
import kr.fenlevel.helpme.ZoneQuickActivity
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.service.MainService
import kr.fenlevel.helpme.service.SyncService
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.Backend
import kr.fenlevel.helpme.testing.waitUntil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.app.Dialog
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowSettings
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import android.content.Context
import android.location.Location
import android.os.Handler
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [JobsG.ShadowFusedLocation::class])
class J09ZonesTest {
    /**
     * A child with a guardian opens safe-return from the home's quick menu, goes to the zone list, adds the preset
     * "학교" and a zone of its own (first with the name left empty), renames the school, and deletes the other one.
     */
    @Test
    fun createEditAndDeleteZones() {
        val parent = Accounts.create("엄마")
        val child = Accounts.create("아이")
        JobsG.family(parent, child)
        val main = JobsG.openHome(child)
        JobsG.waitFor { PreferenceManager.getDefaultSharedPreferences(main).getString("parents", "[]") != "[]" }
        main.findViewById<View>(R.id.btnHome)!!.performClick()
        val quick = JobsG.open<ZoneQuickActivity>(shadowOf(main).nextStartedActivity)
        quick.binding.zoneQuick.btnZoneList.performClick()
        val zones = JobsG.open<ZoneActivity>(shadowOf(quick).nextStartedActivity)

        zones.binding.layoutSchool.performClick()
        JobsG.saveZone(JobsG.zoneMap(zones), null)
        zones.binding.btnCreate.performClick()
        val own = JobsG.zoneMap(zones)
        own.binding.zoneSearch.editZoneName.setText("")
        own.binding.zoneSearch.btnSave.performClick()
        assertTrue(JobsG.ShownDialog.texts().contains("장소 이름을 입력해 주세요."))
        JobsG.ShownDialog.click("확인")
        JobsG.saveZone(own, "할머니댁")
        JobsG.row(zones.binding.listZones, "할머니댁")
        assertEquals(setOf("학교", "할머니댁"), JobsG.serverZones(child).keys)

        JobsG.row(zones.binding.listZones, "학교").findViewById<View>(R.id.textTitle)!!.performClick()
        JobsG.saveZone(JobsG.zoneMap(zones), "중학교", move = false)
        JobsG.row(zones.binding.listZones, "할머니댁").findViewById<View>(R.id.btnRemove)!!.performClick()
        JobsG.ShownDialog.click("확인")
        JobsG.waitFor { JobsG.serverZones(child).keys == setOf("중학교") }
        assertEquals(100.0, JobsG.serverZones(child).getValue("중학교").getDouble("radius"), 0.0)
    }
}

object JobsG {
    /**
     * The phone's position near Seoul City Hall. Robolectric has no Play services, so the fused provider the app asks
     * answers with [fix], and location updates deliver it on the main looper.
     */
    @Implements(LocationServices::class)
    class ShadowFusedLocation {
        companion object {
            var fix = Location("fused").apply { latitude = 37.5663; longitude = 126.9779; accuracy = 10f; time = System.currentTimeMillis() }

            @JvmStatic @Implementation
            fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
                Proxy.newProxyInstance(FusedLocationProviderClient::class.java.classLoader, arrayOf(FusedLocationProviderClient::class.java)) { _, m, args ->
                    (args?.firstOrNull { it is LocationCallback } as LocationCallback?)?.takeIf { m.name == "requestLocationUpdates" }?.let { cb ->
                        Handler(Looper.getMainLooper()).post { cb.onLocationResult(LocationResult.create(listOf(fix))) }
                    }
                    if (m.name == "getCurrentLocation" || m.name == "getLastLocation") Tasks.forResult(fix) else Tasks.forResult(null)
                } as FusedLocationProviderClient
        }
    }

    fun bindLocalServices() {
        val app = RuntimeEnvironment.getApplication()
        for (c in listOf(SyncService::class.java, MainService::class.java)) {
            val intent = Intent(app, c)
            val binder = Robolectric.buildService(c, intent).create().get().onBind(intent)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, c), binder)
        }
    }

    fun openHome(user: Accounts.User): MainActivity {
        System.setProperty("java.vm.name", "Dalvik")
        ServerApi::class.java.declaredFields.filter { it.type == ServerApi::class.java }
            .forEach { it.isAccessible = true; it.set(null, null) }
        bindLocalServices()
        val app = RuntimeEnvironment.getApplication()
        val asked = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        shadowOf(app).grantPermissions(*asked)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        ShadowSettings.setCanDrawOverlays(true)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        Accounts.signIn(user)
        val intent = Intent(app, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The quick menu is laid out once the home's first data has arrived.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            .also { main -> waitFor { main.mainUtils.quickMenuButtons.isNotEmpty() } }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    fun waitFor(seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(5)
        }
    }

    /** A finger dragging the map across [view]. */
    fun drag(view: View, dx: Float = 120f, dy: Float = 80f) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200f, 200f, 0))
        for (i in 1..5) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 200f + dx * i / 5, 200f + dy * i / 5, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 200f + dx, 200f + dy, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The zone map screen that [from] started, once its map is up. */
    fun zoneMap(from: Activity): ZoneCreateMapActivity {
        val screen = open<ZoneCreateMapActivity>(shadowOf(from).nextStartedActivity)
        waitFor { screen.supportFragmentManager.findFragmentById(R.id.map_frame)?.view != null }
        return screen
    }

    /** Drags the map to a new place (when [move]) and waits for its address, names the zone [name] (when given), saves. */
    fun saveZone(screen: ZoneCreateMapActivity, name: String?, move: Boolean = true) {
        val address = screen.binding.zoneSearch.textZoneAddress.text.toString()
        if (move) drag(screen.supportFragmentManager.findFragmentById(R.id.map_frame)!!.view!!)
        waitFor { screen.binding.zoneSearch.textZoneAddress.text.toString().let { it.isNotEmpty() && (it != address || !move) } && screen.binding.zoneSearch.btnSave.isEnabled }
        name?.let { screen.binding.zoneSearch.editZoneName.setText(it) }
        screen.binding.zoneSearch.btnSave.performClick()
        waitFor { screen.isFinishing }
    }

    /** [user]'s own zones as the server keeps them, by name. */
    fun serverZones(user: Accounts.User): Map<String, JSONObject> {
        val list = call(login(user), "GET", "zones").getJSONArray("data")
        return (0 until list.length()).map { list.getJSONObject(it) }.associateBy { it.getString("name") }
    }

    /** Every text shown under [v]. */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The row of [list] that shows [text], once the list has laid it out. */
    fun row(list: RecyclerView, text: String): View {
        var found: View? = null
        waitFor { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in texts(it) }.also { found = it } != null }
        return found!!
    }

    /** The Compose content of the dialog shown last (the app's dialogs host Compose in a ComposeView). */
    object ShownDialog {
        val dialog: Dialog get() = ShadowDialog.getLatestDialog()!!

        private fun nodes(): List<SemanticsNode> {
            fun find(v: View): ComposeView? = v as? ComposeView
                ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            val view = find(dialog.window!!.decorView) ?: return emptyList()
            val root = (view.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode
            fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
            return all(root).filter { it.layoutInfo.isPlaced }
        }

        private fun labels(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

        fun texts(): List<String> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            return if (dialog.isShowing) nodes().flatMap { labels(it) } else emptyList()
        }

        /** Clicks the node that shows [label], as the user's tap would. */
        fun click(label: String) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            val node = nodes().firstOrNull { label in labels(it) && SemanticsActions.OnClick in it.config }
                ?: error("no clickable \"$label\" among ${texts()}")
            node.config[SemanticsActions.OnClick].action!!.invoke()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    fun login(user: Accounts.User): String =
        call(null, "POST", "login", "phone" to user.phone, "password" to user.password).getJSONObject("data").getString("access_token")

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

    /** [parent] asks [child] to join as a child and the child accepts, as their two phones would. */
    fun family(parent: Accounts.User, child: Accounts.User) {
        val p = login(parent); val c = login(child)
        call(p, "POST", "family/request", "phone" to child.phone, "type" to "child")
        val accept = call(c, "GET", "accepts/base").getJSONArray("data").getJSONObject(0).getString("uid")
        call(c, "POST", "accept/$accept", "status" to "Agree")
    }
}
