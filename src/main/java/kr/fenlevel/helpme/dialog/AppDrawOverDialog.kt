/*
 * Hosts a Compose dialog body inside a platform Dialog. One callback only dismisses the dialog.
 * The other runs the caller's listener first and then dismisses it. The window gets a transparent
 * background and is sized to full width and content height.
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
import kr.fenlevel.helpme.ui.dialog.AppDrawOverDialog as AppDrawOverDialogContent

class AppDrawOverDialog(private val activity: ComponentActivity, private val listener: () -> Unit) : Dialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // A plain Dialog window supplies no lifecycle or saved-state owner, and ComposeView needs
        // both in its view tree. The activity's owners are attached before setContent.
        val composeView = ComposeView(context).apply {
            setViewTreeLifecycleOwner(activity)
            setViewTreeSavedStateRegistryOwner(activity)
        }
        composeView.setContent {
            // The lambdas are passed by position: the first only dismisses, and the second runs
            // the listener and then dismisses.
            AppDrawOverDialogContent(
                Modifier.padding(horizontal = 10.dp),
                { this@AppDrawOverDialog.dismiss() },
                {
                    listener()
                    this@AppDrawOverDialog.dismiss()
                }
            )
        }
        setContentView(composeView)

        // Sizing is set after setContentView, so full width and content height are what the window
        // keeps.
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
    }
}
