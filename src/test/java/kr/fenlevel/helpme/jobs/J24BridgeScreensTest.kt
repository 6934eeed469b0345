package kr.fenlevel.helpme.jobs

import android.app.Activity
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.preference.PreferenceManager
import kr.fenlevel.helpme.ContactActivity
import kr.fenlevel.helpme.DialogActivity
import kr.fenlevel.helpme.GlobalApplication
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.SplashActivity
import kr.fenlevel.helpme.StartHost
import kr.fenlevel.helpme.jobs.HostSteps.app
import kr.fenlevel.helpme.jobs.HostSteps.list
import kr.fenlevel.helpme.jobs.HostSteps.login
import kr.fenlevel.helpme.jobs.HostSteps.next
import kr.fenlevel.helpme.jobs.HostSteps.open
import kr.fenlevel.helpme.service.HelpService
import kr.fenlevel.helpme.service.ShakeService
import kr.fenlevel.helpme.testing.Accounts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
@Config(application = GlobalApplication::class, shadows = [HostSteps.ShadowFusedLocation::class])
class J24BridgeScreensTest {

    @Test
    fun anSosWithoutAGuardianAsksToRegisterOneFirst() {
        val user = Accounts.create("민지")
        HostSteps.signIn(user)
        HostSteps.boot()
        // The shake SOS is on and the phone is shaken three times (as in J12).
        val sensors = app.getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("shake.service", true).commit()
        HostSteps.runService(ShakeService::class.java)
        for (i in 1..33) shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
            .setTimestamp(i * 50_000_000L).setValues(floatArrayOf(30f, 0f, 0f)).build())
        HostSteps.runService(HelpService::class.java)

        // With no guardian the help service asks for one instead of counting down.
        val dialog = open<DialogActivity>(shadowOf(app).nextStartedActivity)
        assertTrue("보호자를 먼저 등록해 주세요." in StartHost.dialogTexts())
        UserSteps.confirm()
        assertTrue(dialog.isFinishing)
        val main = open<MainActivity>(next(dialog, MainActivity::class.java))
        assertEquals("보호자 선택", next(main, ContactActivity::class.java).getStringExtra("title"))
        assertEquals(0, list(login(user), "helps/base?type=my").length())
    }

    @Test
    fun theLauncherMakesAShortcutThatOpensTheApp() {
        // The launcher asks the app's shortcut screen for a shortcut and places what comes back.
        val ask = Intent(Intent.ACTION_CREATE_SHORTCUT).setPackage(app.packageName)
        val found = app.packageManager.resolveActivity(ask, 0)!!.activityInfo
        val shortcut = open<Activity>(ask.setClassName(found.packageName, found.name))

        assertEquals(Activity.RESULT_OK, shadowOf(shortcut).resultCode)
        val result = shadowOf(shortcut).resultIntent
        assertEquals(app.getString(R.string.app_name), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))
        @Suppress("DEPRECATION")
        val opens = result.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)!!
        assertEquals(SplashActivity::class.java.name, opens.component!!.className)
        assertTrue(shortcut.isFinishing)
    }
}
