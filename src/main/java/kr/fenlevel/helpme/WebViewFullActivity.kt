/*
 * Hosts a web page in a ByWebView under a custom header with a close button, running full screen
 * unless told otherwise. Intent extras choose the screen mode, header styling, title, whether page
 * titles replace that title, and the URL, which falls back to ApiConfig.WEB_URL. The ByWebView
 * receives lifecycle, key and activity-result events. onDestroy clears cookies, cache and history
 * and destroys the WebView. The "isDisabledFullScreen" extra is read both in onCreate and in
 * onWindowFocusChanged, so the two places stay consistent.
 */
package kr.fenlevel.helpme

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.ActivityWebviewFullBinding
import kr.fenlevel.helpme.libs.CustomWebView
import kr.fenlevel.helpme.libs.LogApp
import me.jingbin.web.ByWebTools
import me.jingbin.web.ByWebView
import me.jingbin.web.OnByWebClientCallback
import me.jingbin.web.OnTitleProgressCallback

class WebViewFullActivity : BaseActivity() {
    companion object {
        const val TAG = "WebViewActivity"
    }

    lateinit var binding: ActivityWebviewFullBinding
    private var byWebView: ByWebView? = null
    private var isDisableChangeTitle = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When true, the status bar stays visible with the white style; when false, which is the
        // default, the status bar is made transparent and full screen is applied on focus.
        val isDisableFullScreen = intent.getBooleanExtra("isDisabledFullScreen", false)
        if (isDisableFullScreen) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // VERSION_CODES.R is API 30. Newer devices use setDecorFitsSystemWindows, while older
            // ones clear FLAG_FULLSCREEN and set the systemUiVisibility flag instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.setDecorFitsSystemWindows(false)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
            changeWhiteStatusBar()
        } else {
            changeTransStatusBar()
        }
        binding = ActivityWebviewFullBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val marginTop = binding.layoutHeader
        // Runs after setContentView because the header view only exists once the binding is
        // inflated.
        addStatusBarTopMargin(marginTop)

        if (intent.getBooleanExtra("isWhiteHeader", false)) {
            // #00000000 has zero alpha, so the header becomes fully transparent, and the title and
            // close icon are turned black.
            binding.layoutHeader.setBackgroundColor(Color.parseColor("#00000000"))
            binding.textTitle.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            binding.btnClose.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, android.R.color.black))
        }

        // 커스텀 타이틀 설정
        val title = intent.getStringExtra("title") ?: "도와줘"
        binding.textTitle.text = title
        binding.textTitle.setLines(1)
        binding.textTitle.ellipsize = TextUtils.TruncateAt.END

        binding.btnClose.setOnClickListener {
            finish()
        }

        // Checked after isWhiteHeader, so both extras can apply together; this one leaves the
        // title color as it was.
        if (intent.getBooleanExtra("transparentAppBar", false)) {
            binding.layoutHeader.setBackgroundColor(Color.TRANSPARENT)
            binding.btnClose.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, android.R.color.black))

        }

        this.isDisableChangeTitle = intent.getBooleanExtra("disableChangeTitle", false)
        val url = intent.getStringExtra("url") ?: ApiConfig.WEB_URL(this)

        // MATCH_PARENT (-1) in both directions makes the web view fill binding.wevView.
        byWebView = ByWebView.with(this)
            .setCustomWebView(CustomWebView(this))
            .setErrorLayout(0, "연결실패")
            .setWebParent(binding.wevView, LinearLayout.LayoutParams(-1, -1))
            .useWebProgress(ContextCompat.getColor(this, R.color.defaultAppColor))
            .setOnTitleProgressCallback(onTitleProgressCallback)
            .setOnByWebClientCallback(onByWebClientCallback)
            .loadUrl(url)
    }

    override fun onPause() {
        super.onPause()
        byWebView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        byWebView?.onResume()
    }

    /**
     * The cleanup steps use the WebView, so they come before webView.destroy() and
     * byWebView.onDestroy(); super.onDestroy runs last.
     */
    override fun onDestroy() {
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
        byWebView?.loadUrl("about:blank")
        byWebView?.webView?.clearCache(true)
        byWebView?.webView?.clearHistory()
        byWebView?.webView?.destroy()
        byWebView?.onDestroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Keys go to the ByWebView first; unhandled ones fall through to the activity.
        return if (null != byWebView && byWebView!!.handleKeyEvent(keyCode, event)) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        byWebView?.handleFileChooser(requestCode, resultCode, data)
    }


    private val onTitleProgressCallback = object : OnTitleProgressCallback() {
        @SuppressLint("SetTextI18n")
        override fun onReceivedTitle(title: String) {
            // With disableChangeTitle set, the caller's title stays in place for every page.
            if (!isDisableChangeTitle) {
                binding.textTitle.text = title
            }
        }

        override fun onProgressChanged(newProgress: Int) {
        }
    }

    private val onByWebClientCallback = object : OnByWebClientCallback() {
        /**
         * 页面加载结束时回调
         */
        override fun onPageFinished(view: WebView, url: String) {
            // The safe call means nothing happens when no support action bar is set.
            supportActionBar?.setDisplayHomeAsUpEnabled(byWebView != null && byWebView!!.webView != null && byWebView!!.webView.canGoBack())
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        }

        override fun isOpenThirdApp(url: String): Boolean {
            LogApp.d(TAG, "isOpenThirdApp : $url")
            return ByWebTools.handleThirdApp(this@WebViewFullActivity, url)
        }

    }

    /**
     * Runs on every focus change, but setFullScreen is reapplied only when focus is gained and
     * full screen is not disabled.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val isDisableFullScreen = intent.getBooleanExtra("isDisabledFullScreen", false)
        if (!isDisableFullScreen && hasFocus) {
            setFullScreen()
        }
    }

}
