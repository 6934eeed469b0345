/*
 * Shows a view-binding dialog whose title and three message views get HTML-formatted text and
 * which closes through either of two buttons. onCreate sets the window features, inflates the
 * layout, resizes the window, fills in the text and then wires the buttons. Both buttons run the
 * listener and then dismiss, so each close by button gives the caller one callback.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.ViewGroup
import android.view.Window
import kr.fenlevel.helpme.databinding.DialogAppUpdateGuideBinding

class AppUpdateGuideDialog(context: Context, val listener: () -> Unit): Dialog(context) {
		/**
		 * This is assigned in onCreate, and reading it earlier throws
		 * UninitializedPropertyAccessException.
		 */
		lateinit var binding: DialogAppUpdateGuideBinding

		override fun onCreate(savedInstanceState: Bundle?) {
			super.onCreate(savedInstanceState)
			this.requestWindowFeature(Window.FEATURE_NO_TITLE)
			window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

			binding = DialogAppUpdateGuideBinding.inflate(layoutInflater)
			setContentView(binding.root)

			val lpWindow = window?.attributes

			lpWindow?.width = ViewGroup.LayoutParams.MATCH_PARENT
			lpWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT

			// Reassigning the attributes pushes the MATCH_PARENT width and WRAP_CONTENT height to
			// the window.
			window?.attributes = (lpWindow)

			// The fromHtml overload that takes flags exists from API 24. Older devices use the
			// deprecated single-argument form with the same markup, so both branches must be
			// edited together whenever the text changes.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				binding.messageTitle.text = Html.fromHtml("<font color=#ffe400>[필독]</font> 안정화 버전 업데이트", Html.FROM_HTML_MODE_LEGACY)
				binding.message01.text = Html.fromHtml("도와줘는 일부 디자인 및 UI개선, 기존 <font color=#ffe400>SMS(회원가입 인증, 구조요청, 안심귀가, 도와줘 초대)</font> 전송을 <u>카카오톡 또는 SMS 전송으로 변경</u>, <font color=#ffe400>비활동감지시 구조요청이 아닌 카카오톡 알림 메세지로 전송</font>되는 기능개선과 오류사항을 수정하여 업로드 할 예정입니다.", Html.FROM_HTML_MODE_LEGACY)

				binding.message02.text = Html.fromHtml("<u><font color=#f26868>본인 스마트폰과 자녀 및 보호자 스마트폰 또한 도와줘를 최신버전으로 업데이트</font></u> 하셔야 안정된 서비스를 받으실 수 있습니다.", Html.FROM_HTML_MODE_LEGACY)

				binding.message03.text = Html.fromHtml("그리고 도와줘는 여러분의 소중한 의견(오류 및 개선사항)을 적극 반영하여 만들어 가고 있습니다. <br/>감사합니다.", Html.FROM_HTML_MODE_LEGACY)
			} else {
				binding.messageTitle.text = Html.fromHtml("<font color=#ffe400>[필독]</font> 안정화 버전 업데이트")

				binding.message01.text = Html.fromHtml("도와줘는 일부 디자인 및 UI개선, 기존 <font color=#ffe400>SMS(회원가입 인증, 구조요청, 안심귀가, 도와줘 초대)</font> 전송을 <u>카카오톡 또는 SMS 전송으로 변경</u>, <font color=#ffe400>비활동감지시 구조요청이 아닌 카카오톡 알림 메세지로 전송</font>되는 기능개선과 오류사항을 수정하여 업로드 할 예정입니다.")

				binding.message02.text = Html.fromHtml("<u><font color=#f26868>본인 스마트폰과 자녀 및 보호자 스마트폰 또한 도와줘를 최신버전으로 업데이트</font></u> 하셔야 안정된 서비스를 받으실 수 있습니다.")

				binding.message03.text = Html.fromHtml("그리고 도와줘는 여러분의 소중한 의견(오류 및 개선사항)을 적극 반영하여 만들어 가고 있습니다. <br/>감사합니다.")
			}

			binding.btnClose.setOnClickListener {
				listener()
				this@AppUpdateGuideDialog.dismiss()
			}

			binding.btnCloseMini.setOnClickListener {
				listener()
				this@AppUpdateGuideDialog.dismiss()
			}
		}
}
