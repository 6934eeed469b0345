package kr.fenlevel.helpme.jobs

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf

/** Views found by text or type. */
object ViewLookups {
    /** The one view of [type] under [root]. */
    fun <T : View> find(root: View, type: Class<T>): T = views(root).filterIsInstance(type).single()

    /** Clicks the nearest clickable view around the shown text view under [root] whose text holds [text]. */
    fun click(root: View, text: String, long: Boolean = false) {
        var v: View? = views(root).first { it is TextView && it.isShown && text in it.text.toString() }
        while (v != null && !(if (long) v.isLongClickable else v.hasOnClickListeners())) v = v.parent as? View
        if (long) v!!.performLongClick() else v!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
