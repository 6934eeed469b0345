/*
 * Shows a guide dialog with an underlined link that hands an install URL to the system share
 * sheet, plus a close button. Only the close button runs the listener, and the link path dismisses
 * the dialog without calling it.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.DialogChildAddGuideBinding

class ChildAddGuideDialog(context: Context, val listener: () -> Unit): Dialog(context) {
		lateinit var binding: DialogChildAddGuideBinding

		override fun onCreate(savedInstanceState: Bundle?) {
			super.onCreate(savedInstanceState)
			this.requestWindowFeature(Window.FEATURE_NO_TITLE)
			window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

			binding = DialogChildAddGuideBinding.inflate(layoutInflater)
			setContentView(binding.root)

			val lpWindow = window?.attributes

			lpWindow?.width = ViewGroup.LayoutParams.MATCH_PARENT
			lpWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT

			window?.attributes = (lpWindow)

			binding.textAppLink.apply {
				// OR keeps the existing paint flags and adds underlining.
				paintFlags = binding.textAppLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG
				setOnClickListener {
					// The URL is the ApiConfig.WEB_URL result for this dialog's context with the
					// install path appended directly.
					sharedLink("도와줘 설치안내", "${ApiConfig.WEB_URL(this@ChildAddGuideDialog.context)}app/install")
					this@ChildAddGuideDialog.dismiss()
				}
			}

			binding.btnClose.setOnClickListener {
				listener()
				this@ChildAddGuideDialog.dismiss()
			}
		}

	/**
	 * Wraps the title and URL in a plain-text ACTION_SEND intent and opens it through a chooser so
	 * the user picks the target app.
	 */
	private fun sharedLink(title: String, url: String) {
		val sendIntent: Intent = Intent().apply {
			action = Intent.ACTION_SEND
			putExtra(Intent.EXTRA_SUBJECT, title)
			putExtra(Intent.EXTRA_TEXT, url)
			type = "text/plain"
		}
		context.startActivity(Intent.createChooser(sendIntent, "공유하기"))
	}
}
