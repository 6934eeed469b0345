package kr.fenlevel.helpme.jobs

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.PowerManager
import android.provider.Settings
import java.util.Date
import java.util.UUID
import androidx.activity.ComponentActivity
import androidx.preference.PreferenceManager
import kr.fenlevel.helpme.GlobalApplication
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.db.HelpMeItem
import kr.fenlevel.helpme.db.LocationItem
import kr.fenlevel.helpme.dialog.ShareLocationDialog
import kr.fenlevel.helpme.jobs.HostSteps.io
import kr.fenlevel.helpme.receiver.RepeatLocationReceiver
import kr.fenlevel.helpme.receiver.SyncLocationReceiver
import kr.fenlevel.helpme.service.ShareLocationService
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
class J07BackgroundLocationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private val dao get() = AppDatabase.getInstance(app)!!.locationDao()

    @Before
    fun setUp() {
        HostSteps.freshProcess()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        io { dao.deleteAll() }
    }

    private fun fix(latitude: Double, synced: Boolean) = LocationItem(null, UUID.randomUUID().toString(), "fused", "still", 100,
        Date(System.currentTimeMillis() - 3_600_000), latitude, 127.02, 30.0, 5f, 0f, 0f, true, 80f, false, synced)

    /** Fires the alarm the app set for [receiver], as AlarmManager would when it is due. */
    private fun fire(receiver: Class<*>) {
        val alarm = alarms.scheduledAlarms.first { shadowOf(it.operation).savedIntent.component?.className == receiver.name }
        alarms.scheduledAlarms.remove(alarm)
        alarm.operation!!.send()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun serverLatitudes(): List<Double> {
        val runs = org.json.JSONObject(SignedInCalls.get("api/v1/locations")).getJSONArray("data")
        return (0 until runs.length()).flatMap { r -> runs.getJSONArray(r).let { run -> (0 until run.length()).map { run.getJSONObject(it).getDouble("latitude") } } }
    }

    @Test
    fun afterBootTheMainServicePicksUpAnOldHelpAndTheMidnightAlarmSendsTheLastPlace() {
        HostSteps.signIn(Accounts.create("아이"))
        io { dao.insert(fix(37.51, synced = true)) }
        // A help request sent four minutes ago whose media never went up (none was recorded).
        val helps = AppDatabase.getInstance(app)!!.helpMeDao()
        val help = HelpMeItem.local("h-old", "Button", "{}").apply { serverUid = "s-old"; startedAt = Date(System.currentTimeMillis() - 240_000) }
        io { helps.insert(help) }

        // The phone starts: the boot receiver starts the main service, which sets its alarms and syncs the helps.
        HostSteps.boot()
        waitUntil { io { helps.getHelpMeFromServerUid("s-old")!!.run { syncPhotoBack && syncPhotoFront && syncAudioShort && syncAudioLong } } }

        // Midnight: the last place is stored again with today's time, then sent at a random time after.
        fire(RepeatLocationReceiver::class.java)
        waitUntil { alarms.scheduledAlarms.any { shadowOf(it.operation).savedIntent.component?.className == SyncLocationReceiver::class.java.name } }
        assertTrue(serverLatitudes().isEmpty())
        fire(SyncLocationReceiver::class.java)
        waitUntil { serverLatitudes().isNotEmpty() }
        assertEquals(listOf(37.51), serverLatitudes())
    }

    @Test
    @Config(shadows = [HostSteps.ShadowFusedLocation::class])
    fun aGuardiansCurrentLocationRequestUploadsAFreshFixThatTheGuardiansHomeShows() {
        val parent = Accounts.create("엄마")
        val child = Accounts.create("아이")
        val (parentToken, _) = HomeSteps.Remote.family(parent, child)
        HostSteps.freshProcess()
        HostSteps.signIn(child)
        HostSteps.boot()
        // The tracker's first fix has gone up with its batch.
        waitUntil { serverLatitudes().size == 1 && io { dao.getSyncList() }.isNullOrEmpty() }

        HostSteps.ShadowFusedLocation.fix = Location("fused").apply { latitude = 37.5512; longitude = 126.9882; accuracy = 8f; time = System.currentTimeMillis() }
        val family = HostSteps.call(parentToken, "GET", "familys").getJSONObject("data").getJSONArray("childs").getJSONObject(0).getString("uid")
        HostSteps.call(parentToken, "POST", "current/fast", "uid" to family)
        Fcm.Pushes.deliver(Fcm.Pushes.last("service.location.fast"))
        // One new row, at the current fix: only the "fast" upload takes one (the stand-in keeps no upload type).
        waitUntil { serverLatitudes().size == 2 }
        Thread.sleep(500)
        assertEquals(listOf(37.5663, 37.5512), serverLatitudes())

        prefs.edit().clear().commit() // the guardian's own phone: none of the child's settings or sign-in
        val main = HomeSteps.openHome(parent)
        waitUntil { main.markers.isNotEmpty() }
        assertEquals(37.5512, main.markers[0].position!!.latitude, 1e-6)
    }

    @Test
    fun sharingRunsForTheChosenTimeAndTheStopEndsItOnTheServer() {
        HostSteps.signIn(Accounts.create("아이"))
        SignedInCalls.json("api/v1/update/locations", """{"location":[{"coords":{"latitude":37.5,"longitude":127.0}}]}""")
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        ShareLocationDialog(host).startShareLocation(30)
        val service = HostSteps.runService(ShareLocationService::class.java)
        waitUntil { prefs.getBoolean("service.share.location.ready", false) }
        assertNotNull(shadowOf(service.get()).lastForegroundNotification)
        val share = JSONObject(prefs.getString("service.share.location.data", null)!!)
        assertEquals(30, share.getInt("time"))
        val page = "web/share/" + share.getString("uid")
        assertTrue(SignedInCalls.get(page).contains("공유 종료"))

        // The info dialog's stop: the service stops, and its end cancels the share on the server.
        service.withIntent(Intent(app, ShareLocationService::class.java).putExtra("command", "stop")).startCommand(0, 2)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        service.destroy()
        waitUntil { SignedInCalls.get(page).contains("위치 공유가 종료되었습니다.") }
        assertFalse(prefs.getBoolean("service.share.location.start", true))
    }

    @Test
    fun signedOutTheMidnightAlarmOnlySetsItselfAgain() {
        io { dao.insert(fix(37.51, synced = false)) }
        RepeatLocationReceiver().onReceive(app, Intent())
        Thread.sleep(500)
        assertEquals(1, io { dao.getTotalCount() })
        assertEquals(listOf(RepeatLocationReceiver::class.java.name),
            alarms.scheduledAlarms.map { shadowOf(it.operation).savedIntent.component?.className })
    }

    @Test
    fun batterySaverOnAsksToTurnItOffAndOffTakesTheAskBack() {
        HostSteps.signIn(Accounts.create("아이"))
        // With no help waiting, the main service's help sync finds none and ends without an uncaught exception.
        HostSteps.boot()
        val power = shadowOf(app.getSystemService(PowerManager::class.java))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        power.setIsPowerSaveMode(true)
        app.sendBroadcast(Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("배터리 절전모드 해제", notifications.getNotification(null, 13)?.extras?.getString(Notification.EXTRA_TITLE))

        power.setIsPowerSaveMode(false)
        app.sendBroadcast(Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(notifications.getNotification(null, 13))
    }

    @Test
    fun withoutTheExactAlarmGrantTheAlarmNoticeOpensThatSetting() {
        HostSteps.signIn(Accounts.create("아이"))
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        HostSteps.boot()
        val notice = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(null, 13)!!
        assertEquals("알람 설정", notice.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(notice.contentIntent).savedIntent.action)
        assertTrue(shadowOf(notice.contentIntent).isActivityIntent)
    }
}
