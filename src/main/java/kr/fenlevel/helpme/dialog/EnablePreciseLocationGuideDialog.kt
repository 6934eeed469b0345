/*
 * This plain Dialog hosts a Compose guide screen. onCreate drops the title, clears the background,
 * builds a ComposeView tied to the activity's lifecycle and saved-state owners, sets the
 * composable as content and then widens the window. Confirm only calls onSetting and leaves the
 * dialog open. Close calls onDismiss and then dismisses it. Both callbacks may be null and are
 * then skipped.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

class EnablePreciseLocationGuideDialog(private val activity: ComponentActivity,
                                       private val onSetting: (() -> Unit)?,
                                       private val onDismiss: (() -> Unit)?) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Compose ComposeView 생성
        val composeView = ComposeView(context).apply {
            // 여기에 LifecycleOwner와 SavedStateRegistryOwner 설정
            setViewTreeLifecycleOwner(activity)
            // Compose finds these owners through the view tree, and the dialog's window is not
            // inside the activity's view hierarchy, so they must be set on the ComposeView
            // directly.
            setViewTreeSavedStateRegistryOwner(activity)
        }
        composeView.setContent {
            // The full package name is required because the composable has the same simple name as
            // this class, so an unqualified call would refer to the Dialog itself.
            kr.fenlevel.helpme.ui.dialog.EnablePreciseLocationGuideDialog(
                modifier = Modifier.padding(horizontal = 16.dp),
                onConfirm = { onSetting?.invoke() },
                onClose = { onDismiss?.invoke(); dismiss() }
            )
        }
        setContentView(composeView)

        // The attributes are changed in place and then assigned back, because the window applies a
        // new size only on reassignment. The composable's 16 dp horizontal padding keeps the
        // full-width content off the screen edges.
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            window?.attributes = this
        }
    }
}
