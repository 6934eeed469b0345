package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

import kr.fenlevel.helpme.databinding.DialogSafeRingNameBinding

/**
 * Asks for a custom name for a safety ring or button. OK passes the trimmed name to callback and
 * closes; a blank name shows an error on the field and keeps the dialog open.
 */
class SafeRingDeviceNameDialog(context: Context, val callback: (name: String) -> Unit) : Dialog(context) {
    private lateinit var binding: DialogSafeRingNameBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding = DialogSafeRingNameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val lp = window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = lp

        binding.btnOk.setOnClickListener {
            val name = binding.editName.text.toString().trim()
            if (name.isEmpty()) {
                binding.editName.error = "이름을 입력해 주세요."
                return@setOnClickListener
            }
            callback(name)
            dismiss()
        }
        binding.btnCancel.setOnClickListener { dismiss() }
        binding.editName.requestFocus()
    }
}
