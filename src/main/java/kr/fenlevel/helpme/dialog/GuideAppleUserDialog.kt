/*
 * This title-less, full-width dialog shows guidance built from a view-binding layout and displays
 * the given phone text. The OK button and the small close button only dismiss it. The withdraw
 * button first runs the caller's listener and then dismisses.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import kr.fenlevel.helpme.databinding.DialogGuideAppleUserBinding

class GuideAppleUserDialog(context: Context, private val textPhone: String, val listener: () -> Unit) : Dialog(context) {
    lateinit var binding: DialogGuideAppleUserBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding = DialogGuideAppleUserBinding.inflate(layoutInflater)
        this.setContentView(binding.root)

        //기기의 가로,세로 길이를 설정한다 (크기 조절)
        val attributes = window?.attributes
        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The window only applies the new width and height once the modified attributes are
        // assigned back.
        window?.attributes = attributes

        binding.textPhone.setText(textPhone)


        binding.btnOk.setOnClickListener {
            dismiss()
        }

        binding.btnWithDraw.setOnClickListener {
            // The listener runs before dismiss, so the dialog is still showing while the callback
            // executes.
            listener()
            dismiss()
        }

        binding.btnCloseMini.setOnClickListener {
            dismiss()
        }

    }
}
