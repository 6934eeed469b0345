/*
 * Shows a notice that the current location may be inaccurate, in a full-width, titleless dialog on
 * a transparent background. The main close button runs the listener before dismissing, while the
 * small close button dismisses without calling it.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

import kr.fenlevel.helpme.databinding.DialogLocationInaccurateBinding

class LocationInaccurateDialog(
    context: Context,
    val listener: () -> Unit
) : Dialog(context) {

    lateinit var binding: DialogLocationInaccurateBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede setContentView, because window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.apply {
            // 배경을 투명하게 처리함
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        binding = DialogLocationInaccurateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ///////// dialog 가로폭 조절 /////////////////
        window?.attributes?.let {
            // Width fills the screen and height wraps the content, and reassigning the attributes
            // applies this.
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window?.attributes = it
        }

        binding.btnClose.setOnClickListener {
            listener.invoke()
            dismiss()
        }
        binding.btnCloseMini.setOnClickListener {
            dismiss()
        }
    }


}
