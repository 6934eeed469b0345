/*
 * Shows the family chat room list and, when opened from a notification, forwards straight into the
 * matching conversation. onCreate sets up the toolbar. initChatIntent then reads the notification
 * extra and may launch ChatActivity for a room found in the stored child or parent lists, and
 * initChatRoom wires the adapter and pull-to-refresh. Every onResume and every swipe calls
 * loadData, which clears the list, shows a null placeholder row, fetches chats from FamilyApi and
 * swaps the placeholder for the results. The isLoading flag stops a second fetch while one is
 * running, and startChatActivity stores a read time for each room it opens.
 */
package kr.fenlevel.helpme

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.util.Date
import kr.fenlevel.helpme.adapter.FamilyChatAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.ChatMessageData
import kr.fenlevel.helpme.api._model.NotificationData
import kr.fenlevel.helpme.api.family.FamilyApi
import kr.fenlevel.helpme.databinding.ActivityChatRoomBinding
import kr.fenlevel.helpme.items.FamilyChatItem
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChatRoomActivity : BaseActivity() {

    lateinit var binding: ActivityChatRoomBinding
    private lateinit var familyChatAdapter: FamilyChatAdapter
    /**
     * Set in loadData and cleared in both callbacks; while it is true, further loadData calls
     * return at once.
     */
    private var isLoading = false
    lateinit var verticalLayoutManager: LinearLayoutManager
    /**
     * Entries are nullable because a trailing null is the loading placeholder row, which loadData
     * adds and the callbacks remove.
     */
    private var familyChatItems: ArrayList<FamilyChatItem?> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()
        this.binding = ActivityChatRoomBinding.inflate(this.layoutInflater)
        this.setContentView(this.binding.root)
        this.setSupportActionBar(this.binding.layoutToolbar.toolbar)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.setDisplayShowTitleEnabled(false)
        this.supportActionBar?.setDisplayShowCustomEnabled(true)
        this.binding.layoutToolbar.toolbarTitle.text = "채팅"

        initChatIntent()
        // Must run in onCreate, because onResume calls loadData, which uses the lateinit
        // familyChatAdapter that this call sets.
        initChatRoom()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return to this screen, including coming back from ChatActivity.
        this.loadData()
    }


    private fun initChatIntent() {
        val intent: Intent = this.intent
        val activityName = intent.getStringExtra("activity")
        val notification: NotificationData?
        val message: ChatMessageData?

        notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("message", NotificationData::class.java)
        } else {
            intent.getSerializableExtra("message") as NotificationData?
        }

        // The notification's data field holds the chat message as JSON, parsed with a Gson that
        // reads Date fields through GsonDateFormatAdapter.
        if (notification != null){
            val chatData = notification.data
            val chatType = object : TypeToken<ChatMessageData?>() {}.type
            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
            message =  gson.fromJson<ChatMessageData>(chatData, chatType)
        }
        else message = null

        // Forwarding needs both an "activity" extra and a parsed message; otherwise only the room
        // list is shown.
        if (activityName != null && message != null) {
            val parents = SharedUtils.getList<FamilyItem>(getPrefs(), "parents", object : TypeToken<List<FamilyItem?>?>() {}.type)
            // Child rooms are searched first, and parents only when no child room matched
            // message.chat.uid; every matching entry launches ChatActivity.
            var childRoom = false
            val childs = SharedUtils.getList<FamilyItem>(getPrefs(), "childs", object : TypeToken<List<FamilyItem?>?>() {}.type)
            for (family in childs!!) {
                if(family.room == message.chat!!.uid) {
                    startChatActivity(family)
                    childRoom = true
                }
            }
            if(!childRoom){
                for (family in parents!!) {
                    if(family.room == message.chat!!.uid) {
                        startChatActivity(family)
                    }
                }
            }
        }
    }

    private fun initChatRoom(){
        familyChatAdapter = FamilyChatAdapter(this, familyChatItems).apply {
            // A tapped row opens ChatActivity with a FamilyItem built from the row's uid, room and
            // chat user name, and the row at that position is then redrawn even when its item is
            // null.
            this.setOnItemClickListener { adapter, _, position ->
                val i = position.toInt()
                val item = adapter.getItemAtPosition(i)
                if (item != null){
                    startChatActivity(FamilyItem(uid = item.uid, room = item.room, name = item.chatUser?.name))
                }
                adapter.notifyItemChanged(i)
            }
        }

        this.verticalLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        this.binding.listfamilyChat.layoutManager = this.verticalLayoutManager
        this.binding.listfamilyChat.adapter = this.familyChatAdapter
        // Pull-to-refresh reuses loadData; if a load is already running, the call returns early
        // and the spinner is cleared when that load finishes.
        this.binding.layoutSwipe.setOnRefreshListener { this.loadData() }
    }

    /**
     * Called after each load ends, once the placeholder is gone, so the empty text shows only when
     * no chat rows came back.
     */
    fun updateEmptyDataText() {
        this.binding.listfamilyChat.visibility = View.VISIBLE
        if (this.familyChatItems.size == 0) this.binding.textViewEmptyData.visibility = View.VISIBLE else this.binding.textViewEmptyData.visibility = View.GONE
    }

    fun loadData(){
        if (this.isLoading) return
        this.isLoading = true
        // Old rows are announced as removed before the list is cleared, so the adapter sees it
        // shrink to zero; for example, 5 rows are removed at positions 0 to 4.
        var size = this.familyChatItems.size
        this.familyChatAdapter.notifyItemRangeRemoved(0, size)
        this.familyChatItems.clear()

        // A single null entry is the loading row shown while the request runs.
        this.familyChatItems.add(null)
        this.familyChatAdapter.notifyItemRangeInserted(0, 1)

        val call = ServerApi.getInstance(this).create(FamilyApi::class.java).chats()
        call.enqueue(object : Callback<ApiResult<ArrayList<FamilyChatItem>>> {
            override fun onFailure(call: Call<ApiResult<ArrayList<FamilyChatItem>>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                this@ChatRoomActivity.isLoading = false
                // On failure only the placeholder is removed, leaving the list empty, so the empty
                // text appears.
                if (this@ChatRoomActivity.familyChatItems.size > 0){
                    if (this@ChatRoomActivity.familyChatItems.last() == null){
                        val index = this@ChatRoomActivity.familyChatItems.size - 1
                        this@ChatRoomActivity.familyChatAdapter.notifyItemRangeRemoved(index, 1)
                        this@ChatRoomActivity.familyChatItems.removeAt(index)
                    }
                }
                this@ChatRoomActivity.binding.layoutSwipe.isRefreshing = false
                this@ChatRoomActivity.updateEmptyDataText()
            }

            override fun onResponse(call: Call<ApiResult<ArrayList<FamilyChatItem>>>, response: Response<ApiResult<ArrayList<FamilyChatItem>>>) {
                val context: Context = this@ChatRoomActivity
                // result is null for a 401, for any response within two seconds of a logout, and
                // for an error body that is not valid JSON; a null result adds no rows and shows
                // no toast.
                val result: ApiResult<ArrayList<FamilyChatItem>>? = if (response.code() == 401) {
                    // Unauthorized: log out locally and notify listeners if still marked as logged in
                    if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val loginIntent = Intent("LOGIN_STATUS")
                        loginIntent.putExtra("isLogin", false)
                        context.sendBroadcast(loginIntent)
                    }
                    null
                } else {
                    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    // Ignore responses arriving within two seconds after a logout
                    if (!prefs.getBoolean("user.isLogin", false)
                        && (System.currentTimeMillis() - prefs.getLong("user.logout.time", 0L)) / 1000.0f < 2.0f) {
                        null
                    } else if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : " + response.body())
                        response.body()
                    } else {
                        // Non-success HTTP bodies are still parsed as ApiResult so the server's
                        // error message can be shown.
                        val error = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $error")
                        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val apiResult = TypeToken.getParameterized(ApiResult::class.java, ArrayList::class.java).type
                        try {
                            gson.fromJson<ApiResult<ArrayList<FamilyChatItem>>>(error, apiResult)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }

                // The placeholder is removed before any results are added, so new items start at
                // index 0.
                if (this@ChatRoomActivity.familyChatItems.size > 0){
                    if (this@ChatRoomActivity.familyChatItems.last() == null){
                        val index = this@ChatRoomActivity.familyChatItems.size - 1
                        this@ChatRoomActivity.familyChatAdapter.notifyItemRangeRemoved(index, 1)
                        this@ChatRoomActivity.familyChatItems.removeAt(index)
                    }
                }

                if (result != null) {
                    if (result.success == true) {
                        val items = result.data
                        // The list was emptied in loadData, so the returned chats become the whole
                        // list; for example, 3 chats are inserted at positions 0 to 2.
                        this@ChatRoomActivity.familyChatItems.addAll(items!!)
                        this@ChatRoomActivity.familyChatAdapter.notifyItemRangeInserted(0, this@ChatRoomActivity.familyChatItems.size)
                    } else {
                        // When success is not true, the error message is toasted if
                        // ServerApi.hasError reports one, otherwise the general message; either is
                        // skipped when it is null.
                        if (ServerApi.hasError(result)) ServerApi.getErrorMessage(result)?.let { DialogUtils.toast(this@ChatRoomActivity, it) } else ServerApi.getMessage(result)?.let { DialogUtils.toast(this@ChatRoomActivity, it) }
                    }
                }

                // The flag and spinner are reset on every response path, whether or not the result
                // was usable.
                this@ChatRoomActivity.isLoading = false
                this@ChatRoomActivity.binding.layoutSwipe.isRefreshing = false
                this@ChatRoomActivity.updateEmptyDataText()
            }
        })
    }

    private fun startChatActivity(family: FamilyItem) {
        val intent = Intent(this@ChatRoomActivity, ChatActivity::class.java)
        intent.putExtra("family", family as Serializable)
        // SINGLE_TOP makes Android reuse a ChatActivity already at the top of the task instead of
        // stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        this@ChatRoomActivity.startActivity(intent)
        // Stores the launch time under a key for each room; for example, room 7 gives
        // "familys.7.chat.read.time".
        SharedUtils.put(getPrefs(), String.format("familys.%s.chat.read.time", family.room), System.currentTimeMillis())
    }


}
