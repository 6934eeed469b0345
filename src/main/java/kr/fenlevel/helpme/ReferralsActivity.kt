/*
 * Shows a paged list of referred users and lets the user submit an invitation code. onCreate sets
 * up the toolbar, calls initReferrals to wire the RecyclerView, scroll paging and pull-to-refresh,
 * then calls loadData for the first page. loadData and the listeners share currentPage, lastPage
 * and isLoading: a null row is appended while a request runs, removed when its callback arrives,
 * and then the server items are appended. The add button sends the entered code through
 * requestRegisterCoupon, which shows the server's message in a dialog. Both network callbacks log
 * out on HTTP 401 and skip response bodies that arrive within two seconds of a logout.
 */
package kr.fenlevel.helpme

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Date
import kr.fenlevel.helpme.adapter.ReferralsAdapter
import kr.fenlevel.helpme.api.ApiPage
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.CouponData
import kr.fenlevel.helpme.api._model.ReferralUserData
import kr.fenlevel.helpme.api.device.CouponApi
import kr.fenlevel.helpme.api.user.ReferralApi
import kr.fenlevel.helpme.databinding.ActivityReferralsBinding
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReferralsActivity : BaseActivity() {
    lateinit var binding: ActivityReferralsBinding

    /**
     * Guards loadData against overlapping requests. It is set before each request, cleared in both
     * callbacks, and also checked by the scroll and refresh listeners.
     */
    var isLoading = false

    private lateinit var referralAdapter: ReferralsAdapter
    /**
     * Handed to the adapter in initReferrals. loadData changes it and then notifies the adapter,
     * and a null entry marks a request in flight.
     */
    private lateinit var referralItems : ArrayList<ReferralUserData?>

    /**
     * currentPage is the 1-based page sent with the next request. lastPage comes from the last
     * successful response's last_page. Because both start at 1, scroll paging stays off until the
     * first page reports more pages.
     */
    var currentPage = 1
    var lastPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()

        binding = ActivityReferralsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        binding.layoutToolbar.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_outline_arrow_back_24px)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text = "추천인"

        initReferrals()
        loadData()

        // The code entry panel is hidden when the user already has a referral code.
        val code = getAppUser().referralCode
        if(code != null && code.isNotEmpty()) binding.layoutAddReferral.visibility = View.GONE

        binding.btnAddReferral.setOnClickListener {
            // The field is cleared before the check, so an empty submission also leaves it empty.
            // A nonempty code is sent without a callback.
            val code = binding.editTextCode.text.toString()
            binding.editTextCode.setText("")
            if(code.isNotEmpty()){
                requestRegisterCoupon(code)
            }else{
                DialogUtils.message(this@ReferralsActivity, "초대코드를 입력하세요.")
            }
        }
    }

    private fun initReferrals() {
        referralItems = ArrayList()
        referralAdapter = ReferralsAdapter(this, referralItems)
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.listReferrals.layoutManager = linearLayoutManager
        binding.listReferrals.adapter = referralAdapter

        // Fires when the last item is in view. Example: 5 visible children starting at position 15
        // with 20 items gives 5 + 15 >= 20, so with lastPage 3, currentPage 1 and no load running,
        // page 2 is requested.
        binding.listReferrals.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount = linearLayoutManager.childCount
                val totalItemCount = linearLayoutManager.itemCount
                val pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition()

                if(lastPage > currentPage && !isLoading){
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // findFirstVisibleItemPosition returns -1 when nothing is laid out, and
                        // that case must not trigger a load.
                        if (pastVisiblesItems >= 0) {
                            // The page is advanced before loadData reads it, and the failure paths
                            // step it back. The load is posted because notifying the adapter
                            // inside a scroll callback is rejected by RecyclerView.
                            currentPage++
                            binding.listReferrals.post { loadData() }
                        }
                    }
                }
            }
        })

        // A refresh resets to page 1, so loadData clears the list. If a load is already running,
        // nothing starts and that load's callback stops the refresh indicator.
        binding.layoutSwipe.setOnRefreshListener {
            if(!isLoading) {
                currentPage = 1
                loadData()
            }
        }
    }

    /**
     * Runs at the end of both loadData callbacks, after the null row is removed, so the null row
     * alone never counts as data.
     */
    fun updateEmptyDataText (){
        if (referralItems.size == 0) {
            binding.textViewEmptyData.setVisibility(View.VISIBLE)
            binding.listReferrals.setVisibility(View.GONE)
        } else {
            binding.textViewEmptyData.setVisibility(View.GONE)
            binding.listReferrals.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Appends a null row, scrolls to it and requests currentPage. When the callback arrives, it
     * removes the null row, appends the page's items, and on a failed or unsuccessful response
     * rolls the page back.
     */
    fun loadData(){
        if(isLoading) return
        isLoading = true
        // Page 1 replaces the list instead of appending to it, so stale rows are dropped before
        // the null row is added.
        if(currentPage <= 1) {
            referralItems!!.clear()
            referralAdapter.notifyDataSetChanged()
        }
        referralItems.add(null)
        referralAdapter.notifyItemInserted(referralItems.size - 1)
        binding.listReferrals.smoothScrollToPosition(binding.listReferrals.adapter!!.itemCount - 1)

        val api = ServerApi.getInstance(this).create(ReferralApi::class.java)
        api.referrals(currentPage).enqueue(object : Callback<ApiResult<ApiPage<ReferralUserData>>> {
            override fun onFailure(call: Call<ApiResult<ApiPage<ReferralUserData>>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                isLoading = false
                // Rolling back lets the next scroll to the end retry the same page. Page 1 stays
                // at 1.
                if(currentPage > 1) currentPage--
                if(referralItems.size > 0){
                    referralItems.removeAt(referralItems.size - 1)
                    referralAdapter.notifyItemRemoved(referralItems.size)
                }
                referralAdapter.notifyDataSetChanged()
                binding.layoutSwipe.isRefreshing = false
                updateEmptyDataText()
            }

            override fun onResponse(call: Call<ApiResult<ApiPage<ReferralUserData>>>, response: Response<ApiResult<ApiPage<ReferralUserData>>>) {
                val context: Context = this@ReferralsActivity
                var responseBody: ApiResult<ApiPage<ReferralUserData>>? = null
                val statusCode = response.code()
                // On 401, logout and the LOGIN_STATUS broadcast happen only when preferences still
                // mark a logged-in user. responseBody stays null, so no items are added.
                if (statusCode == 401) {
                    val defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    val isLogined = defaultPreferences.getBoolean("user.isLogin", false)
                    if(isLogined){
                        SharedUtils.logout(context, false)

                        val intent = Intent("LOGIN_STATUS") //브로드 캐스트 설정 (로그인 체크)
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                } else {
                    val defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    var justLoggedOut = false
                    if (!defaultPreferences.getBoolean("user.isLogin", false)) {
                        val logoutTime = defaultPreferences.getLong("user.logout.time", 0)
                        // Elapsed milliseconds are converted to seconds as a float. A logout 1500
                        // ms ago gives 1.5 < 2, so the body is skipped. With no stored time the
                        // default 0 makes the elapsed time huge, so the body is kept.
                        if ((System.currentTimeMillis() - logoutTime) / 1000f < 2) {
                            justLoggedOut = true
                        }
                    }

                    // Responses arriving right after a logout are ignored
                    if (!justLoggedOut) {
                        if (response.isSuccessful) {
                            val body = response.body().toString()
                            LogApp.d("ServiceApi", "body : $body")
                            responseBody = response.body()
                        } else {
                            // The error body is parsed into the ApiResult shape so a server
                            // message can still be shown. Malformed JSON leaves responseBody null.
                            val errorStringJson = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $errorStringJson")
                            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                            val type: Type = TypeToken.getParameterized(ApiResult::class.java, ApiPage::class.java).type
                            try {
                                responseBody = gson.fromJson(errorStringJson, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                // The null row is removed for every status, including 401 and the skipped-body
                // case.
                if(referralItems.size > 0){
                    referralItems.removeAt(referralItems.size - 1)
                    referralAdapter.notifyItemRemoved(referralItems.size)
                }

                if(responseBody != null){
                    if(responseBody?.success == true) {
                        val apiResult = responseBody
                        val data = apiResult?.data
                        if(data != null){
                            // last_page is asserted non-null. It is what lets the scroll listener
                            // request further pages.
                            lastPage = data.last_page!!

                            val items = data.data
                            if(items != null){
                                referralItems.addAll(items)
                            }
                        }
                    }else{
                        // An error message is preferred over the general message. Either one is
                        // shown as a toast.
                        if (ServerApi.hasError(responseBody)) {
                            val message = ServerApi.getErrorMessage(responseBody)
                            if (message != null) {
                                DialogUtils.toast(this@ReferralsActivity, message)
                            }
                        } else {
                            val message = ServerApi.getMessage(responseBody)
                            if (message != null) {
                                DialogUtils.toast(this@ReferralsActivity, message)
                            }
                        }
                    }
                }
                // Any response without success true rolls the page back, like onFailure. Example:
                // a 500 on page 3 sets currentPage back to 2, and lastPage is unchanged, so
                // scrolling to the end asks for page 3 again.
                if(responseBody?.success != true && currentPage > 1) currentPage--

                referralAdapter.notifyDataSetChanged()

                // Cleared only after the list is updated, so a scroll event fired by the notify
                // above cannot start a second load first.
                isLoading = false
                binding.layoutSwipe.isRefreshing = false
                updateEmptyDataText()
            }
        })
    }

    /**
     * The toolbar's back arrow is reported as android.R.id.home and is handled like the system
     * back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // 쿠폰등록
    fun requestRegisterCoupon(code: String, callback: ((couponData: CouponData?)->Unit)? = null){
        // Sends the code to CouponApi.register. Unlike loadData there is no in-flight guard, so
        // each tap sends its own request. The optional callback gets the coupon data only on
        // success.
        val api = ServerApi.getInstance(this).create(CouponApi::class.java)
        api!!.register(code).enqueue(object : Callback<ApiResult<CouponData>> {
            override fun onFailure(call: Call<ApiResult<CouponData>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                // Any transport failure is reported with the same not-connected string, whatever
                // the cause.
                val message = getString(R.string.is_not_connected_notwork)
                DialogUtils.toast(this@ReferralsActivity, message)
            }

            override fun onResponse(call: Call<ApiResult<CouponData>>, response: Response<ApiResult<CouponData>>) {
                val context: Context = this@ReferralsActivity

                var responseBody: ApiResult<CouponData>? = null
                val statusCode = response.code()
                // A 401 returns before parsing, so no dialog appears. Logout and the broadcast
                // happen only for a logged-in user.
                if (statusCode == 401) {
                    val defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    val isLogined = defaultPreferences.getBoolean("user.isLogin", false)
                    if (isLogined) {
                        SharedUtils.logout(context, false)

                        val intent = Intent("LOGIN_STATUS") //브로드 캐스트 설정 (로그인 체크)
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                    return
                } else {
                    val defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    if (!defaultPreferences.getBoolean("user.isLogin", false)) {
                        val logoutTime = defaultPreferences.getLong("user.logout.time", 0)
                        // A response within two seconds of a logout is dropped with no message.
                        if ((System.currentTimeMillis() - logoutTime) / 1000f < 2) {
                            return
                        }
                    }
                }

                if (response.isSuccessful) {
                    val body = response.body().toString()
                    LogApp.d("ServiceApi", "body : $body")
                    responseBody = response.body()
                } else {
                    val errorStringJson = response.errorBody()?.string()
                    LogApp.d("ServiceApi", "error : $errorStringJson")
                    val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                    // The error body is read as ApiResult of CouponData, matching the success
                    // type. A parse failure leaves responseBody null.
                    val type: Type = TypeToken.getParameterized(ApiResult::class.java, CouponData::class.java).type
                    try {
                        responseBody = gson.fromJson(errorStringJson, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                    }
                }
                // A null body, such as an unparseable error, ends the call silently.
                if (responseBody != null) {
                    if(responseBody?.success == true){
                        // The callback runs before the success dialog is shown.
                        callback?.invoke(responseBody?.data)

                        val message = ServerApi.getMessage(responseBody!!)
                        if (message != null) {
                            DialogUtils.message(this@ReferralsActivity, message)
                        }
                    }else{
                        // As in loadData, an error message takes priority over the general
                        // message, but here it is shown in a dialog rather than a toast.
                        if (ServerApi.hasError(responseBody!!)) {
                            val message = ServerApi.getErrorMessage(responseBody!!)
                            if (message != null) {
                                DialogUtils.message(this@ReferralsActivity, message)
                            }
                        } else {
                            val message = ServerApi.getMessage(responseBody!!)
                            if (message != null) {
                                DialogUtils.message(this@ReferralsActivity, message)
                            }
                        }
                    }
                }
            }
        })
    }
}
