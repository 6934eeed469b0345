package kr.fenlevel.helpme.jobs

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Rect
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.core.widget.NestedScrollView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.SettingActivity
import kr.fenlevel.helpme.StartHost
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.jobs.HomeSteps.Remote
import kr.fenlevel.helpme.jobs.HomeSteps.openHome
import kr.fenlevel.helpme.jobs.HomeSteps.row
import kr.fenlevel.helpme.jobs.HomeSteps.startFromDrawer
import kr.fenlevel.helpme.jobs.HomeSteps.waitFor
import kr.fenlevel.helpme.jobs.HostSteps.call
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class J05HomeTest {

    @Test
    fun homeShowsTheChildWhereItLastWasAndSendsItAnEmoji() {
        val parent = Accounts.create("엄마")
        val child = Accounts.create("민지")
        val (_, childToken) = Remote.family(parent, child)
        Remote.location(childToken, 37.5665, 126.978)

        val main = openHome(parent)
        val info = main.binding.appBarMain.contentMain.mainChildInfo
        val list = main.binding.appBarMain.contentMain.mainBtnParent.listChilds
        waitUntil { main.markers.isNotEmpty() && list.childCount == 1 }
        // No help is running: no cancel-help panel, no child panel, and every control has room on the phone.
        assertReachable(main.window.decorView)
        assertFalse(main.binding.mainBtnCancelHelp.cancelHelp.isShown)
        assertFalse(info.btnCall.isShown)
        assertEquals(37.5665, main.markers[0].position!!.latitude, 1e-6)
        assertEquals("민지", row(list, "민지").findViewById<TextView>(kr.fenlevel.helpme.R.id.name)!!.text.toString())

        row(list, "민지").performClick()
        waitUntil { info.textViewAddress.text.isNotEmpty() }
        assertEquals("민지", info.textViewName.text.toString())
        assertEquals("서울특별시 중구 세종대로 110", info.textViewAddress.text.toString())
        waitFor { info.btnCall.isShown }
        assertReachable(main.window.decorView)

        info.btnChildEmoji.performClick()
        waitFor { emojiImages(info.pagerEmoji).isNotEmpty() }
        emojiImages(info.pagerEmoji)[1].performClick()
        waitUntil { "service.emoji.show" in Remote.pushCodes(childToken) }

        // Back closes the child's panel.
        @Suppress("DEPRECATION") main.onBackPressed()
        waitFor { !info.btnCall.isShown }
        assertTrue(list.isShown)
    }

    @Test
    fun theDrawersScreensGiveTheirControlsRoom() {
        val main = openHome(Accounts.create("엄마"))
        for (title in listOf("보호자&피보호자 관리", "안심존관리", "도와줘링 관리", "구조요청 내역", "요청 내역", "알림 내역", "안심귀가 설정", "나의 위치기록")) {
            val screen = startFromDrawer(main, title)
            assertReachable(screen.window.decorView)
            screen.finish()
        }
    }

    private fun assertReachable(root: View) {
        runCatching { waitFor { unreachable(root).isEmpty() } }
        assertEquals(emptyList<String>(), unreachable(root))
    }

    /**
     * Shown controls under [root] that no finger reaches on the phone: with no size, or cut off where they show (a
     * scrolling list shows only part of its rows). A control its panel hides wholly is not shown.
     */
    private fun unreachable(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View, inList: Boolean) {
            if (!v.isShown) return
            if (v.isClickable || v is Button || v is ImageButton) {
                val at = IntArray(2).also { v.getLocationOnScreen(it) }
                val whole = Rect(at[0], at[1], at[0] + v.width, at[1] + v.height)
                val shown = Rect()
                val name = if (v.id != View.NO_ID) v.resources.getResourceEntryName(v.id) else v.javaClass.simpleName
                if (whole.isEmpty) out += "$name has no size"
                else if (!inList && v.getGlobalVisibleRect(shown) && shown != whole) out += "$name is cut off at $whole"
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i), inList || v is ScrollView || v is NestedScrollView || v is RecyclerView || v is AbsListView)
        }
        walk(root, false)
        return out
    }

    @Test
    fun aGuardiansEmojiReachesTheChildsHomeAsAnEmojiAndOtherScreensAsItsConversation() {
        val child = Accounts.create("민지")
        val (parentToken, _) = Remote.family(Accounts.create("엄마"), child)
        val family = call(parentToken, "GET", "familys").getJSONObject("data").getJSONArray("childs").getJSONObject(0).getString("uid")
        val notifications = shadowOf(HostSteps.app.getSystemService(NotificationManager::class.java))
        fun send(message: String) {
            call(parentToken, "POST", "emoji/$family/send", "file" to "emoji/heart.png", "sound" to "emoji/pop.wav", "message" to message)
            Fcm.Pushes.deliver(Fcm.Pushes.last("service.emoji.show"))
        }

        openHome(child)
        val emojis = AppDatabase.getInstance(HostSteps.app)!!.emojiDao()
        val unshown = { HostSteps.io { emojis.getShowCount() } }
        for (message in listOf("사랑해", "고마워")) {
            send(message)
            waitUntil { unshown() == 1 }
            // The home shows it and marks it shown; its next pass finds none left to show and ends.
            waitFor { unshown() == 0 }
        }
        val second = System.currentTimeMillis() + 1000
        waitFor { System.currentTimeMillis() > second }
        assertEquals(0, unshown())
        assertTrue(PreferenceManager.getDefaultSharedPreferences(HostSteps.app).contains("service.emoji.show"))
        assertEquals(0, notifications.allNotifications.size)

        Robolectric.buildActivity(SettingActivity::class.java).setup()
        send("보고싶어")
        val emoji = notifications.allNotifications.single { it.flags and Notification.FLAG_GROUP_SUMMARY == 0 }
        val style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(emoji)!!
        assertEquals("엄마: 보고싶어", "${style.user.name}: ${style.messages.single().text}")
    }

    @Test
    fun aChildTurningOffItsLocationSharingShowsOnTheGuardiansHome() {
        val parent = Accounts.create("엄마")
        val (_, childToken) = Remote.family(parent, Accounts.create("민지"))
        val main = openHome(parent)
        val list = main.binding.appBarMain.contentMain.mainBtnParent.listChilds
        val blocked = { row(list, "민지").findViewById<View>(kr.fenlevel.helpme.R.id.icSharedDisable)!!.visibility == View.VISIBLE }
        assertFalse(blocked())

        turnOffLocationSharing(childToken)
        waitFor { blocked() }
        assertEquals(0, shadowOf(HostSteps.app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    @Test
    fun onAPhoneThatDeniesExactAlarmsTheHomeAsksForThem() {
        HostSteps.signIn(Accounts.create("민지"))
        // Everything else is allowed; exact alarms are not, as on a new install of Android 14.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        val main = HostSteps.open<MainActivity>(Intent(HostSteps.app, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        StartHost.until { UserSteps.shows("알람 권한을 허용해 주세요") }
        UserSteps.confirm()
        HostSteps.next(main, Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
    }

    @Test
    fun aChildTurningOffItsLocationSharingBlindsItsMarkerOnTheGuardiansMap() {
        val parent = Accounts.create("엄마")
        val (_, childToken) = Remote.family(parent, Accounts.create("민지"))
        Remote.location(childToken, 37.5665, 126.978)
        val main = openHome(parent)
        waitUntil { main.markers.isNotEmpty() }
        val blinded = { main.markers.single().iconView!!.findViewById<View>(kr.fenlevel.helpme.R.id.icSharedDisable)!!.visibility == View.VISIBLE }
        assertFalse(blinded())

        turnOffLocationSharing(childToken)
        waitFor { blinded() }
    }

    /** The child turns off sharing its location with its guardian, and FCM brings the guardian the push. */
    private fun turnOffLocationSharing(childToken: String) {
        val family = call(childToken, "GET", "familys").getJSONObject("data").getJSONArray("parents").getJSONObject(0).getString("uid")
        call(childToken, "POST", "family/setting", "uid" to family, "name" to "location", "value" to "0")
        Fcm.Pushes.deliver(Fcm.Pushes.last("service.child.setting"))
    }

    /** The emoji images of the first page of the emoji pager. */
    private fun emojiImages(pager: View): List<View> {
        val pages = (pager as ViewGroup).getChildAt(0) as RecyclerView
        val grid = pages.getChildAt(0)?.findViewById<RecyclerView>(kr.fenlevel.helpme.R.id.items) ?: return emptyList()
        return (0 until grid.childCount).map { grid.getChildAt(it).findViewById<View>(kr.fenlevel.helpme.R.id.image)!! }
    }
}
