/*
 * Shows a list of products fetched from the server and lets the user buy one with points. onCreate
 * wires a RecyclerView to the shared productItems list, then loadData requests the list. The
 * response callback appends to that list and posts a Runnable to the main-thread handler, which
 * refreshes the adapter and swaps the loading view for the list. Tapping an item asks for
 * confirmation, then requestProductPayment posts the purchase; after the user acknowledges the
 * success message, the caller's callback gets that product and the dialog closes. Both network
 * callbacks share the same 401 and recent-logout check and the same error-body parsing, and a
 * "billing" error offers to open the point-charge flow through skuDialogCallback.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.text.NumberFormat
import java.util.Date
import kr.fenlevel.helpme.adapter.ProductsAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api.ServiceApi
import kr.fenlevel.helpme.api._model.ProductData
import kr.fenlevel.helpme.api.payment.ProductApi
import kr.fenlevel.helpme.databinding.DialogProductsBinding
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The callback receives only a product whose payment the server reported as successful, and
 * skuDialogCallback runs only when the user accepts the recharge prompt after a "billing" error.
 */
class ProductDialog(
    context: Context,
    var serviceApi: ServiceApi,
    val callback : (ProductData) -> Unit,
    val skuDialogCallback: () -> Unit
) : Dialog(context) {

    // ======== 뷰 바인딩 ========
    private lateinit var binding: DialogProductsBinding

    // ======= 핸들러/상태 ========
    private val handler = Handler(Looper.getMainLooper())

    // ======= 제품 목록 어댑터 ========
    private lateinit var productAdapter: ProductsAdapter
    /**
     * Passed by reference to ProductsAdapter, so items this dialog appends become visible once
     * notifyDataSetChanged runs in updateProductDataList.
     */
    private val productItems = ArrayList<ProductData>()

    // ======== 목록 갱신 (UI 스레드에서 실행 보장) ========
    private val updateProductDataList = Runnable {
        // Posted through handler so these view changes run on the main looper; dismiss removes it
        // so a queued refresh does not run on a closed dialog.
        productAdapter.notifyDataSetChanged()
        binding.listProducts.visibility = View.VISIBLE
        binding.layoutLoadingMessage.visibility = View.GONE
    }

    /**
     * ========== 다이얼로그 생성/초기화 ==========
     * - 제품 목록 RecyclerView 준비 후 데이터 로딩
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 타이틀 제거 및 배경 투명
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // requestWindowFeature above must run before setContentView, or Android throws; the
        // transparent background leaves only the layout's own drawn shape visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // 뷰 바인딩
        binding = DialogProductsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 가로 전체 너비, 세로 내용 크기
        val params = window?.attributes
        // The attributes are copied out, edited and reassigned, because editing the copy alone
        // does not resize the window.
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params

        // 어댑터 설정 및 아이템 클릭 처리
        productAdapter = ProductsAdapter(context, productItems)
        // The cast assumes every adapter item is a ProductData. NumberFormat uses the default
        // locale's grouping, so a point value of 12000 shows as "12,000" in a Korean or English
        // locale. Payment is requested only from the confirm dialog's positive button.
        productAdapter.setOnItemClickListener { adapter, _, i ->
            val product = adapter.getItemAtPosition(i) as ProductData
            DialogUtils.confirm(context, product.title + " " + NumberFormat.getInstance().format(product.point) + " 포인트를 결제 하시겠습니까?") { _, _ ->
                requestProductPayment(product.type) {
                    // Runs inside onPaid, which requestProductPayment invokes only after the
                    // success message's button is pressed.
                    callback(product)
                }
            }
        }

        // 목록 레이아웃/어댑터 연결
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.listProducts.layoutManager = linearLayoutManager
        binding.listProducts.adapter = productAdapter

        // 닫기 버튼
        binding.btnClose.setOnClickListener { dismiss() }

        // 데이터 로드
        loadData()
    }

    /**
     * ========== 표시 처리 ==========
     */
    override fun show() {
        super.show()
    }

    /**
     * ========== 해제 처리 ==========
     * - 핸들러 콜백 제거
     */
    override fun dismiss() {
        // Only the list refresh is removed here; the dismiss lambdas posted from the network
        // callbacks are separate Runnables.
        handler.removeCallbacks(updateProductDataList)
        super.dismiss()
    }

    /**
     * ========== 제품 데이터 로드 ==========
     * - 로딩 인디케이터 표시 후 서버 요청
     */
    private fun loadData() {
        // The list stays hidden behind the loading message until updateProductDataList reverses
        // these two visibilities.
        binding.listProducts.visibility = View.GONE
        binding.layoutLoadingMessage.visibility = View.VISIBLE

        // Results are appended, not replacing existing items, so each call adds the server's full
        // list to whatever productItems already holds.
        requestProducts { productDataList ->
            productItems.addAll(productDataList)
            handler.post(updateProductDataList)
        }
    }

    /**
     * ========== 제품 목록 서버 요청 ==========
     * @param onLoaded 성공 콜백
     */
    private fun requestProducts(onLoaded: (productDataList: List<ProductData>) -> Unit) {
        // A ProductApi is created from the ServerApi instance on every request; enqueue runs the
        // call asynchronously and reports back through the Callback below.
        ServerApi.getInstance(context).create(ProductApi::class.java)
            .products().enqueue(object : Callback<ApiResult<List<ProductData>>> {
                override fun onResponse(call: Call<ApiResult<List<ProductData>>>, response: Response<ApiResult<List<ProductData>>>) {
                    // 로그인/로그아웃 상태 처리 공통 로직
                    val code = response.code()
                    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    var isLoginStatus = true
                    // On 401, the stored session is cleared and a LOGIN_STATUS broadcast with
                    // isLogin=false is sent, but only if the stored flag still says logged in. The
                    // body is never processed in this case.
                    if (code == 401) {
                        // 인증 만료 시 로그아웃 처리 후 상태 브로드캐스트
                        if (prefs.getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                        isLoginStatus = false
                    } else if (!prefs.getBoolean("user.isLogin", false)) {
                        // 로그아웃 직후 2초 이내의 응답은 무시
                        val logoutTime = prefs.getLong("user.logout.time", 0L)
                        // Example: a logout 1,500 ms ago gives 1.5 < 2, so the response is
                        // suppressed; 2,500 ms gives 2.5 and it is processed. With no stored
                        // logout time the default 0 yields a huge elapsed value, so a logged-out
                        // response is processed.
                        if ((System.currentTimeMillis() - logoutTime) / 1000.0f < 2.0f) {
                            isLoginStatus = false
                        }
                    }
                    if (isLoginStatus) {
                        var result: ApiResult<List<ProductData>>? = null
                        // A 2xx body is used directly; otherwise the error body is parsed into the
                        // same ApiResult shape so the server's message can still be shown.
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            result = response.body()
                        } else {
                            val error = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $error")
                            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                            val type: Type = TypeToken.getParameterized(ApiResult::class.java, List::class.java).type
                            try {
                                // Gson returns null for a null string, and a JsonSyntaxException
                                // is caught, so in both cases result stays null and nothing
                                // further happens.
                                result = gson.fromJson(error, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                            }
                        }

                        result?.let {
                            // Compared with true so that a missing success value counts as
                            // failure.
                            if (result.success == true) {
                                result.data?.let { onLoaded(it) }
                            } else {
                                // hasError chooses between the error text and the plain message;
                                // in both branches a non-null text is toasted and the dismiss is
                                // posted, while a null text leaves the dialog open.
                                if (ServerApi.hasError(result)) {
                                    val localizedMessage = ServerApi.getErrorMessage(result)
                                    localizedMessage?.let {
                                        DialogUtils.toast(context, it)
                                        handler.post {
                                            dismiss()
                                        }
                                    }
                                } else {
                                    val message = ServerApi.getMessage(result)
                                    message?.let {
                                        DialogUtils.toast(context, it)
                                        handler.post {
                                            dismiss()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // A transport failure is only logged; the loading message set by loadData remains
                // visible and no toast is shown.
                override fun onFailure(call: Call<ApiResult<List<ProductData>>>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : " + t.message)
                    LogApp.d("MainActivity", "데이터 로딩 실패")
                }
            })
    }

    /**
     * ========== 제품 결제 요청 ==========
     * @param type 요청할 제품 타입
     * @param onPaid 결제 성공 콜백
     */
    private fun requestProductPayment(type: String, onPaid: () -> Unit) {
        // The product's type string identifies what to buy; the response goes through the same
        // login gating and result parsing as requestProducts.
        ServerApi.getInstance(context).create(ProductApi::class.java)
            .productPayment(type).enqueue(object : Callback<ApiResult<Any>> {
                override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                    // 로그인/로그아웃 상태 처리 공통 로직
                    val code = response.code()
                    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    var isLoginStatus = true
                    // On 401, a still-logged-in session is cleared and a logout broadcast is sent,
                    // and the result is skipped.
                    if (code == 401) {
                        // 인증 만료 시 로그아웃 처리 후 상태 브로드캐스트
                        if (prefs.getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                        isLoginStatus = false
                    } else if (!prefs.getBoolean("user.isLogin", false)) {
                        // 로그아웃 직후 2초 이내의 응답은 무시
                        val logoutTime = prefs.getLong("user.logout.time", 0L)
                        // Example: a logout 1,500 ms ago gives 1.5 < 2, so this response is
                        // suppressed; 2,500 ms gives 2.5 and it is processed.
                        if ((System.currentTimeMillis() - logoutTime) / 1000.0f < 2.0f) {
                            isLoginStatus = false
                        }
                    }
                    if (isLoginStatus) {
                        var result: ApiResult<Any>? = null
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            result = response.body()
                        } else {
                            val error = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $error")
                            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                            // The data is parsed as Any because only success, message and the
                            // error fields are read from a payment result.
                            val resultType: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                            try {
                                result = gson.fromJson(error, resultType)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                            }
                        }

                        result?.let {
                            if (result.success == true) {
                                // The server's message is preferred, with a fixed Korean text as
                                // fallback; onPaid and the dismiss run only when the user presses
                                // the message's button.
                                DialogUtils.message(context, result.message ?: "사용기간이 연장 되었습니다.") { _, _ ->
                                    onPaid()
                                    handler.post {
                                        dismiss()
                                    }
                                }
                            } else {
                                if (ServerApi.hasError(result)) {
                                    val localizedMessage = ServerApi.getErrorMessage(result)
                                    localizedMessage?.let {
                                        // The "billing" error text is treated as an
                                        // insufficient-balance signal and offers a recharge
                                        // through skuDialogCallback. The dismiss below is posted
                                        // right away, whatever the user answers.
                                        if (it == "billing") {
                                            DialogUtils.confirm(context, "결제 할 포인트 잔액이 부족합니다. 포인트를 충전 하시겠습니까?") { _, _ ->
                                                skuDialogCallback()
                                            }
                                        } else {
                                            DialogUtils.toast(context, it)
                                        }
                                        handler.post {
                                            dismiss()
                                        }

                                    }
                                } else {
                                    // A failure without error details falls back to the general
                                    // message, and a null one leaves the dialog open.
                                    val message = ServerApi.getMessage(result)
                                    message?.let {
                                        DialogUtils.toast(context, it)
                                        handler.post {
                                            dismiss()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // A payment transport failure is only logged; the dialog stays open and onPaid is
                // not called.
                override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : " + t.message)
                    LogApp.d("MainActivity", "데이터 로딩 실패")
                }
            })
    }
}
