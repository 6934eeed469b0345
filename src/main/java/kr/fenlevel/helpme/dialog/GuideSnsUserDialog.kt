/*
 * Shows a notice that a social account may already be registered, displaying the given phone text
 * and a message chosen by socialType. Only the withdraw button calls the listener, while OK and
 * the small close button just dismiss.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window

import kr.fenlevel.helpme.databinding.DialogGuideSnsUserBinding

class GuideSnsUserDialog(
    context: Context,
    private val socialType: String,
    private val textPhone: String,
    val listener: () -> Unit
) : Dialog(context) {

    lateinit var binding: DialogGuideSnsUserBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContentView, since the window rejects feature requests after content
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.apply {
            // 배경을 투명하게 처리함
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        binding = DialogGuideSnsUserBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ///////// dialog 가로폭 조절 /////////////////
        window?.attributes?.let {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window?.attributes = it
        }

        binding.textPhone.text = textPhone

        // This is a case-sensitive match on "Apple". Any other value, not only a Kakao one, gets
        // the Kakao wording and shows the second message.
        if (socialType == "Apple") {
            binding.textMessage.text = "혹시 이미 가입한 애플 사용자 인가요?"
            binding.textMessage2.visibility = View.GONE
        } else {
            binding.textMessage.text = "혹시 이미 가입한 카카오 사용자 인가요?"
            binding.textMessage2.visibility = View.VISIBLE
        }

        binding.btnOk.setOnClickListener {
            dismiss()
        }
        // The listener runs before dismiss, so the caller handles the withdrawal while the dialog
        // is still showing.
        binding.btnWithDraw.setOnClickListener {
            listener.invoke()
            dismiss()
        }
        binding.btnCloseMini.setOnClickListener {
            dismiss()
        }
    }
}
