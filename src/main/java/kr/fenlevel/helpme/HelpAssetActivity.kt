/*
 * Shows the evidence assets of one help request in a list, combining the server's copy of the
 * request with photo and audio files stored on the device. onCreate takes a HelpData from the
 * intent and either returns it at once when sharing is off, or seeds the adapter, fetches a fresh
 * copy with loadHelp and starts updateLocalHelMeData. That method edits helpData.assets in place,
 * adding local files the server list lacks and managing a timed loading placeholder. It then diffs
 * the result into the adapter's list and, until the list settles, schedules itself again one
 * second later through runnable. loadHelp only replaces helpData, so its data reaches the screen
 * on the next of these passes, while deleteAssetsAll ends the screen with the server's reply.
 */
package kr.fenlevel.helpme

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.io.File
import java.lang.reflect.Type
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.adapter.HelpAssetAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.HelpAssetData
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.api.help.HelpApi
import kr.fenlevel.helpme.databinding.ActivityHelpAttachBinding
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils.Companion.confirm
import kr.fenlevel.helpme.utils.DialogUtils.Companion.message
import kr.fenlevel.helpme.utils.DialogUtils.Companion.toast
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each exit that returns data puts the request under "data", and the exits that check sharing also
 * send the list index it came with under "position".
 */
class HelpAssetActivity : BaseActivity() {
    lateinit var binding: ActivityHelpAttachBinding

    /**
     * Starts as the intent's copy and is replaced whenever loadHelp gets a successful reply; every
     * list rebuild reads its assets, and the rebuilds also add entries to them.
     */
    private var helpData: HelpData? = null
    /**
     * Stays -1 when the caller passes no "position" extra.
     */
    private var helpListPosition: Int = -1
    private var assetAdapter : HelpAssetAdapter? = null
    /**
     * The list handed to the adapter; it is refilled in place rather than swapped, so the
     * adapter's list and the diff results stay in step.
     */
    private var assetData = ArrayList<HelpAssetData>()
    /**
     * Set while a helpView request is in flight, so a swipe refresh during a load does not start a
     * second request.
     */
    private var isLoading: Boolean = false

    lateinit var verticalLayoutManager: LinearLayoutManager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()
        binding = ActivityHelpAttachBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.layoutToolbar.toolbar)
        binding.layoutToolbar.toolbar.navigationIcon = ContextCompat.getDrawable(
            this,
            R.drawable.ic_outline_arrow_back_24px
        )


        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text ="증거자료 목록"

        // Swipe refresh fetches the request again under its current uid; the list itself changes
        // on the next one-second pass.
        binding.layoutSwipe.setOnRefreshListener {
            loadHelp(helpData!!.uid)
        }

        // From API 33 the typed overload is used; on older versions the as? cast yields null for a
        // missing or wrong-typed extra, which the user check below turns into finish().
        helpData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)  intent.getSerializableExtra("data", HelpData::class.java) else intent.getSerializableExtra("data") as? HelpData
        helpListPosition = intent.getIntExtra("position", -1)

        // A request without a user is not shown at all, and no result is set for the caller.
        if(helpData?.user == null) {
            finish()
        } else {
            // With sharing off, the caller gets the request back with its position so it can
            // update its own list, and the screen closes before any network call.
            if(helpData?.is_help_share == 0) {
                toast(this, "증거 자료를 조회 할 수 없습니다.")
                val intent = Intent()
                intent.putExtra("data", helpData)
                intent.putExtra("position", helpListPosition)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                // Order matters: the adapter must exist before updateLocalHelMeData dispatches
                // diffs to it, and the load needs the uid read above.
                initHelpAsset()
                loadHelp(helpData?.uid!!)
                updateLocalHelMeData()
            }
        }
    }

    /**
     * Audio played from the list is stopped whenever the screen leaves view.
     */
    override fun onStop() {
        super.onStop()
        assetAdapter?.stopHelpAssetAudio()
    }

    private fun initHelpAsset() {

        // Copies the intent's assets so the first frame shows what the caller already had; a null
        // list leaves the adapter empty.
        assetData.clear()
        helpData?.assets?.let {
            assetData.addAll(it)
        }
        assetAdapter = HelpAssetAdapter(this, assetData)

        val mLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.listView.layoutManager = mLayoutManager
        binding.listView.adapter = assetAdapter
    }

    fun loadHelp(uid: String) {
        if (isLoading) {
            return
        }
        isLoading = true
        // The spinner is cleared in both callbacks, so any network outcome ends it.
        binding.layoutSwipe.isRefreshing = true
        ServerApi.getInstance(this)
            .create(HelpApi::class.java)
            .helpView(uid)
            .enqueue(object : Callback<ApiResult<HelpData>> {
                override fun onResponse(
                    call: Call<ApiResult<HelpData>>,
                    response: Response<ApiResult<HelpData>>
                ) {
                    isLoading = false
                    binding.layoutSwipe.isRefreshing = false

                    val context: Context = this@HelpAssetActivity
                    // On 401, a session still marked as logged in is cleared and a LOGIN_STATUS
                    // broadcast with isLogin=false is sent; the result is null, so nothing else
                    // happens.
                    val result: ApiResult<HelpData>? = if (response.code() == 401) {
                        PreferenceManager.getDefaultSharedPreferences(context.applicationContext).let { preferences ->
                            val isLogLogin = preferences.getBoolean("user.isLogin", false)
                            if (isLogLogin) {
                                SharedUtils.logout(context, false)
                                val intent = Intent("LOGIN_STATUS")
                                intent.putExtra("isLogin", false)
                                context.sendBroadcast(intent)
                            }
                        }
                        null
                    } else {
                        PreferenceManager.getDefaultSharedPreferences(context.applicationContext).let { preferences ->
                            val isLogLogin = preferences.getBoolean("user.isLogin", false)
                            // If logout happened less than two seconds ago, the reply is dropped
                            // by returning from onResponse; the loading flag and spinner were
                            // already reset above. Example: a logout stored 1500 ms ago gives 1.5,
                            // which is below 2.
                            if (!isLogLogin) {
                                val logoutTime = preferences.getLong("user.logout.time", 0)
                                val time = ((System.currentTimeMillis() - logoutTime) / 1000.0f)
                                if (time < 2) {
                                    // 로그아웃 후 기다리는 시간 2초
                                    return
                                }
                            }
                        }
                        if (response.isSuccessful) {
                            val body: ApiResult<HelpData>? = response.body()
                            LogApp.d("ServiceApi", "body : $body")
                            body
                        } else {
                            val errorBody = response.errorBody()
                            val error: String? = errorBody?.string()
                            LogApp.d("ServiceApi", "error : $error")
                            val gson: Gson =
                                GsonBuilder().registerTypeAdapter(Date::class.java,
                                    GsonDateFormatAdapter()
                                ).create()
                            val shopCategoryListType: Type = TypeToken.getParameterized(
                                ApiResult::class.java,
                                HelpData::class.java
                            ).type

                            try {
                                gson.fromJson<ApiResult<HelpData>>(error, shopCategoryListType)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }

                    // On success the fresh data replaces helpData and its assets feed the next
                    // rebuild. If the server now reports sharing off, the screen closes with the
                    // same result as in onCreate.
                    result?.let {
                        if(it.success == true) {
                            val data = result.data
                            data?.let {
                                helpData = data
                                helpData?.is_help_share?.let {
                                    if(it == 0) {
                                        toast(this@HelpAssetActivity, "증거 자료를 조회 할 수 없습니다.")
                                        val intent = Intent()
                                        intent.putExtra("data", helpData)
                                        intent.putExtra("position", helpListPosition)
                                        setResult(RESULT_OK, intent)
                                        finish()
                                    }
                                }
                            }
                        } else {
                            // For a failed result, an error message is preferred over a plain
                            // message, and either is shown only when present.
                            if (ServerApi.hasError(result)) {
                                val errorMessage = ServerApi.getErrorMessage(result)
                                errorMessage?.let {
                                    toast(this@HelpAssetActivity, it)
                                }
                            } else {
                                val message = ServerApi.getMessage(result)
                                message?.let{
                                    toast(this@HelpAssetActivity, it)
                                }
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<ApiResult<HelpData>>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : ${t.message}")
                    isLoading = false
                    binding.layoutSwipe.isRefreshing = false
                }
            })
    }

    /**
     * Rebuilds the list from helpData.assets and reschedules itself one second later unless the
     * list has no placeholder and at least four entries. Example: started_at 30 s ago with two
     * real assets and no placeholder gives sec 30000, so a placeholder is added and the pass
     * repeats. Once sec passes 60000 the placeholder is removed. After that, with under four
     * entries, no placeholder is added back, but the pass keeps repeating.
     */
    fun updateLocalHelMeData() {

        var helpMeDB : AppDatabase? = AppDatabase.getInstance(applicationContext)
        // The lookup runs in the background, and the steps after it do not wait for it. A local
        // file added here may therefore show up only on a later one-second pass.
        GlobalScope.launch {
            var helpMe = helpData?.uid?.let {
                helpMeDB?.helpMeDao()?.getHelpMeFromServerUid(
                    it
                )
            }
            runOnUiThread {

            // Each of the four kinds is added from its local path only when the server list has no
            // entry of that type and the file has content; length() is 0 for a missing file, so
            // stale paths are skipped.
            if(helpData?.assets?.find { it.type == "PHOTO" } == null
                && helpMe?.photoBack != null) {
                val photoBack : File = File(helpMe.photoBack)
                if(photoBack.length() > 0) {
                    helpData?.assets?.add(HelpAssetData(
                        "PHOTO",
                        "",
                        null,
                        false,
                        false,
                        photoBack,
                    ))
                }
            }
            if(helpData?.assets?.find { it.type == "FRONT" } == null
                && helpMe?.photoFront != null) {
                val photoFront : File = File(helpMe.photoFront)
                if(photoFront.length() > 0) {
                    helpData?.assets?.add(HelpAssetData(
                        "FRONT",
                        "",
                        null,
                        false,
                        false,
                        photoFront,
                    ))
                }
            }

            if(helpData?.assets?.find { it.type == "AUDIO" } == null
                && helpMe?.audioShort != null) {
                val audioShort : File = File(helpMe.audioShort)
                if(audioShort.length() > 0) {
                    helpData?.assets?.add(HelpAssetData(
                        "AUDIO",
                        "",
                        null,
                        false,
                        false,
                        audioShort,
                    ))
                }
            }

            if(helpData?.assets?.find { it.type == "AUDIO2" } == null
                && helpMe?.audioLong != null) {
                val audioLong : File = File(helpMe.audioLong)
                if(audioLong.length() > 0) {
                    helpData?.assets?.add(HelpAssetData(
                        "AUDIO2",
                        "",
                        null,
                        false,
                        false,
                        audioLong,
                    ))
                }
            }
            }
        }
        Log.d("HelpViewActivity", "assets size : ${helpData?.assets?.size}");

        // Stays true only when the list has no placeholder and at least four entries. Every other
        // case below sets it false, and that keeps the one-second pass going.
        var isLastLoadingItem = true
        if(helpData?.assets?.count { p -> p.isLocalFileLoading == true } == 0) {
            if(helpData?.assets?.size!! < 4) {
                // sec is milliseconds since the request started. The placeholder appears only for
                // 1 to 60000 ms, so a start time in the future or more than a minute ago adds
                // nothing.
                val sec = (Date().time - helpData!!.started_at!!.time)

                // 요청 시작 후 1분 이내면 로딩 항목 표시
                if(1 <= sec && sec < 60001) {
                    helpData?.assets?.add(
                        HelpAssetData(
                            "LOADING",
                            "",
                            null,
                            false,
                            false,
                            null,
                            true,
                        )
                    )
                }
                // Set even when no placeholder was added, so a short list keeps being checked for
                // files that appear later.
                isLastLoadingItem = false
            }
        } else {
            // With more than 4 entries, the real assets are taken to be complete, so the
            // placeholders are dropped. Otherwise sortBy puts entries with false before true,
            // which moves any placeholder to the end while keeping the order of the other entries,
            // and after the first minute the placeholder is dropped.
            if((helpData?.assets?.size ?: 0) > 4) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    helpData?.assets?.removeIf { p -> p.isLocalFileLoading == true }
                } else {
                    helpData?.assets?.filter { x -> x.isLocalFileLoading }?.forEach {
                        helpData?.assets?.remove(it)
                    }
                }
            } else {
                helpData?.assets?.let {
                    it.sortBy { s -> s.isLocalFileLoading }
                }
                val sec = Date().time - (helpData?.started_at?.time ?: 0L)
                // Same 1 to 60000 ms window as above, with a missing started_at treated as 0 so
                // the placeholder is dropped. Example: three real assets plus a placeholder make
                // four entries, so the list is sorted rather than pruned, and after the first
                // minute the placeholder goes.
                if(sec !in 1..60000) helpData?.assets?.removeAll { p -> p.isLocalFileLoading }
            }
            isLastLoadingItem = false
        }

        Log.d("HelpViewActivity", "assets size : ${helpData?.assets?.size}");

        val assets = helpData?.assets ?: arrayListOf()
        // The diff is computed before assetData is cleared, because the callback is given
        // assetData itself as the old list; clearing first would compare against an empty list.
        val diffCallback = HelpViewActivity.AssetDiffUtilCallback(assetData, assets)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        assetData.clear()
        assetData.addAll(assets)
        // Dispatching the diff instead of a full refresh lets the adapter animate only the rows
        // that changed.
        diffResult.dispatchUpdatesTo(assetAdapter!!)


        if (!isLastLoadingItem) {
            // The pass is posted on baseHandler, so later passes run on that handler rather than
            // inside the coroutine started above.
            baseHandler.postDelayed(runnable, 1000)
        }

        // The empty-state text and the swipe layout are shown one at a time, depending on whether
        // any entry, placeholder included, is in the list.
        if(assetData.size > 0) {
            binding.textViewEmptyData.visibility = View.GONE
            binding.layoutSwipe.visibility = View.VISIBLE
        } else {
            binding.textViewEmptyData.visibility = View.VISIBLE
            binding.layoutSwipe.visibility = View.GONE
        }
    }

    /**
     * Each run starts a full pass, which may post this same runnable again, forming the one-second
     * polling loop.
     */
    val runnable = Runnable {
        updateLocalHelMeData()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The delete-all action exists only for requests whose type is "my"; for others the
        // toolbar has no menu items.
        if(helpData?.type == "my") {
            menuInflater.inflate(R.menu.help_assets, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            // An empty list shows a message instead of sending a request; otherwise deletion
            // starts only after the user confirms.
            R.id.action_delete_all -> {
                if(assetData.size == 0) {
                    message(this@HelpAssetActivity, "증거자료삭제", "증거자료가 없습니다.")
                } else {
                    confirm(this@HelpAssetActivity, "요청삭제", "증거자료 전체를 삭제 하시겠습니까?") { _, _ ->
                        deleteAssetsAll()
                    }
                }
            }
        }
        // Every item except home also reaches the base class handler, including after the delete
        // dialog is shown.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Asks the server to delete all assets of this request, using the same 401 and error-body
     * handling as loadHelp. Only a successful reply with data closes the screen, returning the
     * updated request without a position. Failures and unsuccessful results are only logged, and
     * the list stays unchanged.
     */
    fun deleteAssetsAll() {

        ServerApi.getInstance(this@HelpAssetActivity)
            .create(HelpApi::class.java)
            .helpAssetsDelete(helpData?.uid!!)
            .enqueue(object : Callback<ApiResult<HelpData>> {
                override fun onResponse( call: Call<ApiResult<HelpData>>, response: Response<ApiResult<HelpData>>) {

                    val context: Context = this@HelpAssetActivity
                    // On 401, a session still marked as logged in is cleared and LOGIN_STATUS is
                    // broadcast; nothing is returned to the caller.
                    val result: ApiResult<HelpData>? = if (response.code() == 401) {
                        PreferenceManager.getDefaultSharedPreferences(context.applicationContext).let { preferences ->
                            val isLogLogin = preferences.getBoolean("user.isLogin", false)
                            if (isLogLogin) {
                                SharedUtils.logout(context, false)
                                val intent = Intent("LOGIN_STATUS")
                                intent.putExtra("isLogin", false)
                                context.sendBroadcast(intent)
                            }
                        }
                        null
                    } else {
                        PreferenceManager.getDefaultSharedPreferences(context.applicationContext).let { preferences ->
                            val isLogLogin = preferences.getBoolean("user.isLogin", false)
                            if (!isLogLogin) {
                                val logoutTime = preferences.getLong("user.logout.time", 0)
                                val time = ((System.currentTimeMillis() - logoutTime) / 1000.0f)
                                if (time < 2) {
                                    // 로그아웃 후 기다리는 시간 2초
                                    return
                                }
                            }
                        }
                        if (response.isSuccessful) {
                            val body: ApiResult<HelpData>? = response.body()
                            LogApp.d("ServiceApi", "body : $body")
                            body
                        } else {
                            val errorBody = response.errorBody()
                            val error: String? = errorBody?.string()
                            LogApp.d("ServiceApi", "error : $error")
                            val gson: Gson =
                                GsonBuilder().registerTypeAdapter(Date::class.java,
                                    GsonDateFormatAdapter()
                                ).create()
                            val shopCategoryListType: Type = TypeToken.getParameterized(
                                ApiResult::class.java,
                                HelpData::class.java
                            ).type

                            try {
                                gson.fromJson<ApiResult<HelpData>>(error, shopCategoryListType)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }

                    result?.let {
                        if (it.success == true) {
                            val data = result.data
                            data?.let {
                                val intent = Intent()
                                intent.putExtra("data", data)
                                setResult(RESULT_OK, intent)
                                finish()
                            }
                        }
                    }

                }
                // Unlike loadHelp, a network failure here touches neither the loading flag nor the
                // spinner, and the user sees no message.
                override fun onFailure(call: Call<ApiResult<HelpData>>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : ${t.message}")
                    LogApp.d("HelpService", "도와줘 요청 실패")
                }
            })

    }
}
