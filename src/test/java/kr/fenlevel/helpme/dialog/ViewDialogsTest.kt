package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.utils.DialogUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ViewDialogsTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    private fun idle() = repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    @Test
    fun safeRingNameIsRefusedWhenBlankAndHandedOnTrimmed() {
        val names = mutableListOf<String>()
        val dialog = SafeRingDeviceNameDialog(activity) { names += it }
        dialog.show()
        val edit = dialog.findViewById<EditText>(R.id.editName)!!
        val ok = dialog.findViewById<Button>(R.id.btnOk)!!

        edit.setText("   ")
        ok.performClick()
        assertTrue(names.isEmpty())
        assertNotNull(edit.error)
        assertTrue(dialog.isShowing)

        edit.setText("  우리 아이 링 ")
        ok.performClick()
        assertEquals(listOf("우리 아이 링"), names)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun playSoundGuideAsksForTheSoundOnlyOnConfirm() {
        val asked = mutableListOf<String>()
        val cancelled = PlaySoundGuideDialog(activity) { asked += it }.also { it.show(); idle() }
        click(cancelled, "취소")
        assertTrue(asked.isEmpty())
        assertFalse(cancelled.isShowing)

        val confirmed = PlaySoundGuideDialog(activity) { asked += it }.also { it.show(); idle() }
        click(confirmed, "확인")
        assertEquals(listOf("sound"), asked)
        assertFalse(confirmed.isShowing)
    }

    @Test
    fun theReviewQuestionAnswersNoWhenClosedWithBack() {
        var answer: Boolean? = null
        activity.lifecycleScope.launch { answer = DialogUtils.confirmSuspend(activity, "도움이 되시나요?", R.drawable.review_dialog_like) }
        idle()
        ShadowDialog.getLatestDialog().onBackPressed()
        idle()
        assertEquals(false, answer)
    }

    /** Clicks the Compose node of a dialog's window that shows this text. */
    private fun click(dialog: Dialog, label: String) {
        fun find(v: View): ComposeView? = v as? ComposeView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val composeView = find(dialog.window!!.decorView)!!
        val root = (composeView.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        val node = all(root).single {
            SemanticsActions.OnClick in it.config &&
                it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == label }
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }
}
