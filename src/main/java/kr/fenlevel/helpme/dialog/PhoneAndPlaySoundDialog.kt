/*
 * Shows an untitled, full-width dialog that offers two choices. Each button passes a fixed string
 * to the caller's callback, "sound" or "phone", and then dismisses the dialog.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import kr.fenlevel.helpme.databinding.DialogPhonePlaySoundBinding

/**
 * Only the two literal strings "sound" and "phone" are passed from here, so a caller must compare
 * against exactly these values.
 */
class PhoneAndPlaySoundDialog(context: Context, val listener: (String) -> Unit) : Dialog(context) {
    lateinit var binding: DialogPhonePlaySoundBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding = DialogPhonePlaySoundBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        // The callback runs before dismiss, so the chosen action starts while the dialog is still
        // on screen.
        binding.btnSound.setOnClickListener {
            listener("sound")
            dismiss()
        }
        binding.btnPhone.setOnClickListener {
            listener("phone")
            dismiss()
        }
    }

}
