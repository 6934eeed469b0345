/*
 * Shows the state of live location sharing in a full-width dialog, drawn by the imported Compose
 * function of the same name. The dialog hosts a ComposeView that borrows the activity's lifecycle
 * and saved-state owners. The content reads the stored share data and start time from default
 * shared preferences each time it composes. It wires three actions: sharing a link built from the
 * stored uid through the system chooser, stopping the sharing service after DialogUtils.confirm,
 * and closing.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.content.DialogInterface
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
import androidx.preference.PreferenceManager
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.google.gson.reflect.TypeToken
import kr.fenlevel.helpme.api._model.ShareLocationData
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.service.ShareLocationService
import kr.fenlevel.helpme.ui.dialog.ShareLocationInfoDialog
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils

class ShareLocationInfoDialog(private val activity: ComponentActivity) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView adds content, so this comes
        // first; the transparent background leaves only what the composed content draws visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val composeView = ComposeView(context)

        // A ComposeView in a dialog window finds no lifecycle or saved-state owner up its view
        // tree, and composition fails without them, so the activity's owners are attached by hand.
        composeView.setViewTreeLifecycleOwner(activity)
        composeView.setViewTreeSavedStateRegistryOwner(activity)

        composeView.setContent {
            val context = composeView.context
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val type = TypeToken.get(ShareLocationData::class.java).type
            val shareData = SharedUtils.getObject(sharedPreferences, "service.share.location.data", type) as ShareLocationData?
            val shareStart = sharedPreferences.getLong("service.share.location.starttime", System.currentTimeMillis())
            // Missing share data is drawn as an empty ShareLocationData, while the share link then
            // gets an empty uid.
            ShareLocationInfoDialog(
                Modifier.padding(horizontal = 20.dp),
                shareData ?: ShareLocationData(),
                shareStart,
                onCancel = {
                    val url = ApiConfig.SHARE_URL(context, shareData?.uid ?: "")
                    shareLink("실시간위치 공유하기", url)
                },
                onStopShare = {
                    DialogUtils.confirm(
                        activity, "실시간 위치공유 중지", "실시간 위치공유를 중지 하시겠습니까?"
                    ) { _: DialogInterface, _: Int ->
                        stopShareLocation()
                        dismiss()
                    }
                },
                onClose = {
                    dismiss()
                }
            )
        }

        setContentView(composeView)

        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
    }

    private fun shareLink(title: String, url: String){
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_SUBJECT, title)
        intent.putExtra(Intent.EXTRA_TEXT, url)
        intent.type = "text/plain"
        context.startActivity(Intent.createChooser(intent, "공유하기"))
    }

    /**
     * Sends the stop command to ShareLocationService as the "command" extra; startService delivers
     * it to a running service or starts one to receive it.
     */
    fun stopShareLocation() {
        val intent = Intent(context, ShareLocationService::class.java)
        intent.putExtra("command", "stop")
        context.startService(intent)
    }

}
