/*
 * Shows a full-width dialog pinned to the bottom of the screen, where the user types a zone radius
 * in metres or picks a preset. Presets only fill the text field. The value is checked against the
 * allowed range when OK is pressed, and an accepted radius is passed to the callback before the
 * dialog closes.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import kr.fenlevel.helpme.databinding.DialogZoneRadiusBinding
import kr.fenlevel.helpme.utils.DialogUtils

/**
 * baseRadius only seeds the text field when the dialog is created. callback receives the validated
 * radius and is invoked before dismiss.
 */
class ZoneRadiusDialog(context: Context, val baseRadius: Int, val callback: (radius:Int)->Unit) : Dialog(context) {
    private lateinit var binding: DialogZoneRadiusBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding = DialogZoneRadiusBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The window attributes are read, changed and written back so the dialog spans the screen
        // width and its height fits its content.
        val lp = window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
        window?.setGravity(Gravity.BOTTOM)

        binding.btnZoneRadius100.setOnClickListener {
            binding.editRadius.setText("100")
        }
        binding.btnZoneRadius300.setOnClickListener {
            binding.editRadius.setText("300")
        }
        binding.btnZoneRadius500.setOnClickListener {
            binding.editRadius.setText("500")
        }
        binding.btnZoneRadius1000.setOnClickListener {
            binding.editRadius.setText("1000")
        }

        binding.btnOk.setOnClickListener {
            // Empty or non-numeric text returns without any message, leaving the dialog open.
            var radius = binding.editRadius.text.toString().toIntOrNull() ?: return@setOnClickListener
            // The checks run in order: below 50 or above 2000 is refused with a message, 50 to 99
            // is sent only after the GPS-error warning is confirmed, and 100 to 2000 is sent at
            // once. For example, 70 shows the warning and 1500 closes immediately.
            if(radius < 50) {
                DialogUtils.message(context, "반경은 50m 미만으로 설정할 수 없습니다.")
                return@setOnClickListener
            } else if(radius > 2000) {
                DialogUtils.message(context, "반경은 2000m 초과하여 설정할 수 없습니다.")
                return@setOnClickListener
            } else if(radius < 100) {
                DialogUtils.message(context, "[주의] 반경을 50m로 설정할 경우 GPS 오차로 인해\n진입/이탈 알림이 자주 발생 됩니다.\n100m 이상 설정 하는 것을 추천 드립니다.") { _, _->
                    callback(radius)
                    dismiss()
                }
                return@setOnClickListener
            } else {
                callback(radius)
                dismiss()
            }
        }

        binding.btnCancel.setOnClickListener { dismiss() }

        binding.editRadius.setText("$baseRadius")
        binding.editRadius.requestFocus()
        // Showing the keyboard is deferred 300 ms after focusing the field, so the dialog window
        // can appear before showSoftInput runs.
        binding.editRadius.postDelayed({
            showKeyboard(binding.editRadius)
        }, 300)
    }

    /**
     * A flags value of 0 requests the soft keyboard for the given view with no extra options.
     */
    fun showKeyboard(view: View) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(view, 0)
    }
}
