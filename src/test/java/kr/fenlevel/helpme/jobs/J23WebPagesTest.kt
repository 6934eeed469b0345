package kr.fenlevel.helpme.jobs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import kr.fenlevel.helpme.ArticleActivity
import kr.fenlevel.helpme.CustomerInquiryActivity
import kr.fenlevel.helpme.GuideViewActivity
import kr.fenlevel.helpme.SplashActivity
import kr.fenlevel.helpme.StartHost
import kr.fenlevel.helpme.TutorialActivity
import kr.fenlevel.helpme.VideoActivity
import kr.fenlevel.helpme.WebViewActivity
import kr.fenlevel.helpme.WebViewFullActivity
import kr.fenlevel.helpme.WebViewMobileActivity
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.Backend
import kr.fenlevel.helpme.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J23: web and video pages, the guide and the tutorial. WebView draws nothing here: the address it is given is checked. */
@RunWith(RobolectricTestRunner::class)
class J23WebPagesTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun page(activity: Activity) = shadowOf(ViewLookups.find(activity.window.decorView, WebView::class.java))

    @Test
    fun theManualFromTheDrawerLoadsTheServersPageUnderItsOwnTitle() {
        val main = HomeSteps.openHome(Accounts.create("보호자"))
        main.binding.navContent.btnNavAds.performClick()
        val web = UserSteps.open(main, WebViewActivity::class.java)
        assertEquals(Backend.url + "web/app/manual", page(web).lastLoadedUrl)
        page(web).webChromeClient.onReceivedTitle(page(web).let { ViewLookups.find(web.window.decorView, WebView::class.java) }, "manual")
        assertEquals("도와줘 매뉴얼", web.binding.layoutToolbar.toolbarTitle.text.toString())
    }

    @Test
    fun theTutorialOpensOnTheFirstStartAndIsNotShownAgainOnceSkipped() {
        StartHost.up()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        fun launch() = Robolectric.buildActivity(SplashActivity::class.java, StartHost.launcher()).setup().get()
        val splash = launch()
        StartHost.until { shadowOf(splash).peekNextStartedActivity() != null }
        val start = HostSteps.next(splash, TutorialActivity::class.java)
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java, start).setup().get()
        StartHost.tap(tutorial.window.decorView, "건너뛰기")
        assertTrue(tutorial.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).resultCode)
        val again = launch()
        StartHost.run(2000)
        assertNull(shadowOf(again).nextStartedActivity)
    }

    @Test
    fun anAgreementOpensTheServersPageFullScreenAndClosesWithItsButton() {
        HostSteps.freshProcess()
        HostSteps.signIn(Accounts.create("문의"))
        val form = Robolectric.buildActivity(CustomerInquiryActivity::class.java).setup().get()
        form.binding.textViewAgree.performClick()
        val full = UserSteps.open(form, WebViewFullActivity::class.java)
        assertEquals(Backend.url + "mobile/content/31843550-86AE-4B48-B2F7-AEE5E0F6D0B5", page(full).lastLoadedUrl)
        full.binding.btnClose.performClick()
        assertTrue(full.isFinishing)
    }

    private val chatbot = "https://safe182.go.kr:8071/bada/chat"

    /** The drawer's banner opens links of the police counselling chatbot here, titled by the app. */
    private fun chatbotPage(): WebViewMobileActivity {
        val intent = Intent(app, WebViewMobileActivity::class.java).putExtra("title", "경찰청 상담 챗봇")
            .putExtra("disableChangeTitle", true).putExtra("url", chatbot)
        return Robolectric.buildActivity(WebViewMobileActivity::class.java, intent).setup().get()
    }

    @Test
    fun theMobilePageKeepsTheTitleItWasOpenedWith() {
        val web = chatbotPage()
        assertEquals(chatbot, page(web).lastLoadedUrl)
        page(web).webChromeClient.onReceivedTitle(ViewLookups.find(web.window.decorView, WebView::class.java), "bada")
        assertEquals("경찰청 상담 챗봇", web.binding.layoutToolbar.toolbarTitle.text.toString())
    }

    @Test
    fun aFileThatThePageBuiltItselfLeavesThePageOpen() {
        // A page's script offers a file it made itself under a blob: address, which the download
        // service cannot fetch.
        val url = "https://safe182.go.kr:8071/bada/chat"
        val web = Robolectric.buildActivity(WebViewMobileActivity::class.java, Intent(app, WebViewMobileActivity::class.java).putExtra("url", url)).setup().get()
        page(web).downloadListener.onDownloadStart("blob:https://safe182.go.kr:8071/4f1c2a", "Mozilla/5.0", "attachment; filename=\"chat.txt\"", "text/plain", 120)
        assertFalse(web.isFinishing)
        assertEquals(url, page(web).lastLoadedUrl)
    }

    @Test
    fun theMobilePagesUpButtonGoesBackAPage() {
        val web = chatbotPage()
        // The user follows a link inside the page.
        shadowOf(ViewLookups.find(web.window.decorView, WebView::class.java)).apply { pushEntryToHistory(chatbot); pushEntryToHistory("$chatbot/faq") }
        shadowOf(web).clickMenuItem(android.R.id.home)
        assertEquals(1, page(web).goBackInvocations)
        assertFalse(web.isFinishing)
    }

    @Test
    fun theGuideBoardOpensAGuideWithItsPictures() {
        HostSteps.freshProcess()
        HostSteps.signIn(Accounts.create("독자"))
        val board = Robolectric.buildActivity(ArticleActivity::class.java, Intent(app, ArticleActivity::class.java).putExtra("boardCode", "guide")).setup().get()
        assertEquals("이용안내", board.binding.layoutToolbar.toolbarTitle.text.toString())
        waitUntil { "안심존 설정하기" in StartHost.texts(board.binding.listArticles) }
        ViewLookups.click(board.binding.listArticles, "안심존 설정하기")
        val guide = UserSteps.open(board, GuideViewActivity::class.java)
        assertEquals("안심존 설정하기", guide.binding.textTitle.text.toString())
        assertEquals(2, (guide.binding.listAssets as RecyclerView).adapter!!.itemCount)
    }

    @Test
    fun aVideoPlaysFromTheServersStream() {
        StartHost.up()
        val url = Backend.url + "files/stream/B1000000-0000-4000-8000-000000000003"
        val video = Robolectric.buildActivity(VideoActivity::class.java, Intent(app, VideoActivity::class.java).putExtra("url", url)).setup().get()
        assertEquals(url, video.binding.playerView.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        video.binding.btnBack.performClick()
        assertTrue(video.isFinishing)
    }
}
