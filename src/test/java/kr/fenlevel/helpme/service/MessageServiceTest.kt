package kr.fenlevel.helpme.service

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context

import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager

import com.google.firebase.messaging.RemoteMessage

import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageServiceTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    private fun push(code: String) = Robolectric.buildService(MessageService::class.java).create().get().onMessageReceived(
        RemoteMessage.Builder("helpme@fcm").setData(
            mapOf("type" to "notice", "code" to code, "title" to "공지", "message" to "새 공지가 있습니다.")
        ).build()
    )

    @Test
    fun aPushForASignedInUserBecomesANotificationUnderTheDefaultGroup() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("user.isLogin", true).commit()
        push("board.notice")

        val posted = shadowOf(notifications).allNotifications
        val message = posted.map { it.extras.getString(NotificationCompat.EXTRA_TEXT) }
        assertTrue(message.contains("새 공지가 있습니다."))
        assertTrue(shadowOf(notifications).activeNotifications.any { it.id == 200000 })
    }

    @Test
    fun aPushAfterSignOutIsDropped() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("user.isLogin", false).commit()
        push("board.notice")
        assertEquals(0, shadowOf(notifications).allNotifications.size)
    }

    @Test
    fun aChildsHelpEndingDropsOnlyThatChildsHelpRequests() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        prefs.edit().putBoolean("user.isLogin", true).putString("childs", """[{"uid":"f-son","room":"r"}]""")
            .putString("accepts", """[{"id":1,"uid":"a1","code":"help.me","simple_user":{"uid":"son"}},""" +
                """{"id":2,"uid":"a2","code":"help.me","simple_user":{"uid":"daughter"}},{"id":3,"uid":"a3","code":"home.me","simple_user":{"uid":"son"}}]""")
            .commit()
        Robolectric.buildService(MessageService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("helpme@fcm").setData(mapOf(
            "type" to "help", "code" to "help.cancel", "title" to "구조요청 취소", "message" to "아들님이 구조요청을 취소했습니다.",
            "data" to """{"help":{"uid":"h1"},"parent":{"uid":"f-son","child":{"uid":"son"}}}""")).build())

        val left = JSONArray(prefs.getString("accepts", null))
        assertEquals(listOf("a2", "a3"), (0 until left.length()).map { left.getJSONObject(it).getString("uid") })
    }
}
