/*
 * Shows a modal explaining what turning location sharing on or off means before the caller applies
 * it. The type argument picks every variable piece: the title verb, the colored message, the
 * status sentence and the icon. The name is woven into two messages. Only the OK button runs the
 * listener, while the small close button cancels without it.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.view.Window

import androidx.core.content.ContextCompat

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.databinding.DialogGuideShareLocationBinding

class GuideShareLocationDialog(
    context: Context,
    private val type: String,
    private val name: String?,
    val listener: () -> Unit
) : Dialog(context) {
    lateinit var binding: DialogGuideShareLocationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.apply {
            // 배경을 투명하게 처리함
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        binding = DialogGuideShareLocationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ///////// dialog 가로폭 조절 /////////////////
        window?.attributes?.let {
            // Stretches the dialog to the screen width while its height follows the content, and
            // reassigning the attributes below is what applies it.
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window?.attributes = it
        }

        // This is an exact, case-sensitive match on "on". Every other value, such as "off" or
        // "On", falls to the blocking wording, as do the status text and icon checks below.
        val actionText = if (type == "on") {
            "허용"
        } else {
            "차단"
        }
        // 리소스에서 직접 색상 가져오기
        val color = ContextCompat.getColor(context, R.color.textRed)
        val titleBuilder : String = "위치공유 ${actionText}"
        val messageBuilder = SpannableStringBuilder().apply {
            append("위치공유를 ")
            // Records where the verb begins. After the 6-character prefix, the span covers indices
            // 6 to 8, the verb's two characters.
            val start = length
            append(actionText)
            // The exclusive end keeps the text appended next from inheriting the color.
            setSpan(ForegroundColorSpan(color), start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            // A null name is interpolated as the literal text null, here and in htmlText3.
            append("하시면 $name"+"님께서")
        }
        binding.textTitle.text = titleBuilder
        binding.textMessage1.text = SpannedString(messageBuilder)

        val actionStatusText = if (type == "on") "있습니다." else "없습니다."
        val htmlText2 = """<font color=#EF5350>내 위치를 확인 할 수 $actionStatusText</font>"""

        val htmlText3 = """위치공유 허용/차단과 상관없이<br/><font color=#EF5350>구조요청 & 안심귀가 시 에는 무조건 </font>${name}님께서<br/><font color=#EF5350>내 위치확인이 가능합니다.</font>"""

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.textMessage2.text =
                Html.fromHtml(htmlText2, Html.FROM_HTML_MODE_LEGACY) // 두 번째 파라미터는 HTML 파싱 모드
            binding.textMessage3.text =
                Html.fromHtml(htmlText3, Html.FROM_HTML_MODE_LEGACY) // 두 번째 파라미터는 HTML 파싱 모드
        } else {
            // Android 7.0 미만 버전에서는 FROM_HTML_MODE_LEGACY 플래그가 없음
            binding.textMessage2.text = Html.fromHtml(htmlText2)
            binding.textMessage3.text = Html.fromHtml(htmlText3)
        }
        binding.iconLocation.setImageResource(if (type == "on") R.drawable.ic_location_on else R.drawable.ic_location_off)

        binding.btnOk.setOnClickListener {
            listener.invoke()
            dismiss()
        }
        // Uses cancel rather than dismiss, so any cancel listener fires and the listener passed in
        // is not invoked.
        binding.btnCloseMini.setOnClickListener {
            cancel()
        }
    }
}
