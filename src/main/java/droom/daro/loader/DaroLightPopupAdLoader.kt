/*
 * Loads light popup ads by reusing the native ad loading path. A native ad unit is built from a
 * popup layout styled with the unit's options, and loading goes through an inner
 * DaroNativeAdLoader. Each view ad it returns is wrapped in a DaroLightPopupAdImpl and passed to
 * this loader's own success callback. Failures are forwarded unchanged. Styling is applied once,
 * while the inner loader is created during construction, so later changes to the unit's options do
 * not reach an ad. The inner loader gets false for sendEventLog; instead, each popup receives this
 * loader's event-log listener.
 */
package droom.daro.loader

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import droom.daro.R
import droom.daro.core.adunit.DaroLightPopupAdUnit
import droom.daro.core.adunit.DaroNativeAdUnit
import droom.daro.core.listener.DaroAdLoadListener
import droom.daro.core.listener.DaroLightPopupAdLoaderListener
import droom.daro.core.model.DaroAdInfo
import droom.daro.core.model.DaroAdLoadError
import droom.daro.core.model.DaroLightPopupAd
import droom.daro.core.model.DaroNativeAdBinder
import droom.daro.core.model.DaroNativeAdChoicePlacement
import droom.daro.core.model.DaroViewAd

class DaroLightPopupAdLoader(
    context: Context,
    val adUnit: DaroLightPopupAdUnit,
) : DaroAdLoader<DaroLightPopupAdUnit, DaroLightPopupAd, DaroLightPopupAdLoaderListener>(
    context,
    adUnit,
    true,
) {

    companion object {

        /**
         * Inflated with a null parent; the root is attached only later, when DaroLightPopupAdImpl
         * sets it as the dialog content.
         */
        private fun buildNativeAdUnit(
            context: Context,
            unit: DaroLightPopupAdUnit
        ): DaroNativeAdUnit {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_lightpopup, null, false)
            val options = unit.options
            view.apply {
                findViewById<TextView>(R.id.viewTitle).setTextColor(options.titleColor)
                findViewById<TextView>(R.id.viewBody).setTextColor(options.bodyColor)
                findViewById<TextView>(R.id.viewCloseBtnText).apply {
                    text = options.closeButtonText
                    setTextColor(options.closeButtonColor)
                }
                // SRC_IN replaces the icon's visible pixels with closeButtonColor and keeps its
                // shape.
                findViewById<ImageView>(R.id.viewCloseBtnIcon).setColorFilter(
                    options.closeButtonColor,
                    PorterDuff.Mode.SRC_IN
                )
                findViewById<Button>(R.id.viewCtaBtn).apply {
                    // The !! means a drawable that cannot be loaded fails with a
                    // NullPointerException while this loader is being constructed.
                    val background = context.getDrawable(R.drawable.cta_button_bg)!!.apply {
                        setTint(options.ctaBackgroundColor)
                    }
                    this.background = background
                    setTextColor(options.ctaTextColor)
                }
                findViewById<View>(R.id.viewBackground)
                    .setBackgroundColor(options.backgroundColor)
                findViewById<View>(R.id.viewAdMain)
                    .setBackgroundColor(options.containerColor)
                findViewById<TextView>(R.id.viewAdMarkLabel).apply {
                    setTextColor(options.adMarkLabelTextColor)
                    setBackgroundColor(options.adMarkLabelBackgroundColor)
                }

                /**
                 * Once the view is attached, hides the icon when the ad has no icon drawable
                 * and shows it otherwise.
                 */
                addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    // Checked on attachment, using the icon view's drawable as it stands at that
                    // moment; GONE collapses the icon so it takes no space.
                    override fun onViewAttachedToWindow(v: View) {
                        val iconView = findViewById<ImageView>(R.id.viewIcon)
                        val iconVisibility = if (iconView.drawable == null) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                        iconView.visibility = iconVisibility
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                    }
                })
            }
            // Maps the layout's view ids to the ad's title, body, call-to-action, icon and media,
            // and puts the ad-choices mark at the bottom right.
            val binder = DaroNativeAdBinder.Builder(view)
                .setTitleViewId(R.id.viewTitle)
                .setBodyTextViewId(R.id.viewBody)
                .setCallToActionViewId(R.id.viewCtaBtn)
                .setIconViewId(R.id.viewIcon)
                .setMediaViewGroupId(R.id.viewMedia)
                .setAdChoicePlacement(DaroNativeAdChoicePlacement.BOTTOM_RIGHT)
                .build()
            // Only key and placement carry over from the popup unit; its options were used up in
            // styling the view above.
            return DaroNativeAdUnit(
                unit.key,
                unit.placement,
                binder,
            )
        }
    }

    /**
     * Unconditionally true for this loader.
     */
    override val canLoadAd: Boolean
        get() = true

    /**
     * Zero here, whereas the inner DaroNativeAdLoader declares 10.
     */
    override val retryThreshold = 0

    // 동일한 광고 로드 로직을 사용
    private val nativeAdLoader = DaroNativeAdLoader(
        context,
        buildNativeAdUnit(context, adUnit),
        false,
    ).apply {
        // Bridges the inner loader to this one: success wraps the view ad together with this
        // loader's adEventListenerForEventLog, read at callback time.
        setListener(object : DaroAdLoadListener<DaroViewAd> {
            override fun onAdLoadSuccess(ad: DaroViewAd, adInfo: DaroAdInfo) {
                val impl = DaroLightPopupAdImpl(ad, adInfo, this@DaroLightPopupAdLoader.adEventListenerForEventLog)
                this@DaroLightPopupAdLoader.onAdLoadSuccess(impl, adInfo)
            }

            override fun onAdLoadFail(err: DaroAdLoadError) {
                this@DaroLightPopupAdLoader.onAdLoadFail(err)
            }
        })
    }

    /**
     * One load here starts one load on the inner native loader; results return only through the
     * listener set above.
     */
    override fun loadAdOnceInternal() = nativeAdLoader.load()
}
