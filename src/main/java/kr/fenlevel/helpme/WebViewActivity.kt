/*
 * Shows a web page inside a ByWebView, under a toolbar whose title can follow the page title.
 * onCreate reads the "title", "url" and "disableChangeTitle" extras and builds the ByWebView with
 * the two callback objects declared at the bottom. Menu, key, lifecycle and activity-result events
 * are forwarded to the ByWebView. onDestroy wipes cookies, cache and history before tearing it
 * down.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.ActivityWebviewBinding
import kr.fenlevel.helpme.libs.CustomWebView
import kr.fenlevel.helpme.libs.LogApp
import me.jingbin.web.ByWebTools
import me.jingbin.web.ByWebView
import me.jingbin.web.OnByWebClientCallback
import me.jingbin.web.OnTitleProgressCallback

class WebViewActivity : BaseActivity() {
    companion object {
        const val TAG = "WebViewActivity"
    }

    lateinit var binding: ActivityWebviewBinding
    private var byWebView: ByWebView? = null
    /**
     * Set once from the "disableChangeTitle" extra; when true, onReceivedTitle leaves the caller's
     * title in the toolbar.
     */
    private var isDisableChangeTitle = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeWhiteStatusBar()

        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbar = binding.layoutToolbar.toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // 기본 툴바 타이틀 숨기기
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // 커스텀 타이틀 설정
        supportActionBar?.setDisplayShowCustomEnabled(true)

        // 커스텀 타이틀 설정
        val title = intent.getStringExtra("title") ?: "도와줘"
        binding.layoutToolbar.toolbarTitle.text = title
        binding.layoutToolbar.toolbarTitle.setLines(1)
        binding.layoutToolbar.toolbarTitle.ellipsize = TextUtils.TruncateAt.END

        this.isDisableChangeTitle = intent.getBooleanExtra("disableChangeTitle", false)
        // An explicit "url" extra always wins; ApiConfig.WEB_URL is used only when the extra is
        // absent.
        val url = intent.getStringExtra("url") ?: ApiConfig.WEB_URL(this)

        // LayoutParams(-1, -1) is MATCH_PARENT both ways, so the web view fills binding.wevView.
        // The callback objects passed here already exist because property initializers run at
        // construction, before onCreate.
        byWebView = ByWebView.with(this)
            .setCustomWebView(CustomWebView(this))
            .setErrorLayout(0, "연결실패")
            .setWebParent(binding.wevView, LinearLayout.LayoutParams(-1, -1))
            .useWebProgress(ContextCompat.getColor(this, R.color.defaultAppColor))
            .setOnTitleProgressCallback(onTitleProgressCallback)
            .setOnByWebClientCallback(onByWebClientCallback)
            .loadUrl(url)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.webview, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // When isBack returns false, the activity's own back handling runs; either way the
                // home press is reported as consumed.
                if (null != byWebView && !byWebView!!.isBack) {
                    onBackPressed()
                }
                return true
            }
            R.id.action_close -> {
                // After finish(), control falls through to super.onOptionsItemSelected, whose
                // result is returned.
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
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
        // CookieManager is shared by the whole process, so this clears cookies for every WebView
        // in the app; flush writes the emptied store to storage.
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
        // The blank page and the cache and history clearing run while the WebView still exists,
        // before byWebView.onDestroy; passing true to clearCache also removes disk files.
        byWebView?.loadUrl("about:blank")
        byWebView?.webView?.clearCache(true)
        byWebView?.webView?.clearHistory()
        byWebView?.onDestroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The ByWebView sees each key first; only keys it does not handle reach the default
        // activity handling.
        return if (null != byWebView && byWebView!!.handleKeyEvent(keyCode, event)) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results so that a file chooser opened by a page receives the picked file or the
        // cancel.
        byWebView?.handleFileChooser(requestCode, resultCode, data)
    }


    private val onTitleProgressCallback = object : OnTitleProgressCallback() {
        override fun onReceivedTitle(title: String) {
            if (!isDisableChangeTitle) {
                binding.layoutToolbar.toolbarTitle.text = title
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
            // The up arrow is recomputed after every finished page and shows only while the
            // WebView has history to go back to.
            supportActionBar?.setDisplayHomeAsUpEnabled(byWebView != null && byWebView!!.webView != null && byWebView!!.webView.canGoBack())
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        }

        override fun isOpenThirdApp(url: String): Boolean {
            LogApp.d(TAG, "isOpenThirdApp : $url")
            return ByWebTools.handleThirdApp(this@WebViewActivity, url)
        }

    }
}
