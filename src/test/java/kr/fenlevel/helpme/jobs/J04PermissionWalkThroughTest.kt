package kr.fenlevel.helpme.jobs

import android.Manifest
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import android.os.PowerManager
import android.provider.Settings
import kr.fenlevel.helpme.CheckPermission2Activity
import kr.fenlevel.helpme.CheckPermission3Activity
import kr.fenlevel.helpme.CheckPermissionActivity
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.SplashActivity
import kr.fenlevel.helpme.StartHost
import kr.fenlevel.helpme.jobs.UserSteps.allow
import kr.fenlevel.helpme.jobs.UserSteps.open
import kr.fenlevel.helpme.jobs.UserSteps.press
import kr.fenlevel.helpme.jobs.UserSteps.settings
import kr.fenlevel.helpme.jobs.HostSteps.next
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.utils.PermissionUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

/** J4: the permission walk-through that a signed-in first start leads to, ending on the main screen. */
@RunWith(RobolectricTestRunner::class)
class J04PermissionWalkThroughTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StartHost.up()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @Test
    fun eachStepAsksForItsPermissionsAndTheLastOneOpensTheMainScreen() {
        Accounts.signIn(Accounts.create("부모"))
        while (shadowOf(app).nextStartedActivity != null) Unit
        val splash = Robolectric.buildActivity(SplashActivity::class.java, StartHost.launcher()).setup().get()
        StartHost.until { splash.isFinishing }

        val first = open(splash, CheckPermissionActivity::class.java)
        press(first.binding.btnSave)
        allow(first)
        settings(first, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS) {
            shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        }

        val location = open(first, CheckPermission2Activity::class.java)
        press(location.binding.btnSave)
        UserSteps.confirm("거부")
        assertTrue(shadowOf(location).lastRequestedPermission == null && !location.isFinishing)
        press(location.binding.btnSave)
        UserSteps.confirm("설정")
        allow(location)
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, shadowOf(location).lastRequestedPermission.requestedPermissions.single())
        allow(location)

        val overlay = open(location, CheckPermission3Activity::class.java)
        press(overlay.binding.btnSave)
        settings(overlay, Settings.ACTION_MANAGE_OVERLAY_PERMISSION) { ShadowSettings.setCanDrawOverlays(true) }
        next(overlay, MainActivity::class.java)
    }

    @Test
    fun skippingTheOverlayStepGoesToTheMainScreenAndIsRemembered() {
        StartHost.allowAll()
        ShadowSettings.setCanDrawOverlays(false)
        val overlay = Robolectric.buildActivity(CheckPermission3Activity::class.java).setup().get()
        press(overlay.binding.btnNext)
        UserSteps.confirm("예")
        next(overlay, MainActivity::class.java)
        assertTrue(PermissionUtils(overlay).isCheckOverlayPermission())
    }

    @Test
    fun aLaterStepSendsTheUserBackToAnEarlierPermissionStillMissing() {
        val overlay = Robolectric.buildActivity(CheckPermission3Activity::class.java).setup().get()
        press(overlay.binding.btnSave)
        next(overlay, CheckPermissionActivity::class.java)
        assertFalse(PermissionUtils(overlay).isLocationPermission)
    }

    @Test
    fun aRefusedLocationThatMayBeAskedAgainPointsToTheAppSettings() {
        StartHost.allowAll()
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        val location = Robolectric.buildActivity(CheckPermission2Activity::class.java).setup().get()
        location.onRequestPermissionsResult(12, PermissionUtils.PERMISSIONS_LOCATION_REQUEST, IntArray(2) { -1 })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StartHost.run(500)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(location).nextStartedActivity.action)
    }
}
