package kr.fenlevel.helpme

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintSet
import androidx.preference.PreferenceManager
import com.google.android.material.navigation.NavigationView
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.tomergoldst.tooltips.ToolTip
import java.util.Date
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.adapter.EmojiAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api.chat.ChatApi
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.items.EmojiData
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.libs.PutEmojiView
import kr.fenlevel.helpme.libs.ShowEmojiView
import kr.fenlevel.helpme.service.utils.SoundPlayer
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Main screen: hosts the emoji pager and overlays, sends emojis and sound calls for the selected
 * child, and keeps tooltip builders by name.
 */
class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {
    private val tooltips: ArrayMap<String, ToolTip.Builder> = ArrayMap()
    private var emojiPutView: PutEmojiView? = null
    private var emojiShowView: ShowEmojiView? = null
    private lateinit var emojiAdapter: EmojiAdapter
    private val emojiData = ArrayList<ArrayList<EmojiData>>()

    /**
     * The nested posts delay the pick until both views have run their queued work. It reads only
     * the first page, so emojiData[0] must be non-empty or nextInt(0, 0) throws.
     */
    val runableEmoji: () -> Unit = {
        binding.mapFrame.post {
            binding.appBarMain.contentMain.mainChildInfo.mainChildPicSelected.post {
                val emoji = emojiData[0][Random.nextInt(0, emojiData[0].size)]
                showEmojiAnimation(emoji)
            }
        }

    }
    private val updateHandler: Handler = Handler(Looper.getMainLooper())

    private var selectedChildUser: FamilyItem?=null
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    companion object

    fun addTooltip(viewName: String, resourceView: View, text: String) {
        val builder = ToolTip.Builder(
            this,
            resourceView,
            binding.appBarMain.contentMain.layoutMain,
            text, 0
        )
        builder.setAlign(0)
        builder.setBackgroundColor(Color.parseColor("#7f000000"))
        builder.setGravity(0)
        // Builders are keyed by view name, so a second call with the same name replaces the first.
        tooltips[viewName] = builder
    }

    fun initEmoji() {

        emojiShowView = ShowEmojiView(this@MainActivity).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        binding.appBarMain.contentMain.layoutMain.addView(emojiShowView)

        emojiPutView = PutEmojiView(this@MainActivity).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        binding.appBarMain.contentMain.layoutMain.addView(emojiPutView)

        // Cleared first so reloading rebuilds the pages instead of appending to them.
        emojiData.clear()
        val inputJson = assets.open("emoji/_data.json").bufferedReader().use { it.readText() }
        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
        // Each entry is a list of strings; its fields are read by position below.
        val emojiList:ArrayList<ArrayList<String>>? = gson.fromJson(inputJson, object: TypeToken<ArrayList<ArrayList<String>>>(){}.type)


        // Ten raw entries per page, with the last page possibly shorter: 25 entries give pages of
        // 10, 10 and 5.
        val groupedEmojis = emojiList?.chunked(10)

        // A null referral count counts as 0, so every user unlocks at least pages 0 and 1.
        val checkedLockedUsers = (appUser.referralCount ?: 0) + 1

        groupedEmojis?.forEachIndexed { index, list ->
            val emojiList = ArrayList<EmojiData>()
            list.forEach {
                // A page is locked when its index exceeds referralCount + 1. With referralCount 0,
                // pages 0 and 1 are open and page 2 onward is locked. Entries with fewer than
                // three fields are dropped, so a page can end up with fewer than ten items.
                val isLocked = if (it.size > 1) checkedLockedUsers < index else false
                if (it.size > 2) {
                    emojiList.add(EmojiData(it[0], it[1], it[2], isLocked))
                }
            }
            emojiData.add(emojiList)
        }

        emojiAdapter = EmojiAdapter(this, emojiData)
        // When emoji clicked
        emojiAdapter.setOnItemClickListener { adapter, holder, position ->
            val selected = adapter.getItemAtPosition(position)
            // Clicks on locked emojis do nothing, and nothing is sent while no child is selected.
            if (!selected.isLocked) {
                holder.image?.let { mImage ->
                    selectedChildUser?.let {
                        putEmojiAnimation(mImage, it.uid, selected)
                    }
                }
            }
        }
        binding.appBarMain.contentMain.mainChildInfo.pagerEmoji.adapter = emojiAdapter
        binding.appBarMain.contentMain.mainChildInfo.pagerEmojiIndicator.setViewPager2(binding.appBarMain.contentMain.mainChildInfo.pagerEmoji)

    }

    fun showEmojiAll() {
        // Removing first lets repeated calls within 100 ms collapse into a single run.
        updateHandler.removeCallbacks(runableEmoji)
        updateHandler.postDelayed(runableEmoji, 100)
    }

    fun showEmojiLast() {
        val db = AppDatabase.getInstance(this)
        serviceScope.launch {
        }
    }

    fun showEmojiAnimation(emoji: EmojiData) {
        try {
            val bitmapIcon = assets.open(emoji.file)
            val sound = assets.openFd(emoji.sound)
            val bitmap = BitmapFactory.decodeStream(bitmapIcon)
            // A bitmap that fails to decode throws here and lands in the catch, so a bad asset is
            // only logged and skipped.
            emojiShowView?.addEmoji(ShowEmojiView.EmojiItems(bitmap!!))
            SoundPlayer.getInstance().playAsset(sound)
        } catch (e: Exception) {
            LogApp.d("MainActivity", e.message.toString())
        }
    }

    fun putEmojiAnimation(view: View, uid:String, emoji: EmojiData) {
        // The request goes out before any asset is opened, so it is still sent if loading the file
        // or sound throws below.
        requestSendEmoji(uid, emoji.file, emoji.sound, emoji.message)

        val bitmapIcon = assets.open(emoji.file)
        val sound = assets.openFd(emoji.sound)
        val bitmap = BitmapFactory.decodeStream(bitmapIcon)

        val viewTop = IntArray(2)
        viewTop[0] = 0
        viewTop[1]= 0
        view.getLocationOnScreen(viewTop)

        val mapTop = IntArray(2)
        binding.mapFrame.getLocationOnScreen(mapTop)

        // Start rect: the tapped image's bounds in screen coordinates.
        val fromRect = Rect(viewTop[0], viewTop[1], viewTop[0] + view.width, viewTop[1] + view.height)
        // End rect: the map frame's screen bounds shifted up by 200 px.
        val to = Rect(mapTop[0], mapTop[1] - 200, mapTop[0] + binding.mapFrame.width, mapTop[1] + binding.mapFrame.height - 200)

        val list = listOf(1, -1)
        // Random sign times 0.05 to 0.20 inclusive; for example -1 * 12 / 100.0 gives -0.12.
        val randomAngle = list[Random.nextInt(list.size)] * ((5..20).random()/100.0f).toDouble()

        emojiPutView?.addEmoji(
            PutEmojiView.EmojiItems(
                bitmap!!,
                fromRect,
                to, randomAngle)
        )
        SoundPlayer.getInstance().playAsset(sound)
    }


    fun requestSendEmoji(uid: String, file: String, sound: String, text: String) {
        ServerApi.getInstance(this)
            .create(ChatApi::class.java)
            .sendEmoji(uid, file, sound, text)
            .enqueue(object : Callback<ApiResult<Any>> {
                override fun onResponse(
                    call: Call<ApiResult<Any>>,
                    response: Response<ApiResult<Any>>
                ) {
                    val mContext = this@MainActivity
                    // A 401 yields no result and no dialog. Logout and the LOGIN_STATUS broadcast
                    // happen only while the stored flag still says logged in.
                    val resObj: ApiResult<Any>? = if (response.code() == 401) {
                        val sharedPreference = PreferenceManager.getDefaultSharedPreferences(
                            mContext.applicationContext
                        )

                        val isLogin = sharedPreference.getBoolean(
                            "user.isLogin", false
                        )
                        // If user is already logged in
                        if (isLogin) {
                            SharedUtils.logout(mContext, false)

                            val intent = Intent("LOGIN_STATUS").apply {
                                putExtra("isLogin", false)
                            }
                            mContext.sendBroadcast(intent)
                        }
                        null
                    } else {

                        val sharedPreference = PreferenceManager.getDefaultSharedPreferences(
                            mContext.applicationContext
                        )
                        val isLogin = sharedPreference.getBoolean(
                            "user.isLogin", false
                        )
                        // While logged out, responses arriving within 2 s of the stored logout
                        // time are dropped. A logout at t and a response at t + 1.5 s is ignored.
                        // If no logout time was stored, the default 0 makes the gap huge, so
                        // nothing is skipped.
                        if (!isLogin && (System.currentTimeMillis() - sharedPreference.getLong(
                                "user.logout.time", 0
                            )) / 1000.0f < 2.0f
                        ) {
                            // Returns from onResponse itself, skipping the dialog step.
                            return
                        }
                        if (response.isSuccessful) {
                            val body: ApiResult<Any>? = response.body()
                            LogApp.d(
                                "ServiceApi",
                                "body : $body"
                            )
                            body
                        } else {
                            // The error body is read here as a string once.
                            val json = response.errorBody()?.string()
                            LogApp.d(
                                "ServiceApi",
                                "error : $json"
                            )
                            val gson = GsonBuilder().registerTypeAdapter(
                                Date::class.java, GsonDateFormatAdapter()
                            ).create()
                            val dataType = TypeToken.getParameterized(
                                ApiResult::class.java,
                                Any::class.java
                            ).type
                            try {
                                // The error body is parsed into the same ApiResult shape.
                                // Malformed JSON gives null, and so does a missing body, which is
                                // passed to Gson as a null string; either way no dialog is shown.
                                gson.fromJson(json, dataType)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }
                    resObj?.run {

                        // A null success counts as failure. The error message is preferred when
                        // ServerApi.hasError reports one; otherwise the general message is shown.
                        if (success != true) {
                            if (ServerApi.hasError(this)) {
                                ServerApi.getErrorMessage(this)?.let {
                                    DialogUtils.message(this@MainActivity, it)
                                }
                            } else {
                                ServerApi.getMessage(this)?.let {
                                    DialogUtils.message(this@MainActivity, it)
                                }
                            }

                        }
                    }
                }

                override fun onFailure(
                    call: Call<ApiResult<Any>>,
                    t: Throwable
                ) {
                    LogApp.d(
                        "ServiceApi",
                        "onFailure : ${t.message}"
                    )
                }
            })
    }

    fun showEmojiLayout(show:Boolean = true){
        val constraintSet = ConstraintSet()
        // Create a ConstraintSet based on the current state of the constraint layout
        constraintSet.clone(binding.appBarMain.contentMain.mainChildInfo.constraintChildInfoLayout)

        // Pin the emoji layout to the bottom of the child info, or push it below the parent
        constraintSet.run {
            // Clearing the opposite edge first leaves layoutEmoji with one vertical anchor. Shown,
            // its bottom aligns with layoutChildInfo's bottom. Hidden, its top sits at the
            // parent's bottom, which pushes it below the visible area.
            if (show) {
                clear(R.id.layoutEmoji, ConstraintSet.TOP)
                connect(R.id.layoutEmoji,
                    ConstraintSet.BOTTOM,
                    R.id.layoutChildInfo,
                    ConstraintSet.BOTTOM)
            } else {
                clear(R.id.layoutEmoji, ConstraintSet.BOTTOM)
                connect(R.id.layoutEmoji,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM)

            }
        }

        // Apply the ConstraintSet back to the ConstraintLayout
        TransitionManager.beginDelayedTransition(
            binding.appBarMain.contentMain.mainChildInfo.constraintChildInfoLayout,
            mainUtils.getDefaultTransition(300)
        )
        // beginDelayedTransition must run before applyTo so it captures the old layout and
        // animates to the new one.
        constraintSet.applyTo(binding.appBarMain.contentMain.mainChildInfo.constraintChildInfoLayout)
    }

    fun requestPlaySound() {
        // No request is made when no child is selected or its uid is null.
        selectedChildUser?.uid?.let { selectedUid ->
            ServerApi.getInstance(this)
                .create(ChatApi::class.java)
                .soundCall(selectedUid)
                .enqueue(object : Callback<ApiResult<Any>> {
                    override fun onResponse(
                        call: Call<ApiResult<Any>>,
                        response: Response<ApiResult<Any>>
                    ) {
                        val mContext = this@MainActivity
                        // Same 401, logout-window and error-body handling as in requestSendEmoji.
                        val resObj: ApiResult<Any>? = if (response.code() == 401) {
                            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(
                                mContext.applicationContext
                            )

                            val isLogin = sharedPreference.getBoolean(
                                "user.isLogin", false
                            )
                            // If user is already logged in
                            if (isLogin) {
                                SharedUtils.logout(mContext, false)

                                val intent = Intent("LOGIN_STATUS").apply {
                                    putExtra("isLogin", false)
                                }
                                mContext.sendBroadcast(intent)
                            }
                            null
                        } else {

                            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(
                                mContext.applicationContext
                            )
                            val isLogin = sharedPreference.getBoolean(
                                "user.isLogin", false
                            )
                            // Drops responses within 2 s of a logout, as in requestSendEmoji.
                            if (!isLogin && (System.currentTimeMillis() - sharedPreference.getLong(
                                    "user.logout.time", 0
                                )) / 1000.0f < 2.0f
                            ) {
                                return
                            }
                            if (response.isSuccessful) {
                                val body: ApiResult<Any>? = response.body()
                                LogApp.d(
                                    "ServiceApi",
                                    "body : $body"
                                )
                                body
                            } else {
                                val json = response.errorBody()?.string()
                                LogApp.d(
                                    "ServiceApi",
                                    "error : $json"
                                )
                                val gson = GsonBuilder().registerTypeAdapter(
                                    Date::class.java, GsonDateFormatAdapter()
                                ).create()
                                val dataType = TypeToken.getParameterized(
                                    ApiResult::class.java,
                                    Any::class.java
                                ).type
                                try {
                                    gson.fromJson(json, dataType)
                                } catch (e: JsonSyntaxException) {
                                    e.printStackTrace()
                                    null
                                }
                            }
                        }
                        resObj?.run {

                            if (success != true) {
                                if (ServerApi.hasError(this)) {
                                    ServerApi.getErrorMessage(this)?.let {
                                        DialogUtils.message(this@MainActivity, it)
                                    }
                                } else {
                                    ServerApi.getMessage(this)?.let {
                                        DialogUtils.message(this@MainActivity, it)
                                    }
                                }

                            }
                        }
                    }

                    override fun onFailure(
                        call: Call<ApiResult<Any>>,
                        t: Throwable
                    ) {
                        LogApp.d(
                            "ServiceApi",
                            "onFailure : ${t.message}"
                        )
                    }
                })
        }
    }

}
