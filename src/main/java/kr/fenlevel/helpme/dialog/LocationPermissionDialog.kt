/*
 * Hosts a Compose location-permission prompt inside a platform Dialog, giving it a transparent
 * background, no title and a full-width window. Confirming runs the listener and closes, while
 * dismissing from the composable closes without calling it.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

import kr.fenlevel.helpme.ui.dialog.LocationPermissionDialog

class LocationPermissionDialog(
    private val activity: ComponentActivity,
    private val listener: () -> Unit
): Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        setContentView(ComposeView(context).apply {
            // The ComposeView borrows the activity as its lifecycle and saved-state owner, since
            // the dialog's window supplies neither and composition needs both.
            setViewTreeLifecycleOwner(activity)
            setViewTreeSavedStateRegistryOwner(activity)
            // On confirm the listener is invoked before dismiss, while onDismiss only closes, so
            // backing out never reaches the caller.
            setContent {
                // 이후 Compose UI 내용을 설정합니다.
                LocationPermissionDialog(
                    modifier = Modifier.padding(horizontal = 20.dp),
                    onConfirm = {
                        listener.invoke()
                        dismiss()
                    },
                    onDismiss = {
                        dismiss()
                    }
                )
            }
        })
        ///////// dialog 가로폭 조절 /////////////////
        window?.attributes?.let {
            // Applied after the content is set, giving the full screen width and a height that
            // follows the composable.
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window?.attributes = it
        }
    }
}
