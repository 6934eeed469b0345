package kr.fenlevel.helpme.jobs

import android.app.KeyguardManager
import android.app.NotificationManager
import kr.fenlevel.helpme.FakeRingerActivity
import kr.fenlevel.helpme.GlobalApplication
import kr.fenlevel.helpme.SoundCallActivity
import kr.fenlevel.helpme.jobs.HostSteps.app
import kr.fenlevel.helpme.jobs.HostSteps.call
import kr.fenlevel.helpme.jobs.HostSteps.list
import kr.fenlevel.helpme.jobs.HostSteps.login
import kr.fenlevel.helpme.jobs.HostSteps.nextService
import kr.fenlevel.helpme.jobs.HostSteps.open
import kr.fenlevel.helpme.model.AppUser
import kr.fenlevel.helpme.service.FakeRingerService
import kr.fenlevel.helpme.service.SoundCallService
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = GlobalApplication::class)
class J22CallTest {
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /** The call screens come up over a locked phone. */
    @Before
    fun locked() = shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)

    /** The guardian's phone starts afresh, signed in, and the child's phone sends an SOS; returns the child's session. */
    private fun sosFromTheChild(): String {
        val parent = Accounts.create("엄마")
        val child = Accounts.create("민지")
        HomeSteps.Remote.family(parent, child)
        HostSteps.freshProcess()
        HostSteps.signIn(parent)
        // The child's phone sends an SOS; the server rings the guardian's phone.
        val c = login(child)
        call(c, "POST", "help", "data" to "1.5|Help|Button|fused|37.5665|126.978|0|10|0|0|80|1||||서울 중구")
        return c
    }

    /** The ringer service that the delivered call started, and the call screen of its notification. */
    private fun ringing(): Pair<ServiceController<FakeRingerService>, FakeRingerActivity> {
        val ringer = Robolectric.buildService(FakeRingerService::class.java, nextService(FakeRingerService::class.java)).create().startCommand(0, 1)
        return ringer to open<FakeRingerActivity>(shadowOf(notifications.getNotification(500000).fullScreenIntent).savedIntent)
    }

    @Test
    fun aChildsSosRingsTheGuardianLikeACallAndAnsweringConfirmsTheRequest() {
        val c = sosFromTheChild()
        Fcm.Pushes.deliver(Fcm.Pushes.last("help.call"))

        val (ringer, screen) = ringing()
        assertEquals("민지", screen.binding.fakecallFull.callerName.text.toString())
        screen.binding.fakecallFull.callActionAnswer.performClick()

        waitUntil { list(c, "helps/base?type=my").getJSONObject(0).getString("status") == "Received" }
        HostSteps.idle()
        assertTrue(screen.isFinishing)
        assertTrue(shadowOf(ringer.get()).isStoppedBySelf)
    }

    @Test
    fun aCallWithoutAnAcceptRecordEndsWhenDeclined() {
        sosFromTheChild()
        // The call's data names the caller alone, a case the screen's answer button allows.
        val push = Fcm.Pushes.last("help.call")
        Fcm.Pushes.deliver(push + ("data" to JSONObject(push.getValue("data")).apply { remove("accept") }.toString()))

        val (_, screen) = ringing()
        screen.binding.fakecallFull.endCall.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aChildsSosRingsAGuardianWhoseAddressBookHoldsTheChild() {
        val c = sosFromTheChild()
        HomeSteps.PhoneBook.install("민지" to call(c, "GET", "user").getJSONObject("data").getString("phone"))
        Fcm.Pushes.deliver(Fcm.Pushes.last("help.call"))

        val (_, screen) = ringing()
        assertEquals("민지", screen.binding.fakecallFull.callerName.text.toString())
    }

    @Test
    fun aSoundCallRingsTheChildUntilItIsStopped() {
        val parent = Accounts.create("엄마")
        val child = Accounts.create("민지")
        HomeSteps.Remote.family(parent, child)
        HostSteps.freshProcess()
        HostSteps.signIn(child)
        call(login(parent), "POST", "sound/${AppUser(app).uid}/call")
        Fcm.Pushes.deliver(Fcm.Pushes.last("child.call.sound"))

        val sound = Robolectric.buildService(SoundCallService::class.java, nextService(SoundCallService::class.java)).create().startCommand(0, 1)
        val screen = open<SoundCallActivity>(shadowOf(notifications.getNotification(300000).contentIntent).savedIntent)
        assertEquals("엄마님이\n벨소리울림을 요청 했습니다.", screen.binding.textMessage.text.toString())
        // A repeat within 30 seconds starts no second call.
        Fcm.Pushes.deliver(Fcm.Pushes.last("child.call.sound"))
        assertNull(shadowOf(app).nextStartedService)

        screen.binding.btnFinish.performClick()
        assertTrue(screen.isFinishing)
        assertTrue(shadowOf(sound.get()).isStoppedBySelf)
    }
}
