/*
 * Displays a notice dialog drawn by a composable inside a ComposeView, with no title bar and a
 * transparent window background so only the composable's own shape shows. Its click callback calls
 * the listener first and then dismisses the dialog. The width is stretched to the screen while the
 * height follows the content.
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
import kr.fenlevel.helpme.ui.dialog.AppLocationNoticeDialog

class AppLocationNoticeDialog(private val activity: ComponentActivity, private val listener: () -> Unit): Dialog(activity) {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		this.requestWindowFeature(Window.FEATURE_NO_TITLE)
		window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

		// activity에서 가져옴
		val composeView = ComposeView(context).apply {
			// The activity supplies the lifecycle and saved-state owners that Compose needs, since
			// the dialog's window provides neither.
			setViewTreeLifecycleOwner(activity)
			setViewTreeSavedStateRegistryOwner(activity)
			setContent {
				AppLocationNoticeDialog(
					modifier = Modifier.padding(horizontal = 20.dp),
					onClick = {
						listener()
						this@AppLocationNoticeDialog.dismiss()
					},
				)
			}
		}

		setContentView(composeView)

		val lpWindow = window?.attributes
		lpWindow?.width = ViewGroup.LayoutParams.MATCH_PARENT
		lpWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT

		// Writing the attributes back is what applies the size change to the window.
		window?.attributes = (lpWindow)
	}
}
