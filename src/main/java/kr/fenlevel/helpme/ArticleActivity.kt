/*
 * Shows one board's articles as a list that loads one page at a time from the server and adds each
 * new page to the end. The board code comes from the launching intent and picks the toolbar title,
 * the API board and which screen opens on tap. loadData allows only one request at a time through
 * isLoading. It adds a null loading row, sends the request, and on reply removes that row, appends
 * the results and updates lastPage. Scrolling to the end increments currentPage and loads the next
 * page, swipe-to-refresh reloads from page 1, and a failed page is rolled back so it is asked for
 * again.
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
import java.lang.reflect.Type
import java.util.Date
import kr.fenlevel.helpme.adapter.ArticleAdapter
import kr.fenlevel.helpme.api.ApiPage
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.ArticleData
import kr.fenlevel.helpme.api.board.BoardApi
import kr.fenlevel.helpme.databinding.ActivityArticleNoticeBinding
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ArticleActivity: BaseActivity() {
    lateinit var binding: ActivityArticleNoticeBinding
    private lateinit var articleAdapter: ArticleAdapter
    // a null entry marks the loading row at the end of the list
    private lateinit var articleItems: ArrayList<ArticleData?>

    /**
     * True from the start of loadData until either callback finishes; while true, scroll paging
     * and swipe refresh do nothing.
     */
    var isLoading = false
    /**
     * Page to request next; a value of 1 or less makes loadData clear the list first.
     */
    var currentPage = 1
    /**
     * Taken from the server's last_page; starting at 1 means no scroll paging happens until a
     * response reports more pages.
     */
    var lastPage = 1

    private var boardCode = "notice"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()

        binding = ActivityArticleNoticeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)

        // A missing extra becomes an empty string, which gets the notice title but is still sent
        // to the API unchanged.
        boardCode = intent.getStringExtra("boardCode") ?: ""
        if(boardCode == "qna") {
            binding.layoutToolbar.toolbarTitle.text = "자주묻는질문"
        } else if(boardCode == "guide") {
            binding.layoutToolbar.toolbarTitle.text = "이용안내"
        } else {
            binding.layoutToolbar.toolbarTitle.text = "공지사항"
        }

        // initNotice must run first because loadData uses the lateinit list and adapter it
        // creates.
        initNotice()
        loadData()
    }

    private fun initNotice() {
        articleItems = ArrayList()
        // The adapter shares this list instance, so changing articleItems and then calling a
        // notify method is how rows are updated.
        articleAdapter = ArticleAdapter(this, boardCode, articleItems)
        articleAdapter!!.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItemAtPosition(position) as ArticleData

            if(boardCode == "guide") {
                val intent = Intent(applicationContext, GuideViewActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("boardCode", boardCode)
                intent.putExtra("data", item)
                startActivity(intent)
            } else {
                val intent = Intent(applicationContext, ArticleViewActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("boardCode", boardCode)
                intent.putExtra("data", item)
                startActivity(intent)
            }
        }
        val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.listArticles!!.layoutManager = manager
        binding.listArticles!!.adapter = articleAdapter

        binding!!.listArticles!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                //체크위치
                val visibleItemCount = manager!!.childCount
                val totalItemCount = manager!!.itemCount
                val pastVisibleItems = manager!!.findFirstVisibleItemPosition()

                // Example: lastPage 3, currentPage 1, 10 rows, first visible 4, 6 visible: 4 + 6
                // >= 10, so page 2 is requested.
                if (lastPage > currentPage && !isLoading) {
                    if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                        // findFirstVisibleItemPosition returns -1 when no row is laid out, which
                        // is excluded here.
                        if (pastVisibleItems >= 0) {
                            // Do pagination.. i.e. fetch new data
                            currentPage++
                            binding.listArticles.post { loadData() }
                        }
                    }
                }
            }
        })

        binding.layoutSwipe!!.setOnRefreshListener {
            // A load is already running, so the refresh only hides the spinner and the page number
            // is left alone.
            if (isLoading) {
                binding.layoutSwipe!!.isRefreshing = false
                return@setOnRefreshListener
            }
            currentPage = 1
            loadData()
        }
    }

    fun loadData() {
        if (isLoading == true) {
            return
        }
        isLoading = true

        if (currentPage <= 1) {
            articleItems.clear()
            articleAdapter!!.notifyDataSetChanged()
        }
        // This null row is the loading indicator; scrolling to it keeps it in view while the
        // request runs.
        articleItems.add(null)
        articleAdapter!!.notifyItemInserted(articleItems.size - 1)
        binding.listArticles!!.smoothScrollToPosition(binding.listArticles!!.adapter!!.itemCount-1)

        val api = ServerApi.getInstance(this).create(BoardApi::class.java)
        val call = api.article(boardCode, currentPage)
        call.enqueue(object : Callback<ApiResult<ApiPage<ArticleData>>> {
            override fun onResponse(call: Call<ApiResult<ApiPage<ArticleData>>>, response: Response<ApiResult<ApiPage<ArticleData>>>) {
                    val responseData : ApiResult<ApiPage<ArticleData>>? = run {
                        val context: Context = this@ArticleActivity
                        // On 401, responseData becomes null, so only the loading row is removed
                        // and the rest of the cleanup runs.
                        if (response.code() == 401) {
                            // session expired: log out locally and notify listeners
                            if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                                SharedUtils.logout(context, false)
                                val intent = Intent("LOGIN_STATUS")
                                intent.putExtra("isLogin", false)
                                context.sendBroadcast(intent)
                            }
                            return@run null
                        }
                        val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if (!preferences.getBoolean("user.isLogin", false)) {
                            val logoutTime = preferences.getLong("user.logout.time", 0L)
                            // ignore responses arriving within 2 seconds after a logout
                            if ((System.currentTimeMillis() - logoutTime) / 1000f < 2f) {
                                return@run null
                            }
                        }
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : " + response.body().toString())
                            response.body()
                        } else {
                            // A non-2xx body is still parsed as an ApiResult so its server message
                            // can be shown; a parse failure yields null.
                            val errorBody: ResponseBody? = response.errorBody()
                            val error = errorBody?.string()
                            LogApp.d("ServiceApi", "error : " + error)
                            val gson: Gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                            val type: Type = TypeToken.getParameterized(ApiResult::class.java, ApiPage::class.java).type
                            try {
                                gson.fromJson<ApiResult<ApiPage<ArticleData>>>(error, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }
                    // Removes the last row, which is the null loading row that loadData added
                    // before sending.
                    if (articleItems.size > 0) {
                        articleItems!!.removeAt(articleItems!!.size - 1)
                        articleAdapter!!.notifyItemRemoved(articleItems!!.size)
                    }
                    responseData?.apply {
                        if (success == true) {
                            data?.let {
                                // An empty reply of the expected shape still replaces lastPage,
                                // which stops scroll paging when it is not above currentPage.
                                lastPage = it.last_page!!
                                articleItems.addAll(it.data!!)
                            }
                        } else if (ServerApi.hasError(responseData)) {
                            val msg = ServerApi.getErrorMessage(responseData)
                            msg?.let {
                                DialogUtils.toast(this@ArticleActivity, msg)
                            }
                        } else {
                            val message = ServerApi.getMessage(responseData)
                            message?.let {
                                DialogUtils.toast(this@ArticleActivity, message)
                            }
                        }
                    }
                // Example: page 3 fails, so currentPage goes back to 2 and the next scroll asks
                // for page 3 again; page 1 is never lowered.
                if (responseData?.success != true && currentPage > 1) currentPage--
                articleAdapter.notifyDataSetChanged()
                isLoading = false
                binding.layoutSwipe!!.isRefreshing = false
                updateEmptyDataText()
            }

            override fun onFailure(call: Call<ApiResult<ApiPage<ArticleData>>>, t: Throwable) {
                LogApp.d("ServiceApi","onFailure : " + t.message)
                isLoading = false
                // Same rollback as in onResponse: a failed page is asked for again on the next
                // scroll.
                if (currentPage > 1) currentPage--

                if (articleItems!!.size > 0) {
                    articleItems!!.removeAt(articleItems!!.size - 1)
                    articleAdapter!!.notifyItemRemoved(articleItems!!.size)
                }
                articleAdapter!!.notifyDataSetChanged()
                binding.layoutSwipe!!.isRefreshing = false

                updateEmptyDataText()
            }
        })
    }

    /**
     * Runs after every reply or failure; an empty list hides the RecyclerView and shows the
     * empty-data text instead.
     */
    fun updateEmptyDataText() {
        if(articleItems.size==0) {
            binding.textViewEmptyData!!.visibility = View.VISIBLE
            binding.listArticles!!.visibility = View.GONE
        } else {
            binding.textViewEmptyData!!.visibility = View.GONE
            binding.listArticles!!.visibility = View.VISIBLE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow acts like the back button.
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
