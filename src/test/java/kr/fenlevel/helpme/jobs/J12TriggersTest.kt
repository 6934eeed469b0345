package kr.fenlevel.helpme.jobs

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioManager
import androidx.preference.PreferenceManager
import kr.fenlevel.helpme.CountDownActivity_
import kr.fenlevel.helpme.GlobalApplication
import kr.fenlevel.helpme.jobs.HostSteps.app
import kr.fenlevel.helpme.jobs.HostSteps.list
import kr.fenlevel.helpme.jobs.HostSteps.login
import kr.fenlevel.helpme.jobs.HostSteps.nextService
import kr.fenlevel.helpme.jobs.HostSteps.open
import kr.fenlevel.helpme.service.HelpService
import kr.fenlevel.helpme.service.ShakeService
import kr.fenlevel.helpme.service.VolumeService
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = GlobalApplication::class, shadows = [HostSteps.ShadowFusedLocation::class])
class J12TriggersTest {
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    /** A child with a guardian, signed in on this phone, its main service running as the app starts it (after the phone starts). */
    private fun child(): String {
        val parent = Accounts.create("엄마")
        val child = Accounts.create("민지")
        HomeSteps.Remote.family(parent, child)
        HostSteps.signIn(child)
        HostSteps.boot()
        return login(child)
    }

    /** One press of a volume key, as the system announces it. */
    private fun press(volume: Int, prev: Int = volume - 1) {
        app.sendBroadcast(Intent("android.media.VOLUME_CHANGED_ACTION")
            .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC)
            .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", volume)
            .putExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", prev))
        HostSteps.idle(0)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** The help service that a trigger started, running with its countdown screen bound to it. */
    private fun helpStartedBy(): CountDownActivity_ {
        val intent = nextService(HelpService::class.java)
        val help = Robolectric.buildService(HelpService::class.java, intent).create()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, HelpService::class.java),
            ComponentName(app, HelpService::class.java), help.get().onBind(intent))
        help.startCommand(0, 1)
        return open(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun fivePressesOfTheVolumeKeySendAnSos() {
        val token = child()
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationPolicyAccessGranted(true)
        // The user turns the volume-key SOS on (the setting's switch writes this key); the main service starts the trigger.
        prefs.edit().putBoolean("volume.service", true).commit()
        HostSteps.runService(VolumeService::class.java)

        // Five presses count; one repeated too fast (under 150 ms) does not.
        press(5)
        press(6)
        for (v in 7..9) { Thread.sleep(200); press(v) }
        assertNull(shadowOf(app).nextStartedService?.takeIf { it.component?.className == HelpService::class.java.name })
        Thread.sleep(200)
        press(10)

        val countdown = helpStartedBy()
        countdown.binding.buttonSend.performClick()
        waitUntil(20) { list(token, "helps/base?type=my").length() == 1 }
        assertEquals("Button", list(token, "helps/base?type=my").getJSONObject(0).getString("kind"))
    }

    @Test
    fun threeShakesInARowStartAnSosAndFewerAskForMore() {
        child()
        val sensors = app.getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        prefs.edit().putBoolean("shake.service", true).commit()
        HostSteps.runService(ShakeService::class.java)

        var clock = 0L
        fun shake() = repeat(11) {
            clock += 50_000_000L
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(clock).setValues(floatArrayOf(30f, 0f, 0f)).build())
        }
        shake()
        assertEquals("[도와줘] 2번 더 흔들어 주세요.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedService?.takeIf { it.component?.className == HelpService::class.java.name })
        shake()
        shake()

        // The third shake starts the help service (the same countdown and request as the volume key's).
        assertEquals("Shake", nextService(HelpService::class.java).getStringExtra("helpType"))
    }

    @Test
    fun withoutDoNotDisturbAccessFivePressesUpToTheTopAndBackStartAnSos() {
        child()
        prefs.edit().putBoolean("volume.service", true).commit()
        HostSteps.runService(VolumeService::class.java)

        // Without Do Not Disturb access the service cannot step the volume back from its top (15); the first press down
        // from there counts like any other.
        for (v in listOf(13, 14, 15)) { Thread.sleep(200); press(v) }
        for (v in listOf(14, 13)) { Thread.sleep(200); press(v, v + 1) }

        assertEquals("Button", nextService(HelpService::class.java).getStringExtra("helpType"))
    }
}
