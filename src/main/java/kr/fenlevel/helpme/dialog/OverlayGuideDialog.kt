/*
 * Shows an untitled, full-width dialog on a transparent window background that lists, in colored
 * HTML text, the features that stop working without the permission to draw over other apps. The
 * Next button runs the caller's callback and then closes the dialog, while the two close buttons
 * only close it. The binding is created in onCreate, so the views exist only once the dialog has
 * been created.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Window
import android.view.WindowManager
import kr.fenlevel.helpme.databinding.DialogOverlayGuideBinding

/**
 * The listener is called only from the Next button, never from the close buttons.
 */
class OverlayGuideDialog(context: Context, val listener: () -> Unit) : Dialog(context) {
    /**
     * This is lateinit, so reading it before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DialogOverlayGuideBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, because requesting a window feature after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding = DialogOverlayGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The window attributes are read, changed and then assigned back, because the new size
        // only takes effect on that reassignment. The width fills the screen while the height
        // follows the content.
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params

        // Html.fromHtml with a flags argument exists only from API 24. Older devices use the
        // one-argument form, which is deprecated but parses the same font color tags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.message01.text =
                Html.fromHtml(
                    "<font color=#ffe400>다른앱 그리기 권한이 없으면</font> 다음 기능이 동작하지 않습니다.",
                    Html.FROM_HTML_MODE_LEGACY
                )

            binding.message11.text = Html.fromHtml(
                "구조요청시 <font color=#f26868>카운트다운</font>이 동작되지 않습니다.",
                Html.FROM_HTML_MODE_LEGACY
            )
            binding.message12.text = Html.fromHtml(
                "구조요청시 <font color=#f26868>녹음,사진 저장</font>이 되지 않습니다.",
                Html.FROM_HTML_MODE_LEGACY
            )
            binding.message13.text = Html.fromHtml(
                "구조요청 <font color=#f26868>미응답시 안심콜</font>이 울리지 않습니다.",
                Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            binding.message01.text =
                Html.fromHtml(
                    "<font color=#ffe400>다른앱 그리기 권한</font>이 없으면 다음 기능이 동작하지 않습니다."
                )

            binding.message11.text = Html.fromHtml(
                "구조요청시 <font color=#f26868>카운트다운</font>이 동작되지 않습니다."
            )
            binding.message12.text = Html.fromHtml(
                "구조요청시 <font color=#f26868>녹음,사진 저장</font>이 되지 않습니다."
            )
            binding.message13.text = Html.fromHtml(
                "구조요청 <font color=#f26868>미응답시 안심콜</font>이 울리지 않습니다."
            )
        }
        // The callback runs before dismiss, so the caller acts while the dialog is still showing.
        binding.btnNext.setOnClickListener {
            listener()
            dismiss()
        }
        binding.btnClose.setOnClickListener {
            dismiss()
        }
        binding.btnCloseMini.setOnClickListener {
            dismiss()
        }
    }
}
