package kr.fenlevel.helpme.jobs

import android.view.View
import kr.fenlevel.helpme.ChatActivity
import kr.fenlevel.helpme.ChatRoomActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.adapter.ChatAdapter
import kr.fenlevel.helpme.items.FamilyItem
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

@RunWith(RobolectricTestRunner::class)
class J13ChatTest {
    @Test
    fun aParentChatsWithAChildWhoseAnswerArrivesLive() {
        val mom = Accounts.create("엄마")
        val son = HomeSteps.Remote.family(mom, Accounts.create("아들")).second
        HomeSteps.Remote.family(mom, Accounts.create("딸"))
        val main = HomeSteps.openHome(mom)

        shadowOf(main).clickMenuItem(R.id.action_chats)
        val rooms: ChatRoomActivity = HostSteps.open(HostSteps.next(main, ChatRoomActivity::class.java))
        waitFor { rooms.binding.listfamilyChat.adapter!!.itemCount == 2 }
        HomeSteps.row(rooms.binding.listfamilyChat, "아들").performClick()

        val intent = HostSteps.next(rooms, ChatActivity::class.java)
        val room = (intent.getSerializableExtra("family") as FamilyItem).room
        call(son, "POST", "chat/Family/$room/send", "message" to "엄마 어디야?")
        val chat: ChatActivity = HostSteps.open(intent)
        assertEquals("아들 대화", chat.binding.layoutToolbar.toolbarTitle.text)
        waitFor { "엄마 어디야?" in texts(chat.binding.listChat) }

        chat.binding.btnSend.performClick()
        assertTrue(UserSteps.shows("메시지를 입력하세요."))
        UserSteps.confirm()
        chat.binding.editMessage.setText("회사야")
        chat.binding.btnSend.performClick()
        assertEquals("", chat.binding.editMessage.text.toString())
        waitFor {
            val history = call(son, "GET", "chat/Family/$room/historys").getJSONArray("data")
            (0 until history.length()).any { history.getJSONObject(it).optString("message") == "회사야" }
        }

        waitFor { "subscribed to private-App.Chat.Family.$room" in Outcomes.backendLog() }
        call(son, "POST", "chat/Family/$room/send", "message" to "알겠어")
        waitFor { "알겠어" in texts(chat.binding.listChat) }
        assertEquals(listOf("엄마 어디야?", "회사야", "알겠어"), (chat.binding.listChat.adapter as ChatAdapter).data.map { it.message })
        assertEquals(View.GONE, chat.binding.textViewEmptyData.visibility)
    }
}
