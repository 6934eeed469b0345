/*
 * Shows an untitled, full-width dialog on a transparent background. Both of its close buttons run
 * the caller's callback and then dismiss it, so the callback fires whichever button is pressed. In
 * this class the callback is called only from those two buttons.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import kr.fenlevel.helpme.databinding.DialogParentLocationOffBinding

/**
 * The callback takes no argument, so the caller cannot tell which of the two buttons closed the
 * dialog.
 */
class ParentLocationOffDialog(context: Context, val listener: () -> Unit) : Dialog(context) {
    lateinit var binding: DialogParentLocationOffBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding = DialogParentLocationOffBinding.inflate(layoutInflater)
        setContentView(binding.root)
//      Dialog Size
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params

        binding.btnClose.setOnClickListener {
            listener()
            dismiss()
        }
        binding.btnCloseMini.setOnClickListener {
            listener()
            dismiss()
        }
    }
}
