/*
 * Shows the user's coupons in a paged list, lets the user register a coupon by code and spend a
 * usable one, and keeps a sync service bound while the activity lives. onCreate starts and binds
 * the service, builds the list and adapter in initCoupon, then calls loadData, which fetches one
 * server page at a time. Scrolling to the bottom and swipe-to-refresh drive further loadData
 * calls. couponItems is shared with the adapter, and a trailing null entry marks a progress row
 * while a page loads. Each network reply goes through parseResponse, which turns a 401 into a
 * logout and reads error bodies into the same result type.
 */
package kr.fenlevel.helpme

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.Bundle
import android.os.IBinder
import android.view.MenuItem
import android.view.View
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.util.Date
import kr.fenlevel.helpme.adapter.CouponAdapter
import kr.fenlevel.helpme.api.ApiPage
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.CouponData
import kr.fenlevel.helpme.api.device.CouponApi
import kr.fenlevel.helpme.databinding.ActivityCouponBinding
import kr.fenlevel.helpme.items.CouponItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.SyncService
import kr.fenlevel.helpme.service.utils.ServiceUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CouponActivity : BaseActivity() {

    /**
     * Holds the service once the bind completes and stays null until then, so every call on it
     * goes through ?. and is skipped if the connection never came.
     */
    var syncServcie: SyncService? = null
    /**
     * True from onServiceConnected until onServiceDisconnected. onDestroy checks it before asking
     * the service for an alert sync.
     */
    var isBound = false

    lateinit var binding: ActivityCouponBinding
    /**
     * The same list object is handed to CouponAdapter in initCoupon, so each change here must be
     * followed by a notify call. Entries are null only for the progress row that loadData appends.
     */
    private lateinit var couponItems: ArrayList<CouponItem?>
    private lateinit var couponAdapter: CouponAdapter
    /**
     * Lets only one page request be in flight. The scroll listener also reads it, so no extra page
     * is requested while one loads.
     */
    private var isLoading = false
    /**
     * The page to fetch. The scroll listener raises it before loading, and a failed load rolls it
     * back. Example: with lastPage 3, currentPage goes 2 to 3 on scroll, and back to 2 if that
     * request fails.
     */
    private var currentPage = 1
    /**
     * Set from last_page in each successful page reply. While currentPage is below it, reaching
     * the bottom of the list asks for more.
     */
    private var lastPage = 1
    // Counts the page requests. A response to any but the latest is dropped.
    private var loadCount = 0



    /**
     * The cast assumes SyncService hands back its SyncBinder from onBind.
     */
    private val syncConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // 서비스와 연결되었을 때 호출되는 메서드
            // 서비스 객체를 전역변수로 저장
            val mb: SyncService.SyncBinder = service as SyncService.SyncBinder
            // Family sync starts as soon as a binding is live, and again on each reconnect.
            syncServcie = mb.getService()
            isBound = true

            // 가족 동기화
            syncServcie?.syncFamilys()
        }

        // Only the flag is cleared here. syncServcie keeps its last reference.
        override fun onServiceDisconnected(name: ComponentName) {
            // 서비스 연결이 해제되었을 때 호출되는 메서드
            isBound = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()

        // initCoupon, loadData and the click listener all read binding, so it must be inflated and
        // set before they run.
        binding = ActivityCouponBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)

        binding.layoutToolbar.toolbarTitle.text = "쿠폰관리"

        // 동기화 서비스 시작
        startSyncService()
        // 쿠폰리스트 초기화
        initCoupon()
        // 데이터 로딩
        loadData()

        // 쿠폰등록
        binding.btnAddCoupon.setOnClickListener {
            // The field is cleared before the request is sent, so the code is gone from the input
            // even when registration fails.
            val code = binding.editTextCode.text.toString()
            binding.editTextCode.setText("")
            if(code.isNotEmpty()){
                // The callback runs only on a successful reply. A new coupon goes to the top
                // without a reload. A success with no data gives null, and nothing is added.
                requestRegisterCoupon(code){result ->
                    if(result != null){
                        couponItems.add(0, CouponItem(result.code, result.title, result.description, result.point, result.started_at, result.finished_at, result.status, result.possible ) )
                        couponAdapter.notifyDataSetChanged()
                        updateEmptyDataText()
                    }
                }
            }else{
                DialogUtils.message(this, "초대코드 또는 쿠폰번호를 입력하세요.")
            }
        }
    }

    /**
     * 동기화 서비스 시작 메서드
     */
    private fun startSyncService() {
        // 동기화 서비스 intent 생성
        val intent = Intent(this, SyncService::class.java)

        // 동기화 서비스가 실행중이 아니면 서비스 시작 (onStartCommand 호출됨)
        if (!ServiceUtils.isServiceRunning(this, SyncService::class.java)) {
            // Started as well as bound, so the service keeps running after this activity unbinds.
            // It is skipped when ServiceUtils reports it is already running.
            startService(intent)
        }

        // 동기화 서비스와 Bind
        // 바인드한 상태에서 bindService() 메서드로 서비스와 연결한다.
        bindService(intent, syncConnection, BIND_AUTO_CREATE)
    }


    /**
     * 쿠폰리스트, 쿠폰아답터 초기화
     */
    private fun initCoupon() {
        // Must run before loadData, which fills this list and notifies this adapter.
        couponItems = ArrayList()
        couponAdapter = CouponAdapter(this, couponItems )
        // Only rows whose possible flag is 1 open the confirm dialog. A tap on any other row does
        // nothing.
        couponAdapter.setOnItemClickListener { adapter, view, position ->
            val couponItem = adapter.getItemAtPosition(position)
            // 사용 가능한 쿠폰만 선택가능
            if(couponItem.possible == 1 ){
                DialogUtils.confirm(this, "쿠폰사용", "쿠폰을 사용하시겠습니까?", {_ , _->
                    requestUseCoupon(couponItem.code){ result ->
                        val index = couponItems.indexOfFirst { it?.code == couponItem.code }
                        // The index is looked up by code after the reply, not taken from the
                        // tapped position, because a refresh or reload may have changed the list
                        // while the request ran. In that case -1 skips the update.
                        if(result != null && index >= 0){
                            // The row holding this coupon is replaced with the server's updated
                            // coupon, so its new status and possible flag show without reloading.
                            couponItems[index] = CouponItem(result.code, result.title, result.description, result.point, result.started_at, result.finished_at, result.status, result.possible )
                            adapter.notifyItemChanged(index)
                        }
                    }
                })
            }
        }
        // The scroll listener below captures this layoutManager to read the visible positions.
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.listNotices.layoutManager = layoutManager
        binding.listNotices.adapter = couponAdapter

        // 스크롤 리스너 (스크롤 페이징)
        binding.listNotices.addOnScrollListener( object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                // More loads when the last item is in view. Example: 10 items with 5 visible from
                // position 5 gives 5 + 5 >= 10. On an empty list firstVisibleItemPosition is -1,
                // so the >= 0 check stops a load then.
                if (currentPage < lastPage && !isLoading) {
                    // 스크롤바가 하단으로 이동한 상태
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0 ) {
                        // 다음 페이지 요청
                        currentPage += 1

                        // Posted, not called at once, because loadData changes the adapter, and
                        // RecyclerView does not accept adapter changes while a scroll callback
                        // runs.
                        binding.listNotices.post {
                            loadData()
                        }
                    }
                }
            }
        })

        // 쿠폰 스와이프
        binding.layoutSwipe.setOnRefreshListener {
            // Page 1 makes loadData clear the list before fetching, so the refresh replaces the
            // rows instead of adding to them.
            currentPage = 1
            // A page still loading is dropped, so the refresh starts at once.
            isLoading = false
            // 페이지 초기화 데이터 로딩
            loadData()
        }
    }

    /**
     * 서버에서 쿠폰데이터 읽기
     */
    fun loadData() {
        // Only one page request runs at a time. isLoading is cleared in both onFailure and
        // onResponse, and missing either would stop all further paging. A refresh clears it
        // itself, and the response to the page it drops is ignored.
        if (isLoading)
            return

        isLoading = true
        // Tags this request. Example: a page 2 request gets 4, a refresh then gives its own
        // request 5, and the later reply tagged 4 returns early in both callbacks.
        val load = ++loadCount

        // 처음 페이지인 경우 어댑터 초기화
        val page = currentPage
        // The callbacks use the copied page value, so they act on the page this request asked for
        // even if currentPage changes meanwhile.
        if (page <= 1) {
            couponItems.clear()
            couponAdapter.notifyDataSetChanged()
        }

        couponItems.add(null) // 프로그래스바
        // The progress row goes after the existing rows. Each callback removes the last entry to
        // take it away again.
        couponAdapter.notifyItemInserted(couponItems.size - 1)
        // Scrolls to the progress row so it is seen. The adapter is set in initCoupon, so the !!
        // holds once that has run.
        binding.listNotices.smoothScrollToPosition(binding.listNotices.adapter!!.itemCount - 1)


        // 서버에서 쿠폰 데이터 가져오기
        val serverApi = ServerApi.getInstance(this)
        // A Retrofit service for CouponApi is created on each call from the shared ServerApi
        // instance.
        val couponApi = serverApi.create(CouponApi::class.java)
        couponApi.coupons(page).enqueue(object : Callback<ApiResult<ApiPage<CouponData>>> {
            // API 통신 실패
            override fun onFailure(call: Call<ApiResult<ApiPage<CouponData>>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                // A reply for a request that a refresh has already replaced leaves isLoading, the
                // page and the list alone.
                if (load != loadCount) return
                isLoading = false
                // Undoes the page step made by the scroll listener. A failed first page stays at
                // page 1.
                if (page > 1) currentPage = page - 1
                if (couponItems.size > 0) {
                    // Removes the trailing progress row. After the removal the new size equals its
                    // old index, which is why notifyItemRemoved takes couponItems.size.
                    couponItems.removeAt(couponItems.size - 1)
                    couponAdapter.notifyItemRemoved(couponItems.size)
                }
                couponAdapter.notifyDataSetChanged()
                binding.layoutSwipe.isRefreshing = false
                updateEmptyDataText()
            }

            // API 통신 성공
            override fun onResponse(call: Call<ApiResult<ApiPage<CouponData>>>, response: Response<ApiResult<ApiPage<CouponData>>>) {
                // The stale check comes before parseResponse, so an ignored reply cannot trigger
                // the logout either.
                if (load != loadCount) return
                // This is null after a 401, within two seconds after a logout, or when an error
                // body could not be parsed. The progress row is still removed below in each of
                // these cases.
                val apiResult: ApiResult<ApiPage<CouponData>>? = parseResponse<ApiPage<CouponData>>(this@CouponActivity, response)

                if (couponItems.size > 0) {
                    couponItems.removeAt(couponItems.size - 1)
                    couponAdapter.notifyItemRemoved(couponItems.size)
                }

                if (apiResult != null) {
                    if (apiResult.success == true) {
                        val pageData = apiResult.data

                        if (pageData != null) {
                            // Refreshed on every successful page, so a refresh that returns fewer
                            // pages also lowers the paging limit.
                            lastPage = pageData.last_page!!
                            val dataList = pageData.data

                            if (dataList != null) {

                                // Rows are appended in the order the server sends them, after the
                                // rows already loaded.
                                for (data in dataList) {
                                    val couponItem = CouponItem(data.code, data.title, data.description, data.point, data.started_at, data.finished_at, data.status, data.possible)
                                    couponItems.add(couponItem)
                                }
                            }
                        }
                    } else if (ServerApi.hasError(apiResult)) {
                        val errorMessage: String? = ServerApi.getErrorMessage(apiResult)
                        if (errorMessage != null) DialogUtils.toast(this@CouponActivity, errorMessage)
                    } else {
                        val message: String? = ServerApi.getMessage(apiResult)
                        if (message != null) DialogUtils.toast(this@CouponActivity, message)
                    }
                }

                // Any reply that is not a success, a null parse included, undoes the page step.
                // Example: a failed page 3 sets currentPage back to 2, so the next scroll asks for
                // page 3 again.
                if (apiResult?.success != true && page > 1) currentPage = page - 1

                couponAdapter.notifyDataSetChanged()
                // Cleared on every non-stale reply, success or not, so later scrolls and refreshes
                // can load again.
                isLoading = false
                binding.layoutSwipe.isRefreshing = false

                updateEmptyDataText()
            }
        })
    }

    /**
     * 빈 데이터 안내 메시지 업데이트
     */
    fun updateEmptyDataText() {
        // The count includes the null progress row, so the list stays visible while a page is
        // loading.
        if (couponItems.size == 0) {
            binding.textViewEmptyData.visibility = View.VISIBLE
            binding.listNotices.visibility = View.GONE
        } else {
            binding.textViewEmptyData.visibility = View.GONE
            binding.listNotices.visibility = View.VISIBLE
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        // Alert sync is requested before unbinding, and only if a connection was ever made.
        if (isBound) syncServcie?.syncAlerts()
        // 예외처리 : 바인딩되지 않은 서비스 해제
        try {
            // Called whether or not the bind succeeded. unbindService throws
            // IllegalArgumentException when the connection is not registered, and the catch logs
            // that.
            unbindService(syncConnection)
        } catch (iae: IllegalArgumentException) {
            LogApp.d("AcceptActivity", "Error Unbinding Service.")
        }
    }


    /**
     * 쿠폰 전체삭제
     */
    fun requestDeleteAll(){
        val serverApi = ServerApi.getInstance(this)
        val fundApi = serverApi.create(CouponApi::class.java)
        // The local list is emptied only after the server reports success. A failed reply shows a
        // dialog and a network failure shows a toast.
        fundApi.deleteAll().enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                DialogUtils.toast(this@CouponActivity, getString(R.string.is_not_connected_notwork))
            }

            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                val apiResult: ApiResult<Any>? = parseResponse<Any>(this@CouponActivity, response)
                if (apiResult != null) {
                    if (apiResult.success == true) {
                        couponItems.clear()
                        couponAdapter.notifyDataSetChanged()
                        updateEmptyDataText()
                    } else if (ServerApi.hasError(apiResult)) {
                        val errorMessage: String? = ServerApi.getErrorMessage(apiResult)
                        if (errorMessage != null) DialogUtils.message(this@CouponActivity, errorMessage)
                    } else {
                        val message: String? = ServerApi.getMessage(apiResult)
                        if (message != null) DialogUtils.message(this@CouponActivity, message)
                    }
                }
            }
        })
    }

    /**
     * 쿠폰삭제
     */
    fun requestDelete(code: String){
        val serverApi = ServerApi.getInstance(this)
        val fundApi = serverApi.create(CouponApi::class.java)
        // Only failures reach the user here. A success leaves couponItems and the adapter as they
        // are.
        fundApi.delete(code).enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                DialogUtils.toast(this@CouponActivity, getString(R.string.is_not_connected_notwork))
            }

            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                val apiResult: ApiResult<Any>? = parseResponse<Any>(this@CouponActivity, response)
                if (apiResult != null) {
                    if (apiResult.success != true) {
                        if (ServerApi.hasError(apiResult)) {
                            val errorMessage: String? = ServerApi.getErrorMessage(apiResult)
                            if (errorMessage != null) DialogUtils.message(this@CouponActivity, errorMessage)
                        } else {
                            val message: String? = ServerApi.getMessage(apiResult)
                            if (message != null) DialogUtils.message(this@CouponActivity, message)
                        }
                    }
                }
            }
        })
    }

    /**
     * 쿠폰 사용
     */
    fun requestUseCoupon(code: String, callback: ((CouponData?) -> Unit)? = null){
        val serverApi = ServerApi.getInstance(this)
        val fundApi = serverApi.create(CouponApi::class.java)
        // The callback runs only on success, and before the server's message dialog. It may
        // receive null when the reply carries no coupon.
        fundApi.used(code).enqueue(object : Callback<ApiResult<CouponData>> {
            override fun onFailure(call: Call<ApiResult<CouponData>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                DialogUtils.toast(this@CouponActivity, getString(R.string.is_not_connected_notwork))
            }

            override fun onResponse(call: Call<ApiResult<CouponData>>, response: Response<ApiResult<CouponData>>) {
                val apiResult: ApiResult<CouponData>? = parseResponse<CouponData>(this@CouponActivity, response)
                if (apiResult != null) {
                    if(apiResult.success == true){
                        callback?.invoke(apiResult.data)
                        val message = ServerApi.getMessage(apiResult)
                        if(message != null) DialogUtils.message(this@CouponActivity, message)
                    }else if (ServerApi.hasError(apiResult)) {
                        val errorMessage: String? = ServerApi.getErrorMessage(apiResult)
                        if (errorMessage != null) DialogUtils.message(this@CouponActivity, errorMessage)
                    } else {
                        val message: String? = ServerApi.getMessage(apiResult)
                        if (message != null) DialogUtils.message(this@CouponActivity, message)
                    }
                }
            }
        })
    }

    /**
     * 쿠폰 등록
     */
    fun requestRegisterCoupon(code: String, callback: ((CouponData?) -> Unit)? = null){
        val serverApi = ServerApi.getInstance(this)
        val fundApi = serverApi.create(CouponApi::class.java)
        // Works like requestUseCoupon: on success the callback gets the registered coupon, then
        // the server's message is shown. Failures show the error text or message.
        fundApi.register(code).enqueue(object : Callback<ApiResult<CouponData>> {
            override fun onFailure(call: Call<ApiResult<CouponData>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                DialogUtils.toast(this@CouponActivity, getString(R.string.is_not_connected_notwork))
            }

            override fun onResponse(call: Call<ApiResult<CouponData>>, response: Response<ApiResult<CouponData>>) {
                val apiResult: ApiResult<CouponData>? = parseResponse<CouponData>(this@CouponActivity, response)
                if (apiResult != null) {
                    if(apiResult.success == true){
                        callback?.invoke(apiResult.data)
                        val message = ServerApi.getMessage(apiResult)
                        if(message != null) DialogUtils.message(this@CouponActivity, message)
                    }else if (ServerApi.hasError(apiResult)) {
                        val errorMessage: String? = ServerApi.getErrorMessage(apiResult)
                        if (errorMessage != null) DialogUtils.message(this@CouponActivity, errorMessage)
                    } else {
                        val message: String? = ServerApi.getMessage(apiResult)
                        if (message != null) DialogUtils.message(this@CouponActivity, message)
                    }
                }
            }
        })
    }

    /**
     * API 응답 처리 (401 이면 로그아웃 처리, 실패 응답은 에러 바디를 파싱)
     */
    private inline fun <reified T> parseResponse(context: Context?, response: Response<ApiResult<T>>): ApiResult<T>? {
        // A 401 always returns null. Logout and the LOGIN_STATUS broadcast with isLogin false
        // happen only while the stored flag still says logged in, so repeated 401s log out once.
        if (response.code() == 401) {
            if (context != null && PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                SharedUtils.logout(context, false)
                val intent = Intent("LOGIN_STATUS")
                intent.putExtra("isLogin", false)
                context.sendBroadcast(intent)
            }
            return null
        }

        // 로그아웃 직후(2초 이내)의 응답은 무시
        if (context != null) {
            val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            if (!preferences.getBoolean("user.isLogin", false)) {
                val logoutTime = preferences.getLong("user.logout.time", 0L)
                // Example: a reply 1500 ms after logout gives 1.5 < 2 and is dropped. With no
                // stored time, logoutTime is 0, the gap is large, and the reply is kept.
                if ((System.currentTimeMillis() - logoutTime) / 1000.0f < 2.0f) {
                    return null
                }
            }
        }

        return if (response.isSuccessful) {
            LogApp.d("ServiceApi", "body : " + response.body().toString())
            // A successful reply returns its body as is, which may be null.
            response.body()
        } else {
            // The error body can be read only once, so it is kept as a string for both the log and
            // the parse.
            val errorString: String? = response.errorBody()?.string()
            LogApp.d("ServiceApi", "error : " + errorString)
            // The Date adapter is registered so that date fields in error bodies parse the same
            // way as in normal replies.
            val gson: Gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
            // Only T's class is used. For T = ApiPage<CouponData> the type is ApiResult<ApiPage>,
            // with no element type inside.
            val type = TypeToken.getParameterized(ApiResult::class.java, T::class.java).type
            try {
                // A missing body gives a null string, which Gson turns into a null result.
                // Malformed JSON is caught below and also gives null.
                gson.fromJson<ApiResult<T>>(errorString, type)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                null
            }
        }
    }


    /**
     * ActionBar 아이콘 클릭
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts as back. Other items go to the base handling.
        return if(item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
