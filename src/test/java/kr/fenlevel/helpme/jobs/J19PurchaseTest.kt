package kr.fenlevel.helpme.jobs

import android.view.View
import kr.fenlevel.helpme.BillingTestActivity
import kr.fenlevel.helpme.ProductActivity
import kr.fenlevel.helpme.VersionActivity
import kr.fenlevel.helpme.api._model.PaymentData
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J19: plans and purchases. The store can't be reached here, and the stand-in's payment verification answers unpaid. */
@RunWith(RobolectricTestRunner::class)
class J19PurchaseTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun user(u: Accounts.User) = JobsF.api(u, "user").getJSONObject("data")

    @Test
    fun thePlansScreenFromTheDrawerSellsByPointsAndABoughtChargeIsLeftUnpaid() {
        val me = Accounts.create("구매자")
        val main = JobsF.home(me)
        main.binding.navContent.navHeaderMain.btnProduct.performClick()
        val plans = JobsF.open(main, ProductActivity::class.java)
        waitUntil { "12개월 이용권" in JobsF.texts(plans.binding.listProducts) }
        assertTrue("1개월 이용권" in JobsF.texts(plans.binding.listProducts))
        assertEquals("무료이용중", plans.binding.textExpiryDate.text.toString())

        JobsF.click(plans.binding.listProducts, "1개월 이용권")
        JobsF.confirm()
        waitUntil { ShadowToast.getTextOfLatestToast() == "포인트가 부족합니다." }

        plans.binding.btnBilling.performClick()
        val charge = plans.billingUtil.skuDialog!!
        waitUntil { !charge.isShowing }
        assertTrue("결제가 실패되었습니다. 관리자에게 문의하세요." in JobsF.dialogTexts())
        JobsF.confirm()

        // What the store would hand over after a purchase, given by the test: the server's verification refuses it.
        charge.callback(PaymentData("android", "GPA.0000", app.packageName, "token-1", "helpme_month_1"))
        waitUntil { "결제가 확인되지 않았습니다." in JobsF.dialogTexts() }
        assertEquals(0, user(me).getInt("point"))
        assertTrue(user(me).isNull("expiry_date"))
    }

    @Test
    fun pointsBuyAPlanThatTheScreenThenShowsAsRunning() {
        val me = Accounts.create("포인트")
        val code = user(me).getString("my_referral_code")
        repeat(3) { JobsF.api(Accounts.create("친구$it"), "coupon/referrer?crypt=$code") }
        JobsF.signIn(me)
        val plans = Robolectric.buildActivity(ProductActivity::class.java).setup().get()
        waitUntil { "1개월 이용권" in JobsF.texts(plans.binding.listProducts) }
        JobsF.click(plans.binding.listProducts, "1개월 이용권")
        JobsF.confirm()
        waitUntil { "1개월 이용권이(가) 적용되었습니다." in JobsF.dialogTexts() }
        JobsF.confirm()
        waitUntil { plans.binding.layoutNotYetExpire.visibility == View.VISIBLE }
        assertEquals("0", plans.binding.textPoint.text.toString())
        assertEquals(View.GONE, plans.binding.layoutFree.visibility)
        assertFalse(user(me).isNull("expiry_date"))
    }

    @Test
    fun theBillingTestScreenOfTheVersionScreenStaysUnconnected() {
        JobsF.signIn(Accounts.create("개발자"))
        val version = Robolectric.buildActivity(VersionActivity::class.java).setup().get()
        version.binding.btnBilling.performClick()
        val test = JobsF.open(version, BillingTestActivity::class.java)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val texts = JobsF.composeTexts(test.window.decorView)
        assertTrue("연결되지 않음" in texts)
        assertFalse(texts.any { it.startsWith("> Product") })
    }
}
