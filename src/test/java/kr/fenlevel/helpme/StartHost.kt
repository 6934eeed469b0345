package kr.fenlevel.helpme

import android.app.Application
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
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
import androidx.core.content.FileProvider
import java.time.Duration
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.service.MainService
import kr.fenlevel.helpme.service.SyncService
import kr.fenlevel.helpme.testing.Backend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

/** What Android does around the app and Robolectric leaves to the test, and what a screen or a dialog shows (the start and the job tests use it). */
object StartHost {
    private val app get() = RuntimeEnvironment.getApplication()

    private var process: Application? = null
    private val uncaught = ArrayList<Throwable>()
    private val guard = Thread.UncaughtExceptionHandler { t, e ->
        synchronized(uncaught) { uncaught.add(IllegalStateException("uncaught on thread \"${t.name}\"", e)) }
        Handler(Looper.getMainLooper()).post { checkUncaught() }
    }

    /**
     * A new process of the app, as Android starts it (once for each test's Application): the API clients, the
     * database and the file provider's roots that an earlier test's Application opened are dropped, the manifest's content providers are created
     * (Android does it before Application.onCreate), Retrofit calls back on the main thread, and the app points at the
     * stand-in. On a phone an uncaught exception on any thread ends the app's process; Robolectric only prints those of
     * background threads, so they fail the test at its next turn of the main looper. At each call a bound connection
     * gets the binder of a new instance of the app's local service.
     */
    fun up() {
        if (process !== app) {
            process = app
            System.setProperty("java.vm.name", "Dalvik")
            if (Thread.getDefaultUncaughtExceptionHandler() !== guard) Thread.setDefaultUncaughtExceptionHandler(guard)
            checkUncaught()
            Backend.use(app)
            ServerApi::class.java.declaredFields.filter { it.type == ServerApi::class.java }.forEach { it.isAccessible = true; it.set(null, null) }
            AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
            (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
            app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
                .sortedByDescending { it.initOrder }
                .forEach { Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it) }
        }
        for (cls in listOf(SyncService::class.java, MainService::class.java)) {
            val intent = Intent(app, cls)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, cls),
                Robolectric.buildService(cls, intent).create().get().onBind(intent))
        }
    }

    /** Fails with what the app's threads left uncaught so far (each once). */
    private fun checkUncaught() {
        val left = synchronized(uncaught) { uncaught.toList().also { uncaught.clear() } }
        if (left.isNotEmpty()) throw AssertionError("the app's process would end", left[0]).apply { left.drop(1).forEach { addSuppressed(it) } }
    }

    /** What the permission walk-through leaves on a phone: each permission the manifest asks for, no battery optimisation, drawing over apps. */
    fun allowAll() {
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty())
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        ShadowSettings.setCanDrawOverlays(true)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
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

    /** The texts that [view] and its visible children show, Compose content included, once a frame is drawn. */
    fun texts(view: View): List<String> {
        frame(view)
        return shown(view)
    }

    /** Taps the Compose node under [view] that shows [label] (null: the one that shows no words), then lets a second pass. */
    fun tap(view: View, label: String?) {
        frame(view)
        val node = nodes(view).firstOrNull { labels(it).let { l -> if (label == null) l.isEmpty() else label in l } && SemanticsActions.OnClick in it.config }
            ?: error("no \"$label\" among " + shown(view))
        node.config[SemanticsActions.OnClick].action!!.invoke()
        run(1000)
    }

    /** The dialog shown last (the app's dialogs are Compose content in a Dialog). */
    fun dialog(): View = ShadowDialog.getLatestDialog()!!.window!!.decorView

    /** What the dialog on top shows; nothing when none shows. */
    fun dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) }.orEmpty()

    private fun nodes(view: View): List<SemanticsNode> {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return when (view) {
            is ViewRootForTest -> all(view.semanticsOwner.rootSemanticsNode).filter { it.layoutInfo.isPlaced }
            is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
            else -> emptyList()
        }
    }

    private fun labels(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun shown(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewRootForTest -> nodes(view).flatMap { labels(it) }
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Robolectric's window draws no frame on its own, and Compose lays out changes while it draws. */
    private fun frame(view: View) {
        run(300)
        val d = view.rootView
        if (d.width > 0 && d.height > 0) d.draw(Canvas(Bitmap.createBitmap(d.width, d.height, Bitmap.Config.ARGB_8888)))
    }

    private fun step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }
}
