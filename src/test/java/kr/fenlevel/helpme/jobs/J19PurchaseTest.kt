package kr.fenlevel.helpme.jobs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsOwner
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import kr.fenlevel.helpme.BillingTestActivity
import kr.fenlevel.helpme.ProductActivity
import kr.fenlevel.helpme.PurchasePlanActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.SettingActivity
import kr.fenlevel.helpme.SettingFragment
import kr.fenlevel.helpme.StartHost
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

    private fun user(u: Accounts.User) = HostSteps.call(HostSteps.login(u), "GET", "user").getJSONObject("data")

    @Test
    fun thePlansScreenFromTheDrawerSellsByPointsAndABoughtChargeIsLeftUnpaid() {
        val me = Accounts.create("구매자")
        val main = HomeSteps.openHome(me)
        main.binding.navContent.navHeaderMain.btnProduct.performClick()
        val plans = UserSteps.open(main, ProductActivity::class.java)
        waitUntil { "12개월 이용권" in StartHost.texts(plans.binding.listProducts) }
        assertTrue("1개월 이용권" in StartHost.texts(plans.binding.listProducts))
        assertEquals("무료이용중", plans.binding.textExpiryDate.text.toString())

        ViewLookups.click(plans.binding.listProducts, "1개월 이용권")
        UserSteps.confirm()
        waitUntil { ShadowToast.getTextOfLatestToast() == "포인트가 부족합니다." }

        plans.binding.btnBilling.performClick()
        val charge = plans.billingUtil.skuDialog!!
        waitUntil { !charge.isShowing }
        assertTrue("결제가 실패되었습니다. 관리자에게 문의하세요." in StartHost.dialogTexts())
        UserSteps.confirm()

        // What the store would hand over after a purchase, given by the test: the server's verification refuses it.
        charge.callback(PaymentData("android", "GPA.0000", app.packageName, "token-1", "helpme_month_1"))
        waitUntil { "결제가 확인되지 않았습니다." in StartHost.dialogTexts() }
        assertEquals(0, user(me).getInt("point"))
        assertTrue(user(me).isNull("expiry_date"))
    }

    @Test
    fun pointsBuyAPlanThatTheScreenThenShowsAsRunning() {
        val me = Accounts.create("포인트")
        val code = user(me).getString("my_referral_code")
        repeat(3) { HostSteps.call(HostSteps.login(Accounts.create("친구$it")), "GET", "coupon/referrer?crypt=$code") }
        HostSteps.freshProcess()
        HostSteps.signIn(me)
        val plans = Robolectric.buildActivity(ProductActivity::class.java).setup().get()
        waitUntil { "1개월 이용권" in StartHost.texts(plans.binding.listProducts) }
        ViewLookups.click(plans.binding.listProducts, "1개월 이용권")
        UserSteps.confirm()
        waitUntil { "1개월 이용권이(가) 적용되었습니다." in StartHost.dialogTexts() }
        UserSteps.confirm()
        waitUntil { plans.binding.layoutNotYetExpire.visibility == View.VISIBLE }
        assertEquals("0", plans.binding.textPoint.text.toString())
        assertEquals(View.GONE, plans.binding.layoutFree.visibility)
        assertFalse(user(me).isNull("expiry_date"))
    }

    @Test
    fun theRemoveAdsRowOfTheSettingsOpensThePlansWhosePayButtonWaitsForAChoice() {
        val main = HomeSteps.openHome(Accounts.create("광고싫어"))
        shadowOf(main).clickMenuItem(R.id.action_settings)
        val settings = UserSteps.open(main, SettingActivity::class.java)
        val setting = settings.supportFragmentManager.findFragmentById(R.id.settingFragment) as SettingFragment
        HomeSteps.row(setting.listView, "광고 제거").performClick()
        val plans = UserSteps.open(settings, PurchasePlanActivity::class.java)
        val root = plans.window.decorView
        assertTrue("도와줘 광고 제거 플랜" in StartHost.texts(root))
        assertFalse(ComposeNodes.enabled(plans, "지금 결제하고 광고 제거하기"))

        StartHost.tap(root, "월간 플랜")
        assertTrue(ComposeNodes.enabled(plans, "지금 결제하고 광고 제거하기"))
        assertEquals(R.drawable.radio_dark, ComposeNodes.radio(plans, "월간 플랜"))
        assertEquals(R.drawable.radio_light, ComposeNodes.radio(plans, "연간 플랜"))
        StartHost.tap(root, "연간 플랜")
        assertTrue(ComposeNodes.enabled(plans, "지금 결제하고 광고 제거하기"))
        assertEquals(R.drawable.radio_light, ComposeNodes.radio(plans, "월간 플랜"))

        StartHost.tap(root, "Back")
        assertTrue(plans.isFinishing)
    }

    @Test
    fun theBillingTestScreenOfTheVersionScreenStaysUnconnected() {
        HostSteps.freshProcess()
        HostSteps.signIn(Accounts.create("개발자"))
        val version = Robolectric.buildActivity(VersionActivity::class.java).setup().get()
        version.binding.btnBilling.performClick()
        val test = UserSteps.open(version, BillingTestActivity::class.java)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val texts = StartHost.texts(test.window.decorView)
        assertTrue("연결되지 않음" in texts)
        assertFalse(texts.any { it.startsWith("> Product") })
    }
}

/** Look-ups of Compose nodes. */
object ComposeNodes {
    private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }

    private fun owner(activity: Activity): SemanticsOwner {
        StartHost.texts(activity.window.decorView)
        val compose = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        return (compose.getChildAt(0) as ViewRootForTest).semanticsOwner
    }

    private fun clickable(root: SemanticsNode, label: String) = all(root).first { n ->
        SemanticsActions.OnClick in n.config && all(n).any { c -> label in c.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
    }

    /** Whether the clickable node of the setContent screen [activity] that shows [label] is enabled, after a frame is drawn. */
    fun enabled(activity: Activity, label: String) = SemanticsProperties.Disabled !in clickable(owner(activity).rootSemanticsNode, label).config

    /** The drawable that the radio image in the clickable row showing [label] paints. */
    fun radio(activity: Activity, label: String): Int {
        val image = all(clickable(owner(activity).unmergedRootSemanticsNode, label)).single { "Radio" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
        fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)!!
        val painter = image.layoutInfo.getModifierInfo().map { it.modifier }.single { it.javaClass.simpleName == "PainterElement" }.field("painter")
        return shadowOf((painter.field("image") as ImageBitmap).asAndroidBitmap()).createdFromResId
    }
}
