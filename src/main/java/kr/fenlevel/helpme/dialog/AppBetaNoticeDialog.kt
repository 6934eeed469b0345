/*
 * Shows a full-width dialog with a transparent background, inflated through view binding. Its
 * close button runs the caller's listener and then dismisses it.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import kr.fenlevel.helpme.databinding.DialogAppBetaNoticeBinding

/**
 * The listener runs only from the close button. Closing the dialog any other way does not call it.
 */
class AppBetaNoticeDialog(context: Context, val listener: () -> Unit) : Dialog(context) {
    lateinit var binding: DialogAppBetaNoticeBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        binding = DialogAppBetaNoticeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Applied after setContentView, so the window spans the screen width and its height fits
        // the content.
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp


        binding.btnClose.setOnClickListener {
            listener()
            dismiss()
        }
    }
}
