/*
 * Wraps a Compose alert layout in a platform Dialog, so callers can show a titled message with
 * confirm and cancel actions from any ComponentActivity. Text, button labels and CustomAlertType
 * are fixed at construction, while the two callbacks stay reassignable. onCreate removes the title
 * bar and default background and hosts the composable in a ComposeView wired to the activity's
 * lifecycle. The dialog dismisses itself after whichever callback runs.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import kr.fenlevel.helpme.ui.dialog.CustomAlertDialog
import kr.fenlevel.helpme.ui.dialog.CustomAlertType

class CustomAlertDialog(
    private val activity: ComponentActivity,
    private val title: String = "도와줘",
    private val message: CharSequence = "",
    private val confirmText: String = "확인",
    private val cancelText: String = "취소",
    var onConfirm: () -> Unit = {},
    var onCancel: () -> Unit = {},
    private val type: CustomAlertType = CustomAlertType.ALERT
) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val composeView = ComposeView(context).apply {
            // Compose에 필요한 Lifecycle & SavedState 연결
            setViewTreeLifecycleOwner(activity)
            setViewTreeSavedStateRegistryOwner(activity)
            setContent {
                // The handlers read the onConfirm and onCancel properties at tap time, so
                // assigning a new lambda even after show takes effect on the next tap.
                CustomAlertDialog(
                    title = title,
                    message = message,
                    confirmText = confirmText,
                    cancelText = cancelText,
                    onConfirm = {
                        onConfirm()
                        dismiss() // 다이얼로그 닫기
                    },
                    onCancel = {
                        onCancel()
                        dismiss() // 다이얼로그 닫기
                    },
                    type = type,
                )
            }
        }

        setContentView(composeView)

        window?.attributes = window?.attributes?.apply {
            // Only the height is changed, so the width stays at the window's theme default rather
            // than filling the screen.
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }
}
