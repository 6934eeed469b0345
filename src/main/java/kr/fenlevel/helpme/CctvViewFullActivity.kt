/*
 * Shows a CCTV page full screen in a web view, with a title bar the user can hide and a message
 * panel that slides in when Wi‑Fi is not connected. onCreate builds the ByWebView and loads the
 * intent's URL, or ApiConfig.WEB_URL when the extra is missing. Without Wi‑Fi, it schedules
 * showMessage to slide the panel in and later out again. Each finger release on the page flips
 * isShowTitle along with the visibility of the back button and title layout. onPause and onResume
 * pass through to the web view, and onDestroy cancels pending handler work, clears cookies, cache
 * and history, then destroys the view.
 */
package kr.fenlevel.helpme

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.ActivityCctvWebviewFullBinding
import kr.fenlevel.helpme.libs.CustomWebView
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.WifiUtil

import me.jingbin.web.ByWebTools
import me.jingbin.web.ByWebView
import me.jingbin.web.OnByWebClientCallback
import me.jingbin.web.OnTitleProgressCallback

@SuppressLint("UseCompatLoadingForDrawables")
class CctvViewFullActivity : AppCompatActivity() {
    companion object{
        const val TAG = "WebViewActivity"
    }
    lateinit var binding: ActivityCctvWebviewFullBinding
    private var byWebView: ByWebView? = null
    /**
     * Runs on the main looper, so the delayed showMessage calls touch views on the UI thread;
     * onDestroy removes all its callbacks so none fire after the activity is gone.
     */
    val baseHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Starts true and is flipped by every ACTION_UP on the web view, mirroring whether the back
     * button and title layout are visible.
     */
    private var isShowTitle:Boolean = true

    /**
     * Moves the panel by re-anchoring it rather than changing its visibility. Hidden, its top is
     * pinned to the parent's bottom, so it sits just below the screen; shown, its bottom is pinned
     * to the parent's bottom. The opposite anchor is cleared first, because keeping both would
     * stretch the view between the two edges.
     */
    fun showMessage(show: Boolean = true){
        ConstraintSet().let {set->
            set.clone(binding.constraintLayout)
            if(!show){
                set.clear(R.id.messageLayout, ConstraintSet.BOTTOM)
                set.connect(R.id.messageLayout, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }else{
                set.clear(R.id.messageLayout, ConstraintSet.TOP)
                set.connect(R.id.messageLayout, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
            // Must be called before applyTo so the constraint change animates instead of jumping.
            TransitionManager.beginDelayedTransition(binding.constraintLayout, getDefaultTransition())
            set.applyTo(binding.constraintLayout)
        }
    }
    /**
     * ChangeBounds and Fade each run 1000 ms; the overshoot interpolator with tension 1.0 pulls
     * the panel back slightly, then passes its target before settling.
     */
    fun getDefaultTransition(): TransitionSet =
        TransitionSet().apply {
            addTransition(ChangeBounds().apply {
                interpolator = AnticipateOvershootInterpolator(1.0f)
                duration = 1000
            })
            addTransition(Fade().apply { duration = 1000.toLong() })
        }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCctvWebviewFullBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.coordinatorLayout.bottomNavigationBarsInsets()

        binding.title.text = intent.getStringExtra("title")?: "CCTV"
        binding.title.setLines(1)
        binding.title.ellipsize = TextUtils.TruncateAt.END
        binding.btnBack.setOnClickListener {
            finish()
        }

        var url = intent.getStringExtra("url")?: ApiConfig.WEB_URL(this)
        // timestamp parameter keeps the page from being served from cache
        url += "&t=" + System.currentTimeMillis()
        byWebView = ByWebView.with(this)
            .setCustomWebView(CustomWebView(this))
            .setErrorLayout(0, "연결실패")
            .setWebParent(binding.wevView,LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            .useWebProgress(ContextCompat.getColor(this,R.color.defaultAppColor))
            .setOnTitleProgressCallback(object : OnTitleProgressCallback() {
                override fun onProgressChanged(newProgress: Int) {
                }

                override fun onReceivedTitle(title: String) {
                }
            }).setOnByWebClientCallback(object : OnByWebClientCallback() {
                override fun isOpenThirdApp(url: String): Boolean {

                    LogApp.d(TAG, "isOpenThirdApp : $url")
                    return ByWebTools.handleThirdApp(this@CctvViewFullActivity, url)
                }

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                }

                override fun onPageFinished(view: WebView, url: String) {
                    // Shows the up arrow only when the web view exists and has history to go back
                    // to.
                    supportActionBar?.setDisplayHomeAsUpEnabled(byWebView?.webView != null
                            && byWebView!!.webView!!.canGoBack())
                }
            }).loadUrl(url)

        if(!WifiUtil.isConnected(this)) {
            // The panel slides in 300 ms after creation and is hidden 5000 ms after that, so it
            // stays on screen from about 0.3 s to 5.3 s.
            baseHandler.postDelayed(doLoadingNow@{
                showMessage(true)
                baseHandler.postDelayed({
                    showMessage(false)
                }, 5000)
            }, 300)
        }

        // Returning false leaves the event unconsumed, so the page still gets its scrolls and
        // clicks. Only ACTION_UP toggles, so one touch toggles once even with moves in between.
        byWebView?.webView?.setOnTouchListener { _: View?, motionEvent: MotionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                if(isShowTitle){
                    isShowTitle = false
                    binding.btnBack.visibility = View.GONE
                    binding.layoutTitle.visibility = View.GONE
                }else{
                    isShowTitle = true
                    binding.btnBack.visibility = View.VISIBLE
                    binding.layoutTitle.visibility = View.VISIBLE
                }
            }
            false
        }
    }

    override fun onPause() {
        super.onPause()
        byWebView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        byWebView?.onResume()
    }

    override fun onDestroy() {
        // Cancelling first keeps a pending showMessage from running against a destroyed layout.
        baseHandler.removeCallbacksAndMessages(null)
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()

        // Replaces the current page before the cache is cleared and the view destroyed.
        byWebView?.loadUrl("about:blank")
        byWebView?.webView?.clearCache(true)
        byWebView?.webView?.clearHistory()
        byWebView?.webView?.destroy()
        byWebView?.onDestroy()
        super.onDestroy()
    }
}
