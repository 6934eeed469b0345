/*
 * Wraps a Compose location-history screen in a platform Dialog with no title bar, a transparent
 * background and a full-width window. The composable's onClick is the only exit wired here: it
 * runs the listener and then dismisses.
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

import kr.fenlevel.helpme.ui.dialog.LocationHistoryDialog

class LocationHistoryDialog(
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
            // A dialog window has no lifecycle or saved-state owner of its own, so the activity's
            // owners are attached to the view tree, because Compose needs both to compose once the
            // view is attached.
            setViewTreeLifecycleOwner(activity)
            setViewTreeSavedStateRegistryOwner(activity)
            setContent {
                // 이후 Compose UI 내용을 설정합니다.
                LocationHistoryDialog(
                    modifier = Modifier.padding(horizontal = 20.dp),
                    onClick = {
                        listener.invoke()
                        dismiss()
                    }
                )
            }
        })

        ///////// dialog 가로폭 조절 /////////////////
        window?.attributes?.let {
            // Sizing is applied after setContentView, so the window uses the full width and the
            // content height.
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window?.attributes = it
        }
    }
}
