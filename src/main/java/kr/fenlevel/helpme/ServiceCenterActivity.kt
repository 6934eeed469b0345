/*
 * Shows the customer-service screen as three swipeable pages (FAQ, inquiry and notices), each
 * drawn with Compose inside a ViewPager cell, with tab titles taken from the tabs list. onCreate
 * builds the views and the pager, then calls loadData, which requests the board articles. A
 * successful result writes the notice list into the notices state flow, and the notice page
 * collects that flow, so it redraws when the data arrives. Error replies are parsed into the same
 * result type so their message can be shown as a toast, while a 401 logs the user out and
 * broadcasts the change.
 */
package kr.fenlevel.helpme

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.ArticleData
import kr.fenlevel.helpme.api._model.ArticlesData
import kr.fenlevel.helpme.api.board.BoardApi
import kr.fenlevel.helpme.databinding.ActivityServiceCenterBinding
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.ui.page.support.FaqView
import kr.fenlevel.helpme.ui.page.support.InquiryView
import kr.fenlevel.helpme.ui.page.support.NoticeView
import kr.fenlevel.helpme.ui.theme.HelpMeTheme
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ServiceCenterActivity : BaseActivity() {
    lateinit var binding: ActivityServiceCenterBinding
    private lateinit var pagerAdapter: CustomPagerAdapter

    /**
     * Written only by loadData on a successful reply and read by the pager's notice page; the
     * empty starting value is what that page shows until the request returns.
     */
    private val notices = MutableStateFlow<List<ArticleData>>(emptyList())

    /**
     * Tab titles by page position; the order must match the view types in CustomPagerAdapter (0
     * FAQ, 1 inquiry, 2 notices) and its item count of three.
     */
    private val tabs = listOf("FAQ", "문의하기", "공지사항")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()

        binding = ActivityServiceCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text = "고객센터"

        // The adapter gets this same flow instance, so later writes in loadData reach the notice
        // page without any adapter notification.
        pagerAdapter = CustomPagerAdapter(this, notices)
        binding.viewPager.adapter = pagerAdapter

        TabLayoutMediator(binding.layoutTab, binding.viewPager) { tab: TabLayout.Tab, position: Int ->
            tab.text = tabs[position]
        }.attach()

        // Runs once per onCreate, so a recreated activity requests the articles again.
        loadData()
    }

    fun loadData() {
        // The call is asynchronous and the callback runs later; apiFirstLevel stays null on a 401,
        // right after a logout, or when an error body fails to parse, and in those cases nothing
        // is shown.
        ServerApi.getInstance(this).create(BoardApi::class.java).articles().enqueue(object : Callback<ApiResult<ArticlesData>> {
            override fun onResponse(call: Call<ApiResult<ArticlesData>>, response: Response<ApiResult<ArticlesData>>) {
                val context: Context = this@ServiceCenterActivity
                var apiFirstLevel: ApiResult<ArticlesData>? = null
                if (response.code() == 401) {
                    // 인증 만료: 로그인 상태였다면 로그아웃 처리 후 상태 변경을 알림
                    if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                } else {
                    val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    // 로그아웃 직후 2초 이내의 응답은 무시
                    val justLoggedOut = !preferences.getBoolean("user.isLogin", false) &&
                            (System.currentTimeMillis() - preferences.getLong("user.logout.time", 0L)) / 1000.0f < 2.0f
                    if (!justLoggedOut) {
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            apiFirstLevel = response.body()
                        } else {
                            val errorBody = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $errorBody")
                            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                            // Built at runtime because ApiResult<ArticlesData> loses its type
                            // argument to erasure, and Gson needs it to fill data with
                            // ArticlesData.
                            val type: Type = TypeToken.getParameterized(ApiResult::class.java, ArticlesData::class.java).type
                            // A malformed error body throws here, is only logged, and leaves
                            // apiFirstLevel null, so no toast appears.
                            try {
                                apiFirstLevel = gson.fromJson(errorBody, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                if (apiFirstLevel != null) {
                    // success is compared with true because it may be null; null or false falls
                    // through to the error or message branches, and a null data keeps the previous
                    // list.
                    if (apiFirstLevel.success == true) {
                        apiFirstLevel.data?.let {
                            notices.value = it.notice
                        }
                    } else if (ServerApi.hasError(apiFirstLevel)) {
                        ServerApi.getErrorMessage(apiFirstLevel)?.let {
                            DialogUtils.toast(this@ServiceCenterActivity, it)
                        }
                    } else {
                        ServerApi.getMessage(apiFirstLevel)?.let {
                            DialogUtils.toast(this@ServiceCenterActivity, it)
                        }
                    }
                }
            }

            // Reached when no reply arrives at all; the connection toast is shown and the notice
            // list keeps its current value.
            override fun onFailure(call: Call<ApiResult<ArticlesData>>, t: Throwable) {
                LogApp.d("ServiceApi", "failure : ${t.message}")
                DialogUtils.toast(this@ServiceCenterActivity, getString(R.string.is_not_connected_notwork))
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each of the three positions has its own view type, so each page is built once in
     * onCreateViewHolder with its content already set, and binding has nothing to add.
     */
    class CustomPagerAdapter(private val activity: ComponentActivity, private val notices: StateFlow<List<ArticleData>>) : RecyclerView.Adapter<CustomPagerAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val composeView = ComposeView(parent.context).apply {
                // The ComposeView is built before it is attached, so the activity is set as its
                // lifecycle and saved-state owner for the composition to run.
                setViewTreeLifecycleOwner(activity)
                setViewTreeSavedStateRegistryOwner(activity)
                setContent {
                    HelpMeTheme {
                        when(viewType) {
                            0 -> FaqView()
                            1 -> InquiryView()
                            2 -> {
                                // collectAsState subscribes while this page stays composed, so
                                // each new notices value recomposes NoticeView.
                                val noticeList = notices.collectAsState()
                                NoticeView(notices = noticeList.value)
                            }
                            else -> {}
                        }
                    }
                }
            }
            // ViewPager2 requires its pages to fill the pager, so both dimensions are
            // MATCH_PARENT.
            composeView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return ViewHolder(composeView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        }

        override fun getItemCount(): Int {
            return 3
        }

        /**
         * Returning the position makes viewType equal the page index that onCreateViewHolder
         * switches on.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

}
