package kr.fenlevel.helpme

import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.PowerManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import kr.fenlevel.helpme.service.MainService
import kr.fenlevel.helpme.service.SyncService
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/**
 * The start: the host (Robolectric) creates the Application that the manifest names, launches the launcher activity
 * with the app's test-server switch pointed at the backend stand-in, runs the main looper, and prints what each screen
 * shows. A user then skips the tutorial, and signs in with an account made on the stand-in.
 */
/** What Android does around the app and Robolectric leaves to the test: content providers, bound services. */
object StartHost {
    /**
     * Creates the manifest's content providers (Android does it before Application.onCreate) and the bound services;
     * Retrofit calls back on the main thread, as on a phone.
     */
    fun up() {
        System.setProperty("java.vm.name", "Dalvik")
        val app = RuntimeEnvironment.getApplication()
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
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty())
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        ShadowSettings.setCanDrawOverlays(true)
    }
}

@RunWith(RobolectricTestRunner::class)
class StartExample {
    private val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<Activity>()

    @Test
    fun start() {
        Backend.use(app)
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
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        follow()
    }

    private fun top() = stack.last()

    private fun open(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack.add(Robolectric.buildActivity(cls, intent).setup().get())
    }

    /** Runs the looper and follows what the screen does: permission requests (the user grants), started screens and results. */
    private fun follow() {
        repeat(40) {
            idle(500)
            val screen = top()
            val asked = shadowOf(screen).lastRequestedPermission
            val next = shadowOf(screen).nextStartedActivity
            when {
                asked != null && !granted(asked.requestedPermissions) -> {
                    println("-- the user allows " + asked.requestedPermissions.joinToString())
                    shadowOf(app).grantPermissions(*asked.requestedPermissions)
                    screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
                }
                next != null && next.component != null -> { show(screen); open(next) }
                screen.isFinishing && stack.size > 1 -> {
                    stack.removeAt(stack.size - 1)
                    val sh = shadowOf(screen)
                    shadowOf(top()).receiveResult(screen.intent, sh.resultCode, sh.resultIntent)
                }
                else -> { }
            }
        }
        show(top())
    }

    private fun granted(perms: Array<String>) = perms.all { app.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

    private fun idle(millis: Long) {
        repeat((millis / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    private fun click(id: Int) {
        println("-- the user taps " + app.resources.getResourceEntryName(id))
        top().findViewById<View>(id)!!.performClick()
        follow()
    }

    private fun type(id: Int, text: String) {
        println("-- the user types into " + app.resources.getResourceEntryName(id))
        top().findViewById<EditText>(id)!!.setText(text)
        idle(1000)
    }

    /** Taps the Compose node that shows [label]. */
    private fun tap(label: String) {
        println("-- the user taps \"$label\"")
        val node = nodes(top().window.decorView).first { label in texts(it) && SemanticsActions.OnClick in it.config }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        follow()
    }

    private fun show(activity: Activity) {
        println("== " + activity.javaClass.simpleName + (if (activity.isFinishing) " (finishing)" else ""))
        viewTexts(activity.window.decorView).forEach { println("   " + it) }
    }

    private fun viewTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewRootForTest -> nodes(view).flatMap { texts(it) }
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(view: View): List<SemanticsNode> {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return when (view) {
            is ViewRootForTest -> all(view.semanticsOwner.rootSemanticsNode).filter { it.layoutInfo.isPlaced }
            is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
            else -> emptyList()
        }
    }

    private fun texts(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
}
