/*
 * Collects app-wide helpers for toasts, alert and confirm dialogs, a bottom-sheet item picker, an
 * exit dialog with an image, and dp/sp conversion, all in a companion object so callers reach them
 * without an instance. The short overloads of message, confirm and openItems fill in the app name
 * as title and default button labels, then delegate to the fullest overload, which builds and
 * shows the dialog. The message, confirm and reviewConfirm paths need a ComponentActivity context;
 * any other context is only logged and no dialog appears. Each show call catches BadTokenException
 * and prints it instead of throwing; only reviewConfirm also reports that failure through its
 * dismiss callback, which confirmSuspend depends on to resume.
 */
package kr.fenlevel.helpme.utils

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.ComponentActivity

import com.google.android.material.bottomsheet.BottomSheetDialog

import java.util.ArrayList

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.WebViewActivity
import kr.fenlevel.helpme.adapter.DialogItemAdapter
import kr.fenlevel.helpme.api._model.BannerData
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.dialog.CustomAlertDialog
import kr.fenlevel.helpme.dialog.ReviewAlertDialog
import kr.fenlevel.helpme.ui.dialog.CustomAlertType

class DialogUtils {

    companion object {

        /**
         * The Dialog receiver is not used inside; the toast is shown through the passed context
         * with the short duration.
         */
        fun Dialog.toast(context: Context, message: String) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        fun Dialog.toastLong(context: Context, message: String) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }

        /**
         * Shows through the receiver's application context, so any Context can call it, not only
         * an activity.
         */
        fun Context.toast(message: String) {
            Toast.makeText(this.applicationContext, message, Toast.LENGTH_SHORT).show()
        }

        /**
         * The extension Context.toast compiles to a static method taking (Context, String), the
         * same JVM signature as this function, so the distinct JVM name keeps the two from
         * clashing.
         */
        @JvmName("toastIn")
        fun toast(context: Context, message: String) = context.toast(message)

        fun Context.toastLong(message: String) {
            Toast.makeText(this.applicationContext, message, Toast.LENGTH_LONG).show()
        }

        /**
         * Uses the app_name string resource as the title and passes on to the four-argument
         * overload.
         */
        fun message(
            context: Context,
            text: CharSequence,
            callback: ((DialogInterface, Int) -> Unit)? = null
        ) {
            message(context, context.getString(R.string.app_name), text, callback)
        }

        fun message(
            context: Context,
            title: String,
            text: CharSequence,
            callback: ((DialogInterface, Int) -> Unit)? = null
        ) {
            message(context, title, text, callback, null, null)
        }

        /**
         * Delegates with isSystemAlert false, so dialogs from this path always use the normal
         * window type.
         */
        fun message(
            context: Context,
            title: String,
            text: CharSequence,
            callback: ((DialogInterface, Int) -> Unit)? = null,
            dismiss: ((DialogInterface) -> Unit)? = null,
            close: ((DialogInterface) -> Unit)? = null
        ) {
            message(context, title, text, callback, dismiss, close, false)
        }

        /**
         * Opens the item picker under the app name with no preselected index (-1) and plain rows.
         */
        fun openItems(
            context: Context,
            items: Array<String>,
            callback: (DialogInterface, Int) -> Any
        ) {
            openItems(
                context,
                context.getString(R.string.app_name),
                items,
                -1,
                false,
                callback
            )
        }

        fun openItems(
            context: Context,
            items: Array<String>,
            selected: Int = -1,
            isRadioButton: Boolean = false,
            callback: (DialogInterface, Int) -> Any
        ) {
            openItems(
                context,
                context.getString(R.string.app_name),
                items,
                selected,
                isRadioButton,
                callback
            )
        }

        /**
         * Fullest picker overload; selected and isRadioButton go unchanged to DialogItemAdapter,
         * which draws the rows.
         */
        fun openItems(
            context: Context,
            title: String,
            items: Array<String>,
            selected: Int = -1,
            isRadioButton: Boolean = false,
            callback: (DialogInterface, Int) -> Any
        ) {
            // A bottom sheet instead of the CustomAlertDialog used by message and confirm, so
            // there is no ComponentActivity check here.
            val dialog = BottomSheetDialog(context)
            val linearView =
                LayoutInflater.from(context).inflate(R.layout.dialog_custom_items, null)
            val titleTextView = linearView.findViewById<TextView>(R.id.alertTitleTextView)
            val listView = linearView.findViewById<ListView>(R.id.alertListView)
            val negativeButton = linearView.findViewById<Button>(R.id.alertNegativeButton)
            val adapter = DialogItemAdapter(context, items, selected, isRadioButton)
            listView.adapter = adapter
            titleTextView.text = title
            negativeButton.visibility = View.VISIBLE
            negativeButton.setOnClickListener { dialog.dismiss() }
            // The callback runs before dismiss, so it receives a dialog that is still showing; its
            // return value is ignored. Tapping the third item passes position 2.
            adapter.setOnItemClickListener { _, _, position ->
                callback.invoke(dialog, position)
                dialog.dismiss()
            }
            dialog.setContentView(linearView)
            // Touches outside the sheet do not close it; the cancel button or an item tap does.
            dialog.setCanceledOnTouchOutside(false)
            // On show, the sheet's container gets color 0, fully transparent, so only the inflated
            // layout's own background is visible.
            dialog.setOnShowListener { dialogInterface ->
                val bottomSheetDialog = dialogInterface as BottomSheetDialog
                val bottomSheetInternal: View? =
                    bottomSheetDialog.findViewById(R.id.design_bottom_sheet)
                bottomSheetInternal?.setBackgroundColor(0)
            }
            try {
                dialog.show()
            } catch (e: WindowManager.BadTokenException) {
                e.printStackTrace()
            }
        }

        fun message(
            context: Context,
            title: String,
            text: CharSequence,
            callback: ((DialogInterface, Int) -> Unit)? = null,
            dismiss: ((DialogInterface) -> Unit)? = null,
            close: ((DialogInterface) -> Unit)? = null,
            isSystemAlert: Boolean = false,
        ) {
            // CustomAlertDialog is only built for a ComponentActivity; with any other context the
            // call returns silently after logging, and no callback of any kind runs.
            if (context !is ComponentActivity) {
                Log.e("DialogUtils", "message() must be called by ComponentActivity")
                return
            }
            val alertDialog = CustomAlertDialog(
                context, title, text,
                type = CustomAlertType.ALERT
            ).apply {
                // Inside apply, this is the dialog itself, so the callback gets that dialog and
                // the fixed button index 0.
                onConfirm = { callback?.invoke(this, 0) }
            }
            // A transparent window background leaves only the drawn layout visible, without the
            // default dialog frame.
            alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            alertDialog.setCanceledOnTouchOutside(false)
            // Runs dismiss and close on every dismissal, including the one that follows confirm,
            // so both can run after callback.
            alertDialog.setOnDismissListener {
                dismiss?.invoke(alertDialog)
                close?.invoke(alertDialog)
            }

            // Show as an overlay window when requested
            if (isSystemAlert && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                alertDialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            }

            try {
                alertDialog.show()
            } catch (e: WindowManager.BadTokenException) {
                e.printStackTrace()
            }
        }

        fun confirm(
            context: Context,
            text: CharSequence,
            callback: ((DialogInterface, Int) -> Unit)? = null
        ) {
            confirm(
                context,
                context.getString(R.string.app_name),
                text,
                callback
            )
        }

        fun confirm(
            context: Context,
            title: String,
            text: CharSequence,
            callback: ((DialogInterface, Int) -> Unit)? = null
        ) {
            confirm(context, title, text, callback, null)
        }

        fun confirm(
            context: Context,
            title: String,
            text: CharSequence,
            callback: ((DialogInterface, Int) -> Unit)? = null,
            dismiss: ((DialogInterface) -> Unit)? = null
        ) {
            // Supplies the default confirm and cancel labels explicitly, matching the defaults of
            // the overload below.
            confirm(context, title, text, "확인", "취소", callback, dismiss)
        }

        /**
         * Fullest confirm overload; both buttons report back, and the custom labels replace the
         * defaults.
         */
        fun confirm(
            context: Context,
            title: String,
            text: CharSequence,
            confirmText: String = "확인",
            cancelText: String = "취소",
            callback: ((DialogInterface, Int) -> Unit)? = null,
            dismiss: ((DialogInterface) -> Unit)? = null
        ) {
            if (context !is ComponentActivity) {
                Log.e("DialogUtils", "confirm() must be called by ComponentActivity")
                return
            }
            val confirmDialog = CustomAlertDialog(
                context, title, text, confirmText, cancelText,
                type = CustomAlertType.CONFIRM
            ).apply {
                // Confirm maps to callback with index 0; dismiss is tied to the cancel action
                // only, not to every dismissal as in message, so a confirmed dialog never calls
                // dismiss.
                onConfirm = { callback?.invoke(this, 0) }
                onCancel = { dismiss?.invoke(this) }
            }
            confirmDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Outside touches are ignored, leaving the two buttons as the ways shown here to close
            // it.
            confirmDialog.setCanceledOnTouchOutside(false)
            try {
                confirmDialog.show()
            } catch (e: WindowManager.BadTokenException) {
                e.printStackTrace()
            }
        }

        /**
         * Like confirm, but shows an image with the text. Touch outside is off, so only the two
         * buttons and the back button close it, and the back button counts as cancel.
         */
        fun reviewConfirm(
            context: Context,
            text: String,
            image: Int = R.drawable.review_dialog_like,
            confirmText: String = "좋아요",
            cancelText: String = "아직 잘 모르겠어요",
            callback: ((DialogInterface, Int) -> Unit)? = null,
            dismiss: ((DialogInterface) -> Unit)? = null
        ) {
            if (context !is ComponentActivity) {
                Log.e("DialogUtils", "reviewConfirm() must be called by ComponentActivity")
                return
            }
            val confirmDialog = ReviewAlertDialog(
                context, text, image, confirmText, cancelText
            ).apply {
                setOnConfirm { callback?.invoke(this, 0) }
                setOnCancel { dismiss?.invoke(this) }
                setOnCancelListener { dismiss?.invoke(this) }
            }
            // Same transparent window and outside-touch setup as confirm.
            confirmDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            confirmDialog.setCanceledOnTouchOutside(false)
            try {
                confirmDialog.show()
            } catch (e: WindowManager.BadTokenException) {
                e.printStackTrace()
                // A failed show still calls dismiss, so a caller waiting for an answer, such as
                // confirmSuspend, resumes with false instead of hanging.
                dismiss?.invoke(confirmDialog)
            }
        }

        // Resumes with true on confirm, and false on cancel, back or when no dialog can be shown
        suspend fun confirmSuspend(
            context: Context,
            text: String,
            image: Int,
            confirmText: String = "확인",
            cancelText: String = "취소"
        ): Boolean = context is ComponentActivity && suspendCoroutine { continuation ->
            reviewConfirm(
                context, text, image, confirmText, cancelText,
                callback = { _, _ -> continuation.resume(true) },
                dismiss = { continuation.resume(false) }
            )
        }


        /**
         * Builds a platform AlertDialog directly from the dialog_finish layout, so any Context is
         * accepted here.
         */
        fun openFinish(
            context: Context,
            banners: ArrayList<BannerData>,
            callback: ((DialogInterface, Int) -> Unit)? = null
        ) {
            val builder = AlertDialog.Builder(context)
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_finish, null)
            val imageView: ImageView = dialogView.findViewById(R.id.imageAd)
            val btnClose: TextView = dialogView.findViewById(R.id.btnTextClose)
            val btnCancel: TextView = dialogView.findViewById(R.id.btnTextCancel)
            builder.setView(dialogView)
            val alertDialog = builder.create()
            alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Tapping the image opens the manual guide URL from ApiConfig in WebViewActivity with
            // a fixed title, then dismisses without invoking callback.
            imageView.setOnClickListener {
                val intent = Intent(context.applicationContext, WebViewActivity::class.java)
                // NEW_TASK allows the start from a non-activity context; SINGLE_TOP reuses a
                // WebViewActivity already on top instead of stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("title", "도와줘 매뉴얼")
                intent.putExtra("disableChangeTitle", true)
                intent.putExtra("url", ApiConfig.APP_MANUAL_GUIDE_URL(context))
                context.startActivity(intent)
                alertDialog.dismiss()
            }
            // Only the close button reaches callback, with index 0, before the dialog is
            // dismissed; the cancel button just dismisses.
            btnClose.setOnClickListener {
                callback?.invoke(alertDialog, 0)
                alertDialog.dismiss()
            }
            btnCancel.setOnClickListener {
                alertDialog.dismiss()
            }
            alertDialog.setCanceledOnTouchOutside(false)
            try {
                alertDialog.show()
            } catch (e: WindowManager.BadTokenException) {
                e.printStackTrace()
            }
        }

        /**
         * Converts a dp value to pixels for this display; for example 16 dp at density 2.0 gives
         * 32.0.
         */
        fun toDp(context: Context, dip: Float): Float =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dip,
                context.getResources().getDisplayMetrics()
            )

        /**
         * Converts sp to pixels, which also applies the user's font scale; for example 14 sp at
         * density 2.0 and font scale 1.3 gives 36.4.
         */
        fun toSp(context: Context, sp: Float): Float =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                sp,
                context.getResources().getDisplayMetrics()
            )
    }
}
