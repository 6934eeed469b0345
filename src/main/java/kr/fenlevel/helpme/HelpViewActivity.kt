/*
 * Shows one help request in a two-page pager: the first page lists its accepts and the second its
 * evidence assets. onCreate reads the request from the launching intent, starts a server refresh
 * through loadHelp, and builds both page adapters over the parentData and assetData lists.
 * updateLocalHelMeData then runs once a second on baseHandler. Each pass merges files recorded in
 * the local database, adds or drops a loading placeholder, and diffs the result into the asset
 * page, stopping once four or more assets exist without a placeholder. onDestroy clears the
 * handler, which ends that polling.
 */
package kr.fenlevel.helpme

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.io.File
import java.util.ArrayList
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kr.fenlevel.helpme.adapter.HelpPageAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.HelpAssetData
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.api.help.HelpApi
import kr.fenlevel.helpme.databinding.ActivityHelpViewBinding
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HelpViewActivity : BaseActivity() {
    lateinit var binding: ActivityHelpViewBinding
    /**
     * Replaced whole when loadHelp succeeds. updateLocalHelMeData reads it fresh on every pass, so
     * a server refresh reaches the asset page on the next tick.
     */
    private var helpData: HelpData? = null
    /**
     * Keeps loadHelp from overlapping requests; both callbacks clear it.
     */
    private var isLoading = false
    private var pageAdapter: SamplePagerAdapter? = null
    /**
     * Order matters: index 0 is the accepts page and index 1 the assets page, and
     * updateLocalHelMeData and the pager's position checks rely on that.
     */
    private var pageData = arrayListOf<HelpPageAdapter>()
    /**
     * The page adapters hold these lists by reference, so they are changed in place rather than
     * reassigned. parentData is filled only in onCreate; assetData is refilled on every polling
     * pass.
     */
    val parentData = arrayListOf<Any>()
    val assetData = arrayListOf<Any>()

    /**
     * Each polling pass reschedules this runnable one second later until loading completes;
     * onDestroy removes it.
     */
    val runnable = Runnable { updateLocalHelMeData() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()
        binding = ActivityHelpViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
            setDisplayShowCustomEnabled(true)
        }
        binding.layoutToolbar.toolbarTitle.text = "구조 활동 내역 보기"

        // On API 33 and later the typed overload is used. Earlier versions use the untyped call
        // with a safe cast, so an extra of the wrong type also yields null.
        helpData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("data", HelpData::class.java)
        } else {
            intent.getSerializableExtra("data") as? HelpData
        }
        // Without a request and its user there is nothing to show, so the screen closes before any
        // view wiring.
        if (helpData == null || helpData?.user == null) {
            finish()
            return
        }

        // The request is asynchronous and replaces helpData later, while the pages below are built
        // from the intent copy.
        loadHelp(helpData!!.uid!!)

        pageData.clear()
        helpData?.accepts?.let { parentData.addAll(it) }
        val parent = HelpPageAdapter(this, "parent", parentData)
        pageData.add(parent)

        helpData?.assets?.let { assetData.addAll(it) }
        val asset = HelpPageAdapter(this, "asset", assetData)
        pageData.add(asset)

        pageAdapter = SamplePagerAdapter(this, pageData)
        binding.viewPager.adapter = pageAdapter

        // Starts the once-a-second polling loop.
        updateLocalHelMeData()
    }

    fun loadHelp(uid: String) {
        if (isLoading) return
        isLoading = true
        ServerApi.getInstance(this).create(HelpApi::class.java).helpView(uid).enqueue(object : Callback<ApiResult<HelpData>> {
            override fun onResponse(call: Call<ApiResult<HelpData>>, response: Response<ApiResult<HelpData>>) {
                isLoading = false
                val context: Context = this@HelpViewActivity
                val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                // The result is null for a 401, for a response that arrives shortly after a
                // logout, or for an error body that is not valid JSON, and a null result is
                // dropped silently. Example: logging out at 10.0 s and receiving the response at
                // 11.5 s gives 1.5 < 2, so the response is ignored. With no stored logout time (0)
                // the gap is huge and the response is used.
                val result: ApiResult<HelpData>? = if (response.code() == 401) {
                    // Session expired: log out and notify listeners
                    if (preferences.getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                    null
                } else if (!preferences.getBoolean("user.isLogin", false) &&
                    (System.currentTimeMillis() - preferences.getLong("user.logout.time", 0L)) / 1000f < 2f
                ) {
                    // Ignore responses arriving right after a logout
                    null
                } else if (response.isSuccessful) {
                    LogApp.d("ServiceApi", "body : ${response.body()}")
                    response.body()
                } else {
                    // A failed call can still carry an ApiResult in its error body. It is parsed
                    // with the same Date adapter so its messages can be shown.
                    val error = response.errorBody()?.string()
                    LogApp.d("ServiceApi", "error : $error")
                    val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                    // getParameterized builds the generic ApiResult<HelpData> type that Gson needs
                    // at runtime.
                    val type = TypeToken.getParameterized(ApiResult::class.java, HelpData::class.java).type
                    try {
                        gson.fromJson<ApiResult<HelpData>>(error, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }
                }

                // On success, only non-null data replaces helpData. On failure, an error message
                // is preferred over a general message as the toast text.
                result?.let { result ->
                    if (result.success == true) {
                        result.data?.let {
                            this@HelpViewActivity.helpData = it
                        }
                    } else {
                        if (ServerApi.hasError(result)) {
                            val errorMessage = ServerApi.getErrorMessage(result)
                            errorMessage?.let {
                                DialogUtils.toast(this@HelpViewActivity, it)
                            }
                        } else {
                            ServerApi.getMessage(result)?.let { message ->
                                DialogUtils.toast(this@HelpViewActivity, message)
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ApiResult<HelpData>>, t: Throwable) {
                // A network failure only releases the guard; nothing is shown.
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                isLoading = false
            }
        })
    }

    fun updateLocalHelMeData() {
        val database = AppDatabase.getInstance(applicationContext)

        // The database read runs on the IO dispatcher inside a coroutine launched on Main, so it
        // finishes after this method returns. Files it adds appear in the next pass's diff.
        GlobalScope.launch(Dispatchers.Main) {
            val uid = helpData?.uid
            val localHelpMeItem = if (helpData != null && uid != null) {
                withContext(Dispatchers.IO) { database?.helpMeDao()?.getHelpMeFromServerUid(uid) }
            } else {
                null
            }

            // Each of the four asset kinds gets a local file only when three things hold: the
            // server list has no entry of that type, a path is stored, and the file is non-empty.
            // File.length returns 0 for a missing file. The type check keeps repeated passes from
            // adding duplicates.
            if (helpData?.assets?.firstOrNull { it.type == "PHOTO" } == null && localHelpMeItem?.photoBack != null) {
                val file = File(localHelpMeItem!!.photoBack!!)
                if (file.length() > 0) {
                    helpData?.assets?.add(HelpAssetData("PHOTO", "", null, false, false, file))
                }
            }
            if (helpData?.assets?.firstOrNull { it.type == "FRONT" } == null && localHelpMeItem?.photoFront != null) {
                val file = File(localHelpMeItem!!.photoFront!!)
                if (file.length() > 0) {
                    helpData?.assets?.add(HelpAssetData("FRONT", "", null, false, false, file))
                }
            }
            if (helpData?.assets?.firstOrNull { it.type == "AUDIO" } == null && localHelpMeItem?.audioShort != null) {
                val file = File(localHelpMeItem!!.audioShort!!)
                if (file.length() > 0) {
                    helpData?.assets?.add(HelpAssetData("AUDIO", "", null, false, false, file))
                }
            }
            if (helpData?.assets?.firstOrNull { it.type == "AUDIO2" } == null && localHelpMeItem?.audioLong != null) {
                val file = File(localHelpMeItem!!.audioLong!!)
                if (file.length() > 0) {
                    helpData?.assets?.add(HelpAssetData("AUDIO2", "", null, false, false, file))
                }
            }
        }

        Log.d("HelpViewActivity", "assets size : ${helpData?.assets?.size}")

        // Set only when polling can stop; otherwise the pass reschedules itself at the end.
        var isLoadingComplete = false
        // Counts placeholder entries; null means helpData or its asset list is absent.
        val loadingLocalFileSize = helpData?.assets?.filter { it.isLocalFileLoading }?.size
        if (loadingLocalFileSize == null || loadingLocalFileSize != 0) {
            // More than four entries while a placeholder exists means at least four real ones, so
            // every placeholder is dropped. removeIf needs API 24; older versions remove a
            // filtered copy one entry at a time.
            if ((helpData?.assets?.size ?: 0) > 4) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    helpData?.assets?.removeIf { it.isLocalFileLoading }
                } else {
                    helpData?.assets?.filter { it.isLocalFileLoading }?.forEach {
                        helpData?.assets?.remove(it)
                    }
                }
            } else {
                // sortBy is stable and false sorts before true, so placeholders move to the end
                // without reordering the real assets.
                helpData?.assets?.sortBy { it.isLocalFileLoading }
                // After the first minute the placeholder is dropped.
                val time = Date().time - (helpData?.started_at?.time ?: 0L)
                if (time !in 1..60000) helpData?.assets?.removeAll { it.isLocalFileLoading }
            }
        } else {
            // With no placeholder, four or more assets end polling. With fewer assets in the first
            // minute after started_at, one LOADING entry is added, so two server assets 30 s after
            // the start become three entries. After that minute nothing is added and polling
            // continues.
            if (helpData?.assets?.size!! >= 4) {
                isLoadingComplete = true
            } else {
                val time = (Date().time - (helpData!!.started_at!!.time))
                // Show a loading placeholder during the first minute
                if (time in 1..60000) {
                    helpData?.assets?.add(HelpAssetData("LOADING", "", null, false, false, null, true))
                }
            }
        }

        Log.d("HelpViewActivity", "assets size : ${helpData?.assets?.size}")

        val assets = helpData?.assets ?: arrayListOf<HelpAssetData>()
        // The diff compares the current page contents with the new list, so it must run before
        // assetData is cleared. assetData is typed Any, so this cast is unchecked and holds
        // because only asset entries are put into it.
        val result = DiffUtil.calculateDiff(AssetDiffUtilCallback(assetData as ArrayList<HelpAssetData>, assets))
        val wasEmpty = assetData.isEmpty()
        assetData.clear()
        assetData.addAll(assets)
        // Index 1 is the asset page adapter.
        result.dispatchUpdatesTo(pageData[1])
        // Empty messages are chosen only in instantiateItem, so a switch between empty and
        // non-empty needs the pages rebuilt. getItemPosition returning POSITION_NONE makes
        // notifyDataSetChanged recreate them.
        if (wasEmpty != assetData.isEmpty()) pageAdapter?.notifyDataSetChanged()

        if (!isLoadingComplete) baseHandler.postDelayed(runnable, 1000)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.help, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            // Opens the chat for this request read-only with the current helpData. This branch
            // returns false even after starting the activity.
            R.id.action_chat -> {
                val intent = Intent(this, ChatActivity::class.java)
                intent.putExtra("help", helpData)
                intent.putExtra("readOnly", true)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
                false
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Two entries count as the same item when they share localFile and the placeholder flag.
     * Contents compare by HelpAssetData equality, so a changed field is dispatched as an update.
     */
    class AssetDiffUtilCallback(private val oldList: ArrayList<HelpAssetData>, private val newList: ArrayList<HelpAssetData>) :
        DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].localFile == newList[newItemPosition].localFile && oldList[oldItemPosition].isLocalFileLoading == newList[newItemPosition].isLocalFileLoading
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }

    /**
     * Each page is a freshly inflated view that wraps one HelpPageAdapter, and that view is the
     * key object handed back to the ViewPager.
     */
    class SamplePagerAdapter(val context: Context, val data: ArrayList<HelpPageAdapter>) : PagerAdapter() {
        private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return data.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        /**
         * Titles show the size of each page's list.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> "구조활동 ( ${data[position].data.size} )"
                1 -> "증거자료 ( ${data[position].data.size} )"
                else -> super.getPageTitle(position)
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = inflater.inflate(R.layout.list_item_help_page, container, false)
            val adapter = data[position]

            val header = view.findViewById<LinearLayout>(R.id.header)
            val listView = view.findViewById<RecyclerView>(R.id.listRecycleView)
            val emptyViewParent = view.findViewById<LinearLayout>(R.id.emptyMessageParent)
            val emptyViewAssets = view.findViewById<LinearLayout>(R.id.emptyMessageAsset)

            // The header is hidden on the asset page. When a list is empty, the list view is
            // hidden and that page's own empty message is shown.
            if (position == 1) header.visibility = View.GONE
            if (adapter.data.size == 0) {
                listView.visibility = View.GONE
                when (position) {
                    0 -> {
                        emptyViewAssets.visibility = View.GONE
                        emptyViewParent.visibility = View.VISIBLE
                    }
                    1 -> {
                        emptyViewAssets.visibility = View.VISIBLE
                        emptyViewParent.visibility = View.GONE
                    }
                }
            } else {
                listView.visibility = View.VISIBLE
                emptyViewAssets.visibility = View.GONE
                emptyViewParent.visibility = View.GONE
            }
            listView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            listView.adapter = adapter

            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes it possible to reload the PagerAdapter
            return POSITION_NONE
        }
    }

    override fun onDestroy() {
        pageAdapter = null
        // Removing every callback stops the polling loop, which would otherwise keep rescheduling
        // itself after the activity is gone.
        baseHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
