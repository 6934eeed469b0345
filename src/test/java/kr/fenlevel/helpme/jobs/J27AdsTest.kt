package kr.fenlevel.helpme.jobs

import android.view.View
import droom.daro.view.DaroBannerAdView
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.SettingActivity
import kr.fenlevel.helpme.dialog.WifiSettingDialog
import kr.fenlevel.helpme.libs.AppBannerView
import kr.fenlevel.helpme.testing.Accounts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** J27: a screen of the app with its banner, through the Daro stand-in, which has no ad to give. */
@RunWith(RobolectricTestRunner::class)
class J27AdsTest {
    @Test
    fun theSettingsScreenFromTheMenuShowsItsBannerEmptyAndStaysUsable() {
        val main = HomeSteps.openHome(Accounts.create("보호자"))
        shadowOf(main).clickMenuItem(R.id.action_settings)
        val settings = UserSteps.open(main, SettingActivity::class.java)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        val banner = settings.binding.adBannerView
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(0, (banner.getChildAt(0) as DaroBannerAdView).childCount)
        assertEquals(View.VISIBLE, (banner.getChildAt(1) as AppBannerView).visibility)
        settings.binding.layoutWifiSetting.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is WifiSettingDialog)
    }
}
