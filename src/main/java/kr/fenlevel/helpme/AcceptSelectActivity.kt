/*
 * Lists help requests page by page from the accept API and returns the row the user taps to the
 * calling screen as a Serializable "data" extra with RESULT_OK. loadData is the single fetch path:
 * the scroll listener advances currentPage before calling it, and swipe refresh resets currentPage
 * to 1 first. isLoading, currentPage, lastPage and isPageFailed are shared between these listeners
 * and the Retrofit callback, which runs on the main thread. While a request is pending, a null
 * entry sits at the end of acceptItems, and the callback removes it when the response or failure
 * arrives.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.os.Bundle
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
import kr.fenlevel.helpme.adapter.AcceptSelectAdapter
import kr.fenlevel.helpme.api.ApiPage
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.AcceptData
import kr.fenlevel.helpme.api.accept.AcceptApi
import kr.fenlevel.helpme.databinding.ActivityAcceptBinding
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AcceptSelectActivity : BaseActivity() {

    lateinit var binding: ActivityAcceptBinding
    /**
     * This is the same list instance handed to AcceptSelectAdapter, so every change here must be
     * followed by a notify call on acceptAdapter.
     */
    private lateinit var acceptItems: ArrayList<AcceptData?>
    private lateinit var acceptAdapter: AcceptSelectAdapter

    /**
     * Blocks overlapping requests: loadData returns early while it is true, and both callback
     * paths clear it.
     */
    var isLoading = false
    var currentPage = 1
    /**
     * Updated from the server's last_page. Because it starts at 1, scroll paging cannot start
     * until a first page has loaded with last_page above 1.
     */
    var lastPage = 1
    /**
     * Set when a later page fails. The layout that follows calls onScrolled too, so the page is
     * asked for again only once the user drags the list, not in a loop while the network is down.
     */
    private var isPageFailed = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeWhiteStatusBar()

        binding = ActivityAcceptBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text = "요청 선택"

        initAlert()
        loadData()
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initAlert() {
        acceptItems = ArrayList()
        acceptAdapter = AcceptSelectAdapter(this, acceptItems)

        acceptAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItemAtPosition(position)
            val intent = Intent()
            intent.putExtra("data", item as Serializable)
            setResult(RESULT_OK, intent)
            finish()
        }

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.listAccepts.layoutManager = layoutManager
        binding.listAccepts.adapter = acceptAdapter

        binding.listAccepts.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // A drag by the user clears the failure flag, so a page that failed is asked for
                // again on the next scroll to the bottom.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) isPageFailed = false
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                // Loads the next page only if more pages remain, no request is pending, no page
                // failed since the user last dragged the list and the last row is in view. The firstVisibleItemPosition >= 0 check excludes
                // RecyclerView.NO_POSITION (-1), which is returned when no row is laid out.
                if (lastPage > currentPage && !isLoading && !isPageFailed && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                    // The page is raised before loading so that loadData reads the new number.
                    // Posting the call defers it out of the scroll callback, because loadData
                    // calls notifyItemInserted, which RecyclerView does not accept during a scroll
                    // callback.
                    currentPage++
                    binding.listAccepts.post { loadData() }
                }
            }
        })

        binding.layoutSwipe.setOnRefreshListener {
            // If a request is already running, the refresh is dropped and only the spinner is
            // hidden. The running request's callback also hides it.
            if (isLoading) {
                binding.layoutSwipe.isRefreshing = false
                return@setOnRefreshListener
            }
            // Page 1 makes loadData clear the list before fetching.
            currentPage = 1
            loadData()
        }
    }

    fun updateEmptyDataText() {
        if(acceptItems.size == 0) {
            binding.textViewEmptyData.visibility = View.VISIBLE
            binding.listAccepts.visibility = View.GONE
        } else{
            binding.textViewEmptyData.visibility = View.GONE
            binding.listAccepts.visibility = View.VISIBLE
        }
    }
    fun loadData() {
        if(isLoading) return
        isLoading = true
        isPageFailed = false

        // Captures the page this request is for, so the callback can tell whether currentPage
        // still refers to it when the rollback runs.
        val pg = currentPage
        if(pg <= 1) {
            acceptItems.clear()
            acceptAdapter.notifyDataSetChanged()
            updateEmptyDataText()
        }
        // Appends the null pending entry and scrolls to it. Both callback paths remove the last
        // entry again.
        acceptItems.add(null)
        acceptAdapter.notifyItemInserted(acceptItems.size - 1)
        binding.listAccepts.smoothScrollToPosition(binding.listAccepts.adapter!!.itemCount - 1)

        ServerApi.getInstance(this).create(AcceptApi::class.java).acceptHelps(pg)
            .enqueue(object : Callback<ApiResult<ApiPage<AcceptData>>> {
                override fun onFailure(call: Call<ApiResult<ApiPage<AcceptData>>>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : ${t.message}")

                    isLoading = false
                    // Rolls back a failed later page. For example, if page 3 fails, currentPage
                    // returns to 2 and isPageFailed is set, so the next drag to the bottom asks
                    // for page 3 again. A failed page 1 keeps currentPage at 1.
                    if (pg > 1 && currentPage == pg) {
                        currentPage--
                        isPageFailed = true
                    }
                    // Removes the trailing null entry added before the request.
                    if (acceptItems.size > 0) {
                        acceptItems.removeAt(acceptItems.size - 1)
                        acceptAdapter.notifyItemRemoved(acceptItems.size)
                    }

                    acceptAdapter.notifyDataSetChanged()
                    binding.layoutSwipe.isRefreshing = false
                    updateEmptyDataText()
                }

                override fun onResponse(call: Call<ApiResult<ApiPage<AcceptData>>>, response: Response<ApiResult<ApiPage<AcceptData>>>) {
                    // A 401 yields no data. If the preferences still say the user is logged in,
                    // the user is logged out and a "LOGIN_STATUS" broadcast with isLogin false is
                    // sent.
                    val dataApi = if(response.code() == 401) {
                        val defaultPref = PreferenceManager.getDefaultSharedPreferences(this@AcceptSelectActivity.applicationContext)
                        if(defaultPref.getBoolean("user.isLogin", false)){
                            SharedUtils.logout(this@AcceptSelectActivity, false)
                            val intent = Intent("LOGIN_STATUS").apply { putExtra("isLogin", false) }
                            this@AcceptSelectActivity.sendBroadcast(intent)
                        }
                        null
                    } else {
                        val prefs = PreferenceManager.getDefaultSharedPreferences(this@AcceptSelectActivity.applicationContext)
                        // Responses arriving within 2 seconds after logout are ignored
                        var recentlyLoggedOut = false
                        if (!prefs.getBoolean("user.isLogin", false)) {
                            val logoutTime = prefs.getLong("user.logout.time", 0)
                            // Elapsed seconds since the stored logout time. For example, a logout
                            // 1500 ms ago gives 1.5, which is below 2, so the response is dropped.
                            // With no stored time the default of 0 makes the elapsed time very
                            // large.
                            val elapsedTime = (System.currentTimeMillis() - logoutTime) / 1000f

                            if (elapsedTime < 2f) recentlyLoggedOut = true
                        }

                        if (recentlyLoggedOut) {
                            null
                        } else if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            response.body()
                        } else {
                            // A non-2xx body is parsed with Gson into ApiResult so the server's
                            // error text can still be shown. Malformed JSON is caught and gives
                            // null.
                            val errorStr = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $errorStr")
                            val gsonBuilder = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                            val type = TypeToken.getParameterized(ApiResult::class.java, ApiPage::class.java).type
                            try {
                                gsonBuilder.fromJson<ApiResult<ApiPage<AcceptData>>>(errorStr, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }

                    // The trailing null entry is removed before any new items are appended, so the
                    // new rows follow the existing ones directly.
                    if (acceptItems.size > 0) {
                        acceptItems.removeAt(acceptItems.size - 1)
                        acceptAdapter.notifyItemRemoved(acceptItems.size)
                    }

                    if (dataApi != null) {
                        // On success lastPage is refreshed, so the scroll listener knows whether
                        // more pages remain, and the page's rows are appended after the existing
                        // ones.
                        if(dataApi.success == true) {
                            val p = dataApi.data
                            if (p != null) {
                                lastPage = p.last_page!!
                                if(p.data != null) acceptItems.addAll(p.data!!)
                            }
                        } else if(ServerApi.hasError(dataApi)) {
                            val errorMessage = ServerApi.getErrorMessage(dataApi)
                            if (errorMessage != null) {
                                DialogUtils.toast(this@AcceptSelectActivity, errorMessage)
                            }
                        } else {
                            val message = ServerApi.getMessage(dataApi)
                            if (message != null) {
                                DialogUtils.toast(this@AcceptSelectActivity, message)
                            }
                        }
                    }

                    // Any result other than success (a null result from a 401, a recent logout or
                    // a parse failure, or success false) rolls back a later page in the same way
                    // as onFailure.
                    if (dataApi?.success != true && pg > 1 && currentPage == pg) {
                        currentPage--
                        isPageFailed = true
                    }

                    acceptAdapter.notifyDataSetChanged()

                    // The loading flag is cleared only after the list is updated, so a scroll that
                    // happens meanwhile cannot start the next page early.
                    isLoading = false
                    binding.layoutSwipe.isRefreshing = false
                    updateEmptyDataText()
                }
            })
    }
}
