package kr.fenlevel.helpme.jobs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import kr.fenlevel.helpme.ChatActivity
import kr.fenlevel.helpme.ChatRoomActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.adapter.ChatAdapter
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.jobs.HostSteps.app
import kr.fenlevel.helpme.jobs.HostSteps.call
import kr.fenlevel.helpme.jobs.HomeSteps.waitFor
import kr.fenlevel.helpme.testing.Accounts
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The rules of the family chat: deleting, photos, paging back through history, a room that is gone. */
@RunWith(RobolectricTestRunner::class)
class J13ChatRulesTest {
    private val mom = Accounts.create("엄마")
    private val son = HomeSteps.Remote.family(mom, Accounts.create("아들")).second
    private lateinit var room: String

    /** Mom's chat with her son, opened as the chat list opens it. */
    private fun openChat(): ChatActivity {
        HostSteps.freshProcess()
        HostSteps.signIn(mom)
        val chats = call(HostSteps.login(mom), "GET", "family/chats").getJSONArray("data").getJSONObject(0)
        room = chats.getString("room")
        return Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java)
            .putExtra("family", FamilyItem(uid = chats.getString("uid"), room = room, name = "아들"))).setup().get()
    }

    private fun send(vararg messages: String) = messages.forEach { call(son, "POST", "chat/Family/$room/send", "message" to it) }
    private fun history(token: String): JSONArray = call(token, "GET", "chat/Family/$room/historys").getJSONArray("data")
    private fun shown(chat: ChatActivity) = (chat.binding.listChat.adapter as ChatAdapter).data

    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        HostSteps.idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun deletingOneMessageThenAllHidesThemForMeOnly() {
        room = call(son, "GET", "family/chats").getJSONArray("data").getJSONObject(0).getString("room")
        send("첫째", "둘째")
        val chat = openChat()
        waitFor { shown(chat).size == 2 }

        row(chat.binding.listChat, 0).performLongClick()
        assertTrue(UserSteps.shows("해당 메시지를 삭제 하시겠습니까?"))
        UserSteps.confirm()
        waitFor { shown(chat).map { it.message } == listOf("둘째") }
        assertEquals(1, history(HostSteps.login(mom)).length())

        shadowOf(chat).clickMenuItem(R.id.action_delete_all)
        UserSteps.confirm()
        waitFor { shown(chat).isEmpty() }
        assertEquals(View.VISIBLE, chat.binding.textViewEmptyData.visibility)
        assertEquals(0, history(HostSteps.login(mom)).length())
        assertEquals(2, history(son).length())

        shadowOf(chat).clickMenuItem(R.id.action_delete_all)
        assertTrue(UserSteps.shows("삭제 할 메시지 목록이 없습니다."))
    }

    @Test
    fun aPhotoFromTheGalleryIsSentOnceConfirmed() {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png")
        val picked = File(app.cacheDir, "picked.png")
        picked.outputStream().use { Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val chat = openChat()

        chat.binding.btnAttach.performClick()
        val items = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.alertListView)!!
        items.adapter.getView(1, null, items).performClick()
        val picker = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        assertTrue(UserSteps.shows("선택한 사진을 전송하시겠습니까?"))
        UserSteps.confirm()

        waitFor { shown(chat).singleOrNull()?.uid != null }
        assertNull(shown(chat).single().file)
        val sent = history(son).getJSONObject(0)
        assertEquals("Other", sent.getString("who"))
        assertEquals(1, sent.getJSONArray("assets").length())
    }

    @Test
    fun olderMessagesLoadWhenScrolledToTheTop() {
        room = call(son, "GET", "family/chats").getJSONArray("data").getJSONObject(0).getString("room")
        send(*Array(32) { "메시지 ${it + 1}" })
        val chat = openChat()
        waitFor { shown(chat).size == 30 }
        assertEquals("메시지 3", shown(chat).first().message)

        chat.binding.listChat.scrollToPosition(0)
        waitFor { shown(chat).size == 32 }
        assertEquals((1..32).map { "메시지 $it" }, shown(chat).map { it.message })
    }

    @Test
    fun inAnSosRoomAMessageFromAChildWhoHasLeftShowsNoBubble() {
        val m = HostSteps.login(mom)
        val help = call(son, "POST", "help", "data" to "1.5|Help|Button|fused|37.5665|126.978|0|10|0|0|80|1||||서울 중구").getJSONObject("data").getString("uid")
        val accept = call(m, "GET", "accepts/base?category=help").getJSONArray("data").getJSONObject(0).getString("uid")
        call(m, "POST", "accept/$accept", "status" to "Agree")
        call(son, "POST", "chat/Help/$help/send", "message" to "살려줘")
        call(m, "POST", "chat/Help/$help/send", "message" to "어디야?")
        call(son, "GET", "user/signout")

        HostSteps.freshProcess()
        HostSteps.signIn(mom)
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java)
            .putExtra("help", HelpData(0, help, latitude = null, longitude = null, address = null))).setup().get()
        waitFor { shown(chat).size == 2 }
        val left = row(chat.binding.listChat, 0)
        assertEquals(View.GONE, left.findViewById<View>(R.id.layoutRecv)!!.visibility)
        assertEquals(View.GONE, left.findViewById<View>(R.id.layoutSend)!!.visibility)
    }

    @Test
    fun whenTheChildLeavesTheRoomsAreGoneAndAnOpenRoomSaysSo() {
        val chat = openChat()
        chat.binding.editMessage.setText("있니?")
        call(son, "GET", "user/signout")
        chat.binding.btnSend.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "대화방을 찾을 수 없습니다." || UserSteps.shows("대화방을 찾을 수 없습니다.") }

        val rooms = Robolectric.buildActivity(ChatRoomActivity::class.java).setup().get()
        waitFor { rooms.binding.textViewEmptyData.visibility == View.VISIBLE }
    }
}
