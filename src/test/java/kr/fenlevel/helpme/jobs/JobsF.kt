package kr.fenlevel.helpme.jobs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import kr.fenlevel.helpme.testing.waitUntil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Helpers of the J17–J27 job tests (sign-in, the home screen and the stand-in's API are JobsB's and JobsD's): following started screens, what they show. */
object JobsF {
    /** The next screen [from] starts (waiting for it), checked to be [expected]. */
    fun next(from: Activity, expected: Class<out Activity>): Intent = next(from) { it.component?.className == expected.name }

    /** The next intent [from] starts (waiting for it), checked to have the [action]. */
    fun next(from: Activity, action: String): Intent = next(from) { it.action == action }

    private fun next(from: Activity, expected: (Intent) -> Boolean): Intent {
        var next: Intent? = null
        waitUntil { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        check(expected(next!!)) { "started $next" }
        return next!!
    }

    /** The one view of [type] under [root]. */
    fun <T : View> find(root: View, type: Class<T>): T = views(root).filterIsInstance(type).single()

    /** The texts of the shown text views under [root]. */
    fun texts(root: View): List<String> = views(root).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    /** Clicks the nearest clickable view around the shown text view under [root] whose text holds [text]. */
    fun click(root: View, text: String, long: Boolean = false) {
        var v: View? = views(root).first { it is TextView && it.isShown && text in it.text.toString() }
        while (v != null && !(if (long) v.isLongClickable else v.hasOnClickListeners())) v = v.parent as? View
        if (long) v!!.performLongClick() else v!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The window of the dialog shown last (the app's alerts and confirmations are Compose dialogs). */
    fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** What the dialog shown last says, if one is showing. */
    fun dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { composeTexts(it.window!!.decorView) }.orEmpty()

    /** Answers the dialog shown last with its confirm button. */
    fun confirm() = composeClick(dialog(), "확인")

    /** The texts and descriptions that the placed Compose nodes under [root] show, after a frame is drawn. */
    fun composeTexts(root: View): List<String> {
        // Robolectric's window draws no frame on its own, and Compose lays out changes while it draws.
        shadowOf(Looper.getMainLooper()).idle()
        val d = root.rootView
        if (d.width > 0 && d.height > 0) d.draw(Canvas(Bitmap.createBitmap(d.width, d.height, Bitmap.Config.ARGB_8888)))
        return composeNodes(root).flatMap { labels(it) }
    }

    /** Clicks the Compose node under [root] that shows [label], then lets the screen settle. */
    fun composeClick(root: View, label: String) {
        val node = composeNodes(root).first { label in labels(it) && SemanticsActions.OnClick in it.config }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
    }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun composeNodes(root: View): List<SemanticsNode> {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return views(root).filterIsInstance<ViewRootForTest>().flatMap { all(it.semanticsOwner.rootSemanticsNode) }.filter { it.layoutInfo.isPlaced }
    }

    private fun labels(n: SemanticsNode): List<String> =
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Opens the screen [from] starts next, checked to be [expected]. */
    fun <T : Activity> open(from: Activity, expected: Class<T>): T =
        Robolectric.buildActivity(expected, next(from, expected)).setup().get()
}
