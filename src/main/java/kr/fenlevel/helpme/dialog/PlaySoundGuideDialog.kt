/*
 * Wraps the Compose PlaySoundGuideDialog in a platform Dialog with a transparent, untitled window
 * that spans the full width and wraps its content's height. The ComposeView gets the activity as
 * its lifecycle and saved-state owner, because the dialog's window does not supply these owners to
 * Compose on its own. Each of the three buttons dismisses the dialog.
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
import kr.fenlevel.helpme.ui.dialog.PlaySoundGuideDialog

/**
 * Hosts a Compose dialog and reports "sound" to `listener` on confirm. Cancelling or closing
 * reports nothing.
 */
class PlaySoundGuideDialog(private val activity: ComponentActivity, private val listener: (String) -> Unit) : Dialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val composeView = ComposeView(context).apply {
            // setContent needs a view-tree lifecycle owner. Without one, the ComposeView fails
            // when it is attached to the dialog's window.
            setViewTreeLifecycleOwner(activity)
            setViewTreeSavedStateRegistryOwner(activity)

            setContent {
                PlaySoundGuideDialog(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    onConfirm = { listener("sound"); dismiss() },
                    onCancel = { dismiss() },
                    onClose = { dismiss() }
                )
            }
        }

        setContentView(composeView)

        // Applied after setContentView so the width and height rules hold for the dialog as shown.
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params

    }

}
