/*
 * Hosts one web page screen. onCreate sets up the toolbar, reads the title, url and
 * disableChangeTitle extras from the launching intent, and gives the url to a ByWebView wrapper
 * that owns the page. After each page load, the toolbar's up arrow is shown only when the page has
 * back history, and the home item then steps back through that history before it leaves the
 * screen. Pause and resume are forwarded to the wrapper, and onDestroy wipes cookies, cache and
 * history before tearing the view down.
 */
package kr.fenlevel.helpme

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.ActivityWebviewMobileBinding
import kr.fenlevel.helpme.libs.CustomWebView
import kr.fenlevel.helpme.libs.LogApp

import me.jingbin.web.ByWebTools
import me.jingbin.web.ByWebView
import me.jingbin.web.OnByWebClientCallback
import me.jingbin.web.OnTitleProgressCallback

class WebViewMobileActivity : BaseActivity() {
	private var byWebView: ByWebView? = null
	private var isDisableChangeTitle: Boolean = false

	lateinit var binding: ActivityWebviewMobileBinding

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		changeWhiteStatusBar()
		binding = ActivityWebviewMobileBinding.inflate(layoutInflater)
		setContentView(binding.root)

		setSupportActionBar(binding.layoutToolbar.toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(false) // back button in top-left
		supportActionBar?.setDisplayShowTitleEnabled(false)
		supportActionBar?.setDisplayShowCustomEnabled(true)

		// Missing extras fall back to defaults: the title to a fixed string, and below, the url to
		// ApiConfig.WEB_URL for this context.
		val webTitle = intent.getStringExtra("title") ?: "도와줘"
		binding.layoutToolbar.toolbarTitle.text = webTitle
		binding.layoutToolbar.toolbarTitle.setLines(1)
		binding.layoutToolbar.toolbarTitle.ellipsize = TextUtils.TruncateAt.END

		isDisableChangeTitle = intent.getBooleanExtra("disableChangeTitle", false)

		val webUrl = intent.getStringExtra("url") ?: ApiConfig.WEB_URL(this)

		// The custom web view is placed in binding.wevView with width and height of -1 (match
		// parent), and both callbacks are wired before the first load.
		byWebView = ByWebView.with(this)
			.setCustomWebView(CustomWebView(this))
			.setErrorLayout(
				0,
				"연결실패")
			.setWebParent(binding.wevView, LinearLayout.LayoutParams(-1, -1))
			.useWebProgress(ContextCompat.getColor(this, R.color.defaultAppColor))
			.setOnTitleProgressCallback(onTitleProgressCallback)
			.setOnByWebClientCallback(onByWebClientCallback)
			.loadUrl(webUrl)
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.webview, menu)
		return true
	}

	/**
	 * The close item finishes the screen but still falls through to the superclass call, whose
	 * result is returned.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			android.R.id.home -> {
				// Goes back in the page while it has back history, else leaves the screen; the tap
				// is consumed either way.
				if (null != byWebView?.webView && byWebView?.webView!!.canGoBack()) {
					byWebView?.webView!!.goBack()
				} else {
					onBackPressed()
				}
				return true
			}
			R.id.action_close -> finish()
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
		// Cookies are cleared and flushed, the page is swapped for a blank one, and cache and
		// history are cleared before the view is destroyed and the wrapper is released.
		CookieManager.getInstance().removeAllCookies(null)
		CookieManager.getInstance().flush()
		byWebView?.loadUrl("about:blank")
		byWebView?.webView?.clearCache(true)
		byWebView?.webView?.clearHistory()
		byWebView?.webView?.destroy()

		byWebView?.onDestroy()
		super.onDestroy()
	}

	companion object {
		const val TAG = "WebMobileViewActivity"
	}


	private val onTitleProgressCallback = object : OnTitleProgressCallback() {
		override fun onReceivedTitle(title: String) {
		}

		override fun onProgressChanged(newProgress: Int) {

		}
	}

	private val onByWebClientCallback = object : OnByWebClientCallback() {
		override fun onPageFinished(view: WebView, url: String) {
			// This is checked again after every page load, so the up arrow appears only while
			// goBack is possible, which matches the home-item handler.
			supportActionBar?.setDisplayHomeAsUpEnabled(byWebView?.webView != null && byWebView!!.webView!!.canGoBack())
		}

		override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {

		}

		// Logs the url and returns whatever ByWebTools.handleThirdApp decides for it in this
		// activity.
		override fun isOpenThirdApp(url: String): Boolean {
			LogApp.d("WebViewActivity", "isOpenThirdApp : $url")
			return ByWebTools.handleThirdApp(this@WebViewMobileActivity, url)
		}


	}


}
