package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.content.Intent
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
import kr.fenlevel.helpme.service.ShareLocationService
import kr.fenlevel.helpme.ui.dialog.ShareLocationDialog

/**
 * Hosts the Compose ShareLocationDialog, as ShareLocationInfoDialog hosts its screen. The chosen
 * duration starts ShareLocationService with "command" = "start" and "time" in minutes; closing
 * starts nothing.
 */
class ShareLocationDialog(private val activity: ComponentActivity) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val composeView = ComposeView(context)
        composeView.setViewTreeLifecycleOwner(activity)
        composeView.setViewTreeSavedStateRegistryOwner(activity)
        composeView.setContent {
            ShareLocationDialog(
                Modifier.padding(horizontal = 20.dp),
                onSelect = { minutes ->
                    startShareLocation(minutes)
                    dismiss()
                },
                onClose = { dismiss() }
            )
        }
        setContentView(composeView)

        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
    }

    fun startShareLocation(minutes: Int) {
        val intent = Intent(context, ShareLocationService::class.java)
        intent.putExtra("command", "start")
        intent.putExtra("time", minutes)
        context.startService(intent)
    }
}
