package kr.fenlevel.helpme.jobs

import android.app.Notification
import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import androidx.recyclerview.widget.RecyclerView
import kr.fenlevel.helpme.AlertActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.jobs.HostSteps.app
import kr.fenlevel.helpme.jobs.HostSteps.call
import kr.fenlevel.helpme.jobs.HomeSteps.texts
import kr.fenlevel.helpme.jobs.HomeSteps.waitFor
import kr.fenlevel.helpme.testing.Accounts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AlertListFragment

@RunWith(RobolectricTestRunner::class)
class J14AlertsTest {
    @Test
    fun aChildsMessageBecomesANotificationAndBothPushesAreInTheAlertList() {
        val mom = Accounts.create("엄마")
        val son = HomeSteps.Remote.family(mom, Accounts.create("아들")).second
        val main = HomeSteps.openHome(mom)
        val room = call(son, "GET", "family/chats").getJSONArray("data").getJSONObject(0).getString("room")
        call(son, "POST", "chat/Family/$room/send", "message" to "학원 끝났어요")

        Fcm.Pushes.deliver(Fcm.Pushes.last("chat.message"))
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.flags and Notification.FLAG_GROUP_SUMMARY == 0 }
        assertEquals("학원 끝났어요", posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT))
        assertEquals("아들", posted.extras.getCharSequence(NotificationCompat.EXTRA_TITLE))
        assertEquals("답장하기", posted.actions.single().title)

        HomeSteps.row(main.binding.navContent.navMenuItems, "알림 내역").performClick()
        val alerts: AlertActivity = HostSteps.open(HostSteps.next(main, AlertActivity::class.java))
        val all = alerts.supportFragmentManager.findFragmentByTag("f0") as AlertListFragment
        val list = all.requireView().findViewById<RecyclerView>(R.id.listAlerts)!!
        waitFor { texts(list).containsAll(listOf("학원 끝났어요", "아들님이 요청을 수락했습니다.")) }
        assertEquals(2, all.items.size)
    }
}
