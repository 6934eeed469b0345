package kr.fenlevel.helpme.jobs

import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.webkit.WebView
import kr.fenlevel.helpme.CouponActivity
import kr.fenlevel.helpme.PointActivity
import kr.fenlevel.helpme.RecommendActivity
import kr.fenlevel.helpme.ReferralsActivity
import kr.fenlevel.helpme.StartHost
import kr.fenlevel.helpme.UserActivity
import kr.fenlevel.helpme.WebViewActivity
import kr.fenlevel.helpme.utils.WebAppInterface
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.Backend
import kr.fenlevel.helpme.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J18: points, coupons, referrals and recommending the app. */
@RunWith(RobolectricTestRunner::class)
class J18PointsTest {
    private fun points(user: Accounts.User) = HostSteps.call(HostSteps.login(user), "GET", "user").getJSONObject("data").getInt("point")

    @Test
    fun aFriendsInviteCodeCreditsBothAndThePointListShowsIt() {
        val friend = Accounts.create("친구")
        val code = HostSteps.call(HostSteps.login(friend), "GET", "user").getJSONObject("data").getString("my_referral_code")
        val me = Accounts.create("나")
        val main = HomeSteps.openHome(me)
        main.binding.navContent.navHeaderMain.textName.performClick()
        val user = UserSteps.open(main, UserActivity::class.java)
        user.binding.btnReferralCount.performClick()
        val referrals = UserSteps.open(user, ReferralsActivity::class.java)
        referrals.binding.btnAddReferral.performClick()
        assertTrue("초대코드를 입력하세요." in StartHost.dialogTexts())
        UserSteps.confirm()
        referrals.binding.editTextCode.setText(code.lowercase())
        referrals.binding.btnAddReferral.performClick()
        waitUntil { "추천인이 등록되었습니다." in StartHost.dialogTexts() }
        assertEquals(1000, points(friend))

        main.binding.navContent.navHeaderMain.textPoint.performClick()
        val list = UserSteps.open(main, PointActivity::class.java)
        waitUntil { StartHost.texts(list.binding.listPoints).any { it.startsWith("추천인 등록 (1,000P)") } }
        assertTrue("친구" in StartHost.texts(list.binding.listPoints))
    }

    @Test
    fun theInviteShareHandsOnTheServersInstallLink() {
        val me = Accounts.create("초대")
        val code = HostSteps.call(HostSteps.login(me), "GET", "user").getJSONObject("data").getString("my_referral_code")
        val main = HomeSteps.openHome(me)
        main.binding.navContent.navHeaderMain.textName.performClick()
        val user = UserSteps.open(main, UserActivity::class.java)
        while (shadowOf(user).nextStartedActivity != null) Unit
        user.binding.btnShareReferral.performClick()
        val chooser = HostSteps.next(user, Intent.ACTION_CHOOSER)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Backend.url + "web/app/install?code=$code", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun recommendingTheAppSendsAndCopiesTheInstallPage() {
        val app = RuntimeEnvironment.getApplication()
        StartHost.up()
        val page = Backend.url + "web/app/install"
        val screen = Robolectric.buildActivity(RecommendActivity::class.java).setup().get()
        screen.binding.btnLink.performClick()
        val sms = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertTrue(sms.getStringExtra("sms_body")!!.endsWith(page))
        screen.binding.btnLinkCopy.performClick()
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip.endsWith(page))
    }

    @Test
    fun theInvitePagesCouponButtonRegistersACouponWhoseUseCreditsItsPoints() {
        val me = Accounts.create("쿠폰")
        val (_, childToken) = HomeSteps.Remote.family(me, Accounts.create("아이"))
        HomeSteps.Remote.location(childToken, 37.5665, 126.978)
        val main = HomeSteps.openHome(me)
        HomeSteps.row(main.binding.appBarMain.contentMain.mainBtnParent.listChilds, "아이").performClick()
        val emoji = main.binding.appBarMain.contentMain.mainChildInfo
        emoji.btnChildEmoji.performClick()
        // The third emoji group is locked for a user who recommended no one: its button opens the invite page.
        emoji.pagerEmoji.setCurrentItem(2, false)
        HomeSteps.waitFor { "친구추천" in StartHost.texts(emoji.pagerEmoji) }
        while (shadowOf(main).nextStartedActivity != null) Unit
        ViewLookups.click(emoji.pagerEmoji, "친구추천")
        val invite = UserSteps.open(main, WebViewActivity::class.java)
        // The page's coupon button calls the bridge the web view hands it as "App" (no JavaScript runs here).
        val page = ViewLookups.find(invite.window.decorView, WebView::class.java)
        (shadowOf(page).getJavascriptInterface("App") as WebAppInterface).startCouponActivity()
        val coupons = UserSteps.open(invite, CouponActivity::class.java)
        // The first page's answer ends at the list's loading row, which a coupon registered meanwhile would
        // precede: the user types the code once that page is shown (for a new user, an empty list).
        HomeSteps.waitFor { coupons.binding.listNotices.visibility == View.GONE }
        coupons.binding.btnAddCoupon.performClick()
        assertTrue("초대코드 또는 쿠폰번호를 입력하세요." in StartHost.dialogTexts())
        UserSteps.confirm()
        coupons.binding.editTextCode.setText("welcome2024")
        coupons.binding.btnAddCoupon.performClick()
        waitUntil { "쿠폰이 등록되었습니다." in StartHost.dialogTexts() }
        UserSteps.confirm()
        HomeSteps.waitFor { "가입 축하 쿠폰" in StartHost.texts(coupons.binding.listNotices) }
        ViewLookups.click(coupons.binding.listNotices, "가입 축하 쿠폰")
        assertTrue("쿠폰을 사용하시겠습니까?" in StartHost.dialogTexts())
        UserSteps.confirm()
        waitUntil { "1000 포인트가 적립되었습니다." in StartHost.dialogTexts() }
        HomeSteps.waitFor { "사용완료" in StartHost.texts(coupons.binding.listNotices) }
        assertEquals(1000, points(me))
    }
}
