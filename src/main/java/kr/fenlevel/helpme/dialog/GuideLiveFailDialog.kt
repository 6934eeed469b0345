/*
 * This title-less guide dialog is inflated through view binding and stretched to the full screen
 * width with a height that wraps its content. Both its OK button and its small close button simply
 * dismiss it. The background is made transparent so the layout's own shape and margins define what
 * the user sees.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import kr.fenlevel.helpme.databinding.DialogGuideLiveFailBinding

class GuideLiveFailDialog(context: Context, val listener: () -> Unit) : Dialog(context) {
    lateinit var binding: DialogGuideLiveFailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding = DialogGuideLiveFailBinding.inflate(layoutInflater)
        this.setContentView(binding.root)

        //기기의 가로,세로 길이를 설정한다 (크기 조절)
        val attributes = window?.attributes
        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The window only applies the new width and height once the modified attributes are
        // assigned back.
        window?.attributes = attributes

        binding.btnOk.setOnClickListener {
            dismiss()
        }

        binding.btnCloseMini.setOnClickListener {
            dismiss()
        }

    }
}
