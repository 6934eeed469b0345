/*
 * Builds and shows a date picker in a custom layout on each show() call and hands the chosen date
 * to onDateSelected. The given year, month and day seed the picker, and only the OK button reports
 * a value, while close and cancel just dismiss. Back and outside taps cannot close it, and
 * dismiss() does nothing until show() has created the dialog.
 */
package kr.fenlevel.helpme.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageButton
import kr.fenlevel.helpme.R

class CustomDatePickerDialog(
    private val context: Context,
    private val onDateSelected: (year: Int, month: Int, day: Int) -> Unit,
    private val year: Int,
    private val month: Int,
    private val day: Int
) {
    private var dialog: AlertDialog? = null

    fun show() {
        // The theme wrapper only affects the inflated layout; the AlertDialog itself is built on
        // the plain context.
        val themedContext =
            ContextThemeWrapper(context, R.style.AppTheme_DatePickerDialogTheme)
        val dialogView = LayoutInflater.from(themedContext)
            .inflate(R.layout.dialog_datepicker_custom, null)

        val datePicker = dialogView.findViewById<DatePicker>(R.id.date_picker)
        val closeButton = dialogView.findViewById<ImageButton>(R.id.btn_close)
        val okButton = dialogView.findViewById<Button>(R.id.btn_ok)
        val cancelButton = dialogView.findViewById<Button>(R.id.btn_cancel)

        datePicker.updateDate(year, month, day)

        dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .setCancelable(false) // 버튼으로만 닫히게
            .create()

        // X 버튼 -> 다이얼로그 닫기
        closeButton.setOnClickListener {
            dismiss()
        }

        // 취소 버튼 -> 다이얼로그 닫기
        cancelButton.setOnClickListener {
            dismiss()
        }

        okButton.setOnClickListener {
            val selectedYear = datePicker.year
            // DatePicker months run from 0 to 11 and are passed on unchanged, so choosing March
            // gives 2, the same base that updateDate expects.
            val selectedMonth = datePicker.month +
                    0
            val selectedDay = datePicker.dayOfMonth
            onDateSelected(selectedYear, selectedMonth, selectedDay)
            dismiss() // 다이얼로그 닫기
        }

        // 표시될 때 창 배경을 투명하게 지정
        dialog?.setOnShowListener {
            // The transparent window background lets the custom layout's own shape show instead of
            // the default dialog frame.
            dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        }

        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
