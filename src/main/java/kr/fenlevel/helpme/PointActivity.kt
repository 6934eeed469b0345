/*
 * Shows the user's point records as a paged, pull-to-refresh list loaded from the server, and lets
 * them delete one record or all of them. Pages are fetched one at a time into a list shared with
 * PointAdapter. While a request runs, a null entry at the end stands for a loading row; both
 * loadData callbacks remove it, merge the results and clear isLoading. PointScrollListener reads
 * currentPage, lastPage and isLoading and raises currentPage before calling loadData, so failed
 * loads lower it again. All three response handlers treat a 401 as a logout and discard responses
 * that arrive within two seconds of a logout, before showing any data or message.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Date
import kr.fenlevel.helpme.adapter.PointAdapter
import kr.fenlevel.helpme.api.ApiPage
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.PointData
import kr.fenlevel.helpme.api.point.PointApi
import kr.fenlevel.helpme.databinding.ActivityPointBinding
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PointActivity : BaseActivity() {
    lateinit var binding: ActivityPointBinding

    /**
     * True from the start of loadData until either of its callbacks finishes. It blocks
     * overlapping page requests, makes a swipe refresh wait, and stops the scroll listener from
     * asking for more pages.
     */
    var isLoading = false
    /**
     * PointAdapter holds this same list, so every change here must be followed by a notify call.
     * Null entries stand for the loading row.
     */
    private lateinit var pointItems: ArrayList<PointData?>
    private lateinit var pointAdapter: PointAdapter
    /**
     * Page that loadData asks for next; 1 means the list is replaced, higher values append. The
     * scroll listener raises it and the failure paths lower it again.
     */
    var currentPage = 1
    /**
     * Last page number reported by the latest successful load, and paging stops once currentPage
     * reaches it. It starts at 1, so no second page is requested before the first response
     * arrives.
     */
    var lastPage = 1
    /**
     * Set when a refresh is asked for while a request is in flight. It runs once that request ends.
     */
    private var refreshPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()

        binding = ActivityPointBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutToolbar.toolbar)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayShowCustomEnabled(true)
        }
        binding.layoutToolbar.toolbarTitle.text = "포인트 내역"

        // Must run before loadData, which uses the lateinit list and adapter set up there.
        initPoint()

        loadData()
    }

    private fun initPoint() {
        pointItems = arrayListOf()
        pointAdapter = PointAdapter(this, pointItems)
        // A long press asks for confirmation, then deletes the record on the server by its uid.
        // The local entry is removed only from the success callback, so a failed delete leaves the
        // list as it was. Entries without a uid, including the null loading row, do nothing.
        pointAdapter.setOnItemLongClickListener { adapter, _, position ->
            val data = adapter.getItemAtPosition(position)
            val actActivity = this@PointActivity

            DialogUtils.confirm(
                actActivity,
                "포인트삭제",
                "해당 포인트를 삭제 하시겠습니까?"
            ) { _, _ ->
                if (data?.uid != null) {
                    requestDelete(data.uid!!) {
                        pointItems.remove(data)
                        pointAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        binding.listPoints.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.listPoints.adapter = pointAdapter
        // The listener is given the activity itself because it reads and changes the paging
        // fields.
        binding.listPoints.addOnScrollListener(PointScrollListener(binding.listPoints.layoutManager as LinearLayoutManager, this))
        binding.layoutSwipe.setOnRefreshListener {
            // A refresh during a load is not dropped. loadData would return at once here, so the
            // request is recorded and replayed by runPendingRefresh when the running request ends.
            if (isLoading) {
                refreshPending = true
                return@setOnRefreshListener
            }
            currentPage = 1
            loadData()
        }
    }

    /**
     * Called at the end of both loadData callbacks, after isLoading is reset. If isLoading were
     * still true, the loadData call here would return without doing anything.
     */
    private fun runPendingRefresh() {
        if (refreshPending) {
            refreshPending = false
            currentPage = 1
            loadData()
        }
    }

    /**
     * Callers run this after the loading row is removed, so an empty result shows the empty text
     * instead of a list that holds only the loader.
     */
    fun updateEmptyDataText() {
        if (pointItems.size == 0) {
            binding.textViewEmptyData.visibility = View.VISIBLE
            binding.listPoints.visibility = View.GONE
        } else {
            binding.textViewEmptyData.visibility = View.GONE
            binding.listPoints.visibility = View.VISIBLE
        }
    }

    /**
     * Requests page currentPage and merges it into the list, and returns at once if a request is
     * already running. With currentPage 1 the list is cleared first, so a refresh replaces the
     * records instead of appending to them.
     */
    fun loadData() {
        if (isLoading) {
            return
        }

        isLoading = true

        if (currentPage <= 1) {
            pointItems.clear()
            pointAdapter.notifyDataSetChanged()
        }
        // A null item is shown as the loading row at the end of the list
        pointItems.add(null)
        pointAdapter.notifyItemInserted(pointItems.size-1)
        // Scrolls to the loading row so it is seen; itemCount here already includes the null just
        // added.
        binding.listPoints.smoothScrollToPosition(binding.listPoints.adapter!!.itemCount - 1);
        ServerApi.getInstance(this).create(PointApi::class.java).points(currentPage).enqueue(object: Callback<ApiResult<ApiPage<PointData>>> {
            override fun onFailure(call: Call<ApiResult<ApiPage<PointData>>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")

                // Must be cleared before runPendingRefresh below, or loadData's guard would ignore
                // the pending refresh.
                isLoading = false
                // The failed page is asked for again by the next scroll.
                if (currentPage > 1) {
                    // Example: the scroll listener raised the page from 2 to 3 and the request
                    // failed, so currentPage goes back to 2 and the next scroll raises it to 3
                    // again. Page 1 is never lowered.
                    currentPage--
                }

                // Removes the trailing loading row. After removal, size equals the row's old
                // index: three records plus the loader give size 4, so notifyItemRemoved gets 3.
                if (pointItems.size > 0) {
                    pointItems.removeAt(pointItems.size - 1)
                    pointAdapter.notifyItemRemoved(pointItems.size)
                }

                pointAdapter.notifyDataSetChanged()
                binding.layoutSwipe.isRefreshing = false
                updateEmptyDataText()
                runPendingRefresh()
            }

            override fun onResponse(
                call: Call<ApiResult<ApiPage<PointData>>>,
                response: Response<ApiResult<ApiPage<PointData>>>
            ) {
                val ctx = this@PointActivity
                // When the stored flag already says logged out, the 401 branch skips the logout
                // and the broadcast. The result is null either way, so no data or message is
                // shown.
                val apiResult: ApiResult<ApiPage<PointData>>? = if (response.code() == 401) {
                    // Unauthorized: log out and broadcast the login state
                    if (PreferenceManager.getDefaultSharedPreferences(ctx.applicationContext).getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(ctx, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        ctx.sendBroadcast(intent)
                    }
                    null
                } else {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(ctx.applicationContext)
                    // Ignore responses arriving within 2 seconds after a logout
                    if (!prefs.getBoolean("user.isLogin", false)
                        && (System.currentTimeMillis() - prefs.getLong("user.logout.time", 0L)) / 1000.0f < 2.0f) {
                        null
                    } else if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body()}")
                        response.body()
                    } else {
                        // Non-2xx error bodies are parsed into the same ApiResult shape so that a
                        // server message can still be shown. A missing or malformed body gives
                        // null.
                        val errorBody = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $errorBody")
                        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, ApiPage::class.java).type
                        try {
                            gson.fromJson<ApiResult<ApiPage<PointData>>>(errorBody, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }

                // The loading row is removed before new records are appended, so it never sits
                // between two pages.
                if (pointItems.size > 0) {
                    pointItems.removeAt(pointItems.size - 1)
                    pointAdapter.notifyItemRemoved(pointItems.size)
                }

                if (apiResult != null) {
                    // Only a success adds records and updates lastPage. Other results show a
                    // toast: the error message when ServerApi.hasError is true, otherwise the
                    // general message.
                    if (apiResult.success == true) {
                        apiResult.data.let {
                            if (it != null) {
                                lastPage = it.last_page as Int
                                it.data?.let { data -> pointItems.addAll(data) }
                            }
                        }
                    } else if (ServerApi.hasError(apiResult)) {
                        val errorMsg = ServerApi.getErrorMessage(apiResult)
                        if (errorMsg != null) {
                            DialogUtils.toast(ctx, errorMsg)
                        }
                    } else {
                        val msg = ServerApi.getMessage(apiResult)
                        if (msg != null) {
                            DialogUtils.toast(ctx, msg)
                        }
                    }
                }
                // Any outcome other than success lowers the page again, as onFailure does. This
                // covers a null result from a 401, the logout window or an unparseable body, and a
                // success flag that is not true.
                if (apiResult?.success != true && currentPage > 1) {
                    currentPage--
                }

                pointAdapter.notifyDataSetChanged()

                // Reset before runPendingRefresh, for the same reason as in onFailure.
                isLoading = false
                binding.layoutSwipe.isRefreshing = false

                updateEmptyDataText()
                runPendingRefresh()
            }

        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.alert, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val actActivity = this@PointActivity

        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.action_delete_all -> {
                // An empty list shows a notice instead of calling the server.
                if (pointItems.size == 0) {
                    DialogUtils.message(this, "알림삭제", "삭제 할 알림 목록이 없습니다.")
                } else {
                    DialogUtils.confirm(
                        actActivity,
                        "알림삭제",
                        "전체 알림 내용을 삭제 하시겠습니까?"
                    ) { _, _ ->
                        requestDeleteAll()
                    }
                }
                false
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Deletes all records on the server and clears the local list only after a success response. A
     * network failure shows the connection toast. Server errors use a dialog, unlike the toasts in
     * loadData. It does not change isLoading or currentPage.
     */
    fun requestDeleteAll() {
        val ctx = this
        ServerApi.getInstance(this).create(PointApi::class.java).deleteAll().enqueue(object: Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")

                val msg = ctx.getString(R.string.is_not_connected_notwork)
                DialogUtils.toast(ctx, msg)
            }

            override fun onResponse(
                call: Call<ApiResult<Any>>,
                response: Response<ApiResult<Any>>
            ) {
                val ctx = this@PointActivity
                // Resolves the response as loadData does: a 401, or a response within two seconds
                // of a logout, becomes null and nothing is shown.
                val apiResult: ApiResult<Any>? = if (response.code() == 401) {
                    // Unauthorized: log out and broadcast the login state
                    if (PreferenceManager.getDefaultSharedPreferences(ctx.applicationContext).getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(ctx, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        ctx.sendBroadcast(intent)
                    }
                    null
                } else {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(ctx.applicationContext)
                    // Ignore responses arriving within 2 seconds after a logout
                    if (!prefs.getBoolean("user.isLogin", false)
                        && (System.currentTimeMillis() - prefs.getLong("user.logout.time", 0L)) / 1000.0f < 2.0f) {
                        null
                    } else if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body()}")
                        response.body()
                    } else {
                        val errorBody = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $errorBody")
                        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        try {
                            gson.fromJson<ApiResult<Any>>(errorBody, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }

                if (apiResult != null) {
                    if (apiResult.success == true) {
                        // Clearing the list also drops any loading row, and updateEmptyDataText
                        // then shows the empty text.
                        pointItems.clear()
                        pointAdapter.notifyDataSetChanged()

                        updateEmptyDataText()
                    } else if (ServerApi.hasError(apiResult)) {
                        val errorMsg = ServerApi.getErrorMessage(apiResult)

                        if (errorMsg != null) {
                            DialogUtils.message(ctx, errorMsg)
                        }
                    } else {
                        val msg = ServerApi.getMessage(apiResult)

                        if (msg != null) {
                            DialogUtils.message(ctx, msg)
                        }
                    }
                }
            }

        })
    }

    /**
     * Deletes one record by uid and runs callback only on a success result. Network failures and
     * server errors show a message and skip the callback, so the caller's local data stays
     * unchanged.
     */
    fun requestDelete(uid: String, callback: (() -> Unit)? = null) {
        val ctx = this
        ServerApi.getInstance(this).create(PointApi::class.java).delete(uid).enqueue(object: Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")

                val msg = ctx.getString(R.string.is_not_connected_notwork)
                DialogUtils.toast(ctx, msg)
            }

            override fun onResponse(
                call: Call<ApiResult<Any>>,
                response: Response<ApiResult<Any>>
            ) {
                val ctx = this@PointActivity
                // Same resolution as in requestDeleteAll; a null result runs neither the callback
                // nor a message.
                val apiResult: ApiResult<Any>? = if (response.code() == 401) {
                    // Unauthorized: log out and broadcast the login state
                    if (PreferenceManager.getDefaultSharedPreferences(ctx.applicationContext).getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(ctx, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        ctx.sendBroadcast(intent)
                    }
                    null
                } else {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(ctx.applicationContext)
                    // Ignore responses arriving within 2 seconds after a logout
                    if (!prefs.getBoolean("user.isLogin", false)
                        && (System.currentTimeMillis() - prefs.getLong("user.logout.time", 0L)) / 1000.0f < 2.0f) {
                        null
                    } else if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body()}")
                        response.body()
                    } else {
                        val errorBody = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $errorBody")
                        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        try {
                            gson.fromJson<ApiResult<Any>>(errorBody, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }

                if (apiResult != null) {
                    if (apiResult.success == true) {
                        callback?.invoke()
                    } else if (ServerApi.hasError(apiResult)) {
                        val errorMsg = ServerApi.getErrorMessage(apiResult)

                        if (errorMsg != null) {
                            DialogUtils.message(ctx, errorMsg)
                        }
                    } else {
                        val msg = ServerApi.getMessage(apiResult)

                        if (msg != null) {
                            DialogUtils.message(ctx, msg)
                        }
                    }
                }
            }

        })
    }
}
