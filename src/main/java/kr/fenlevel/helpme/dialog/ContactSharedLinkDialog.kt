/*
 * Offers two ways to share a contact link and reports the user's choice to one callback as a plain
 * string key. Each share button passes its own key, "kakao" or "phone", and then closes the
 * dialog. The close button only dismisses, so the callback never fires without a choice.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import kr.fenlevel.helpme.databinding.DialogContractShardLinkBinding

class ContactSharedLinkDialog(
    context: Context,
    val listener: (type: String) -> Unit
) : Dialog(context) {

    /**
     * Assigned in onCreate, so reading it earlier throws because the property is lateinit.
     */
    lateinit var binding: DialogContractShardLinkBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE) // 타이틀 바 제거
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding = DialogContractShardLinkBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 너비는 화면에 맞추고 높이는 내용에 맞춤
        window?.attributes = window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        // X 버튼 -> 다이얼로그 닫기
        binding.btnClose.setOnClickListener {
            dismiss()
        }

        // Kakao 공유하기 -> 리스너에 전달 후 닫기
        binding.btnSharedKakao.setOnClickListener {
            // The receiver has to match these exact strings, because these two keys are the only
            // values ever sent.
            listener.invoke("kakao")
            dismiss()
        }

        // 전화번호 공유하기 -> 리스너에 전달 후 닫기
        binding.btnSharedPhone.setOnClickListener {
            listener.invoke("phone")
            dismiss()
        }
    }
}
