package kr.fenlevel.helpme.jobs

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kr.fenlevel.helpme.AlertActivity
import kr.fenlevel.helpme.ChatActivity
import kr.fenlevel.helpme.ChatRoomActivity
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.StartHost
import kr.fenlevel.helpme.dialog.CustomAlertDialog
import kr.fenlevel.helpme.jobs.HostSteps.app
import kr.fenlevel.helpme.jobs.HostSteps.call
import kr.fenlevel.helpme.jobs.HomeSteps.waitFor
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.AlertListFragment

/** Pushes as notifications (tap, reply, quiet while chatting, one conversation a sender) and the alert list's tabs and deleting. */
@RunWith(RobolectricTestRunner::class)
class J14AlertsRulesTest {
    private val mom = Accounts.create("엄마")
    private val son = HomeSteps.Remote.family(mom, Accounts.create("아들")).second
    private val room by lazy { call(son, "GET", "family/chats").getJSONArray("data").getJSONObject(0).getString("room") }
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /** [from] writes [text] in the family chat and FCM brings mom the push. */
    private fun chatPush(text: String, from: String = son) {
        call(from, "POST", "chat/Family/$room/send", "message" to text)
        Fcm.Pushes.deliver(Fcm.Pushes.last("chat.message"))
    }

    private fun conversation() = notifications.allNotifications.single { it.flags and Notification.FLAG_GROUP_SUMMARY == 0 }

    @Test
    fun tappingAChatNotificationOpensThatChildsChat() {
        HostSteps.freshProcess()
        HostSteps.signIn(mom)
        chatPush("데리러 와 주세요")
        assertEquals("아들 대화", chatTitleOnTapping(conversation()))
    }

    /** Taps [notification] and follows the home and the chat list to the chat; gives that chat's title. */
    private fun chatTitleOnTapping(notification: Notification): CharSequence {
        val main: MainActivity = HostSteps.open(shadowOf(notification.contentIntent).savedIntent)
        val rooms: ChatRoomActivity = HostSteps.open(HostSteps.next(main, ChatRoomActivity::class.java))
        val chat: ChatActivity = HostSteps.open(HostSteps.next(rooms, ChatActivity::class.java))
        return chat.binding.layoutToolbar.toolbarTitle.text
    }

    @Test
    fun aChatPushStaysQuietWhileThatChatIsOpen() {
        val main = HomeSteps.openHome(mom)
        shadowOf(main).clickMenuItem(R.id.action_chats)
        val rooms: ChatRoomActivity = HostSteps.open(HostSteps.next(main, ChatRoomActivity::class.java))
        HomeSteps.row(rooms.binding.listfamilyChat, "아들").performClick()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, HostSteps.next(rooms, ChatActivity::class.java)).setup()
        chatPush("지금 가요")
        assertTrue(notifications.allNotifications.isEmpty())
        chat.pause()
        chatPush("도착했어요")
        assertEquals("도착했어요", conversation().extras.getCharSequence(NotificationCompat.EXTRA_TEXT))
    }

    /** Mom, on a fresh start, answers her son's chat push from its notification with [text]. */
    private fun replyFromTheNotification(text: String) {
        HostSteps.freshProcess()
        HostSteps.signIn(mom)
        chatPush("어디야?")
        val reply = conversation().actions.single()
        val intent = Intent(shadowOf(reply.actionIntent).savedIntent)
        RemoteInput.addResultsToIntent(reply.remoteInputs.map { RemoteInput.Builder(it.resultKey).build() }.toTypedArray(), intent,
            Bundle().apply { putCharSequence(reply.remoteInputs.single().resultKey, text) })
        app.sendBroadcast(intent)
    }

    @Test
    fun aReplyFromTheNotificationIsSentToTheRoomAndClearsIt() {
        replyFromTheNotification("집이야")
        waitFor { notifications.activeNotifications.none { it.notification.flags and Notification.FLAG_GROUP_SUMMARY == 0 } }
        val history = call(son, "GET", "chat/Family/$room/historys").getJSONArray("data")
        assertEquals("집이야", history.getJSONObject(history.length() - 1).getString("message"))
    }

    @Test
    fun aBlankReplyFromTheNotificationTellsWhyItWasNotSent() {
        replyFromTheNotification(" ")
        waitFor { ShadowToast.getTextOfLatestToast() == "메시지를 입력해 주세요." }
    }

    @Test
    fun aSendersMessagesShareOneNotificationAndAnotherSenderGetsItsOwn() {
        HostSteps.freshProcess()
        HostSteps.signIn(mom)
        chatPush("학원 끝났어요")
        chatPush("버스 탔어요")
        val lines = { n: Notification -> NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(n)!!.messages.map { "${it.text}" } }
        assertEquals(listOf("학원 끝났어요", "버스 탔어요"), lines(conversation()))

        val daughter = HomeSteps.Remote.family(mom, Accounts.create("딸")).second
        val herRoom = call(daughter, "GET", "family/chats").getJSONArray("data").getJSONObject(0).getString("room")
        call(daughter, "POST", "chat/Family/$herRoom/send", "message" to "저도 끝났어요")
        Fcm.Pushes.deliver(Fcm.Pushes.last("chat.message"))
        val posted = notifications.allNotifications.filter { it.flags and Notification.FLAG_GROUP_SUMMARY == 0 }
        assertEquals(setOf(listOf("학원 끝났어요", "버스 탔어요"), listOf("저도 끝났어요")), posted.map(lines).toSet())
    }

    @Test
    fun eachTabListsItsKindAndAlertsAreDeletedOneOrAll() {
        HostSteps.freshProcess()
        HostSteps.signIn(mom)
        call(son, "POST", "chat/Family/$room/send", "message" to "안녕")
        val alerts = Robolectric.buildActivity(AlertActivity::class.java).setup().get()
        fun page(i: Int): AlertListFragment {
            alerts.findViewById<ViewPager2>(R.id.viewPager)!!.setCurrentItem(i, false)
            HostSteps.idle()
            return alerts.supportFragmentManager.findFragmentByTag("f$i") as AlertListFragment
        }
        val all = page(0)
        waitFor { all.items.size == 2 }

        val zone = page(1)
        HostSteps.idle()
        shadowOf(alerts).clickMenuItem(R.id.action_delete_all)
        assertTrue(UserSteps.shows("삭제 할 알림 목록이 없습니다."))
        UserSteps.confirm()

        page(0)
        val list = all.requireView().findViewById<RecyclerView>(R.id.listAlerts)!!
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        UserSteps.confirm()
        waitFor { all.items.size == 1 }
        shadowOf(alerts).clickMenuItem(R.id.action_delete_all)
        UserSteps.confirm()
        waitFor { all.items.isEmpty() }
        assertEquals(0, call(HostSteps.login(mom), "GET", "pushs").getJSONArray("data").length())
        assertEquals(0, zone.items.size)
    }

    @Test
    fun leavingTheAlertsRightAfterDeletingOneKeepsTheAppRunning() {
        HostSteps.freshProcess()
        HostSteps.signIn(mom)
        val alerts = Robolectric.buildActivity(AlertActivity::class.java).setup()
        HostSteps.idle()
        val all = alerts.get().supportFragmentManager.findFragmentByTag("f0") as AlertListFragment
        waitFor { all.items.size == 1 }
        all.requireView().findViewById<RecyclerView>(R.id.listAlerts)!!.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        StartHost.until { UserSteps.shows("삭제하시겠습니까?") }
        // 확인, and the user leaves before the server's answer comes.
        (ShadowDialog.getLatestDialog() as CustomAlertDialog).onConfirm()
        alerts.pause().stop().destroy()
        val token = HostSteps.login(mom)
        waitUntil { call(token, "GET", "pushs").getJSONArray("data").length() == 0 }
        StartHost.run(1000)
    }

    @Test
    fun tappingTheOlderOfTwoChildrensChatNotificationsOpensItsOwnChat() {
        val daughter = HomeSteps.Remote.family(mom, Accounts.create("딸")).second
        HostSteps.freshProcess()
        HostSteps.signIn(mom)
        chatPush("데리러 와 주세요")
        val herRoom = call(daughter, "GET", "family/chats").getJSONArray("data").getJSONObject(0).getString("room")
        call(daughter, "POST", "chat/Family/$herRoom/send", "message" to "저도 끝났어요")
        Fcm.Pushes.deliver(Fcm.Pushes.last("chat.message"))
        val fromSon = notifications.allNotifications.single { it.flags and Notification.FLAG_GROUP_SUMMARY == 0 &&
            it.extras.getCharSequence(NotificationCompat.EXTRA_TITLE) == "아들" }
        assertEquals("아들 대화", chatTitleOnTapping(fromSon))
    }
}
