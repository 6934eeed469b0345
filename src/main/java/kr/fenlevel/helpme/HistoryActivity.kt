/*
 * Shows the user's event history as a RecyclerView list, first filled from a list cached in
 * preferences and then refreshed from the server one page at a time. loadData requests currentPage
 * through EventApi. The scroll listener increments currentPage and calls loadData again near the
 * end of the list. Pull-to-refresh cancels the call in flight and starts over at page 1.
 * historyItems, isLoading, currentPage, lastPage and pageCall are shared by these paths and by
 * every network callback. Single and bulk deletes run on the server first and change the list and
 * cache only after a successful result.
 */
package kr.fenlevel.helpme

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.util.Date
import kr.fenlevel.helpme.adapter.HistoryAdapter
import kr.fenlevel.helpme.api.ApiPage
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.EventData
import kr.fenlevel.helpme.api.event.EventApi
import kr.fenlevel.helpme.databinding.ActivityHistoryBinding
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.RecyclerViewUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HistoryActivity : BaseActivity() {
    lateinit var binding: ActivityHistoryBinding
    private lateinit var historyAdapter: HistoryAdapter
    /**
     * The same list instance backs the adapter, so each change must be followed by a matching
     * notify call. A null entry at the end is the loading row.
     */
    private lateinit var historyItems : ArrayList<EventData?>
    /**
     * Set by loadData and cleared by the current call's callbacks or by a refresh. It keeps page
     * requests from overlapping.
     */
    private var isLoading = false
    lateinit var verticalLayoutManager: LinearLayoutManager
    /**
     * The page most recently requested. It is rolled back when that request fails, so the same
     * page is asked for again.
     */
    private var currentPage = 1
    /**
     * Updated from the server's last_page. Because it starts equal to currentPage, scroll paging
     * stays off until a response reports more pages.
     */
    private var lastPage = 1
    /**
     * The latest page call. Callbacks compare against it by identity and drop replies from
     * cancelled or replaced calls.
     */
    private var pageCall: Call<ApiResult<ApiPage<EventData>>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()

        binding = ActivityHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayShowCustomEnabled(true)
        }
        binding.layoutToolbar.toolbarTitle.text = "사용내역"

        // initHistory must run first, because loadData touches historyItems and the adapter that
        // it creates.
        initHistory()
        loadData()
    }

    private fun initHistory(){
        // A parameterized type keeps the element type EventData when the cached JSON list is read
        // back.
        val listType = TypeToken.getParameterized(List::class.java, EventData::class.java).type
        // The cached list is shown at once, before any network reply arrives.
        historyItems = SharedUtils.getList(prefs, "listHistorys", listType)
        historyItems.also { LogApp.d("AlertActivity", "listHistorys : ${it.size}") }

        historyAdapter = HistoryAdapter(this, historyItems)
        historyAdapter.setOnItemClickListener { parent, view, position ->
        }
        // Long press asks for confirmation and then deletes on the server. The item leaves the
        // local list only if requestDelete reports success.
        historyAdapter.setOnItemLongClickListener { parent, view, position ->
            val ref = parent.getItemAtPosition(position) as EventData?
            DialogUtils.confirm(this, "사용내역삭제", "해당 사용내역을 삭제 하시겠습니까?"){ dialog, which ->
                ref?.uid?.let {
                    requestDelete(it){
                        // The position is taken before removal so the adapter can be told which
                        // row went away. indexOf finds the first entry equal to ref.
                        val index = historyItems.indexOf(ref)
                        historyItems.remove(ref)
                        historyAdapter.notifyItemRangeRemoved(index, 1)
                        // The cache is rewritten with at most the first 15 remaining items, copied
                        // into a new ArrayList.
                        SharedUtils.put(prefs, "listHistorys", ArrayList(historyItems.take(15)))
                    }
                }
            }
        }

        verticalLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.listHistory.layoutManager = verticalLayoutManager
        binding.listHistory.adapter = historyAdapter

        binding.listHistory.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val visibleItemCount = verticalLayoutManager.childCount
                val totalItemCount = verticalLayoutManager.itemCount
                val firstVisibleItemPosition = verticalLayoutManager.findFirstVisibleItemPosition()

                // Paging continues only while the server has reported pages beyond the current
                // one.
                if (lastPage > currentPage){
                    if (!isLoading){
                        // Fires when the last visible row reaches the end. For example, 10
                        // children starting at position 20 out of 30 items gives 30 >= 30. A first
                        // position of -1 (no visible rows) is excluded.
                        if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0){
                            // Deferred out of the scroll callback, and isLoading is checked again.
                            // Several onScrolled events can queue posts, and only the first may
                            // bump the page.
                            binding.listHistory.post {
                                if (!isLoading) {
                                    currentPage++
                                    loadData()
                                }
                            }
                        }
                    }
                }
            }
        })

        binding.layoutSwipe.setOnRefreshListener {
            // Pull-to-refresh restarts from page 1, whose items go to RecyclerViewUtils instead of
            // being appended. A request still in flight is cancelled and its reply is ignored.
            pageCall?.cancel()
            // Without clearing the flag, loadData would return early. Since pageCall is replaced
            // synchronously, the cancelled call's callbacks fail the identity check.
            isLoading = false
            currentPage = 1
            loadData()
        }
    }

    /**
     * The list stays visible either way. The empty-data text is shown only when historyItems holds
     * no entries at all. This runs after each load finishes and after delete-all.
     */
    fun updateEmptyDataText(){
        binding.listHistory.visibility = View.VISIBLE
        if (historyItems.size == 0){
            binding.textViewEmptyData.visibility = View.VISIBLE
        } else {
            binding.textViewEmptyData.visibility = View.GONE
        }
    }

    fun loadData(){
        // This guard prevents overlapping requests. The flag is cleared in both onFailure and
        // onResponse, and by a refresh that cancels the request.
        if (isLoading) return
        isLoading = true

        // The page is captured so the callbacks use the page they asked for, even if a refresh
        // resets currentPage meanwhile.
        val page = currentPage

        // a null entry is the loading row shown while a page is requested
        if (page <= 1) {
            // For page 1, a loading row is added only when nothing is shown yet. Cached items stay
            // visible without one.
            if (historyItems.size == 0) {
                historyItems.add(null)
                val insertIndex = historyItems.size - 1
                // The index is computed now, while the notify is posted to run after the current
                // layout or scroll pass.
                binding.listHistory.post { historyAdapter.notifyItemRangeInserted(insertIndex, 1) }
            }
        } else {
            // Later pages always append a loading row. Both callbacks remove it when it is still
            // the last entry.
            historyItems.add(null)
            val insertIndex = historyItems.size - 1
            binding.listHistory.post { historyAdapter.notifyItemRangeInserted(insertIndex, 1) }
        }

        val service = ServerApi.getInstance(this).create(EventApi::class.java)
        val request = service.events(page)
        // Stored before enqueue so that the identity check in the callbacks matches this call.
        pageCall = request
        request.enqueue(object: Callback<ApiResult<ApiPage<EventData>>>{
            override fun onFailure(call: Call<ApiResult<ApiPage<EventData>>>, t: Throwable){
                if (call !== pageCall) return
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                isLoading = false
                // Rolls back the page so the next scroll retries it. For example, if page 3 fails,
                // currentPage becomes 2 and the next scroll asks for 3 again. This is skipped if a
                // refresh already moved currentPage.
                if (page > 1 && currentPage == page) currentPage = page - 1

                // The trailing null is removed only if it is still last, so real items are never
                // dropped.
                if (historyItems.size > 0) {
                    if (historyItems.last() == null) {
                        val index = historyItems.size - 1
                        historyItems.removeAt(index)
                        historyAdapter.notifyItemRangeRemoved(index, 1)
                    }
                }

                binding.layoutSwipe.isRefreshing = false
                updateEmptyDataText()
            }

            override fun onResponse(call: Call<ApiResult<ApiPage<EventData>>>, response: Response<ApiResult<ApiPage<EventData>>>){
                if (call !== pageCall) return
                val context: Context = this@HistoryActivity
                // A 401 gives null. Otherwise the result is the body or the parsed error body. It
                // is also null when the reply lands shortly after a logout.
                var result : ApiResult<ApiPage<EventData>>? = when(response.code()){
                    401 ->{
                        val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        // Logout and the broadcast happen only while the preference still says
                        // logged in, so repeated 401s log out once.
                        if (defaultPrefs.getBoolean("user.isLogin", false)){
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                        null
                    }
                    else -> {
                        val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        val isLogin = defaultPrefs.getBoolean("user.isLogin", false)
                        val logoutTime = defaultPrefs.getLong("user.logout.time", 0L)
                        // Seconds since the stored logout time. A logout 1500 ms ago gives 1.5,
                        // which is under 2, so the reply is ignored. With no stored time (0), diff
                        // is very large and the reply is kept.
                        val diff = (System.currentTimeMillis() - logoutTime).toFloat() / 1000

                        // responses arriving within 2 seconds of a logout are ignored
                        if (isLogin || !isLogin && diff >= 2) {
                            if (response.isSuccessful){
                                val data = response.body()
                                LogApp.d("ServiceApi", "body : $data")
                                response.body()
                            } else {
                                val error = response.errorBody()?.string()
                                LogApp.d("ServiceApi", "error : $error")

                                val gson = GsonBuilder()
                                    .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                                    .create()

                                // The error body is read as ApiResult of ApiPage with no element
                                // type. Malformed JSON yields null, and then no message is shown.
                                val type = TypeToken.getParameterized(ApiResult::class.java, ApiPage::class.java).type
                                try { gson.fromJson(error, type) } catch (e: JsonSyntaxException){
                                    e.printStackTrace()
                                    null
                                }
                            }
                        } else { null }
                    }
                }

                // The loading row is dropped before new items are added, so the page follows the
                // last real item directly.
                if (historyItems.size > 0) {
                    if (historyItems.last() == null) {
                        val index = historyItems.size - 1
                        historyItems.removeAt(index)
                        historyAdapter.notifyItemRangeRemoved(index, 1)
                    }
                }

                result?.also { r ->
                    if (r.success == true){
                        r.data?.also { data ->
                            lastPage = data.last_page!!
                            data.data?.also { items ->
                                if (page == 1) {
                                    // Page 1 replaces the cache with the whole page. The current
                                    // list and the new items then go to RecyclerViewUtils to
                                    // update the adapter.
                                    SharedUtils.put(prefs, "listHistorys", items as Serializable)
                                    RecyclerViewUtils.updateHistoryDataListAdapter(applicationContext, verticalLayoutManager, historyAdapter, historyItems as ArrayList<EventData>, items)
                                } else {
                                    // The position of the last real item, since the loading row is
                                    // already gone. New rows start at index + 1.
                                    val index = historyItems.size - 1
                                    LogApp.d("AlertActivity", "index : $index, old : ${historyItems.size}, new : ${items.size}")

                                    (items as MutableCollection<EventData?>).removeAll(historyItems)
                                    LogApp.d("AlertActivity", "remove new : ${items.size}")
                                    historyItems.addAll(items)
                                    LogApp.d("AlertActivity", "alertItems : ${historyItems.size}")

                                    val lastIndex = historyItems.lastIndex
                                    // Counts the rows actually added. For example, with 20 items,
                                    // index is 19. Ten new items give lastIndex 29, and the call
                                    // notifies 10 rows inserted at 20.
                                    val itemCount = lastIndex - index
                                    LogApp.d("AlertActivity", "lastIndex : $lastIndex, itemCount : $itemCount")
                                    historyAdapter.notifyItemRangeInserted(index + 1, itemCount)
                                }
                            }
                        }
                    } else {
                        // On an unsuccessful result, a server error message is preferred over a
                        // plain message, and either is shown as a toast.
                        if (ServerApi.hasError(r)) {
                            ServerApi.getErrorMessage(r)?.also { message ->
                                DialogUtils.toast(this@HistoryActivity, message)
                            }
                        } else {
                            ServerApi.getMessage(r)?.also { message ->
                                DialogUtils.toast(this@HistoryActivity, message)
                            }
                        }
                    }
                }

                // Any outcome without success rolls the page back, as onFailure does. This covers
                // a 401, an ignored reply and an unparsable error.
                if (result?.success != true && page > 1 && currentPage == page) currentPage = page - 1
                // Clearing the flag and stopping the swipe spinner happen for every current reply,
                // success or not.
                isLoading = false
                binding.layoutSwipe.isRefreshing = false
                updateEmptyDataText()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.history, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_delete_all -> {
                // With nothing listed, only an informational dialog appears. Otherwise a
                // confirmation precedes the server request.
                if (historyItems.size == 0) DialogUtils.message(this, "사용내역삭제", "삭제 할 사용내역이 없습니다.")
                else DialogUtils.confirm(this, "사용내역삭제", "전채 사용내역을 삭제 하시겠습니까?"){ dialog, which ->
                    requestDeleteAll()
                }
                // Returns false for the delete-all item, even though it was handled.
                false
            }
            android.R.id.home -> {
                // The toolbar's up arrow acts as the back button.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Asks the server to delete all history. The list and cache are cleared only if the result
     * reports success.
     */
    fun requestDeleteAll(){
        val service = ServerApi.getInstance(this).create(EventApi::class.java)
        service.deleteAll().enqueue(object: Callback<ApiResult<Any>>{
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable){
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                // A network failure only shows a toast, and the list and cache stay as they are.
                DialogUtils.toast(this@HistoryActivity, getString(R.string.is_not_connected_notwork))
            }

            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>){
                val context: Context = this@HistoryActivity
                // The result is mapped as in loadData: 401 logs out and gives null, replies right
                // after a logout are dropped, and error bodies are parsed leniently.
                var result : ApiResult<Any>? = when(response.code()){
                    401 ->{
                        val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if (defaultPrefs.getBoolean("user.isLogin", false)){
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                        null
                    }
                    else -> {
                        val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        val isLogin = defaultPrefs.getBoolean("user.isLogin", false)
                        val logoutTime = defaultPrefs.getLong("user.logout.time", 0L)
                        val diff = (System.currentTimeMillis() - logoutTime).toFloat() / 1000

                        if (isLogin || !isLogin && diff >= 2) {
                            if (response.isSuccessful){
                                val data = response.body()
                                LogApp.d("ServiceApi", "body : $data")
                                response.body()
                            } else {
                                val error = response.errorBody()?.string()
                                LogApp.d("ServiceApi", "error : $error")

                                val gson = GsonBuilder()
                                    .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                                    .create()

                                val type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                                try { gson.fromJson(error, type) } catch (e: JsonSyntaxException){
                                    e.printStackTrace()
                                    null
                                }
                            }
                        } else { null }
                    }
                }

                result?.also { r ->
                    if (r.success == true){
                        // The size is captured before clear so the adapter can be told how many
                        // rows were removed from position 0.
                        val size = historyItems.size
                        historyItems.clear()
                        historyAdapter.notifyItemRangeRemoved(0, size)
                        // The cache is removed so the deleted entries do not come back from
                        // preferences on the next launch.
                        SharedUtils.remove(prefs, "listHistorys")
                        // The empty-data text appears at once, because the list is now empty.
                        updateEmptyDataText()
                    } else {
                        // Failures show a dialog here rather than a toast, with an error message
                        // preferred over a plain one.
                        if (ServerApi.hasError(r)) {
                            ServerApi.getErrorMessage(r)?.also { message ->
                                DialogUtils.message(this@HistoryActivity, message)
                            }
                        } else {
                            ServerApi.getMessage(r)?.also { message ->
                                DialogUtils.message(this@HistoryActivity, message)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Deletes one entry by uid on the server. The optional callback runs only when the result
     * reports success, so the caller changes local state only then.
     */
    fun requestDelete(uid: String, callback: (() -> Unit)? = null){
        val service = ServerApi.getInstance(this).create(EventApi::class.java)
        service.delete(uid).enqueue(object: Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable){
                LogApp.d("ServiceApi", "onFailure : ${t.message}")

                // On a network failure, the callback is never invoked and only a toast is shown.
                DialogUtils.toast(this@HistoryActivity, getString(R.string.is_not_connected_notwork))
            }

            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>){
                val context: Context = this@HistoryActivity
                // A 401, a reply just after logout, or an unparsable error all give null, and then
                // neither the callback nor any message runs.
                var result : ApiResult<Any>? = when(response.code()){
                    401 ->{
                        val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if (defaultPrefs.getBoolean("user.isLogin", false)){
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                        null
                    }
                    else -> {
                        val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        val isLogin = defaultPrefs.getBoolean("user.isLogin", false)
                        val logoutTime = defaultPrefs.getLong("user.logout.time", 0L)
                        val diff = (System.currentTimeMillis() - logoutTime).toFloat() / 1000

                        if (isLogin || !isLogin && diff >= 2) {
                            if (response.isSuccessful){
                                val data = response.body()
                                LogApp.d("ServiceApi", "body : $data")
                                response.body()
                            } else {
                                val error = response.errorBody()?.string()
                                LogApp.d("ServiceApi", "error : $error")

                                val gson = GsonBuilder()
                                    .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                                    .create()

                                val type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                                try { gson.fromJson(error, type) } catch (e: JsonSyntaxException){
                                    e.printStackTrace()
                                    null
                                }
                            }
                        } else { null }
                    }
                }

                result?.also { r ->
                    if (r.success == true){
                        // The caller's callback runs in the response callback, where the
                        // long-press handler updates the list and cache.
                        callback?.invoke()
                    } else {
                        if (ServerApi.hasError(r)) {
                            ServerApi.getErrorMessage(r)?.also { message ->
                                DialogUtils.message(this@HistoryActivity, message)
                            }
                        } else {
                            ServerApi.getMessage(r)?.also { message ->
                                DialogUtils.message(this@HistoryActivity, message)
                            }
                        }
                    }
                }
            }
        })
    }
}
