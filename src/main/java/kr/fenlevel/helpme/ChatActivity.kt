/*
 * Shows one chat room, either for a family or for a help request, and keeps it up to date. History
 * comes from a REST API one page at a time, and live messages arrive over a private socket
 * channel. onCreate reads the intent extras into group and roomUid, which every request, the
 * channel name and the read-time keys depend on. onResume opens the socket and loads the newest
 * page, and onPause closes the socket again. chatItems is the one list shared by the adapter, the
 * paging code, the socket listener and the send paths. Outgoing text and files are added locally
 * as "Me" rows first, then patched with server ids when the reply arrives.
 */
package kr.fenlevel.helpme

import android.Manifest
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.core.net.toFile
import androidx.core.net.toUri
import androidx.core.util.component1
import androidx.core.util.component2
import androidx.core.view.ViewCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.io.File
import java.lang.reflect.Type
import java.util.Date
import kr.fenlevel.helpme.adapter.ChatAdapter
import kr.fenlevel.helpme.api.ApiPage
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.ChatMessageData
import kr.fenlevel.helpme.api._model.ChatMessageEventData
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.api._model.SimpleUserData
import kr.fenlevel.helpme.api.chat.ChatApi
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.ActivityChatBinding
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LinearLayoutManagerWrapper
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.libs.laravel.LaravelEcho
import kr.fenlevel.helpme.service.utils.SoundPlayer
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.FileUtils
import kr.fenlevel.helpme.utils.ImageUtils
import kr.fenlevel.helpme.utils.PhotoUtils
import kr.fenlevel.helpme.utils.SharedUtils
import net.mrbin99.laravelechoandroid.EchoOptions
import net.mrbin99.laravelechoandroid.channel.SocketIOPrivateChannel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Expects a "family" FamilyItem extra or a "help" HelpData extra, plus an optional "readOnly"
 * boolean. Every network callback here first handles a 401 response and parses the error body, and
 * only then acts on ApiResult.success.
 */
class ChatActivity : BaseActivity() {
    lateinit var binding: ActivityChatBinding

    /**
     * Ordered oldest first at index 0 and newest last. loadData prepends older pages at 0, while
     * live messages and sent messages are appended at the end.
     */
    private lateinit var chatItems: ArrayList<ChatMessageData>
    private lateinit var chatAdapter : ChatAdapter
    /**
     * Stops loadData from starting a second history request while one is in flight. Both the
     * success callback and the failure callback clear it.
     */
    private var isLoading = false
    /**
     * Becomes true once a history page comes back empty or null, and then the scroll listener
     * stops asking for older pages.
     */
    private var isLastPage = false
    /**
     * Cursor passed to the history call. A value of 0 asks for the newest page. After each page it
     * becomes the id of that page's first (oldest) item. For example, a page holding ids 120 to
     * 139 sets it to 120, so the next scroll to the top passes 120.
     */
    private var currentIndex: Number? = 0

    /**
     * Exists only between onResume and onPause. Its socketId() is sent with every API call and is
     * null while no connection exists.
     */
    private var echoServer: LaravelEcho? = null
    /**
     * When true, the message input bar is hidden and the options menu is not inflated, so the user
     * can only read.
     */
    private var isReadOnlyMode = false

    /**
     * Set to either "Family" or "Help" in onCreate. It is used in the API paths, in the socket
     * channel name and in the read-time preference key.
     */
    private lateinit var group: String
    private lateinit var roomUid: String

    private lateinit var pickMedia : ActivityResultLauncher<PickVisualMediaRequest>
    private lateinit var pickCamera : ActivityResultLauncher<Intent>

    /**
     * Temporary jpg created just before the picker opens. The camera result handler optimizes it,
     * deletes it and resets this field to null.
     */
    private var cameraFile: File? = null
    /**
     * Image or video inserted from the keyboard and waiting to be sent. While it is non-null, the
     * send button uploads it instead of the typed text.
     */
    private var selectedEmoji: Uri? = null

    /**
     * Runs on the main looper and carries the delayed scrolls and the debounced live-message
     * refresh. onPause and onDestroy clear all of its pending callbacks.
     */
    private var handler = Handler(Looper.getMainLooper())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()
        binding = ActivityChatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)

        // API 33 and above use the typed getSerializableExtra overload. Older versions fall back
        // to the untyped call and a cast.
        val family: FamilyItem? = if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("family", FamilyItem::class.java)
        } else {
            intent.getSerializableExtra("family") as FamilyItem?
        }
        val helpData: HelpData? = if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("help", HelpData::class.java)
        } else {
            intent.getSerializableExtra("help") as HelpData?
        }
        isReadOnlyMode = intent.getBooleanExtra("readOnly", false)

        // Without either extra there is no room to show, so the activity is asked to close.
        if (family == null && helpData == null) {
            finish()
        }

        var title: String = ""

        // When both extras are present, the help block below runs second and overwrites group,
        // roomUid and title.
        if (family != null) {
            group = "Family"
            roomUid = family.room
            title = family.name ?: ""
        }

        if (helpData != null) {
            group = "Help"
            roomUid = helpData.uid
            // help_user is read after user, so its name wins when both are set. For example, user
            // "A" and help_user "B" give a title built from "B".
            helpData.user?.name?.let { title = "${it}님의 구조활동" }
            helpData.help_user?.name?.let { title = "${it}님의 구조활동" }
            // Opening a help chat records the current time as its read time under
            // "helps.<uid>.chat.read.time". onDestroy stamps the same key again when the screen
            // closes.
            SharedUtils.put(prefs, String.format("helps.%s.chat.read.time", helpData.uid), System.currentTimeMillis())
        } else {
            // Only family titles get this suffix, and a missing family name leaves just the
            // suffix. Help titles already carry their own phrase.
            title = "$title 대화"
        }

        binding.layoutToolbar.toolbarTitle.text = title
        binding.layoutToolbar.toolbarTitle.setLines(1)
        binding.layoutToolbar.toolbarTitle.ellipsize = TextUtils.TruncateAt.END

        if (isReadOnlyMode) {
            binding.layoutMessage.visibility = View.GONE
        }

        // initChat must run before onResume, because loadData and the socket listener write to
        // chatItems and chatAdapter.
        closeEmoji()
        initChat()

        // A pending inserted image takes priority over the text. The image is uploaded and the
        // preview closed, and the typed text stays in the field unsent.
        binding.btnSend.setOnClickListener {
            if (selectedEmoji != null) {
                sendUri(roomUid, selectedEmoji!!)
                closeEmoji()
            } else {
                sendText()
            }
        }

        // Accepts images and videos committed by the keyboard into the text field. partition
        // splits off the items that carry a URI. Each of those goes through updateEmoji, so with
        // several items only the last one stays selected. Returning remaining lets the platform
        // handle whatever is left, such as plain text.
        ViewCompat.setOnReceiveContentListener(binding.editMessage, arrayOf("image/*", "video/*")) { view, contentInfo ->
            val (uriContent, remaining) = contentInfo.partition { it.uri != null }
            if (uriContent != null) {
                val clip: ClipData = uriContent.clip
                for (i in 0 until clip.itemCount) {
                    val uri: Uri = clip.getItemAt(i).uri
                    LogApp.d("ChatActivity", uri.toString())
                    updateEmoji(uri)
                }
            }
            remaining
        }

        binding.btnCloseEmoji.setOnClickListener {
            closeEmoji()
        }

        binding.btnAttach.setOnClickListener {
            openPhotoDialog()
        }

        // Shared by the gallery picker and the camera result. It re-enables the lock screen that
        // openGallery turned off before leaving the app.
        val onPhotoSelected: (Uri?) -> Unit = { uri: Uri? ->
            // 사진선택 후 잠금 정책 재설정함.
            enableLockScreen()

            if (uri != null) {
                val ext = ImageUtils.getMimeType(this, uri) ?: "jpg"
                // The upload starts only after the user confirms. uri.toFile() accepts only file:
                // scheme URIs.
                DialogUtils.confirm(this, "사진전송", "선택한 사진을 전송하시겠습니까?") { _: DialogInterface, i: Int ->
                    sendFile(roomUid, uri.toFile(), ext)
                }
            }
        }
        // Both launchers are registered in onCreate, because the activity result API requires
        // registration before the activity is started.
        pickMedia = PhotoUtils.registerGalleryPicker(this, onPhotoSelected)
        pickCamera = ActivityUtils.addActivityResultLauncher(this) {
            // Only a successful capture is handled. The optimized copy is offered for sending,
            // then the raw capture file is deleted and the field reset.
            if (it.resultCode == RESULT_OK) {
                cameraFile?.let { file ->
                    onPhotoSelected(PhotoUtils.optimizationImage(this, Uri.fromFile(file)))
                    file.delete()
                }
                cameraFile = null
            }
        }
    }

    /**
     * Drops the pending inserted image and hides its preview. After this, the send button sends
     * text again.
     */
    fun closeEmoji() {
        selectedEmoji = null
        binding.layoutEmoji.visibility = View.GONE
    }

    /**
     * Remembers the inserted content and shows it as a preview. Calling this again replaces the
     * earlier selection.
     */
    fun updateEmoji(file: Uri) {
        selectedEmoji = file
        binding.layoutEmoji.visibility = View.VISIBLE
        ImageUtils.imageViewEmoji(this, file, binding.imageEmoji)
    }

    /**
     * Sends the trimmed text, and a message that is empty after trimming only shows a prompt. The
     * field is cleared after sendMessage has already added the local row.
     */
    fun sendText() {
        val message = binding.editMessage.text.toString().trim()
        if (message.isEmpty()) {
            DialogUtils.message(this, "메시지를 입력하세요.")
            return
        }
        sendMessage(group, roomUid, message)
        binding.editMessage.setText("")
    }

    /**
     * Builds the list, the adapter and the listeners once per activity. The adapter receives
     * chatItems itself, so changes to the list must be followed by matching notify calls.
     */
    private fun initChat() {
        chatItems = ArrayList()
        chatAdapter = ChatAdapter(this, chatItems, group == "Help").apply {
            // A long press asks for confirmation, then deletes on the server by the message's uid.
            // Rows whose uid is null do nothing.
            setOnItemLongClickListener { adapter, _, position ->
                val item: ChatMessageData? = adapter.getItemAtPosition(position) as ChatMessageData?
                DialogUtils.confirm(this@ChatActivity, "메시지삭제", "해당 메시지를 삭제 하시겠습니까?") { dialog, i ->
                    item?.let {
                        item.uid?.let {
                            requestDeleteMessage(group, roomUid, it) {
                                // The index is looked up again after the reply, because paging or
                                // new messages may have shifted the row while the request ran.
                                val idx = chatItems.indexOf(item)
                                if (idx >= 0) {
                                    chatItems.removeAt(idx)
                                    chatAdapter.notifyItemRemoved(idx)
                                    // The row that moved up into idx is rebound as well. When the
                                    // last row was removed, there is none. For example, removing
                                    // index 4 from 5 rows leaves 4 rows, and 4 <= 3 is false.
                                    if (idx <= chatItems.size - 1) {
                                        chatAdapter.notifyItemChanged(idx)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Scrolls after every insert to positionStart + itemCount. When a 20-item older page is
        // prepended at 0, this scrolls to 20, which is the row the user was looking at before.
        chatAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                binding.listChat.scrollToPosition(positionStart + itemCount)
            }
        })
        binding.listChat.layoutManager = LinearLayoutManagerWrapper(this, RecyclerView.VERTICAL, false)
        binding.listChat.adapter = chatAdapter

        // When the list's bottom edge moves up, such as when the soft keyboard opens, the view
        // jumps to the newest message.
        this.binding.listChat.addOnLayoutChangeListener { v, l, t, r, b, oldl, oldt, oldr, oldb ->
            if (b < oldb){
                if (chatItems.size > 0) {
                    binding.listChat.smoothScrollToPosition(chatItems.size - 1)
                }
            }
        }
        // Reaching the very top loads the next older page. The non-empty check leaves the first
        // page to onResume. isLastPage and isLoading stop repeated requests while the list sits at
        // offset 0.
        binding.listChat.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!isLastPage && !isLoading && recyclerView.computeVerticalScrollOffset() == 0) {
                    if (chatItems.size > 0) {
                        loadData()
                    }
                }
            }
        })
    }

    /**
     * Reconnects the socket on every resume and resets the cursor to 0, so the newest page is
     * fetched again. updateChatImtems skips messages whose uid is already listed, so the reloaded
     * page does not duplicate rows.
     */
    override fun onResume() {
        super.onResume()
        initChatClient()
        currentIndex = 0
        loadData()
    }

    /**
     * Closes the socket so no live messages arrive in the background. It also cancels any delayed
     * scroll or refresh still queued.
     */
    override fun onPause() {
        super.onPause()

        echoServer?.disconnect()
        echoServer = null

        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Toggles between the empty-state text and the list, based only on the current size of
     * chatItems.
     */
    fun updateEmptyDataText() {
        if (chatItems.size == 0) {
            binding.textViewEmptyData.visibility = View.VISIBLE
            binding.listChat.visibility = View.GONE
        } else {
            binding.textViewEmptyData.visibility = View.GONE
            binding.listChat.visibility = View.VISIBLE
        }
    }

    /**
     * Fetches one history page at the cursor in currentIndex. The first page fills the list
     * through updateChatImtems, and later pages are prepended.
     */
    fun loadData() {
        if (isLoading) return
        isLoading = true

        // The cursor is captured here so the callback knows whether this was the first page, even
        // if currentIndex changes before the reply arrives.
        val currentIdx = currentIndex
        val server = ServerApi.getInstance(this)
        val serviceApi = server.create(ChatApi::class.java)
        serviceApi.historys(echoServer?.socketId(), group, roomUid, currentIdx)
            .enqueue(object : Callback<ApiResult<ArrayList<ChatMessageData>>> {
                override fun onFailure(call: Call<ApiResult<ArrayList<ChatMessageData>>>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : " + t.message)
                    updateEmptyDataText()
                    isLoading = false
                }

                override fun onResponse(call: Call<ApiResult<ArrayList<ChatMessageData>>>, response: Response<ApiResult<ArrayList<ChatMessageData>>>) {
                    var parsed: ApiResult<ArrayList<ChatMessageData>>? = null
                    val loginPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                    // An expired token logs the user out once, if still marked as logged in, and
                    // broadcasts LOGIN_STATUS with isLogin=false. parsed stays null, so the list
                    // is left unchanged.
                    if (response.code() == 401) {
                        // 인증 만료 시 로그아웃 처리
                        if (loginPrefs.getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(this@ChatActivity, false)
                            val statusIntent = Intent("LOGIN_STATUS")
                            statusIntent.putExtra("isLogin", false)
                            sendBroadcast(statusIntent)
                        }
                    } else if (loginPrefs.getBoolean("user.isLogin", false)
                        || (System.currentTimeMillis() - loginPrefs.getLong("user.logout.time", 0L)) / 1000.0f >= 2.0f
                    ) {
                        // 로그아웃 직후 2초 이내의 응답은 무시함
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : " + response.body().toString())
                            parsed = response.body()
                        } else {
                            // A non-2xx body is parsed into ApiResult so that its error or message
                            // text can be shown. Malformed JSON is caught and leaves parsed null.
                            val error = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $error")
                            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                            val type: Type = TypeToken.getParameterized(ApiResult::class.java, ArrayList::class.java).type
                            try {
                                parsed = gson.fromJson(error, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                            }
                        }
                    }
                    parsed?.let { result ->
                        if (result.success == true) {

                            val items: ArrayList<ChatMessageData>? = result.data
                            // An empty or null page marks the end of the history, and later
                            // scrolls to the top then do nothing.
                            isLastPage = (items?.size ?: 0) == 0

                            items?.let {
                                // Retrofit delivers callbacks on the main thread, so runOnUiThread
                                // inside updateChatImtems runs at once. chatItems.size is
                                // therefore already updated for the scroll that follows.
                                if (currentIdx == 0) {
                                    updateChatImtems(it)
                                    binding.listChat.scrollToPosition(chatItems.size - 1)
                                } else {
                                    // Older pages are prepended as they arrive, without the uid
                                    // check. notifyItemChanged(it.size) rebinds the former top
                                    // row, which now has a new neighbour above it. For example, a
                                    // 20-item page inserts rows 0 to 19 and rebinds row 20.
                                    synchronized(chatItems) {
                                        chatItems.addAll(0, it)
                                    }
                                    chatAdapter.notifyItemRangeInserted(0, it.size)
                                    chatAdapter.notifyItemChanged(it.size)
                                }

                                if (it.firstOrNull() != null) {
                                    currentIndex = it.first().id
                                }
                            }
                        } else {
                            // A failed result shows the server's error text if it has one,
                            // otherwise its general message, as a toast.
                            if (ServerApi.hasError(result)) {
                                ServerApi.getErrorMessage(result)?.let {
                                    DialogUtils.toast(this@ChatActivity, it)
                                }
                            } else {
                                ServerApi.getMessage(result)?.let {
                                    DialogUtils.toast(this@ChatActivity, it)
                                }
                            }
                        }
                    }
                    // This runs for every response, including ignored and 401 replies, so
                    // isLoading is always released.
                    updateEmptyDataText()
                    isLoading = false
                }
            })
    }

    /**
     * Appends only the items whose uid is not already listed, and then notifies one range. For
     * example, with 10 rows and 3 incoming items, one of which is already present, 2 rows are
     * added and (10, 2) is notified. Because nulls compare equal, an incoming null uid is skipped
     * whenever any listed item also has a null uid.
     */
    fun updateChatImtems(data: ArrayList<ChatMessageData>) = runOnUiThread {
        var insertCnt = 0
        // start is read before the loop, so it is the first position of the rows appended by this
        // call.
        var start = chatItems.size
        synchronized(chatItems) {
            for (item in data.iterator()) {
                if (chatItems.find { it.uid == item.uid } == null) {
                    chatItems.add(item)
                    insertCnt++
                }
            }
        }
        if (insertCnt > 0)
            // The list is changed and notified on the UI thread because this method is also called
            // from the socket listener thread.
            chatAdapter.notifyItemRangeInserted(start, insertCnt)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true shows the menu even when nothing was inflated, which happens in read-only
        // mode.
        if (!isReadOnlyMode)
            menuInflater.inflate(R.menu.chat, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            // Deleting everything asks for confirmation first. When the list is already empty, a
            // notice is shown instead. This branch then falls through to return false.
            R.id.action_delete_all -> {
                if (chatItems.size == 0) {
                    DialogUtils.message(this,"메시지삭제", "삭제 할 메시지 목록이 없습니다.")
                } else {
                    DialogUtils.confirm(this,"메시지삭제", "전체 메시지를 삭제 하시겠습니까?") { dialog, i ->
                        requestDeleteAllMessage(group, roomUid)
                    }
                }
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return false
    }

    /**
     * Stores the leave time as the room's read time, under a key chosen by group. It then empties
     * the shared list after pending handler work has been cancelled.
     */
    override fun onDestroy() {
        super.onDestroy()

        handler.removeCallbacks(handlerUpdateChatUI)
        handler.removeCallbacksAndMessages(null)

        if (group == "Family") {
            SharedUtils.put(prefs, String.format("familys.%s.chat.read.time", roomUid), System.currentTimeMillis())
        } else if (group == "Help") {
            SharedUtils.put(prefs, String.format("helps.%s.chat.read.time", roomUid), System.currentTimeMillis())
        }
        chatItems.clear()
    }

    /**
     * Builds a new Echo client with the chat host and a Bearer token read from default
     * preferences. The room channel is joined only inside the connect success callback, so a
     * failed connection listens to nothing.
     */
    private fun initChatClient() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)

        val options = EchoOptions()
        options.host = ApiConfig.CHAT_HOST(this)

        val token = prefs?.getString("auth.access_token", null)
        options.headers["Authorization"] = "Bearer $token"

        echoServer = LaravelEcho(this, options).apply {
            connect({
                LogApp.d("Chat", "연결 성공")
                chatBindChannel(group, roomUid)
            }, {
                LogApp.d("Chat", "연결 실패")
            })
        }
    }

    /**
     * Joins the private channel "App.Chat.<group>.<uid>", for example "App.Chat.Family.r1". If
     * echoServer is null, channel is null and nothing is bound.
     */
    private fun chatBindChannel(group: String, uid: String) {
        val channelName = String.format("App.Chat.%s.%s", group, uid)
        val channel: SocketIOPrivateChannel? = echoServer?.privateChannel(channelName)
        LogApp.d("Chat", "listen : $channelName")

        // The listener may fire off the main thread. isFinishing stops it from touching a closing
        // activity, and the payload is read from args[1] as a JSONObject.
        channel?.listen(".chat.message") { args ->
            if (!isFinishing) {
                val type: Type = TypeToken.get(ChatMessageEventData::class.java).type
                val gson: Gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                val jsonObject = args[1] as JSONObject
                LogApp.d("Chat", jsonObject.toString())
                val result: ChatMessageEventData = gson.fromJson(jsonObject.toString(), type)
                result.message?.let {
                    LogApp.d("Chat", it.message ?: "")
                    // Messages already marked "Me" are skipped. A message sent by the current
                    // user's uid, for example from another session, is relabelled "Me" and shown.
                    // The event's assets are copied onto the message before it is listed.
                    if (it.who != "Me") {
                        if (it.simple_user?.uid == getAppUser().uid) it.who = "Me"
                        it.assets = result.assets
                        updateChatImtems(arrayListOf(it))

                        // Debounces the refresh on the main thread. Each new message cancels the
                        // pending run and schedules a new one 100 ms later, so a burst of messages
                        // plays the sound once.
                        runOnUiThread {
                            handler.removeCallbacks(handlerUpdateChatUI)
                            handler.postDelayed(handlerUpdateChatUI, 100)
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the main handler after live messages arrive. It plays the alert sound, updates the
     * empty state and scrolls to the newest row.
     */
    val handlerUpdateChatUI = Runnable {
        SoundPlayer.getInstance().play(this, R.raw.chat_alram)
        updateEmptyDataText()
        if (chatItems.size > 0) {
            binding.listChat.smoothScrollToPosition(chatItems.size - 1)
        }
    }

    /**
     * Requests one numbered page of messages, page 1 by default. When success is not true, the
     * server's error text or message is shown in a dialog.
     */
    fun requestChatMessage(group: String, uid: String, page: Int = 1) {
        val serviceApi = ServerApi.getInstance(this).create(ChatApi::class.java)
        serviceApi.messages(echoServer?.socketId(), group, uid, page).enqueue(object : Callback<ApiResult<ApiPage<ChatMessageData>>> {
            override fun onFailure(call: Call<ApiResult<ApiPage<ChatMessageData>>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                DialogUtils.toast(this@ChatActivity, getString(R.string.is_not_connected_notwork))
            }

            override fun onResponse(call: Call<ApiResult<ApiPage<ChatMessageData>>>, response: Response<ApiResult<ApiPage<ChatMessageData>>>) {
                var parsed: ApiResult<ApiPage<ChatMessageData>>? = null
                val loginPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                if (response.code() == 401) {
                    // 인증 만료 시 로그아웃 처리
                    if (loginPrefs.getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(this@ChatActivity, false)
                        val statusIntent = Intent("LOGIN_STATUS")
                        statusIntent.putExtra("isLogin", false)
                        sendBroadcast(statusIntent)
                    }
                } else if (loginPrefs.getBoolean("user.isLogin", false)
                    || (System.currentTimeMillis() - loginPrefs.getLong("user.logout.time", 0L)) / 1000.0f >= 2.0f
                ) {
                    // 로그아웃 직후 2초 이내의 응답은 무시함
                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : " + response.body().toString())
                        parsed = response.body()
                    } else {
                        val error = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $error")
                        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, ApiPage::class.java).type
                        try {
                            parsed = gson.fromJson(error, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                        }
                    }
                }
                parsed?.let { result ->
                    if (result.success != true) {
                        if (ServerApi.hasError(result)) {
                            ServerApi.getErrorMessage(result)?.let {
                                DialogUtils.message(this@ChatActivity, it)
                            }
                        } else {
                            ServerApi.getMessage(result)?.let {
                                DialogUtils.message(this@ChatActivity, it)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Deletes every message in the room on the server. The local list is emptied only after the
     * server confirms.
     */
    fun requestDeleteAllMessage(group: String, uid: String) {
        val serviceApi = ServerApi.getInstance(this).create(ChatApi::class.java)
        serviceApi.deleteAll(echoServer?.socketId(), group, uid).enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                DialogUtils.toast(this@ChatActivity, getString(R.string.is_not_connected_notwork))
            }

            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                var parsed: ApiResult<Any>? = null
                val loginPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                if (response.code() == 401) {
                    // 인증 만료 시 로그아웃 처리
                    if (loginPrefs.getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(this@ChatActivity, false)
                        val statusIntent = Intent("LOGIN_STATUS")
                        statusIntent.putExtra("isLogin", false)
                        sendBroadcast(statusIntent)
                    }
                } else if (loginPrefs.getBoolean("user.isLogin", false)
                    || (System.currentTimeMillis() - loginPrefs.getLong("user.logout.time", 0L)) / 1000.0f >= 2.0f
                ) {
                    // 로그아웃 직후 2초 이내의 응답은 무시함
                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : " + response.body().toString())
                        parsed = response.body()
                    } else {
                        val error = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $error")
                        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        try {
                            parsed = gson.fromJson(error, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                        }
                    }
                }
                parsed?.let { result ->
                    if (result.success == true) {
                        // The size is read before clear(), so the removal notice covers every
                        // former row. For example, 12 rows give notifyItemRangeRemoved(0, 12).
                        var size = chatItems.size
                        chatItems.clear()
                        chatAdapter.notifyItemRangeRemoved(0, size)
                        updateEmptyDataText()

                    } else {
                        if (ServerApi.hasError(result)) {
                            ServerApi.getErrorMessage(result)?.let {
                                DialogUtils.message(this@ChatActivity, it)
                            }
                        } else {
                            ServerApi.getMessage(result)?.let {
                                DialogUtils.message(this@ChatActivity, it)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Deletes one message by its uid (suid). The optional callback runs only when the server
     * reports success, which lets the caller update the list afterwards.
     */
    fun requestDeleteMessage(group: String, uid: String, suid: String, callback: (()->Unit)? = null) {
        val serviceApi = ServerApi.getInstance(this).create(ChatApi::class.java)
        serviceApi.delete(echoServer?.socketId(), group, uid, suid).enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                DialogUtils.toast(this@ChatActivity, getString(R.string.is_not_connected_notwork))
            }

            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                var parsed: ApiResult<Any>? = null
                val loginPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                if (response.code() == 401) {
                    // 인증 만료 시 로그아웃 처리
                    if (loginPrefs.getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(this@ChatActivity, false)
                        val statusIntent = Intent("LOGIN_STATUS")
                        statusIntent.putExtra("isLogin", false)
                        sendBroadcast(statusIntent)
                    }
                } else if (loginPrefs.getBoolean("user.isLogin", false)
                    || (System.currentTimeMillis() - loginPrefs.getLong("user.logout.time", 0L)) / 1000.0f >= 2.0f
                ) {
                    // 로그아웃 직후 2초 이내의 응답은 무시함
                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : " + response.body().toString())
                        parsed = response.body()
                    } else {
                        val error = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $error")
                        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        try {
                            parsed = gson.fromJson(error, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                        }
                    }
                }
                parsed?.let { result ->
                    if (result.success == true) {
                        callback?.invoke()
                    } else {
                        if (ServerApi.hasError(result)) {
                            ServerApi.getErrorMessage(result)?.let {
                                DialogUtils.message(this@ChatActivity, it)
                            }
                        } else {
                            ServerApi.getMessage(result)?.let {
                                DialogUtils.message(this@ChatActivity, it)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Adds the message locally as a "Me" row with id 0 and the current date before the request is
     * sent. The reply then writes the server id and uid into that same object.
     */
    fun sendMessage(group: String, uid: String, message: String) {
        val user = SimpleUserData(getAppUser().uid, getAppUser().phone, getAppUser().name, null)
        val data = ChatMessageData(0, "", "Me", group, message, Date(), null, user)
        synchronized(chatItems) {
            chatItems.add(data)
        }
        chatAdapter.notifyItemInserted(chatItems.size - 1)
        updateEmptyDataText()

        // The scroll waits 300 ms, which gives the list time to lay out the new row. It is skipped
        // if the activity is finishing.
        handler.postDelayed({
            if (!isFinishing) {
                if (chatItems.size > 0) {
                    binding.listChat.smoothScrollToPosition(chatItems.size - 1)
                }
            }
        }, 300)

        val serviceApi = ServerApi.getInstance(this).create(ChatApi::class.java)
        serviceApi.send(echoServer?.socketId(), group, uid, message).enqueue(object : Callback<ApiResult<ChatMessageData>> {
            override fun onFailure(call: Call<ApiResult<ChatMessageData>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                DialogUtils.toast(this@ChatActivity, getString(R.string.is_not_connected_notwork))
            }

            override fun onResponse(call: Call<ApiResult<ChatMessageData>>, response: Response<ApiResult<ChatMessageData>>) {
                var parsed: ApiResult<ChatMessageData>? = null
                val loginPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                if (response.code() == 401) {
                    // 인증 만료 시 로그아웃 처리
                    if (loginPrefs.getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(this@ChatActivity, false)
                        val statusIntent = Intent("LOGIN_STATUS")
                        statusIntent.putExtra("isLogin", false)
                        sendBroadcast(statusIntent)
                    }
                } else if (loginPrefs.getBoolean("user.isLogin", false)
                    || (System.currentTimeMillis() - loginPrefs.getLong("user.logout.time", 0L)) / 1000.0f >= 2.0f
                ) {
                    // 로그아웃 직후 2초 이내의 응답은 무시함
                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : " + response.body().toString())
                        parsed = response.body()
                    } else {
                        val error = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $error")
                        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, ChatMessageData::class.java).type
                        try {
                            parsed = gson.fromJson(error, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                        }
                    }
                }
                parsed?.let { result ->
                    if (result.success == true) {
                        // The local row gets its server identity here. That uid is what
                        // updateChatImtems later compares against, and what long-press delete
                        // sends to the server.
                        data.id = result.data?.id ?: 0
                        data.uid = result.data?.uid
                    } else {
                        if (ServerApi.hasError(result)) {
                            ServerApi.getErrorMessage(result)?.let {
                                DialogUtils.message(this@ChatActivity, it)
                            }
                        } else {
                            ServerApi.getMessage(result)?.let {
                                DialogUtils.message(this@ChatActivity, it)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Appends a placeholder "Me" row holding the local Uri and no text, and returns it.
     * requestSendFile then updates this object once the upload finishes.
     */
    fun addMessageFile(uid: String, file: Uri): ChatMessageData {
        val user = SimpleUserData(getAppUser().uid, getAppUser().phone, getAppUser().name, null)
        val data = ChatMessageData(0, "", "Me", group, null, Date(), null, user, file)
        synchronized(chatItems) {
            chatItems.add(data)
        }
        chatAdapter.notifyItemInserted(chatItems.size - 1)
        updateEmptyDataText()
        return data
    }

    fun sendUri(uid: String, uri: Uri) {
        // When no request body can be built from the Uri, no row is added and nothing is uploaded.
        val body = asRequestBody(uri, "file", contentResolver)
        if (body != null) {
            val data: ChatMessageData = addMessageFile(uid, uri)
            requestSendFile(data, uid, body)
        }
    }

    fun sendFile(uid: String, file: File, extension: String) {
        // The MIME type comes from the file's own extension. For example, "a.jpg" gives
        // image/jpeg. An unknown extension gives null, and then the file is neither listed nor
        // sent.
        val mimeType = MimeTypeMap.getSingleton()?.getMimeTypeFromExtension(file.extension)
        mimeType?.let {
            val mediaType = mimeType.toMediaTypeOrNull()
            val requestBody = file.asRequestBody(mediaType)
            // The part is sent as form field "file" under the file's own name.
            val body = MultipartBody.Part.createFormData("file", file.name, requestBody)
            val data: ChatMessageData = addMessageFile(uid, file.toUri())
            requestSendFile(data, uid, body)
        }
    }

    /**
     * Uploads one attachment for the placeholder row and scrolls to the bottom 300 ms later. On
     * success, the row gets the server's uid, assets, chat and user, and its local file is
     * cleared.
     */
    fun requestSendFile(messageData: ChatMessageData, uid: String, data: MultipartBody.Part) {
        handler.postDelayed({
            if (!isFinishing) {
                if (chatItems.size > 0) {
                    binding.listChat.smoothScrollToPosition(chatItems.size - 1)
                }
            }
        }, 300)

        val serviceApi = ServerApi.getInstance(this).create(ChatApi::class.java)
        serviceApi.sendAttach(echoServer?.socketId(), group, uid, data).enqueue(object : Callback<ApiResult<ChatMessageData>> {
            override fun onFailure(call: Call<ApiResult<ChatMessageData>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                DialogUtils.toast(this@ChatActivity, getString(R.string.is_not_connected_notwork))
            }

            override fun onResponse(call: Call<ApiResult<ChatMessageData>>, response: Response<ApiResult<ChatMessageData>>) {
                var parsed: ApiResult<ChatMessageData>? = null
                val loginPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                if (response.code() == 401) {
                    // 인증 만료 시 로그아웃 처리
                    if (loginPrefs.getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(this@ChatActivity, false)
                        val statusIntent = Intent("LOGIN_STATUS")
                        statusIntent.putExtra("isLogin", false)
                        sendBroadcast(statusIntent)
                    }
                } else if (loginPrefs.getBoolean("user.isLogin", false)
                    || (System.currentTimeMillis() - loginPrefs.getLong("user.logout.time", 0L)) / 1000.0f >= 2.0f
                ) {
                    // 로그아웃 직후 2초 이내의 응답은 무시함
                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : " + response.body().toString())
                        parsed = response.body()
                    } else {
                        val error = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $error")
                        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, ChatMessageData::class.java).type
                        try {
                            parsed = gson.fromJson(error, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                        }
                    }
                }
                parsed?.let { result ->
                    if (result.success == true) {
                        messageData.apply {
                            this.uid = result.data?.uid
                            assets = result.data?.assets
                            chat = result.data?.chat
                            simple_user = result.data?.simple_user
                            // Clearing the local file leaves the row with only the server data set
                            // above, and the rebind below redraws it.
                            file = null
                        }
                        val idx = chatItems.indexOf(messageData)
                        // 전송 중 목록에서 사라진 메시지는 갱신하지 않음
                        if (idx >= 0) {
                            chatItems[idx] = messageData
                            chatAdapter.notifyItemChanged(idx)
                        }

                    } else {
                        if (ServerApi.hasError(result)) {
                            ServerApi.getErrorMessage(result)?.let {
                                DialogUtils.message(this@ChatActivity, it)
                            }
                        } else {
                            ServerApi.getMessage(result)?.let {
                                DialogUtils.message(this@ChatActivity, it)
                            }
                        }
                    }
                }
            }
        })
    }


    /**
     * Attaching currently goes straight to the gallery flow.
     */
    fun openPhotoDialog() {
        openGallery()
    }

    override fun onResumeAfterLockScreen() {
        setNoUseLockScreen(false)
    }

    /**
     * Requests READ_MEDIA_IMAGES on API 33 and above, and WRITE_EXTERNAL_STORAGE below that. Once
     * permission is granted, it turns off the lock screen, which onPhotoSelected turns back on. It
     * creates the camera file before the picker opens, because the camera launcher writes into it.
     */
    fun openGallery() {
        val permissions = if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES) else arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        permission.checkPermission(permissions) {
            disableLockScreen()
            cameraFile = FileUtils.createTemporaryFile(this, "camera_", ".jpg")
            PhotoUtils.openGallery(this, pickMedia, pickCamera, cameraFile!!)
        }
    }
}
