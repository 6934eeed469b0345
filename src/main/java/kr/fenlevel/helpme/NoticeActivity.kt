/*
 * Shows a paged list of notice articles from the board API, with pull-to-refresh and load-more on
 * scroll. onCreate sets up the toolbar and list, then loadData requests the page held in
 * currentPage. The scroll listener increments currentPage before loading, and the swipe listener
 * resets it to 1. The isLoading flag keeps requests from overlapping, and a null entry appended to
 * noticeItems serves as a loading row that both callbacks remove before applying results. When a
 * request fails or returns no success, currentPage is rolled back so the same page is requested
 * again next time.
 */
package kr.fenlevel.helpme

import android.content.Context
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
import java.util.Date
import kr.fenlevel.helpme.adapter.NoticeAdapter
import kr.fenlevel.helpme.api.ApiPage
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.ArticleData
import kr.fenlevel.helpme.api.board.BoardApi
import kr.fenlevel.helpme.databinding.ActivityNoticeBinding
import kr.fenlevel.helpme.items.NoticeItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NoticeActivity : BaseActivity(){

    /**
     * Backing list shared with the adapter; while a request is in flight its last element is a
     * null placeholder row.
     */
    private lateinit var noticeItems: ArrayList<NoticeItem?>
    private lateinit var noticeAdapter: NoticeAdapter

    lateinit var binding: ActivityNoticeBinding
    /**
     * isLoading blocks overlapping requests; currentPage is the 1-based page last requested;
     * lastPage comes from the server's last_page and stops scroll paging once reached.
     */
    var isLoading = false
    var currentPage = 1
    var lastPage = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()
        binding = ActivityNoticeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text = "공지사항"

        initNotice()

        loadData()
    }

    private fun initNotice() {
        noticeItems = ArrayList()
        noticeAdapter = NoticeAdapter(this, noticeItems)
        // Tapping a row flips its show flag, treating null as false, and redraws only that row.
        noticeAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItemAtPosition(position) as NoticeItem
            item.apply {
                show = !(item.show ?: false)
                adapter.notifyItemChanged(position)
            }
        }
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.listNotices.layoutManager = layoutManager
        binding.listNotices.adapter = noticeAdapter
        binding.listNotices.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleStories = layoutManager.childCount
                val totalStories = layoutManager.itemCount
                val firstVisibleStoryPosition = layoutManager.findFirstVisibleItemPosition()
                // Example: with 10 items, the first visible at position 4 and 6 children on
                // screen, 4 + 6 >= 10, so the next page loads if lastPage is above currentPage.
                // The >= 0 check excludes NO_POSITION (-1) when nothing is laid out. The load is
                // posted so adapter changes happen outside the scroll callback.
                if (lastPage > currentPage && !isLoading && visibleStories + firstVisibleStoryPosition >= totalStories && firstVisibleStoryPosition >= 0) {
                    //Do pagination.. i.e. fetch new data
                    currentPage++
                    binding.listNotices.post { loadData() }
                }
            }
        })
        binding.layoutSwipe.setOnRefreshListener {
            // A pull during a running load only hides the spinner; otherwise the list reloads from
            // page 1.
            if (isLoading) {
                binding.layoutSwipe.isRefreshing = false
                return@setOnRefreshListener
            }
            currentPage = 1
            loadData()
        }
    }

    fun loadData() {
        if (isLoading) {
            return
        }
        isLoading = true
        // Page 1 means a fresh load, so old items are cleared and the new page replaces them
        // instead of being appended.
        if (currentPage <= 1) {
            noticeItems!!.clear()
            noticeAdapter!!.notifyDataSetChanged()
        }
        // Null placeholder row shown as a loading indicator and scrolled into view; both callbacks
        // remove it.
        noticeItems!!.add(null)
        noticeAdapter!!.notifyItemInserted(noticeItems!!.size - 1)
        binding.listNotices.smoothScrollToPosition(binding.listNotices.adapter!!.itemCount - 1)
        val boardApi = ServerApi.getInstance(this).create(BoardApi::class.java)
        // Requests the "notice" board at currentPage; the callbacks run asynchronously after the
        // request completes.
        val call: Call<ApiResult<ApiPage<ArticleData>>> = boardApi.article("notice", currentPage)
        call.enqueue(object : Callback<ApiResult<ApiPage<ArticleData>>?> {
            override fun onFailure(
                call: Call<ApiResult<ApiPage<ArticleData>>?>,
                t: Throwable
            ) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                isLoading = false
                // Undoes the increment made by the scroll listener, so the next scroll asks for
                // the same page again; page 1 is never decremented.
                if (currentPage > 1) {
                    currentPage--
                }
                // Removes the last element, which is the placeholder added in loadData.
                if (noticeItems!!.size > 0) {
                    noticeItems!!.removeAt(noticeItems!!.size - 1)
                    noticeAdapter!!.notifyItemRemoved(noticeItems!!.size)
                }
                noticeAdapter!!.notifyDataSetChanged()
                binding.layoutSwipe.isRefreshing = false
                updateEmptyDataText()
            }

            override fun onResponse(
                call: Call<ApiResult<ApiPage<ArticleData>>?>,
                response: Response<ApiResult<ApiPage<ArticleData>>?>
            ) {
                val context: Context? = this@NoticeActivity
                // Null for a 401, for a response that arrives just after logout, or for an error
                // body that cannot be parsed; otherwise the success body or the parsed error body.
                val result: ApiResult<ApiPage<ArticleData>>? = run {
                    if (response.code() == 401) {
                        // Session expired: log out and notify listeners of the login state change
                        if (context != null && PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                                .getBoolean("user.isLogin", false)
                        ) {
                            // Local logout and the LOGIN_STATUS broadcast happen only if
                            // preferences still say the user is logged in, so a repeated 401 does
                            // not log out twice.
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                        null
                    } else {
                        if (context != null) {
                            val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                            if (!preferences.getBoolean("user.isLogin", false)) {
                                // Ignore responses arriving within two seconds after a logout
                                val logoutTime = preferences.getLong("user.logout.time", 0L)
                                // Example: logout at time T and a response at T+1500 ms gives 1.5
                                // < 2, so it is dropped; at T+2500 ms it is processed. With no
                                // stored time the default 0 makes the gap large and nothing is
                                // dropped.
                                if ((System.currentTimeMillis() - logoutTime) / 1000f < 2f) {
                                    return@run null
                                }
                            }
                        }
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : " + response.body().toString())
                            response.body()
                        } else {
                            val errorBody: ResponseBody? = response.errorBody()
                            val error = errorBody?.string()
                            LogApp.d("ServiceApi", "error : $error")
                            val gson = GsonBuilder()
                                .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                            val type = TypeToken.getParameterized(ApiResult::class.java, ApiPage::class.java).type
                            // Malformed JSON in the error body gives a null result instead of an
                            // exception.
                            try {
                                gson.fromJson<ApiResult<ApiPage<ArticleData>>>(error, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }
                }
                if (noticeItems!!.size > 0) {
                    noticeItems!!.removeAt(noticeItems!!.size - 1)
                    noticeAdapter!!.notifyItemRemoved(noticeItems!!.size)
                }
                result?.apply {
                    if (result.success == true) {
                        val data = result.data
                        data?.apply {
                            // Updated on every successful page, so the scroll listener stops once
                            // currentPage reaches the server's last page.
                            lastPage = data.last_page!!
                            data.data?.forEach {
                                noticeItems!!.add(
                                    NoticeItem(
                                    it.subject, it.content, it.created_at
                                )
                                )
                            }
                        }
                    } else {
                        // A failed result is shown as a toast, using the error message if one
                        // exists and otherwise the general message.
                        if (ServerApi.hasError(result)) {
                            ServerApi.getErrorMessage(result)
                                ?.let { DialogUtils.toast(this@NoticeActivity, it) }
                        } else {
                            ServerApi.getMessage(result)
                                ?.let { DialogUtils.toast(this@NoticeActivity,it) }
                        }
                    }
                }
                // Any result that is not a success, null included, rolls back the page increment.
                if (result?.success != true && currentPage > 1) {
                    currentPage--
                }

                // Full refresh, because the appended range is not reported with per-item
                // notifications.
                noticeAdapter!!.notifyDataSetChanged()

                isLoading = false
                binding.layoutSwipe.isRefreshing = false
                updateEmptyDataText()
            }
        })
    }

    /**
     * Switches between the empty-state text and the list based on item count; it is called after
     * the placeholder is removed, so a loading row never counts.
     */
    fun updateEmptyDataText() {
        if (noticeItems!!.size == 0) {
            binding.textViewEmptyData.visibility = View.VISIBLE
            binding.listNotices.visibility = View.GONE
        } else {
            binding.textViewEmptyData.visibility = View.GONE
            binding.listNotices.visibility = View.VISIBLE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
