/*
 * Wraps a loaded view ad as a light popup shown in a transparent, full-screen Dialog. Impression
 * and click events from the view ad go first to the event-log listener, then to the optional
 * caller listener. show() binds the close button on each layout pass and starts an eight-second
 * auto-close timer once the dialog appears. The timer is cancelled on any dismissal. Any exception
 * while showing is reported through onFailedToShow rather than thrown.
 */
package droom.daro.loader

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import droom.daro.R
import droom.daro.core.listener.DaroAdListener
import droom.daro.core.listener.DaroLightPopupAdListener
import droom.daro.core.model.DaroAdDisplayFailError
import droom.daro.core.model.DaroAdInfo
import droom.daro.core.model.DaroLightPopupAd
import droom.daro.core.model.DaroViewAd

data class DaroLightPopupAdImpl(
    val viewAd: DaroViewAd,
    val adInfo: DaroAdInfo,
    val adListenerForEventLog: DaroAdListener
) : DaroLightPopupAd() {

    /**
     * Null until setListener is called, and every callback uses a safe call, so events before then
     * reach only the event-log listener.
     */
    private var listener: DaroLightPopupAdListener? = null

    init {
        // Installed once at construction and replaces any listener already on the view ad.
        viewAd.setListener(object : DaroAdListener {
            override fun onAdImpression(adInfo: DaroAdInfo) {
                adListenerForEventLog.onAdImpression(adInfo)
                listener?.onAdImpression(adInfo)
            }

            override fun onAdClicked(adInfo: DaroAdInfo) {
                adListenerForEventLog.onAdClicked(adInfo)
                listener?.onAdClicked(adInfo)
            }
        })
    }

    override fun destroy() = viewAd.destroy()

    override fun show(activity: Activity) {
        try {
            val view = viewAd.view
            val dialog = Dialog(activity)
            // Runs on every layout change and rebinds the same click handler each time; the safe
            // call tolerates a layout without the close button.
            view.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                // find close button and bind click event
                val closeButton = view.findViewById<View>(R.id.viewButtonClose)
                closeButton?.setOnClickListener {
                    dialog.dismiss()
                }
            }
            val handler = Handler(Looper.getMainLooper())
            // Guarded so the timer does nothing if the user or the activity has already closed the
            // dialog.
            val autoCloseRunnable = Runnable { dismissIfShowing(dialog) }
            dialog.apply {
                setContentView(view)
                setOnShowListener {
                    listener?.onShown(adInfo)
                    // The 8_000 ms countdown starts only once the dialog is actually on screen, so
                    // the eight seconds do not include setup time.
                    handler.postDelayed(autoCloseRunnable, 8_000)
                }
                setOnDismissListener {
                    // Cancelling here stops a pending auto-close after a manual close; auto-close
                    // also passes through this listener, so onDismiss fires once per dismissal.
                    handler.removeCallbacks(autoCloseRunnable)
                    listener?.onDismiss(adInfo)
                }
                show()
            }
            // transparent, full-screen dialog window
            dialog.window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                decorView.setPadding(0, 0, 0, 0)
                setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
            }
        } catch (e: Exception) {
            // If the exception comes from the window styling after show(), the dialog may already
            // be visible and onShown already sent. A missing exception message is reported as an
            // empty string.
            listener?.onFailedToShow(adInfo, DaroAdDisplayFailError(e.message ?: ""))
        }
    }

    override fun setListener(listener: DaroLightPopupAdListener) {
        this.listener = listener
    }

    companion object {

        private fun dismissIfShowing(dialog: Dialog) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }
}
