package kr.fenlevel.helpme.ui

import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Hosts Compose content in a ComponentActivity under Robolectric and finds and clicks nodes of
 * its merged semantics tree, as the app's own hosts (setContent, ComposeView) show it.
 */
class ComposeHost(content: @Composable () -> Unit) {
    val activity: ComponentActivity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    init {
        activity.setContent(content = content)
        idle()
    }

    /** Runs frames for the given time, so that recomposition and animations settle. */
    fun idle(millis: Long = 1000) {
        repeat((millis / 16).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
    }

    private fun nodes(): List<SemanticsNode> {
        val composeView = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val root = (composeView.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return all(root).filter { it.layoutInfo.isPlaced }
    }

    private fun labels(n: SemanticsNode): List<String> =
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Whether a placed node shows this text or description. */
    fun shows(label: String) = nodes().any { label in labels(it) }

    /** Clicks the node that shows this text or description, then lets the screen settle. */
    fun click(label: String) {
        val node = nodes().singleOrNull { label in labels(it) && SemanticsActions.OnClick in it.config }
            ?: error("no single clickable \"$label\" among ${nodes().flatMap { labels(it) }}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** The clickable nodes that show neither text nor description, in tree order. */
    fun unlabelledClickables() = nodes().filter { SemanticsActions.OnClick in it.config && labels(it).isEmpty() }
}
