/*
 * Shows two server-backed lists in a ViewPager: position 0 is the user's inquiries and position 1
 * is their app-error reports. The activity builds one MyInqueryItem per page to hold rows, the row
 * adapter and paging state, then hands that list to SamplePagerAdapter. The pager adapter inflates
 * each page, binds its row adapter and starts loading. Scrolling near the bottom advances
 * currentPage, and a swipe resets it to 1. Each load appends a null placeholder row, requests one
 * page, then removes the placeholder and appends the reply's rows. A long press deletes a row on
 * the server and drops it locally only on success.
 */
package kr.fenlevel.helpme

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type
import java.math.BigInteger
import java.util.Date

import kr.fenlevel.helpme.adapter.ErrorAdapter
import kr.fenlevel.helpme.adapter.InqueryAdapter
import kr.fenlevel.helpme.api.ApiPage
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.ErrorAnswerData
import kr.fenlevel.helpme.api._model.InqueryAnswerData
import kr.fenlevel.helpme.api.apperror.AppErrorApi
import kr.fenlevel.helpme.api.inquery.InqueryApi
import kr.fenlevel.helpme.databinding.ActivityMyInqueryBinding
import kr.fenlevel.helpme.items.MyInqueryItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no list logic of its own: it only sets up the toolbar and the two page-state objects, and
 * all loading, paging and deleting happens in SamplePagerAdapter.
 */
class MyInqueryActivity : BaseActivity() {

    lateinit var binding: ActivityMyInqueryBinding
    private var pageAdapter : SamplePagerAdapter? = null
    val handler = Handler(Looper.getMainLooper())
    /**
     * One entry per pager position, and the adapter reads and mutates these same objects, so rows,
     * paging counters and the loading flag persist here while pages are inflated and destroyed.
     */
    private var pageData = ArrayList<MyInqueryItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()
        binding = ActivityMyInqueryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text = "나의문의내역"
        // Clearing before adding keeps exactly two entries, and the order of the adds fixes which
        // page is which: index 0 must be the inquiry item and index 1 the error item, matching the
        // adapter's when branches.
        pageData.clear()
        val inqueryItem = MyInqueryItem("inquery", ArrayList(), null)
        pageData.add(inqueryItem)
        val errorItem = MyInqueryItem("error", ArrayList(), null)
        pageData.add(errorItem)
        // The adapter keeps a reference to this same ArrayList, so anything it writes into an item
        // is visible through pageData.
        pageAdapter = SamplePagerAdapter(this, pageData)
        binding.viewPager.adapter = pageAdapter
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // The toolbar's up arrow is handled as a back press and consumed; other items go to
            // the default handling.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Only the activity's reference is dropped here; the pager still holds the adapter until
        // the view hierarchy is torn down.
        pageAdapter = null
        super.onDestroy()
    }

    /**
     * Builds one page per entry in data and drives that page's loading. views maps a position to
     * its inflated page so the load methods and updateEmptyDataText can reach its RecyclerView and
     * SwipeRefreshLayout. calls keeps the most recent request per position, so a callback can tell
     * it has been superseded and a refresh can cancel it.
     */
    class SamplePagerAdapter (val context: Context, val data: ArrayList<MyInqueryItem>): PagerAdapter() {

        private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        /**
         * Filled in instantiateItem and cleared in destroyItem. Every load and update method looks
         * its page up here, so each needs the page to be instantiated.
         */
        var views: SparseArray<View> = SparseArray()
        /**
         * Holds the latest request per position. Each load overwrites the entry, and callbacks
         * compare themselves against it by identity.
         */
        private val calls = SparseArray<Call<*>>()

        /**
         * Indexes the list directly, so a position outside 0 until data.size throws
         * IndexOutOfBoundsException.
         */
        fun getItem(position: Int): MyInqueryItem {
            return data[position]
        }

        override fun getCount(): Int {
            return data.size
        }

        /**
         * The page key returned by instantiateItem is the inflated View itself, so a reference
         * comparison is enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        /**
         * Only positions 0 and 1 get a custom title; any other position falls back to
         * PagerAdapter's default title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return when(position) {
                0 -> "나의 문의내역"
                1 -> "앱 문제 신고내역"
                else -> super.getPageTitle(position)
            }
        }

        /**
         * Order matters here. The row adapter is stored in item.adapter and set on the list, and
         * the view is registered in views, all before loadData runs, because the load methods read
         * views.get(position) and call listView.adapter!! and item.adapter.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): View {
            val view = inflater.inflate(R.layout.list_item_inquery_page, container, false)

            var item: MyInqueryItem = data[position]

            val listView = view.findViewById<RecyclerView>(R.id.listView)
            val layoutSwipe = view.findViewById<SwipeRefreshLayout>(R.id.layoutSwipe)
            val emptyMessage = view.findViewById<LinearLayout>(R.id.emptyMessage)
            val textEmptyMessage = view.findViewById<TextView>(R.id.textEmptyMessage)

            // Sets the initial empty state from whatever rows the item already holds. Only page 0
            // gets its message text set here; page 1 shows the text defined in the layout.
            if(item.items.size == 0) {
                listView.visibility = View.GONE
                emptyMessage.visibility = View.VISIBLE
                if(position == 0) {
                    textEmptyMessage.text = "문의내역이 없습니다."
                }
            } else {
                listView.visibility = View.VISIBLE
                emptyMessage.visibility = View.GONE
            }

            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

            // Each position picks its own row adapter, detail screen and delete request. Storing
            // the adapter in item.adapter lets the load methods notify it after they change
            // item.items.
            when (position) {
                0 -> {
                    // item.items holds nullable rows because the load methods append a null
                    // placeholder while a request is running, so the list is handed over as a list
                    // of nullable InqueryAnswerData.
                    val adapter =
                        InqueryAdapter(context, item.items as ArrayList<InqueryAnswerData?>)
                    listView.adapter = adapter
                    item.adapter = adapter
                    // Tapping a row opens the detail screen with the row as the "data" extra.
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed from a non-Activity
                    // context, and SINGLE_TOP reuses the detail screen if it is already on top.
                    adapter.setOnItemClickListener { parent, _, index ->
                        val inquery = parent.getItemAtPosition(index) as InqueryAnswerData
                        val intent = Intent(context.applicationContext, InqueryViewActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        }
                        intent.putExtra("data", inquery )
                        context.startActivity(intent)
                    }
                    // A long press asks for confirmation and then deletes by id. The row leaves
                    // the local list only when requestInqueryDelete reports success through its
                    // callback. If the row or its id is null, confirming does nothing.
                    adapter.setOnItemLongClickListener {
                            parent, _, index ->
                        val data = parent.getItemAtPosition(index)

                        DialogUtils.confirm(context, "문의삭제", "문의를 삭제 하시겠습니까?",
                            { _, _ ->
                                data?.id?.let { it1 ->
                                    requestInqueryDelete(it1) {
                                        // remove drops the first element equal to data, then a
                                        // full refresh redraws the list.
                                        item.items.remove(data)
                                        adapter.notifyDataSetChanged()
                                    }
                                }
                            })

                    }
                }
                1 -> {
                    val adapter =
                        ErrorAdapter(context, item.items as ArrayList<ErrorAnswerData?>)
                    listView.adapter = adapter
                    item.adapter = adapter
                    // Same as page 0, but the row is an ErrorAnswerData and opens
                    // AppErrorViewActivity.
                    adapter.setOnItemClickListener { parent, _, index ->
                        val error = parent.getItemAtPosition(index) as ErrorAnswerData
                        val intent = Intent(context.applicationContext, AppErrorViewActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        }
                        intent.putExtra("data", error)
                        context.startActivity(intent)
                    }
                    // Deletion of a report is keyed by uid rather than id. As on page 0, the row
                    // is removed only after the server confirms, and a null row or uid makes the
                    // confirm a no-op.
                    adapter.setOnItemLongClickListener { parent, _, index ->
                        val data = parent.getItemAtPosition(index)

                        DialogUtils.confirm(context, "신고 삭제", "해당 신고를 삭제 하시겠습니까?",
                            { _, _ ->
                                data?.uid?.let { it1 ->
                                    requestAppErrorDelete(it1) {
                                        item.items.remove(data)
                                        adapter.notifyDataSetChanged()
                                    }
                                }
                            })
                    }
                }
            }

            // Attached after the adapter. The listener below uses this same layoutManager to
            // decide when the next page is due.
            listView.layoutManager = layoutManager
            listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val visibleCount = layoutManager.childCount
                    val totalCount = layoutManager.itemCount
                    val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

                    // Worked example: with 20 rows counted (any placeholder included), the first
                    // visible at index 12 and 8 visible, 12 + 8 = 20 >= 20. The next page is then
                    // due if lastPage is above currentPage and nothing is loading.
                    // firstVisibleItem >= 0 rules out NO_POSITION (-1), which is returned when no
                    // rows are laid out.
                    if(item.lastPage > item.currentPage && !item.isLoading
                        && visibleCount + firstVisibleItem >= totalCount && firstVisibleItem >= 0) {
                        // Posting defers the load until after the scroll callback, so rows are not
                        // inserted into the list while RecyclerView is still dispatching the
                        // scroll. The page is advanced there, once per load.
                        listView.post {
                            // This is checked again because several scroll events can each post a
                            // block before the first one runs. The first block's loadData sets
                            // isLoading, so the later blocks skip and currentPage rises by exactly
                            // one.
                            if(!item.isLoading) {
                                item.currentPage += 1
                                loadData(position)
                            }
                        }
                    }
                }
            })

            // Resetting to page 1 makes the next load clear the list instead of appending to it. A
            // request still in flight is cancelled and its reply is ignored.
            layoutSwipe.setOnRefreshListener {
                // isLoading is cleared so loadData's guard does not bail out on the request being
                // cancelled. The new request then replaces the entry in calls, so any callback
                // from the cancelled one fails its identity check.
                calls.get(position)?.cancel()
                item.isLoading = false
                item.currentPage = 1
                loadData(position)
            }

            // Registering the page before loadData is required, since the load methods fetch the
            // page through views.get(position).
            container.addView(view)
            views.put(position, view)
            loadData(position)
            return view
        }

        /**
         * Only the view is forgotten. The data item keeps its rows, paging counters and adapter
         * reference, and a re-created page reads them again.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            views.remove(position)
            container.removeView(`object` as View)
        }

        /**
         * Returning POSITION_NONE marks every page as stale, so a notifyDataSetChanged on this
         * adapter destroys and re-creates all pages.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        /**
         * Dispatches by position; any position other than 0 or 1 loads nothing.
         */
        fun loadData(position: Int) {
            when (position) {
                0 -> {
                    loadInqueryData(position)
                }
                1 -> {
                    loadAppErrorData(position)
                }
            }
        }

        /**
         * Toggles between the list and the empty message from the current row count. The page must
         * still be registered in views. The callers run this after the placeholder row has been
         * removed, so a null row does not keep the list visible.
         */
        fun updateEmptyDataText(position: Int) {
            val view = views.get(position)
            val listView = view.findViewById<RecyclerView>(R.id.listView)
            val emptyMessage = view.findViewById<LinearLayout>(R.id.emptyMessage)

            if(data[position].items.size == 0) {
                listView.visibility = View.GONE
                emptyMessage.visibility = View.VISIBLE
            } else {
                listView.visibility = View.VISIBLE
                emptyMessage.visibility = View.GONE
            }
        }

        /**
         * Loads one page of app-error reports for this position's page. It appends a null
         * placeholder, requests item.currentPage, and in the callback removes the placeholder,
         * appends the rows on success and restores paging state on failure. isLoading stays true
         * from here until the latest request's callback finishes.
         */
        fun loadAppErrorData(position: Int) {
            val view = views.get(position)
            val listView = view.findViewById<RecyclerView>(R.id.listView)
            val layoutSwipe = view.findViewById<SwipeRefreshLayout>(R.id.layoutSwipe)
            val item = data[position]
            // This allows one request per page at a time. The scroll trigger and the posted block
            // both rely on this guard, while refresh clears the flag to force a new load.
            if(item.isLoading) return

            item.isLoading = true
            // A page number of 1 or below means a fresh load, so the old rows are dropped and the
            // reply replaces the list instead of extending it.
            if(item.currentPage <= 1) {
                item.items.clear()
                item.adapter?.notifyDataSetChanged()
            }
            // The null row is the placeholder shown while loading. Every callback path removes the
            // last row, relying on it still being this placeholder.
            item.items.add(null)
            item.adapter?.notifyItemInserted(item.items.size - 1)

            // Scrolls to the placeholder just added. On a fresh load there is one row, so this
            // targets position 0.
            listView.smoothScrollToPosition(listView.adapter!!.itemCount - 1)

            // The requested page is captured so the callbacks roll back to the page before this
            // one, even if currentPage has changed meanwhile.
            val page = item.currentPage

            val service = ServerApi.getInstance(context)
            val serviceApi = service.create(AppErrorApi::class.java)
            val call = serviceApi.errors(page)
            // Recorded as the latest request for this position, which replaces and outdates any
            // earlier one.
            calls.put(position, call)

            call.enqueue(object : Callback<ApiResult<ApiPage<ErrorAnswerData>>> {
                override fun onFailure(call: Call<ApiResult<ApiPage<ErrorAnswerData>>>, t: Throwable) {
                    // A reply from a call that was cancelled by a refresh, or replaced by a later
                    // load for the same position, returns here without touching rows, isLoading or
                    // the spinner.
                    if(calls.get(position) !== call) return
                    LogApp.d("ServiceApi", "onFailure : ${t.message}")
                    // Rollback example: if page 3 fails, currentPage goes back to 2, so the next
                    // scroll trigger advances to 3 and retries. A failed page 1 leaves currentPage
                    // at 1.
                    if(page > 1) item.currentPage = page - 1
                    item.isLoading = false
                    // Removes the placeholder. With 21 rows the placeholder sits at index 20;
                    // after removeAt the size is 20, so notifyItemRemoved(20) names its old index.
                    if(item.items.size > 0) {
                        item.items.removeAt(item.items.size - 1)
                        item.adapter?.notifyItemRemoved(item.items.size)
                    }
                    item.adapter?.notifyDataSetChanged()
                    layoutSwipe.isRefreshing = false
                    updateEmptyDataText(position)
                }
                override fun onResponse(call: Call<ApiResult<ApiPage<ErrorAnswerData>>>, response: Response<ApiResult<ApiPage<ErrorAnswerData>>>) {
                    if(calls.get(position) !== call) return
                    var body: ApiResult<ApiPage<ErrorAnswerData>>? = null
                    // On 401, if the preferences still say the user is logged in, local logout
                    // runs and a LOGIN_STATUS broadcast with isLogin false goes out. In every 401
                    // case body stays null, so no rows are added and no toast is shown.
                    if(response.code() == 401) {
                        val sp = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if(sp.getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS").apply {
                                putExtra("isLogin", false)
                            }
                            context.sendBroadcast(intent)
                        }
                    } else {
                        // Responses arriving within 2 seconds after a logout are ignored
                        var ignore = false
                        val sp = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if(!sp.getBoolean("user.isLogin", false)) {
                            val endTime = sp.getLong("user.logout.time", 0L)
                            // The difference is in seconds as a Float, so fractions count: a
                            // logout stored 1500 ms earlier gives 1.5, which is below 2, so the
                            // reply is dropped. A missing logout time reads as 0, which makes the
                            // difference huge, so nothing is ignored. The check applies only while
                            // the preferences say logged out.
                            val diffLong = (System.currentTimeMillis() - endTime) / 1000f
                            if(diffLong < 2) ignore = true
                        }

                        if (!ignore) {
                            if (response.isSuccessful) {
                                LogApp.d("ServiceApi", "body : ${response.body().toString()}")
                                body = response.body()
                            } else {
                                // For a non-2xx status, the error body is read as a string and
                                // parsed into an ApiResult with a Gson that has a Date adapter, so
                                // the server's message can be shown. Malformed JSON is caught and
                                // leaves body null.
                                val errorBody: String? = response.errorBody()?.string()
                                LogApp.d("ServiceApi", "error : $errorBody")
                                val gson: Gson =
                                    GsonBuilder()
                                        .registerTypeAdapter(
                                            Date::class.java,
                                            GsonDateFormatAdapter()
                                        )
                                        .create()
                                val userType: Type = TypeToken.getParameterized(
                                    ApiResult::class.java, ApiPage::class.java,
                                ).type
                                try {
                                    body = gson.fromJson<ApiResult<ApiPage<ErrorAnswerData>>>(errorBody, userType)
                                } catch (e: JsonSyntaxException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }

                    // The placeholder is removed before any new rows are appended, so the reply's
                    // rows follow the earlier ones directly.
                    if(item.items.size > 0) {
                        item.items.removeAt(item.items.size - 1)
                        item.adapter?.notifyItemRemoved(item.items.size)
                    }

                    // On success, the server's last_page replaces item.lastPage, which bounds the
                    // scroll trigger, and the rows are appended; a null last_page or data throws
                    // through the !! operators. Otherwise a toast shows the error message if
                    // ServerApi.hasError holds, else the general message, and a null message shows
                    // nothing.
                    body?.let {
                        if(it.success == true) {
                            val pageData = it.data
                            pageData?.let {
                                item.lastPage = it.last_page!!
                                val list = pageData.data!!
                                item.items.addAll(list)
                            }
                        } else {
                            if (ServerApi.hasError(it)) {
                                val error = ServerApi.getErrorMessage(it)
                                error?.let {
                                    DialogUtils.toast(context, it)
                                }
                            } else {
                                val msg = ServerApi.getMessage(it)
                                msg?.let {
                                    DialogUtils.toast(context, msg)
                                }
                            }
                        }
                    }

                    // Any non-success outcome rolls the page back, including a null body from a
                    // 401, an ignored reply or an unparsable error. The steps after it run on
                    // every path of this callback: a full redraw, clearing isLoading so the next
                    // scroll or refresh can load, stopping the spinner and resetting the empty
                    // state.
                    if(body?.success != true && page > 1) item.currentPage = page - 1
                    item.adapter?.notifyDataSetChanged()
                    item.isLoading = false
                    layoutSwipe.isRefreshing = false
                    updateEmptyDataText(position)
                }
            })
        }

        /**
         * Sends a delete for one report by uid and calls callback only when the reply's success is
         * true. This request is not stored in calls, so a refresh neither cancels it nor makes it
         * stale. A transport failure shows the not-connected toast, and a server refusal shows its
         * message in a dialog rather than a toast.
         */
        fun requestAppErrorDelete(uid: String, callback: ((() -> Unit))? = null) {
            val service = ServerApi.getInstance(context)
            val serviceApi = service.create(AppErrorApi::class.java)
            val call = serviceApi.delete(uid)

            call.enqueue(object : Callback<ApiResult<Any>> {
                override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : ${t.message}")
                    DialogUtils.toast(context, context.getString(R.string.is_not_connected_notwork))
                }
                override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                    var body: ApiResult<Any>? = null
                    // The 401 handling and the post-logout window match the loaders. In both cases
                    // body stays null, so neither the callback nor any message runs.
                    if(response.code() == 401) {
                        val sp = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if(sp.getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS").apply {
                                putExtra("isLogin", false)
                            }
                            context.sendBroadcast(intent)
                        }
                    } else {
                        // Responses arriving within 2 seconds after a logout are ignored
                        var ignore = false
                        val sp = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if(!sp.getBoolean("user.isLogin", false)) {
                            val endTime = sp.getLong("user.logout.time", 0L)
                            val diffLong = (System.currentTimeMillis() - endTime) / 1000f
                            if(diffLong < 2) ignore = true
                        }

                        if (!ignore) {
                            if (response.isSuccessful) {
                                LogApp.d("ServiceApi", "body : ${response.body().toString()}")
                                body = response.body()
                            } else {
                                val error = response.errorBody()?.string()
                                LogApp.d("ServiceApi", "error : $error")
                                val gson: Gson =
                                    GsonBuilder()
                                        .registerTypeAdapter(
                                            Date::class.java,
                                            GsonDateFormatAdapter()
                                        )
                                        .create()
                                val userType: Type = TypeToken.getParameterized(
                                    ApiResult::class.java, Any::class.java
                                ).type
                                try {
                                    body = gson.fromJson<ApiResult<Any>>(error, userType)
                                } catch (e: JsonSyntaxException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }

                    // The row is removed only through this callback, so a refusal or unreadable
                    // reply leaves the list unchanged.
                    body?.let {
                        if (it.success == true) {
                            callback?.invoke()
                        } else {
                            if (ServerApi.hasError(it)) {
                                val error = ServerApi.getErrorMessage(it)
                                error?.let {
                                    DialogUtils.message(context, error)
                                }
                            } else {
                                val msg = ServerApi.getMessage(it)
                                msg?.let {
                                    DialogUtils.message(context, msg)
                                }
                            }
                        }
                    }
                }
            })
        }

        /**
         * Works like loadAppErrorData for position 0, using InqueryApi.inquerys with the same
         * placeholder row, page capture, identity check and page rollback. It relies on the same
         * order in instantiateItem: the page is registered in views and its adapter set before
         * this runs.
         */
        fun loadInqueryData(position: Int) {
            val view = views.get(position)
            val listView = view.findViewById<RecyclerView>(R.id.listView)
            val layoutSwipe = view.findViewById<SwipeRefreshLayout>(R.id.layoutSwipe)
            val item = data[position]
            if(item.isLoading) return

            item.isLoading = true
            if(item.currentPage <= 1) {
                item.items.clear()
                item.adapter?.notifyDataSetChanged()
            }
            item.items.add(null)
            item.adapter?.notifyItemInserted(item.items.size - 1)

            listView.smoothScrollToPosition(listView.adapter!!.itemCount - 1)

            val page = item.currentPage

            val service = ServerApi.getInstance(context)
            val serviceApi = service.create(InqueryApi::class.java)
            // Stored as the latest request for position 0, so the callbacks below can detect when
            // a refresh or a later load has replaced it.
            val call = serviceApi.inquerys(page)
            calls.put(position, call)

            call.enqueue(object : Callback<ApiResult<ApiPage<InqueryAnswerData>>> {
                override fun onFailure(call: Call<ApiResult<ApiPage<InqueryAnswerData>>>, t: Throwable) {
                    // A superseded or cancelled request returns here, leaving the list and
                    // isLoading to the request that replaced it.
                    if(calls.get(position) !== call) return
                    LogApp.d("ServiceApi", "onFailure : ${t.message}")
                    if(page > 1) item.currentPage = page - 1
                    item.isLoading = false
                    if(item.items.size > 0) {
                        item.items.removeAt(item.items.size - 1)
                        item.adapter?.notifyItemRemoved(item.items.size)
                    }
                    item.adapter?.notifyDataSetChanged()
                    layoutSwipe.isRefreshing = false
                    updateEmptyDataText(position)
                }
                override fun onResponse(call: Call<ApiResult<ApiPage<InqueryAnswerData>>>, response: Response<ApiResult<ApiPage<InqueryAnswerData>>>) {
                    if(calls.get(position) !== call) return
                    var body: ApiResult<ApiPage<InqueryAnswerData>>? = null
                    if(response.code() == 401) {
                        val sp = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if(sp.getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS").apply {
                                putExtra("isLogin", false)
                            }
                            context.sendBroadcast(intent)
                        }
                    } else {
                        // Responses arriving within 2 seconds after a logout are ignored
                        var ignore = false
                        val sp = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if(!sp.getBoolean("user.isLogin", false)) {
                            val endTime = sp.getLong("user.logout.time", 0L)
                            val diffLong = (System.currentTimeMillis() - endTime) / 1000f
                            if(diffLong < 2) ignore = true
                        }

                        if (!ignore) {
                            if (response.isSuccessful) {
                                LogApp.d("ServiceApi", "body : ${response.body().toString()}")
                                body = response.body()
                            } else {
                                val errorBody = response.errorBody()?.string()
                                LogApp.d("ServiceApi", "error : $errorBody")
                                val gson: Gson =
                                    GsonBuilder()
                                        .registerTypeAdapter(
                                            Date::class.java,
                                            GsonDateFormatAdapter()
                                        )
                                        .create()
                                val userType: Type = TypeToken.getParameterized(
                                    ApiResult::class.java,  ApiPage::class.java
                                ).type
                                try {
                                    body = gson.fromJson<ApiResult<ApiPage<InqueryAnswerData>>>(errorBody, userType)
                                } catch (e: JsonSyntaxException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }

                    // The placeholder appended in loadInqueryData is the last row at this point,
                    // and it is removed before the page's rows are added.
                    if(item.items.size > 0) {
                        item.items.removeAt(item.items.size - 1)
                        item.adapter?.notifyItemRemoved(item.items.size)
                    }

                    body?.let {
                        if(it.success == true) {
                            val pageData = it.data
                            pageData?.let {
                                // last_page from the reply becomes the upper bound for the scroll
                                // trigger. The !! operators throw if the server omits last_page or
                                // data.
                                item.lastPage = it.last_page!!
                                val list = pageData.data!!
                                item.items.addAll(list)
                            }
                        } else {
                            if (ServerApi.hasError(it)) {
                                val error = ServerApi.getErrorMessage(it)
                                error?.let {
                                    DialogUtils.toast(context, it)
                                }
                            } else {
                                val msg = ServerApi.getMessage(it)
                                msg?.let {
                                    DialogUtils.toast(context, it)
                                }
                            }
                        }
                    }

                    // The page is rolled back on any non-success, so a failed page 2 leaves
                    // currentPage at 1 and the next scroll requests page 2 again.
                    if(body?.success != true && page > 1) item.currentPage = page - 1
                    // data[position] is the same object as item, so this clears the same loading
                    // flag the guard at the top checks.
                    data[position].adapter?.notifyDataSetChanged()
                    data[position].isLoading = false
                    layoutSwipe.isRefreshing = false
                    updateEmptyDataText(position)
                }
            })
        }

        /**
         * Deletes one inquiry by its BigInteger id and calls callback only when the reply's
         * success is true. It is independent of calls and of paging state. A transport failure
         * shows the not-connected toast, and a refusal shows the server's message in a dialog.
         */
        fun requestInqueryDelete(id: BigInteger, callback: ((() -> Unit))? = null) {
            val service = ServerApi.getInstance(context)
            val serviceApi = service.create(InqueryApi::class.java)
            val call = serviceApi.delete(id)

            call.enqueue(object : Callback<ApiResult<Any>> {
                override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : ${t.message}")
                    DialogUtils.toast(context, context.getString(R.string.is_not_connected_notwork))
                }
                override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                    var body: ApiResult<Any>? = null
                    if(response.code() == 401) {
                        val sp = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if(sp.getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS").apply {
                                putExtra("isLogin", false)
                            }
                            context.sendBroadcast(intent)
                        }
                    } else {
                        // Responses arriving within 2 seconds after a logout are ignored
                        var ignore = false
                        val sp = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if(!sp.getBoolean("user.isLogin", false)) {
                            val endTime = sp.getLong("user.logout.time", 0L)
                            val diffLong = (System.currentTimeMillis() - endTime) / 1000f
                            if(diffLong < 2) ignore = true
                        }

                        if (!ignore) {
                            if (response.isSuccessful) {
                                LogApp.d("ServiceApi", "body : ${response.body().toString()}")
                                body = response.body()
                            } else {
                                val error = response.errorBody()?.string()
                                LogApp.d("ServiceApi", "error : $error")
                                val gson: Gson =
                                    GsonBuilder()
                                        .registerTypeAdapter(
                                            Date::class.java,
                                            GsonDateFormatAdapter()
                                        )
                                        .create()
                                val userType: Type = TypeToken.getParameterized(
                                    ApiResult::class.java, Any::class.java
                                ).type
                                try {
                                    body = gson.fromJson<ApiResult<Any>>(error, userType)
                                } catch (e: JsonSyntaxException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }

                    // A null body, from a 401, a reply ignored after logout or an unparsable
                    // error, skips both the callback and any message, so the row stays in the
                    // list.
                    body?.let {
                        if (it.success == true) {
                            callback?.invoke()
                        } else {
                            if (ServerApi.hasError(it)) {
                                val error = ServerApi.getErrorMessage(it)
                                error?.let {
                                    DialogUtils.message(context, error)
                                }
                            } else {
                                val msg = ServerApi.getMessage(it)
                                msg?.let {
                                    DialogUtils.message(context, msg)
                                }
                            }
                        }
                    }
                }
            })
        }
    }
}
