package kr.fenlevel.helpme.libs

import android.app.DownloadManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast

import androidx.preference.PreferenceManager

import kr.fenlevel.helpme.utils.WebAppInterface

class CustomWebView : WebView {
    private val c: Context
    private var prefs: SharedPreferences? = null
    constructor(c: Context) : super(c) {
        this.c = c

        prefs = PreferenceManager.getDefaultSharedPreferences(c.applicationContext)
        setWebContentsDebuggingEnabled(true)

        settings.apply {
            // JavaScript 기능 활성화
            javaScriptEnabled = true
            // HTML 페이지가 웹뷰 크기에 맞춰 로드되도록 설정
            loadWithOverviewMode = true
            // 페이지 전체를 볼 수 있도록 콘텐츠를 축소하여 로드
            useWideViewPort = true

            // Set transparent background
            setBackgroundColor(Color.TRANSPARENT)

            // 미디어 자동 재생 허용
            mediaPlaybackRequiresUserGesture = false

            // HTTPS에서 HTTP 스크립트 차단, HTTP 이미지와 영상은 허용
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

            // 확대 축소 가능 설정
            setSupportZoom(true) // 줌 기능 활성화
            builtInZoomControls = false // 줌 컨트롤 표시 안 함
            displayZoomControls = false

            // 이미지 로딩 설정
            loadsImagesAutomatically = true
            // 캐시 설정
            cacheMode = WebSettings.LOAD_DEFAULT
            // 로컬 스토리지 사용
            domStorageEnabled = true
            // 데이터베이스 사용
            databaseEnabled = true

            // 파일 접근 설정
            allowFileAccess = true
            allowContentAccess = true

            // 텍스트 크기 설정
            defaultFontSize = 16
            minimumFontSize = 8

            // 텍스트 레이아웃 설정
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING

            // 웹뷰 사용자 에이전트 문자열에서 'wv' 제거
            val userAgent = userAgentString
            userAgentString = userAgent.replace("wv", "")
        }

        addJavascriptInterface(WebAppInterface(c), "App")
        setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            if (!URLUtil.isNetworkUrl(url)) return@setDownloadListener
            // DownloadManager.Request 객체 생성
            val request = DownloadManager.Request(Uri.parse(url))

            val fileName =
                URLUtil.guessFileName(url, contentDisposition, mimetype);//파일의 확장자명 까지 guess 해줍니다.
            // 쿠키 추가 (세션 유지 필요 시)
            val cookies = CookieManager.getInstance().getCookie(url)
            request.addRequestHeader("cookie", cookies)
            request.addRequestHeader("User-Agent", userAgent)

            // 파일 이름 설정
            request.apply {
                setDescription("파일 다운로드 중...")
                setTitle(fileName)

                // 다운로드 완료 후 MediaScanner에 스캔 허용
                allowScanningByMediaScanner()
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

                // 다운로드 저장 경로 설정
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            }

            // DownloadManager를 사용하여 다운로드 요청 시스템에 예약
            val downloadManager =
                c.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadManager.enqueue(request)

            // 다운로드 시작을 사용자에게 알리기 위한 Toast 메시지 표시
            Toast.makeText(c, "파일 다운로드가 시작 되었습니다.", Toast.LENGTH_SHORT)
                .show()
        }
    }

    fun getC(): Context {
        return c
    }

    override fun loadUrl(url: String) {
        // JWT 토큰 가져오기 (예: SharedPreferences에서)
        val headers: MutableMap<String?, String?> = HashMap()
        val token: String? = prefs?.getString("auth.access_token", null)

        // "Authorization" 헤더에 JWT 토큰 추가
        if (!token.isNullOrEmpty()) {
            headers["Authorization"] = "Bearer $token"
        }

        // 헤더를 포함하여 URL 로드
        super.loadUrl(url, headers)
    }
}
