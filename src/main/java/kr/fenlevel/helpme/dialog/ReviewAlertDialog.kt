package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import kr.fenlevel.helpme.presentation.theme.Colors
import kr.fenlevel.helpme.ui.theme.defaultTextStyle

/**
 * The review request (DialogUtils.reviewConfirm): an image over the text, with cancel and confirm
 * buttons that each run their listener and close the dialog, like CustomAlertDialog's CONFIRM.
 */
class ReviewAlertDialog(
    private val activity: ComponentActivity,
    private val text: String,
    private val image: Int,
    private val confirmText: String,
    private val cancelText: String
) : Dialog(activity) {
    private var onConfirm: () -> Unit = {}
    private var onCancel: () -> Unit = {}

    fun setOnConfirm(listener: () -> Unit) {
        onConfirm = listener
    }

    fun setOnCancel(listener: () -> Unit) {
        onCancel = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val composeView = ComposeView(context)
        composeView.setViewTreeLifecycleOwner(activity)
        composeView.setViewTreeSavedStateRegistryOwner(activity)
        composeView.setContent {
            Surface(
                modifier = Modifier.width(300.dp),
                shape = RoundedCornerShape(20.dp),
                color = Colors.white
            ) {
                Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Image(painter = painterResource(id = image), contentDescription = null,
                        modifier = Modifier.padding(bottom = 12.dp))
                    Text(text = text, style = defaultTextStyle.copy(lineHeight = 20.sp),
                        modifier = Modifier.padding(bottom = 20.dp), textAlign = TextAlign.Center)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Button(
                            onClick = { onCancel(); dismiss() },
                            colors = ButtonDefaults.buttonColors(containerColor = Colors.btnGray),
                            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.5.dp)
                        ) {
                            Text(text = cancelText, style = defaultTextStyle.copy(color = Colors.TextBtn, fontSize = 15.sp))
                        }
                        Button(
                            onClick = { onConfirm(); dismiss() },
                            colors = ButtonDefaults.buttonColors(containerColor = Colors.mainPurple),
                            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.5.dp)
                        ) {
                            Text(text = confirmText, style = defaultTextStyle.copy(color = Colors.white, fontSize = 15.sp))
                        }
                    }
                }
            }
        }
        setContentView(composeView)

        window?.attributes = window?.attributes?.apply {
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }
}
