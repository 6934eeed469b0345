/*
 * Presents a view-bound guide dialog with two buttons, each reporting to its own caller-supplied
 * callback and then closing the dialog. The binding is only created in onCreate, so it is usable
 * only after the dialog has been shown.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import kr.fenlevel.helpme.databinding.DialogContactGuideBinding

class ContactGuideDialog(
    context: Context,
    private val listenerPositive: () -> Unit,
    private val listenerNegative: () -> Unit,
) : Dialog(context) {

    lateinit var binding: DialogContactGuideBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requested before setContentView, since a window feature requested after content is set
        // is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding = DialogContactGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.attributes = window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        // The callback runs before dismiss, and closing by back or an outside touch calls neither
        // callback.
        binding.alertPositiveButton.setOnClickListener {
            listenerPositive.invoke()
            dismiss()
        }

        binding.alertNegativeButton.setOnClickListener {
            listenerNegative.invoke()
            dismiss()
        }
    }
}
