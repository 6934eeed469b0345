package kr.fenlevel.helpme

import android.content.ComponentName
import android.content.ContentProvider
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
import java.time.Duration
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.service.MainService
import kr.fenlevel.helpme.service.SyncService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

/** What Android does around the app and Robolectric leaves to the test (the start and the J1–J4, J25, J26 tests use it). */
object StartHost {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Creates the manifest's content providers (Android does it before Application.onCreate) and hands a bound
     * connection the app's own service binder; Retrofit calls back on the main thread, as on a phone. Each test is a
     * new process: the API clients and the database that an earlier test's Application opened are dropped.
     */
    fun up() {
        System.setProperty("java.vm.name", "Dalvik")
        ServerApi::class.java.declaredFields.filter { it.type == ServerApi::class.java }.forEach { it.isAccessible = true; it.set(null, null) }
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
            .sortedByDescending { it.initOrder }
            .forEach { Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it) }
        for (cls in listOf(SyncService::class.java, MainService::class.java)) {
            val intent = Intent(app, cls)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, cls),
                Robolectric.buildService(cls, intent).create().get().onBind(intent))
        }
    }

    /** What the permission walk-through leaves on a phone: each permission the manifest asks for, no battery optimisation, drawing over apps. */
    fun allowAll() {
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty())
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        ShadowSettings.setCanDrawOverlays(true)
    }

    /** The intent the launcher starts the app with. */
    fun launcher(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    /** Lets [millis] of clock pass on the main looper, giving network answers time to arrive. */
    fun run(millis: Long) {
        repeat((millis / 50).toInt()) { step() }
    }

    /** Lets the clock pass until [done] holds (at most [seconds] of it). */
    fun until(seconds: Int = 20, done: () -> Boolean) {
        repeat(seconds * 20) { if (done()) return; step() }
        check(done()) { "timed out" }
    }

    /** The texts that [view] and its visible children show, Compose content included. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewRootForTest -> nodes(view).flatMap { labels(it) }
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the Compose node under [view] that shows [label], then lets a second pass. */
    fun tap(view: View, label: String) {
        val node = nodes(view).firstOrNull { label in labels(it) && SemanticsActions.OnClick in it.config }
            ?: error("no \"$label\" among " + texts(view))
        node.config[SemanticsActions.OnClick].action!!.invoke()
        run(1000)
    }

    /** The dialog shown last (the app's dialogs are Compose content in a Dialog). */
    fun dialog(): View = ShadowDialog.getLatestDialog()!!.window!!.decorView

    private fun nodes(view: View): List<SemanticsNode> {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return when (view) {
            is ViewRootForTest -> all(view.semanticsOwner.rootSemanticsNode).filter { it.layoutInfo.isPlaced }
            is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
            else -> emptyList()
        }
    }

    private fun labels(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }
}
