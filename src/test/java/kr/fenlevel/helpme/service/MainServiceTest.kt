package kr.fenlevel.helpme.service

import android.Manifest
import android.app.AlarmManager
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent

import androidx.preference.PreferenceManager

import kr.fenlevel.helpme.GlobalApplication

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
@Config(application = GlobalApplication::class)
class MainServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        prefs.edit().putBoolean("user.isLogin", true).putBoolean("shake.service", true).commit()
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    @Test
    fun startedItRunsInTheForegroundWithItsTriggersAlarmsAndJob() {
        val controller = Robolectric.buildService(MainService::class.java).create().startCommand(0, 1)
        val service = controller.get()

        assertNotNull(shadowOf(service).lastForegroundNotification)
        assertEquals(ShakeService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        assertEquals(2, alarms.size)
        assertEquals(1, (app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).allPendingJobs.size)

        // The stop command that sign-out sends ends it.
        controller.withIntent(Intent(app, MainService::class.java).putExtra("command", "stop")).startCommand(0, 2)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun turningTheShakeSettingOffStopsTheShakeService() {
        Robolectric.buildService(MainService::class.java).create().startCommand(0, 1)
        while (shadowOf(app).nextStoppedService != null) Unit
        prefs.edit().putBoolean("shake.service", false).commit()
        assertEquals(ShakeService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
    }
}
