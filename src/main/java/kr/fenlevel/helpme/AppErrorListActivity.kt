/*
 * Shows the signed-in user's app problem reports as a paged list and lets them open or delete each
 * one. onCreate inflates the layout, sets up the toolbar, calls initErrorList to wire the adapter
 * and listeners, then calls loadData for the first page. loadData, the scroll listener and the
 * swipe refresh share errorItems, isLoading, currentPage and lastPage. While a request runs, a
 * null entry sits at the end of errorItems; each callback removes it, appends the page or rolls
 * back the page number, and then clears isLoading. requestDelete removes a report on the server
 * and runs its callback only on success.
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
import java.io.Serializable
import java.util.Date
import kr.fenlevel.helpme.adapter.ErrorAdapter
import kr.fenlevel.helpme.api.ApiPage
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.ErrorAnswerData
import kr.fenlevel.helpme.api.apperror.AppErrorApi
import kr.fenlevel.helpme.databinding.ActivityAppErrorListBinding
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AppErrorListActivity : BaseActivity() {
    lateinit var binding: ActivityAppErrorListBinding
    private lateinit var errorAdapter: ErrorAdapter
    /**
     * The same list instance is given to ErrorAdapter, so every add or remove here changes what
     * the adapter shows once it is notified; null entries are the placeholder added by loadData.
     */
    private lateinit var errorItems: ArrayList<ErrorAnswerData?>

    /**
     * Blocks a second loadData, a scroll-triggered load and a swipe refresh while a request is in
     * flight; both callbacks of loadData clear it.
     */
    var isLoading: Boolean = false
    /**
     * The scroll listener raises this before calling loadData, swipe refresh resets it to 1, and
     * failed loads lower it again.
     */
    var currentPage: Int = 1
    /**
     * Comes from last_page of each successful response; it starts at 1, so scroll paging cannot
     * begin until the first page has arrived.
     */
    var lastPage: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.changeWhiteStatusBar()

        binding = ActivityAppErrorListBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        //툴바 타입 변경
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text = "앱 문제 신고내역"

        // initErrorList must run first because loadData uses the lateinit errorItems and
        // errorAdapter.
        initErrorList()
        loadData()
    }

    private fun initErrorList() {
        errorItems = ArrayList()
        val context: Context = this
        val activity = this
        errorAdapter = ErrorAdapter(context, errorItems)
        // A tap opens AppErrorViewActivity with the tapped report passed as a Serializable extra
        // under the key "data".
        errorAdapter.setOnItemClickListener { adapter, holder, position ->
            val itemData:ErrorAnswerData? = adapter.getItemAtPosition(position) as ErrorAnswerData
            val intent = Intent(activity.applicationContext, AppErrorViewActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("data",itemData as Serializable)
            activity.startActivity(intent)
        }

        // A long press asks for confirmation and then deletes on the server; the row is removed
        // locally only from requestDelete's success callback.
        errorAdapter.setOnItemLongClickListener { adapter, _, position ->
            val itemData:ErrorAnswerData? = adapter.getItemAtPosition(position) as ErrorAnswerData?
            DialogUtils.confirm(activity, "신고 삭제", "해당 신고를 삭제 하시겠습니까?") { _, _ ->
                if (itemData != null) {
                    val uid = itemData.uid
                    if (uid != null) {
                        activity.requestDelete(uid) {
                            errorItems.remove(itemData)
                            errorAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        binding.listErrors.layoutManager = manager
        binding.listErrors.adapter = errorAdapter
        binding.listErrors.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // For example, with 10 rows on screen, the first visible at position 15 and 25
                // items in total, 10 + 15 >= 25, so the next page loads when lastPage is greater
                // than currentPage.
                val visibleItemCount = manager.childCount
                val totalItemCount = manager.itemCount
                val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()

                if (lastPage > currentPage && !isLoading) {
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount &&
                        firstVisibleItemPosition >= 0
                    ) {
                        // The page is raised before the request; both loadData callbacks lower it
                        // again if the load fails, so the next scroll retries the same page.
                        ++currentPage
                        // Posting defers loadData until after this scroll callback, so the adapter
                        // is not changed from inside the callback.
                        binding.listErrors.post(Runnable { loadData() })
                    }
                }
            }
        })

        // While a load is running, a refresh only stops the spinner; otherwise resetting to page 1
        // makes loadData clear the list and fetch from the start.
        binding.layoutSwipe.setOnRefreshListener {
            if (isLoading) {
                binding.layoutSwipe.isRefreshing = false
                return@setOnRefreshListener
            }
            currentPage = 1
            loadData()
        }
    }

    /**
     * Returns at once if a load is already running, so only one request is in flight at a time.
     */
    fun loadData() {
        if (isLoading) return
        isLoading = true
        // Page 1 means a fresh load, so the existing rows are dropped before the placeholder is
        // added.
        if (currentPage <= 1) {
            errorItems.clear()
            errorAdapter.notifyDataSetChanged()
        }

        // The null entry is the last item while the request runs; both callbacks remove the last
        // item on the assumption that it is still this entry.
        errorItems.add(null)
        errorAdapter.notifyItemInserted(errorItems.size - 1)
        // Scrolls to the end so the entry just added comes into view.
        binding.listErrors.smoothScrollToPosition(binding.listErrors.adapter!!.itemCount - 1)

        val apiService = ServerApi.getInstance(this).create(
            AppErrorApi::class.java
        )
        val call = apiService.errors(currentPage)
        call.enqueue(object : Callback<ApiResult<ApiPage<ErrorAnswerData>>> {
            override fun onFailure(call: Call<ApiResult<ApiPage<ErrorAnswerData>>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                isLoading = false
                // Page 1 is never lowered; any later page is rolled back so the same page is
                // requested again.
                if (currentPage > 1) currentPage--

                if (errorItems.size > 0) {
                    // After removeAt, the new size equals the old last index, e.g. size 11 becomes
                    // 10 and index 10 is reported as removed.
                    errorItems.removeAt(errorItems.size - 1)
                    errorAdapter.notifyItemRemoved(errorItems.size)
                }
                errorAdapter.notifyDataSetChanged()
                binding.layoutSwipe.isRefreshing = false
                updateEmptyDataText()
            }

            override fun onResponse(
                call: Call<ApiResult<ApiPage<ErrorAnswerData>>>,
                response: Response<ApiResult<ApiPage<ErrorAnswerData>>>
            ) {
                val context = this@AppErrorListActivity
                // On 401, a stored login flag triggers a local logout and a LOGIN_STATUS broadcast
                // with isLogin false; the result is null, so no message is shown.
                val result = if (response.code() == 401) {
                    val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    val isLogin = preferences.getBoolean("user.isLogin", false)
                    if (isLogin) {
                        SharedUtils.logout(context, false)
                        val intentStatus = Intent("LOGIN_STATUS")
                        intentStatus.putExtra("isLogin", false)
                        context.sendBroadcast(intentStatus)
                    }
                    null
                } else {
                    // 로그아웃 2초 내에서는 API 분석 중지
                    val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    val isLogin = preferences.getBoolean("user.isLogin", false)
                    val logoutTime = preferences.getLong("user.logout.time", 0L)
                    // Seconds since the stored logout time; a logout 1500 ms ago gives 1.5, which
                    // is under 2, so the response is ignored while logged out.
                    val diff = (System.currentTimeMillis() - logoutTime) / 1000F
                    if (!isLogin && diff < 2) {
                        null
                    } else {
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : " + response.body().toString())
                            response.body()
                        } else {
                            // A non-2xx body is parsed as an ApiResult so that the server's
                            // message can still be shown; malformed JSON yields a null result.
                            val error = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : " + error.toString())
                            val gson = GsonBuilder()
                                .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                                .create()
                            val type = TypeToken.getParameterized(ApiResult::class.java, ApiPage::class.java).type
                            try {
                                gson.fromJson<ApiResult<ApiPage<ErrorAnswerData>>>(error, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }
                }

                // The placeholder is removed whether or not a usable result came back.
                if (errorItems.size > 0) {
                    errorItems.removeAt(errorItems.size - 1)
                    errorAdapter.notifyItemRemoved(errorItems.size)
                }
                if (result != null) {
                    val context = this@AppErrorListActivity
                    if (result.success == true) {
                        val data = result.data
                        if (data != null) {
                            // Each successful page updates lastPage, which decides whether further
                            // scrolling requests another page.
                            lastPage = data.last_page!!
                            errorItems.addAll(data.data!! as MutableList<ErrorAnswerData?>)
                        }
                    } else {
                        // On an unsuccessful result, an error message is shown as a toast if there
                        // is one; otherwise the general message is shown, if any.
                        if (ServerApi.hasError(result)) {
                            val errorMsg = ServerApi.getErrorMessage(result)
                            if (errorMsg != null) DialogUtils.toast(context, errorMsg)
                        } else {
                            val msg = ServerApi.getMessage(result)
                            if (msg != null) {
                                DialogUtils.toast(context, msg)
                            }
                        }
                    }
                }
                // A null result counts as a failure here too, so 401 responses, ignored responses
                // and unparsable error bodies also roll back the page.
                if (result?.success != true && currentPage > 1) currentPage--
                errorAdapter.notifyDataSetChanged()

                // isLoading is cleared only after the list and adapter are settled, so a new load
                // never sees the placeholder still in place.
                isLoading = false
                binding.layoutSwipe.isRefreshing = false
                updateEmptyDataText()
            }
        })
    }

    /**
     * Nothing in the list changes here; the caller passes a callback that runs only when the
     * server reports success.
     */
    fun requestDelete(uid: String, callback: (()->Unit)?=null) {
        val apiService = ServerApi.getInstance(this).create(
            AppErrorApi::class.java
        )

        val call = apiService.delete(uid)
        call.enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                // A network failure shows a toast and removes nothing, so the row stays visible.
                DialogUtils.toast(this@AppErrorListActivity, this@AppErrorListActivity.getString(R.string.is_not_connected_notwork))
            }

            override fun onResponse(
                call: Call<ApiResult<Any>>,
                response: Response<ApiResult<Any>>
            ) {
                val context = this@AppErrorListActivity
                // The 401 and post-logout handling follow the same rules as in loadData.
                val result = if (response.code() == 401) {
                    val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    val isLogin = preferences.getBoolean("user.isLogin", false)
                    if (isLogin) {
                        SharedUtils.logout(context, false)
                        val intentStatus = Intent("LOGIN_STATUS")
                        intentStatus.putExtra("isLogin", false)
                        context.sendBroadcast(intentStatus)
                    }
                    null
                } else {
                    // 로그아웃 2초 내에서는 API 분석 중지
                    val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    val isLogin = preferences.getBoolean("user.isLogin", false)
                    val logoutTime = preferences.getLong("user.logout.time", 0L)
                    val diff = (System.currentTimeMillis() - logoutTime) / 1000F
                    // As in loadData, a response that arrives within 2 seconds of a logout, while
                    // logged out, is dropped without any message.
                    if (!isLogin && diff < 2) {
                        null
                    } else {
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : " + response.body().toString())
                            response.body()
                        } else {
                            val error = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : " + error.toString())
                            val gson = GsonBuilder()
                                .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                                .create()
                            // The error body is parsed with Any as the data type, since a delete
                            // returns no list.
                            val type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                            try {
                                gson.fromJson<ApiResult<Any>>(error, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }
                }

                if (result != null) {
                    val context = this@AppErrorListActivity
                    if (result.success == true) {
                        // This is the only path that runs the callback, so local removal follows
                        // confirmed server deletion only.
                        callback?.invoke()
                    } else {
                        if (ServerApi.hasError(result)) {
                            val errorMsg = ServerApi.getErrorMessage(result)
                            // Unlike loadData, server messages here appear in a message dialog
                            // rather than a toast.
                            if (errorMsg != null) DialogUtils.message(context, errorMsg)
                        } else {
                            val msg = ServerApi.getMessage(result)
                            if (msg != null) {
                                DialogUtils.message(context, msg)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * The empty text replaces the list when errorItems holds nothing; loadData calls this only
     * after the placeholder has been removed, so the null entry is never counted.
     */
    fun updateEmptyDataText() {
        if (errorItems.size==0) {
            binding.textViewEmptyData.visibility = View.VISIBLE
            binding.listErrors.visibility = View.GONE
        } else {
            binding.textViewEmptyData.visibility = View.GONE
            binding.listErrors.visibility = View.VISIBLE
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun onDestroy() {
        super.onDestroy()
    }

}
