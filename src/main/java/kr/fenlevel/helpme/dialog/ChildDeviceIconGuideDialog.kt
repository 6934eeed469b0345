/*
 * Shows a guide dialog whose whole body is a Compose screen, hosted in a platform Dialog tied to
 * the given activity. onCreate removes the title and default frame, mounts the composable in a
 * ComposeView and stretches the window to full width. When the composable asks to close, the
 * caller's listener runs first and then the dialog dismisses itself.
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
import kr.fenlevel.helpme.ui.dialog.ChildDeviceIconGuideDialog

class ChildDeviceIconGuideDialog(
    private val activity: ComponentActivity,
    private val listener: () -> Unit,
) : Dialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView below, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val composeView = ComposeView(context).apply {
            // Compose에 필요한 Lifecycle & SavedState 연결
            setViewTreeLifecycleOwner(activity)
            setViewTreeSavedStateRegistryOwner(activity)
            setContent {
                // The listener is invoked before dismiss, so it runs while the dialog is still
                // showing.
                ChildDeviceIconGuideDialog(
                    modifier = Modifier
                        .padding(horizontal = 16.dp),
                    onDismiss = {
                        listener.invoke()
                        dismiss() // 다이얼로그 닫기
                    }
                )
            }
        }

        setContentView(composeView)

        window?.attributes = window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }
}
