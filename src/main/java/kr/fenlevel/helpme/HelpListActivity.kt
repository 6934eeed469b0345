/*
 * Shows a user's help requests in two swipeable tabs: received requests first and sent requests
 * second. Each tab has its own HelpAdapter and paging state in a HelpListItem, and these are kept
 * in pageData. SamplePagerAdapter inflates each tab, then loads its list from the server page by
 * page using the id of the last item as a cursor. Taps on a row open the map, an asset screen or a
 * request screen, or start asset recovery. Results from the asset screens come back through two
 * activity-result callbacks, which replace the changed row in place.
 */
package kr.fenlevel.helpme

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kr.fenlevel.helpme.adapter.HelpAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.api.help.HelpApi
import kr.fenlevel.helpme.databinding.ActivityHelpListBinding
import kr.fenlevel.helpme.items.HelpListItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HelpListActivity : BaseActivity() {

    lateinit var binding: ActivityHelpListBinding

    /**
     * Created in initHelp only after both tabs are in pageData, so the pager never sees a partial
     * list.
     */
    private var pageAdapter: SamplePagerAdapter? = null
    lateinit var verticalLayoutManager: LinearLayoutManager

    /**
     * The order is fixed: index 0 is the received tab and index 1 is the sent tab. The page titles
     * and openHelpAssetCallback both depend on that order.
     */
    private var pageData = ArrayList<HelpListItem>()

    /**
     * Handles the result from HelpAssetActivity when it was opened for a sent request, which
     * passes no row position. The returned HelpData is matched by uid instead, and the row is
     * replaced in every tab that holds the same uid.
     */
    val openAssetsCallback: (ActivityResult) -> Unit = {
        if(it.resultCode == RESULT_OK) {
            val data = it.data?.getSerializableExtra("data") as HelpData
            for(listItem in pageData) {
                // Resolves to -1 when the tab has no adapter or no list, or when no row has the
                // uid, so that tab is skipped.
                var position: Int = listItem.adapter?.data?.indexOfFirst { data.uid == it?.uid } ?: -1
                if(position > -1) {
                    listItem.adapter?.data!!.set(position, data)
                    listItem.adapter?.notifyItemChanged(position);
                }
            }
        }
    }
    /**
     * Registered as a property initializer, so the launcher exists before the activity starts.
     * Result launchers have to be registered by then.
     */
    val openAssetsLauncher = ActivityUtils.addActivityResultLauncher(this, openAssetsCallback)


    /**
     * Handles the result from HelpAssetActivity when it was opened for a received request. The row
     * position sent with the intent comes back and locates the row directly.
     */
    val openHelpAssetCallback: (ActivityResult) -> Unit = {
        if (it.resultCode == RESULT_OK) {

            // From API 33 the typed getSerializableExtra overload is used. Older versions fall
            // back to the untyped call with a cast.
            val data: HelpData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.data?.getSerializableExtra("data", HelpData::class.java )
            } else {
                it.data?.getSerializableExtra("data") as HelpData
            }
            // Defaults to -1 when the extra is missing, and in that case no row is touched.
            val position = it.data?.getIntExtra("position", -1) ?: -1

            if(position >= 0) {

                // Only the received tab launches with openHelpAssetLauncher, so the position
                // always refers to pageData[0].
                var listItem = pageData[0]
                listItem.adapter?.data?.set(position, data!!)
                listItem.adapter?.notifyItemChanged(position);

            }
        }
    }
    val openHelpAssetLauncher = ActivityUtils.addActivityResultLauncher(this, openHelpAssetCallback)


    /**
     * The binding must be inflated and set as content before the toolbar and tabs are wired.
     * initHelp runs last, because it attaches the pager adapter to the already linked tabs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeWhiteStatusBar()

        binding = ActivityHelpListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        binding.layoutToolbar.toolbar.navigationIcon =
            ContextCompat.getDrawable(this, R.drawable.ic_outline_arrow_back_24px)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)

        binding.layoutToolbar.toolbarTitle.text = "구조요청 내역"

        // Linking the tabs before the pager gets its adapter lets the tabs take their labels from
        // getPageTitle once initHelp sets the adapter.
        binding.layoutTab.setupWithViewPager(binding.viewPager)

        initHelp()
    }


    /**
     * Builds the two tabs. Each gets an empty HelpAdapter with its own click handlers. The lists
     * stay empty until SamplePagerAdapter inflates a tab and loadHelps fills it.
     */
    private fun initHelp() {

        // Gson needs the parameterized List<HelpData> type, because a plain class token loses the
        // element type.
        val targetType = TypeToken.getParameterized(List::class.java, HelpData::class.java).type;
        val listHelps: ArrayList<HelpData> = SharedUtils.getList(prefs, "listHelps", targetType)
        LogApp.d("HelpListActivity", "listHelps : ${listHelps.size}")

        // Clearing first guarantees that pageData holds exactly the two tabs, in order, after this
        // method.
        pageData.clear()


        val helpOthers: ArrayList<HelpData> = ArrayList<HelpData>()
        val otherAdapter = HelpAdapter(this, helpOthers)


        otherAdapter.setOnItemClickListener { adapter, holder, position ->
            val intent = Intent(applicationContext, HelpMapActivity::class.java)
            // Both flags are set on every row tap that opens HelpMapActivity. The tapped HelpData
            // travels as a Serializable extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("data", adapter.getItemAtPosition(position) as Serializable?)
            startActivity(intent)
        }

        // Picks the screen for the asset button of a received request. If it is not shared yet,
        // the request screen opens. If it is shared but its assets were deleted, the request
        // screen also opens. If it is shared with no assets and none were deleted, nothing
        // happens. Any row that has assets opens the asset viewer and passes its position, so the
        // result can replace that row.
        otherAdapter.setOnItemAssetClickListener { adapter, holder, position ->

            val data = adapter.getItemAtPosition(position)

            if(data?.type == "other" && data?.is_help_share == 0) {
                val intent = Intent(this, RequestHelpAssetActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("accept_uid", data?.accept_uid)
                // The label shows the requester's name and the creation time to the minute. The
                // label is added only when created_at exists.
                val format = SimpleDateFormat( "yyyy.MM.dd HH:mm", Locale.KOREA)
                if(data?.created_at != null) {
                    intent.putExtra("accept_text", data?.user?.name + " 님의 자료요청 ( ${format.format(data?.created_at)} )")
                }
                startActivity(intent)
            } else if(data?.type == "other" && data?.is_help_share == 1 && (data?.assets == null || data?.assets?.size == 0) && data?.is_deleted_assets == 1) {
                val intent = Intent(this, RequestHelpAssetActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("accept_uid", data?.accept_uid)
                val format = SimpleDateFormat( "yyyy.MM.dd HH:mm", Locale.KOREA)
                if(data?.created_at != null) {
                    intent.putExtra("accept_text", data?.user?.name + " 님의 자료요청 ( ${format.format(data?.created_at)} )")
                }
                startActivity(intent)
            } else if(data?.type == "other" && data?.is_help_share == 1 && (data?.assets == null || data?.assets?.size == 0) && data?.is_deleted_assets == 0) {
                // Shared but no assets yet: nothing to open
            } else if(data != null && (data.assets?.size ?: 0) > 0) {
                val intent = Intent(applicationContext, HelpAssetActivity::class.java)
                intent.putExtra("data", data as Serializable)
                intent.putExtra("position", position)
                // The position extra is returned by HelpAssetActivity and read in
                // openHelpAssetCallback.
                openHelpAssetLauncher.launch(intent)
            }
        }

        val itemOther = HelpListItem("other", otherAdapter)
        pageData.add(itemOther)

        val helpMys: ArrayList<HelpData> = ArrayList<HelpData>()
        val myAdapter = HelpAdapter(this, helpMys)
        myAdapter.setOnItemClickListener { adapter, holder, position ->
            val intent = Intent(applicationContext, HelpMapActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("data", adapter.getItemAtPosition(position) as Serializable?)
            startActivity(intent)
        }
        // For a sent request with no assets whose assets were deleted, the user is asked to
        // confirm, and then revokeAssetsAll runs for that row. Rows with assets open the asset
        // viewer through openAssetsLauncher, without a position.
        myAdapter.setOnItemAssetClickListener { adapter, holder, position ->

            val data = adapter.getItemAtPosition(position)

            if(data?.type == "my" && (data?.assets == null || data?.assets?.size == 0) && data?.is_deleted_assets == 1) {
                DialogUtils.confirm(this@HelpListActivity,
                    "증거자료복구",
                    "증거자료를 복구 하시겠습니까?") { _, _ ->
                    revokeAssetsAll(adapter, position, data)
                }
            } else if(data?.type == "my" && (data?.assets == null || data?.assets?.size == 0) && data?.is_deleted_assets == 0) {
                // No assets and none deleted: nothing to open
            } else if(data != null && (data.assets?.size ?: 0) > 0) {
                val intent = Intent(applicationContext, HelpAssetActivity::class.java)
                intent.putExtra("data", data as Serializable)
                openAssetsLauncher.launch(intent)
            }
        }

        val itemMy = HelpListItem("my", myAdapter)
        pageData.add(itemMy)

        pageAdapter = SamplePagerAdapter(this, pageData)
        binding.viewPager.adapter = pageAdapter

    }

    /**
     * The toolbar's home arrow behaves like the system back action. Other menu items go to the
     * base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Turns each HelpListItem into a page holding a RecyclerView and a pull-to-refresh layout. It
     * also owns the server loading for each page, keyed by the page position.
     */
    class SamplePagerAdapter(val context: Context, val data: ArrayList<HelpListItem>) : PagerAdapter() {

        /**
         * Keeps the live page views by position so that loadHelps and updateEmptyDataText can find
         * them. destroyItem removes the entry for a page.
         */
        var views = SparseArray<View>()

        /**
         * Holds the most recent request for each page. Replies compare themselves with this entry,
         * so a cancelled or replaced request drops its result.
         */
        private val calls = SparseArray<Call<ApiResult<ArrayList<HelpData>>>>()

        fun getItem(position: Int): HelpListItem {
            return data[position]
        }

        private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return data.size
        }

        /**
         * Only positions 0 and 1 have titles. Any other position falls back to the base class.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return "받은 구조요청"
                1 -> return "보낸 구조요청"
            }
            return super.getPageTitle(position)
        }

        /**
         * instantiateItem returns the page view itself as the key object, so an identity check is
         * enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        /**
         * Returning POSITION_NONE makes the pager rebuild every page whenever the adapter's data
         * set changes, instead of reusing page views.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        /**
         * Each page gets its own layout manager, scroll listener and refresh listener, all bound
         * to this page's HelpListItem and position.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): View {
            val view = inflater.inflate(R.layout.list_item_help_list_page, container, false)

            val item = data[position]

            val listView: RecyclerView = view.findViewById(R.id.listView)
            val swipe: SwipeRefreshLayout = view.findViewById(R.id.layoutSwipe) as SwipeRefreshLayout
            val verticalLayoutManager = LinearLayoutManager(
                context, LinearLayoutManager.VERTICAL, false)
            listView.setLayoutManager(verticalLayoutManager)

            listView.setAdapter(item.adapter)

            listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val visibleItemCount = verticalLayoutManager.childCount
                    val totalItemCount = verticalLayoutManager.itemCount
                    val pastVisibleItems = verticalLayoutManager.findFirstVisibleItemPosition()

                    // Loads the next page when the last row comes into view, provided more pages
                    // remain and no load is running. For example, with 10 visible rows, the first
                    // visible at 40 and 50 in total, 10 + 40 >= 50 triggers a load.
                    if (!item.adapter?.isLastPage!! && !item.isLoading && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        // findFirstVisibleItemPosition gives -1 when no row is laid out, and in
                        // that case nothing is loaded.
                        if (pastVisibleItems >= 0) {
                            // Posting defers the load out of the scroll callback, so the adapter
                            // isn't changed during a scroll pass.
                            listView.post {
                                loadHelps(item.type, position)
                            }
                        }
                    }
                }
            })

            swipe.setOnRefreshListener {
                // Resetting the cursor to 0 makes loadHelps clear the list and fetch from the
                // start. It also re-enables paging after the last page was reached. A request still
                // in flight is cancelled and its reply is ignored.
                calls.get(position)?.cancel()
                item.isLoading = false
                item.lastIndex = 0
                item.adapter?.isLastPage = false
                loadHelps(item.type, position)
            }

            // The view must be in views before loadHelps runs, because loadHelps looks the page up
            // by position there.
            container.addView(view)
            views.put(position, view)

            // Each time a page is inflated its list is fetched from the current cursor. With
            // lastIndex 0 the list is cleared and reloaded from the start.
            loadHelps(item.type, position)

            return view
        }

        /**
         * Dropping the entry from views keeps lookups from using a detached page.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            views.remove(position);
            container.removeView(`object` as View)
        }

        /**
         * Shows the empty message only when the page's adapter list exists and holds zero rows. A
         * missing adapter or list counts as not empty and leaves the RecyclerView visible.
         */
        fun updateEmptyDataText(position: Int) {
            val view = views.get(position)
            val listView: RecyclerView = view.findViewById(R.id.listView)
            val layoutEmptyData = view.findViewById<LinearLayout>(R.id.emptyMessage)

            if(data[position].adapter != null
                && data[position].adapter?.data != null
                && data[position].adapter?.data!!.size == 0) {

                listView.visibility = View.GONE
                layoutEmptyData.visibility = View.VISIBLE
            } else {
                listView.visibility = View.VISIBLE
                layoutEmptyData.visibility = View.GONE
            }
        }

        /**
         * Fetches one page of help requests of the given type, starting from the tab's lastIndex.
         * The rows are appended to the adapter, and then the spinner and the empty message are
         * updated. At most one load runs per tab.
         */
        fun loadHelps(type: String, position: Int) {
            val view = views.get(position)
            val listView: RecyclerView = view.findViewById(R.id.listView)
            val swipe: SwipeRefreshLayout = view.findViewById(R.id.layoutSwipe) as SwipeRefreshLayout

            // isLoading is set before the request and cleared only by this request's reply, so
            // scroll events that fire together start a single request.
            if(data[position].isLoading) return
            data[position].isLoading = true
            // A cursor of 0 marks a fresh load, so the old rows are cleared and the list is
            // redrawn before the request goes out.
            if(data[position].lastIndex == 0) {
                data[position].adapter?.data?.clear()
                data[position].adapter?.notifyDataSetChanged()
            }
            swipe.isRefreshing = true

            val api: HelpApi = ServerApi.getInstance(context).create(HelpApi::class.java)
            val request = api.helps(type, data[position].lastIndex)
            // Replacing the entry here makes any earlier request for this page stale. Its
            // callbacks then return at the identity checks below.
            calls.put(position, request)
            request.enqueue(object : Callback<ApiResult<ArrayList<HelpData>>> {
                override fun onFailure(call: Call<ApiResult<ArrayList<HelpData>>>, t: Throwable) {
                    // A cancelled call still reports through onFailure. This check keeps it from
                    // clearing the state of the newer request.
                    if (calls.get(position) !== request) return
                    LogApp.d("ServiceApi", "onFailure : ${t.message}")
                    data[position].isLoading = false
                    data[position].adapter?.notifyDataSetChanged()
                    swipe.isRefreshing = false
                    updateEmptyDataText(position)
                }

                override fun onResponse(call: Call<ApiResult<ArrayList<HelpData>>>, response: Response<ApiResult<ArrayList<HelpData>>>) {
                    // body stays null on a 401 or during the logout window. The rows are then left
                    // unchanged, but the spinner and loading flag are still reset below.
                    if (calls.get(position) !== request) return

                    var body: ApiResult<ArrayList<HelpData>>? = null
                    if (response.code() == 401) {
                        // Session expired on the server: log out locally and broadcast the new state
                        if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                    } else {
                        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        // Responses arriving within 2 seconds after a logout are ignored
                        val recentlyLoggedOut = !sharedPreferences.getBoolean("user.isLogin", false)
                                && (System.currentTimeMillis() - sharedPreferences.getLong("user.logout.time", 0L)) / 1000.0f < 2.0f
                        if (!recentlyLoggedOut) {
                            if (response.isSuccessful) {
                                LogApp.d("ServiceApi", "body : ${response.body()}")
                                body = response.body()
                            } else {
                                // A non-2xx body is parsed into the same ApiResult shape so its
                                // message can be shown. If the JSON is malformed, body stays null.
                                val error = response.errorBody()?.string()
                                LogApp.d("ServiceApi", "error : $error")
                                val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                                val resultType = TypeToken.getParameterized(ApiResult::class.java, ArrayList::class.java).type
                                try {
                                    body = gson.fromJson(error, resultType)
                                } catch (e: JsonSyntaxException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }

                    // When the adapter or its list is missing, new rows go into a temporary list
                    // and are not displayed.
                    val listItems = if(data[position].adapter != null && data[position].adapter?.data != null) {
                        data[position].adapter?.data!!
                    } else {
                        ArrayList<HelpData>()
                    }

                    if (body != null) {
                        if (body.success == true) {
                            val items: ArrayList<HelpData>? = body.data
                            // An empty page marks the end, and the scroll listener then stops
                            // requesting. A null data list leaves isLastPage false.
                            data[position].adapter?.isLastPage = items?.size == 0
                            items?.let {
                                listItems.addAll(items)
                                // The id of the last row becomes the next cursor. For example, if
                                // a page ends with a row whose id is 21, the next request sends
                                // 21.
                                if(items.lastOrNull() != null) data[position].lastIndex = items.last().id
                            }
                        } else {
                            // A failed result shows its error message if it has one. Otherwise it
                            // shows its general message.
                            if(ServerApi.hasError(body)) {
                                ServerApi.getErrorMessage(body)?.let {DialogUtils.toast(context, it)}
                            } else {
                                ServerApi.getMessage(body)?.let {DialogUtils.toast(context, it)}
                            }
                        }
                    }
                    // These steps run on every reply, including a 401 or an ignored one, so the
                    // spinner never stays on.
                    data[position].adapter?.notifyDataSetChanged()
                    data[position].isLoading = false
                    swipe.isRefreshing = false
                    updateEmptyDataText(position)
                }
            })
        }
    }


    /**
     * Asks the server to restore the assets of one sent request. On success, the row at the given
     * position is replaced with the returned HelpData. position is the index captured when the
     * confirm dialog opened.
     */
    fun revokeAssetsAll(adapter: HelpAdapter, position: Int, data: HelpData) {

        val api: HelpApi = ServerApi.getInstance(this).create(HelpApi::class.java)
        // Failures are only logged, and the row stays as it was.
        api.helpAssetsRevoke(data.uid).enqueue(object : Callback<ApiResult<HelpData>> {
            override fun onFailure(call: Call<ApiResult<HelpData>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                LogApp.d("HelpService", "도와줘 요청 실패")
            }

            override fun onResponse(call: Call<ApiResult<HelpData>>, response: Response<ApiResult<HelpData>>) {

                // The activity serves as the Context for the preferences, the logout and the
                // broadcast.
                val context: Context = this@HelpListActivity
                var body: ApiResult<HelpData>? = null
                if (response.code() == 401) {
                    // Session expired on the server: log out locally and broadcast the new state
                    if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                } else {
                    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    // Responses arriving within 2 seconds after a logout are ignored
                    val recentlyLoggedOut = !sharedPreferences.getBoolean("user.isLogin", false)
                            && (System.currentTimeMillis() - sharedPreferences.getLong("user.logout.time", 0L)) / 1000.0f < 2.0f
                    if (!recentlyLoggedOut) {
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            body = response.body()
                        } else {
                            val error = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $error")
                            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                            // The error body is parsed as ApiResult<HelpData>, which matches the
                            // type of a successful response.
                            val resultType = TypeToken.getParameterized(ApiResult::class.java, HelpData::class.java).type
                            try {
                                body = gson.fromJson(error, resultType)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                if (body != null) {
                    if (body.success == true) {
                        // Only a result with success set to true changes the row. Any other
                        // result, or a missing body, leaves the list untouched.
                        adapter.data!![position] = body.data!!
                        adapter.notifyItemChanged(position)
                    }
                }
            }
        })
    }

}
