/*
 * Shows the signed-in user's inquiries as a paged RecyclerView list that fetches pages from
 * InqueryApi through Retrofit. Scrolling near the end requests the next page, and a swipe refresh
 * restarts from page 1. Tapping a row opens InqueryViewActivity with that item, and a long press
 * deletes it after confirmation. The state shared by loadData and its callbacks is isLoading,
 * currentPage, lastPage and pageCall. While a page loads, a null entry at the end of inqueryItems
 * stands for the progress row. initInquery must run before loadData, because loadData uses the
 * list and the adapter it creates.
 */
package kr.fenlevel.helpme

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.lang.reflect.Type
import java.math.BigInteger
import java.util.Date
import kr.fenlevel.helpme.adapter.InqueryAdapter
import kr.fenlevel.helpme.api.ApiPage
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.InqueryAnswerData
import kr.fenlevel.helpme.api.inquery.InqueryApi
import kr.fenlevel.helpme.databinding.ActivityInquerysBinding
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("DEPRECATION")
class InqueryActivity : BaseActivity() {

    lateinit var binding: ActivityInquerysBinding
    private lateinit var inqueryAdapter: InqueryAdapter
    /**
     * The adapter is given this same list, so every change here has to be followed by a notify
     * call on inqueryAdapter.
     */
    private lateinit var inqueryItems: ArrayList<InqueryAnswerData?>

    var isLoading = false
    /**
     * currentPage is the next page to request. lastPage starts at 1, so scrolling loads nothing
     * more until a response reports a larger last_page.
     */
    var currentPage = 1
    var lastPage = 1
    /**
     * Only the most recent page request is kept here. Both callbacks compare by identity against
     * it and drop replies from a request that a refresh has replaced.
     */
    private var pageCall: Call<ApiResult<ApiPage<InqueryAnswerData>>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeWhiteStatusBar()
        binding = ActivityInquerysBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false) // 기본 제목을 출력하지 않음
        supportActionBar?.setDisplayShowCustomEnabled(true) // 커스터마이징된 View 추가
        binding.layoutToolbar.toolbarTitle.text = "나의 문의내역"

        initInquery()
        loadData()
    }

    private fun initInquery(){
        inqueryItems = ArrayList()
        inqueryAdapter = InqueryAdapter(this, inqueryItems)
            .apply {
                setOnItemClickListener { v, p, id ->
                    val cur = id.toInt()
                    val item = v.getItemAtPosition(cur)

                    val intent = Intent(applicationContext, InqueryViewActivity::class.java)
                        .apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            putExtra("data", item as Serializable)
                        }

                    startActivity(intent)
                }
            }
        inqueryAdapter.setOnItemLongClickListener { v, p, id ->
            val cur = id.toInt()
            // The safe cast gives null for a progress placeholder, and the delete is then skipped
            // by the null checks below.
            val item = v.getItemAtPosition(cur) as? InqueryAnswerData

            DialogUtils.confirm(this, "문의삭제", "문의를 삭제 하시겠습니까?"){d, w->
                item?.id?.let{_id->
                    requestDelete(_id){
                        inqueryItems.remove(item)
                        inqueryAdapter.notifyDataSetChanged()
                    }
                }
            }
        }

        val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.listInquerys.layoutManager = manager
        binding.listInquerys.adapter = inqueryAdapter
        binding.listInquerys.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val visibleItemCount = manager.childCount // 보여지는 아이템 개수
                val totalItemCount = manager.itemCount // 총 아이템 개수
                val firstVisibleItem =
                    manager.findFirstVisibleItemPosition() // 보여지는 화면 상단의 포지션값 즉, 최대 스크롤된 포지션

                // Example: with 20 items, 8 on screen and the first visible at position 12, 8 + 12
                // = 20 >= 20, so the next page loads if lastPage is still above currentPage.
                if (lastPage > currentPage && !isLoading && visibleItemCount + firstVisibleItem >= totalItemCount) {
                    // findFirstVisibleItemPosition returns -1 (RecyclerView.NO_POSITION) when no
                    // item is laid out, and that case is skipped here.
                    if (firstVisibleItem >= 0) {
                        // The page is advanced in the posted step, once per load.
                        binding.listInquerys.post {
                            // Several scroll events can post before the first posted step runs, so
                            // isLoading is checked again to keep currentPage from advancing twice.
                            if (!isLoading) {
                                currentPage++
                                loadData()
                            }
                        }
                    }
                }
            }
        })

        binding.layoutSwipe.setOnRefreshListener {
            // Resetting to page 1 makes loadData clear the list before it fetches. A request still in
            // flight is cancelled and its reply is ignored.
            pageCall?.cancel()
            isLoading = false
            currentPage = 1
            loadData()
        }
    }

    // 401 응답이면 로그아웃 처리, 로그아웃 직후 2초 이내의 응답은 무시
    private fun Context?.isLogin(code: Int): Boolean {
        if (code == 401) {
            if (this != null && PreferenceManager.getDefaultSharedPreferences(this.applicationContext)
                    .getBoolean("user.isLogin", false)
            ) {
                SharedUtils.logout(this, false)
                val intent = Intent("LOGIN_STATUS")
                intent.putExtra("isLogin", false)
                this.sendBroadcast(intent)
            }
            return false
        }
        if (this != null) {
            val preferences: SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this.applicationContext)
            if (!preferences.getBoolean("user.isLogin", false)) {
                val logoutTime = preferences.getLong("user.logout.time", 0L)
                if ((System.currentTimeMillis() - logoutTime) / 1000f < 2f) return false
            }
        }
        return true
    }

    fun loadData() {
        // This guard keeps only one page request in flight. isLoading is cleared in the
        // response and failure handlers, and by a refresh that cancels the request.
        if (isLoading) return
        isLoading = true

        // Page 1, from the first load or a refresh, starts from an empty list.
        if (currentPage <= 1) {
            inqueryItems.clear()
            inqueryAdapter.notifyDataSetChanged()
        }
        inqueryItems.add(null) // 프로그래스 바를 아이템에 추가
        inqueryAdapter.notifyItemInserted(inqueryItems.size - 1) // 프로그래스 바 보이기
        // The list scrolls to the new last position so that the progress row comes into view.
        binding.listInquerys.smoothScrollToPosition(binding.listInquerys.adapter!!.itemCount - 1)

        val api = ServerApi.getInstance(this).create(InqueryApi::class.java)
        val call = api.inquerys(currentPage)
        // pageCall is set before enqueue, so it is already in place when the callbacks make their
        // identity check.
        pageCall = call

        call.enqueue(object : Callback<ApiResult<ApiPage<InqueryAnswerData>>> {
            override fun onResponse(
                call: Call<ApiResult<ApiPage<InqueryAnswerData>>>,
                response: Response<ApiResult<ApiPage<InqueryAnswerData>>>,
            ) {
                if (call !== pageCall) return
                val context: Context? = this@InqueryActivity
                // result is null when isLogin rejects the response. A successful response uses the
                // parsed body. Any other response has its error body parsed into an ApiResult, so
                // the server's message can still be shown.
                val result = if (!context.isLogin(response.code())) null else if (response.isSuccessful) response.body()
                    .also {
                        LogApp.d("ServiceApi", "body : $it")
                    } else response.errorBody()?.string().let {
                    LogApp.d("ServiceApi", "error : $it")

                    val gson: Gson = GsonBuilder().registerTypeAdapter(
                        Date::class.java, GsonDateFormatAdapter()
                    ).create()
                    val typeToken: Type = TypeToken.getParameterized(
                        ApiResult::class.java, ApiPage::class.java
                    ).type
                    try {
                        // A missing error body reaches fromJson as a null string, and Gson returns
                        // null for it. A malformed body is caught below and also gives null.
                        gson.fromJson<ApiResult<ApiPage<InqueryAnswerData>>>(it, typeToken)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }
                }

                // 프로그래스 바를 아이템 삭제
                if (inqueryItems.size > 0) {
                    // The last entry is the progress placeholder added by loadData. After removal,
                    // the new size equals its old index, and that index is what gets notified.
                    inqueryItems.removeAt(inqueryItems.size - 1)
                    inqueryAdapter.notifyItemRemoved(inqueryItems.size)
                }

                if (result != null) {
                    if (result.success == true) {
                        if (result.data != null) {
                            // lastPage is taken from every successful page, so the scroll listener
                            // stops requesting once currentPage reaches it.
                            lastPage = result.data?.last_page!!
                            inqueryItems.addAll(result.data?.data!!)
                        }

                    } else {
                        // When the request is not successful, the error message is shown as a
                        // toast if there is one. Otherwise the general message is shown, if there
                        // is one.
                        if (ServerApi.hasError(result)) {
                            val errorMessage = ServerApi.getErrorMessage(result)
                            if (errorMessage != null) DialogUtils.toast(
                                this@InqueryActivity, errorMessage
                            )
                        } else {
                            val message = ServerApi.getMessage(result)
                            if (message != null) DialogUtils.toast(this@InqueryActivity, message)
                        }
                    }
                }
                inqueryAdapter.notifyDataSetChanged()

                // Any non-success, including a rejected 401 where result is null, rolls the page
                // back. For example, a failed page 3 returns currentPage to 2, so the next scroll
                // asks for 3 again, while page 1 stays at 1.
                if (result?.success != true && currentPage > 1) currentPage--
                isLoading = false
                // This stops the swipe spinner, whether the load came from a refresh or from
                // scrolling.
                binding.layoutSwipe.isRefreshing = false
                // The empty-state check runs only after the placeholder is gone, so a load that
                // returns nothing shows the empty text.
                updateEmptyDataText()
            }

            override fun onFailure(call: Call<ApiResult<ApiPage<InqueryAnswerData>>>, t: Throwable) {
                if (call !== pageCall) return
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                // On a network failure a page incremented by scrolling is rolled back, so the next
                // scroll requests the same page again.
                if (currentPage > 1) currentPage--
                isLoading = false
                // This removes the progress placeholder the same way onResponse does.
                if (inqueryItems.size > 0) {
                    inqueryItems.removeAt(inqueryItems.size - 1)
                    inqueryAdapter.notifyItemRemoved(inqueryItems.size)
                }
                inqueryAdapter.notifyDataSetChanged()
                binding.layoutSwipe.isRefreshing = false
                updateEmptyDataText()
            }
        })
    }

    /**
     * The reply is decoded the same way as in loadData. Here callback runs only when success is
     * true. A server message is shown as a dialog rather than a toast. There is no stale-reply
     * check or loading flag, so several deletes can be in flight at once.
     */
    fun requestDelete(id: BigInteger, callback: (()->Unit)?=null) {
        val api = ServerApi.getInstance(this).create(InqueryApi::class.java)
        val call = api.delete(id)

        call.enqueue(object : Callback<ApiResult<Any>> {
            override fun onResponse(
                call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>
            ) {
                val context: Context? = this@InqueryActivity
                val result = if (!context.isLogin(response.code())) null else if (response.isSuccessful) response.body()
                    .also {
                        LogApp.d("ServiceApi", "body : $it")
                    } else response.errorBody()?.string().let {
                    LogApp.d("ServiceApi", "error : $it")

                    val gson: Gson = GsonBuilder().registerTypeAdapter(
                        Date::class.java, GsonDateFormatAdapter()
                    ).create()
                    val typeToken: Type = TypeToken.getParameterized(
                        ApiResult::class.java, Any::class.java
                    ).type
                    try {
                        gson.fromJson<ApiResult<Any>>(it, typeToken)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }
                }

                if (result != null) {
                    if (result.success == true) {
                        callback?.invoke()
                    } else {
                        if (ServerApi.hasError(result)) {
                            val errorMessage = ServerApi.getErrorMessage(result)
                            if (errorMessage != null) DialogUtils.message(
                                this@InqueryActivity, errorMessage
                            )
                        } else {
                            val message = ServerApi.getMessage(result)
                            if (message != null) DialogUtils.message(this@InqueryActivity, message)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)

                // A transport failure only shows the not-connected text, so the row stays in the
                // list.
                DialogUtils.toast(
                    this@InqueryActivity,
                    getString(R.string.is_not_connected_notwork)
                )
            }
        })
    }

    /**
     * While a page loads, the progress placeholder keeps the list non-empty, so the empty text
     * appears only once a load has finished.
     */
    fun updateEmptyDataText() {
        if (inqueryItems.size == 0) {
            binding.textViewEmptyData.visibility = View.VISIBLE
            binding.listInquerys.visibility = View.GONE
        } else {
            binding.textViewEmptyData.visibility = View.GONE
            binding.listInquerys.visibility = View.VISIBLE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.itemId

        return when (id) {
            // The toolbar's up arrow, enabled in onCreate, behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
