/*
 * Shows a DARO banner ad with an AppBannerView of in-app banners stacked over it, which stays
 * visible until the ad loads and shows again if loading fails. Layout attributes set the ad unit
 * and placement before init builds the ad view. The listener callbacks then switch the fallback's
 * visibility. While attached, the whole view hides while the soft keyboard is open and flips its
 * visibility on each TOGGLE_AD_BANNER broadcast; both hooks are released on detach.
 */
package kr.fenlevel.helpme.libs

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import droom.daro.core.adunit.DaroBannerAdUnit
import droom.daro.core.model.DaroAdInfo
import droom.daro.core.model.DaroAdLoadError
import droom.daro.core.model.DaroBannerSize
import droom.daro.core.model.DaroViewAd
import droom.daro.view.DaroAdViewListener
import droom.daro.view.DaroBannerAdView

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.getPx

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class AdBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), DaroAdViewListener {

    private var adUnitId: String = "YOUR_AD_UNIT_ID"
    private var placementName: String = ""
    private var bannerSize: Int = 0

    private var keyboardUnregistrar: Unregistrar? = null

    private var adView: DaroBannerAdView? = null
    private var appBannerView: AppBannerView? = null
    private var isAdFailed: Boolean = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "kr.fenlevel.helpme.TOGGLE_AD_BANNER") {
                // Toggles between VISIBLE and GONE, so an INVISIBLE view also becomes VISIBLE.
                this@AdBannerView.visibility = if (this@AdBannerView.visibility == VISIBLE) GONE else VISIBLE
            }
        }
    }

    init {
        if (attrs != null) {
            val a = context.theme.obtainStyledAttributes(attrs, R.styleable.AdBannerView, 0, 0)
            try {
                // A missing attribute keeps its default, and the finally block recycles the
                // TypedArray even if a read throws.
                adUnitId = a.getString(R.styleable.AdBannerView_adUnitId) ?: "YOUR_AD_UNIT_ID"
                placementName = a.getString(R.styleable.AdBannerView_placementName) ?: ""
                bannerSize = a.getInt(R.styleable.AdBannerView_bannerSize, 0)
            } finally {
                a.recycle()
            }
        }

        // The fallback gets the same attrs and must exist before initializeAdView, which adds it
        // as a child.
        appBannerView = AppBannerView(context, attrs, defStyleAttr)
        initializeAdView()
    }

    private fun initializeAdView() {
        adView = DaroBannerAdView(
            context = context,
            adUnit = DaroBannerAdUnit(
                adUnitId = adUnitId,
                placementName = placementName,
                size = DaroBannerSize.Banner
            )
        ).also {
            // The listener is set before loadAd so that the load outcome reaches onAdLoadFail or
            // onAdLoadSuccess.
            it.listener = this
            it.loadAd()
        }

        // Both children share these params: full width, with the height given by 60.getPx().
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            60.getPx()
        )

        addView(adView, layoutParams)
        // Added last, so it draws over the ad view and covers it whenever it is visible.
        addView(appBannerView, layoutParams)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val activity = context
        // The keyboard listener is registered only when the context is an Activity; otherwise
        // keyboardUnregistrar stays null and the detach call does nothing.
        if (activity is Activity) {
            // Hide the banner while the soft keyboard is open
            keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(activity) { isOpen ->
                if (isOpen) {
                    this.visibility = GONE
                } else {
                    // The banner comes back 100 ms after the keyboard closes rather than at once.
                    postDelayed({
                        this.visibility = VISIBLE
                    },100L)
                }
            }
        }

        // Not exported, so only broadcasts sent within this app reach the receiver; each attach
        // registers it and each detach unregisters it.
        ContextCompat.registerReceiver(
            context,
            receiver,
            IntentFilter("kr.fenlevel.helpme.TOGGLE_AD_BANNER"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adView?.destroy()
        keyboardUnregistrar?.unregister()
        context.unregisterReceiver(receiver)
    }

    // DaroAdViewListener
    override fun onAdLoadFail(err: DaroAdLoadError) {
        // The fallback is shown over the ad view and the failure is recorded in isAdFailed.
        appBannerView?.visibility = VISIBLE
        isAdFailed = true
    }

    override fun onAdLoadSuccess(ad: DaroViewAd, adInfo: DaroAdInfo) {
        // After a successful load the fallback is hidden, which uncovers the ad.
        appBannerView?.visibility = GONE
        isAdFailed = false
    }
}
