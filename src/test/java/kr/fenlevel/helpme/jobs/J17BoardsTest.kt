package kr.fenlevel.helpme.jobs

import android.app.Activity
import android.content.Intent
import androidx.preference.PreferenceManager
import kr.fenlevel.helpme.AppCenterActivity
import kr.fenlevel.helpme.AppErrorActivity
import kr.fenlevel.helpme.AppErrorListActivity
import kr.fenlevel.helpme.AppErrorViewActivity
import kr.fenlevel.helpme.ArticleActivity
import kr.fenlevel.helpme.ArticleViewActivity
import kr.fenlevel.helpme.AreaActivity
import kr.fenlevel.helpme.CrimeGuardApplyActivity
import kr.fenlevel.helpme.CustomerInquiryActivity
import kr.fenlevel.helpme.InqueryViewActivity
import kr.fenlevel.helpme.MyInqueryActivity
import kr.fenlevel.helpme.NoticeActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.ServiceCenterActivity
import kr.fenlevel.helpme.StartHost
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

/** J17: the help centre, boards, inquiries, app error reports, the crime-guard application and the app centre. */
@RunWith(RobolectricTestRunner::class)
class J17BoardsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun <T : Activity> open(c: Class<T>, intent: Intent = Intent(app, c)) = Robolectric.buildActivity(c, intent).setup().get()

    @Test
    fun theHelpCentreFromTheDrawerShowsTheFaqAndTheServersNotices() {
        val main = HomeSteps.openHome(Accounts.create("보호자"))
        main.binding.navContent.inquiry.performClick()
        val centre = UserSteps.open(main, ServiceCenterActivity::class.java)
        val root = centre.binding.root
        assertTrue("가족의 위치가 보이지 않아요." in StartHost.texts(root))
        centre.binding.layoutTab.getTabAt(2)!!.select()
        waitUntil { "새 버전 출시" in StartHost.texts(root) }
        assertTrue("서비스 점검 안내" in StartHost.texts(root))
        assertFalse("안심존 알림 기능이 개선되었습니다." in StartHost.texts(root))
        StartHost.tap(root, "새 버전 출시")
        assertTrue("안심존 알림 기능이 개선되었습니다." in StartHost.texts(root))
    }

    @Test
    fun inquiriesAreWrittenListedReadAndDeleted() {
        val user = Accounts.create("문의자")
        HostSteps.freshProcess()
        HostSteps.signIn(user)
        fun ask(text: String): CustomerInquiryActivity {
            val form = open(CustomerInquiryActivity::class.java)
            form.binding.editReason.setText(text)
            form.binding.btnAgree.isChecked = true
            form.binding.btnApply.performClick()
            return form
        }
        val empty = ask("")
        assertEquals("문의 내용을 입력해 주세요.", empty.binding.editReason.error)
        for (text in listOf("알림이 오지 않아요", "위치가 늦게 바뀌어요")) {
            val form = ask(text)
            waitUntil { "문의가 접수되었습니다." in StartHost.dialogTexts() }
            UserSteps.confirm()
            assertTrue(form.isFinishing)
        }
        val mine = open(MyInqueryActivity::class.java)
        waitUntil { "[문의] 위치가 늦게 바뀌어요" in StartHost.texts(mine.binding.viewPager) }
        assertTrue("[문의] 알림이 오지 않아요" in StartHost.texts(mine.binding.viewPager))
        ViewLookups.click(mine.binding.viewPager, "알림이 오지 않아요")
        val view = UserSteps.open(mine, InqueryViewActivity::class.java)
        assertEquals("알림이 오지 않아요", view.binding.textContent.text.toString())

        ViewLookups.click(mine.binding.viewPager, "위치가 늦게 바뀌어요", long = true)
        UserSteps.confirm()
        waitUntil { "[문의] 위치가 늦게 바뀌어요" !in StartHost.texts(mine.binding.viewPager) }
        val left = HostSteps.call(HostSteps.login(user), "GET", "inquerys").getJSONObject("data").getJSONArray("data")
        assertEquals(1, left.length())
        assertEquals("알림이 오지 않아요", left.getJSONObject(0).getString("content"))
    }

    @Test
    fun anAppErrorReportIsSentAndOpensFromTheReportList() {
        HostSteps.freshProcess()
        HostSteps.signIn(Accounts.create("신고자"))
        val form = open(AppErrorActivity::class.java)
        form.binding.radioGroup.check(R.id.radio2)
        form.binding.editContent.setText("지도가 멈춰요")
        form.binding.btnApply.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(form.isFinishing)
        form.binding.btnAgree.isChecked = true
        form.binding.btnApply.performClick()
        waitUntil { "오류신고가 접수되었습니다." in StartHost.dialogTexts() }
        UserSteps.confirm()
        assertTrue(form.isFinishing)

        val list = open(AppErrorListActivity::class.java)
        waitUntil { StartHost.texts(list.binding.root).any { "지도가 멈춰요" in it } }
        ViewLookups.click(list.binding.root, "지도가 멈춰요")
        val view = UserSteps.open(list, AppErrorViewActivity::class.java)
        assertEquals("지도가 멈춰요", view.binding.textContent.text.toString())
    }

    @Test
    fun aReportPageThatFailedToLoadComesWithTheNextScroll() {
        val user = Accounts.create("신고자")
        HostSteps.freshProcess()
        HostSteps.signIn(user)
        val token = HostSteps.login(user)
        for (i in 1..21) HostSteps.call(token, "POST", "app/error/add", "content" to "신고 $i")
        val list = open(AppErrorListActivity::class.java)
        val rows = list.binding.listErrors
        waitUntil { rows.adapter!!.itemCount == 20 && !list.isLoading }
        // the network is gone while the second page is asked for
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ApiConfig.BASE_URL", "https://best.service.example/").commit()
        rows.scrollToPosition(19)
        StartHost.run(1000)
        waitUntil { !list.isLoading }
        Backend.use(app)
        rows.scrollToPosition(0)
        StartHost.run(500)
        rows.scrollToPosition(19)
        waitUntil { rows.adapter!!.itemCount == 21 }
    }

    @Test
    fun theCrimeGuardApplicationAsksForAnAreaAndReachesTheServer() {
        val user = Accounts.create("봉사자")
        HostSteps.freshProcess()
        HostSteps.signIn(user)
        val form = open(CrimeGuardApplyActivity::class.java)
        form.binding.editReason.setText("야간 순찰을 돕고 싶습니다")
        form.binding.btnAgree.isChecked = true
        form.binding.btnApply.performClick()
        assertEquals("지역을 선택해 주세요.", form.binding.editArea.error)

        form.binding.editArea.performClick()
        val pick = HostSteps.next(form, AreaActivity::class.java)
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, Intent().putExtra("code", "1111010100").putExtra("text", "서울 / 종로구 / 청운동"))
        form.binding.btnApply.performClick()
        waitUntil { "문의가 접수되었습니다." in StartHost.dialogTexts() }
        val sent = HostSteps.call(HostSteps.login(user), "GET", "inquerys").getJSONObject("data").getJSONArray("data").getJSONObject(0)
        assertEquals("Volunteer", sent.getString("type"))
        assertEquals("1111010100", sent.getString("area"))
    }

    @Test
    fun boardsListTheirArticlesAndOpenOne() {
        HostSteps.freshProcess()
        HostSteps.signIn(Accounts.create("독자"))
        val notices = open(NoticeActivity::class.java)
        waitUntil { "새 버전 출시" in StartHost.texts(notices.binding.listNotices) }
        assertTrue("서비스 점검 안내" in StartHost.texts(notices.binding.listNotices))

        val qna = open(ArticleActivity::class.java, Intent(app, ArticleActivity::class.java).putExtra("boardCode", "qna"))
        assertEquals("자주묻는질문", qna.binding.layoutToolbar.toolbarTitle.text.toString())
        waitUntil { "위치가 갱신되지 않아요" in StartHost.texts(qna.binding.listArticles) }
        ViewLookups.click(qna.binding.listArticles, "보호자는 어떻게 등록하나요?")
        val view = UserSteps.open(qna, ArticleViewActivity::class.java)
        assertEquals("연락처에서 보호자를 선택해 등록 요청을 보내세요.", view.binding.textContent.text.toString())
    }

    @Test
    fun theAppCentreDialsItsNumber() {
        val centre = open(AppCenterActivity::class.java)
        centre.binding.btnCallHelp.performClick()
        val dial = shadowOf(centre).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:" + centre.binding.btnCallHelp.text, dial.dataString)
        assertNull(shadowOf(centre).nextStartedActivity)
    }
}
