/*
 * Shows the user's point balance and expiry state, lists usage-period products, and lets the user
 * pay for one with points. onCreate sets up the toolbar, a BillingUtil whose success callback
 * refreshes the user, and the product list, then draws the locally held user and fetches products.
 * Tapping a product asks for confirmation, sends a payment request with the product's type, and on
 * success refetches the user so updateUI can redraw. All three requests pass through
 * getResponseData, which handles 401 responses and a short window after logout before returning
 * the parsed body or the parsed error body. A point-shortage error offers the billing dialog so
 * the user can top up.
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

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.ceil

import kr.fenlevel.helpme.adapter.ProductsAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.ProductData
import kr.fenlevel.helpme.api._model.UserData
import kr.fenlevel.helpme.api.payment.ProductApi
import kr.fenlevel.helpme.api.user.UserApi
import kr.fenlevel.helpme.databinding.ActivityProductBinding
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.BillingUtil
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductActivity : BaseActivity() {

    lateinit var binding: ActivityProductBinding
    /**
     * Used by the billing button and also by requestProductPayment when the server reports too few
     * points.
     */
    lateinit var billingUtil: BillingUtil

    private lateinit var productAdapter: ProductsAdapter
    /**
     * This same list instance is handed to the adapter, so loadData fills it in place and only
     * needs to notify the adapter afterwards.
     */
    private lateinit var productItems: ArrayList<ProductData>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeWhiteStatusBar()
        binding = ActivityProductBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text = "사용기간 결제"

        // Only a successful purchase matters here; the purchase argument is ignored and the user
        // data is refetched so the shown balance includes the new points.
        billingUtil = BillingUtil(this).apply {
            setOnBillingListener { isSuccess, purchase ->
                if (isSuccess) {
                    requestUserPointData()
                }
            }
        }

        binding.btnBilling.setOnClickListener {
            billingUtil.showBillingDialog()
        }

        // initProduct must run before loadData, because the request callback writes to
        // productItems and productAdapter, which are lateinit. updateUI draws from the held user
        // before any network reply arrives.
        initProduct()
        updateUI()
        loadData()
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    private fun initProduct() {
        productItems = ArrayList()
        productAdapter = ProductsAdapter(this, productItems).apply {
            setOnItemClickListener { adapter, _, i ->
                val item = adapter.getItemAtPosition(i)
                // Points use default-locale grouping, so 12000 is shown as "12,000". Confirming
                // sends the item's type and, once the success dialog is dismissed, refreshes the
                // user.
                val message = "${item.title} ${NumberFormat.getInstance().format(item.point)} 포인트를 결제 하시겠습니까?"
                DialogUtils.confirm(this@ProductActivity, message) { _, _ ->
                    requestProductPayment(item.type) { requestUserPointData() }
                }
            }
        }
        val appLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.listProducts.layoutManager = appLayoutManager
        binding.listProducts.adapter = productAdapter
    }

    /**
     * Shows either the empty-data text or the list, depending on whether productItems holds any
     * item.
     */
    fun updateEmptyDataText() {
        if (productItems.size == 0) {
            binding.textViewEmptyData.visibility = View.VISIBLE
            binding.listProducts.visibility = View.GONE
        } else {
            binding.textViewEmptyData.visibility = View.GONE
            binding.listProducts.visibility = View.VISIBLE
        }
    }

    private fun loadData() {
        // Fetched products are appended to whatever the list already holds rather than replacing
        // it.
        requestProducts() { products ->
            productItems.addAll(products)
            productAdapter.notifyDataSetChanged()
        }
    }

    private fun updateUI() {
        binding.textPoint.text =  NumberFormat.getInstance().format(getAppUser().point)
        binding.textExpiryDate.text = NumberFormat.getInstance().format(getAppUser().point)

        if (getAppUser().expiryDate != null) {
            val expiryDate = getAppUser().expiryDate!!
            // Remaining whole days, rounded up. 1.5 days left is 129,600,000 ms, which becomes 1.5
            // days and then 2. An expiry 1.5 days past gives -1, and half a day past gives 0.
            val dday: Int = ceil((expiryDate.time - System.currentTimeMillis()) / 1000.0 / (24 * 60 * 60)).toInt()

            // Three states follow: past expiry, still valid, and no expiry date (free use). Each
            // branch makes exactly one of the three layouts visible.
            if (getAppUser().expiryDate!!.before(Date())) {
                // 만료
                binding.textExpiryDay.text =  "${dday}일"
                binding.textExpiryDate.text = "이용기간만료"
                binding.layoutOverExpire.visibility = View.VISIBLE
                binding.layoutNotYetExpire.visibility = View.GONE
                binding.layoutFree.visibility = View.GONE
            } else {
                // 정상이용
                binding.textExpiryDay.text =  "${dday}일"
                // The date is shown as yyyy-MM-dd with Korean locale formatting.
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.KOREA)
                binding.textExpiryDate.text = sdf.format(getAppUser().expiryDate)
                binding.layoutOverExpire.visibility = View.GONE
                binding.layoutNotYetExpire.visibility = View.VISIBLE
                binding.layoutFree.visibility = View.GONE

            }
        } else {
            // 무료이용
            binding.textExpiryDate.text = "무료이용중"
            binding.layoutOverExpire.visibility = View.GONE
            binding.layoutNotYetExpire.visibility = View.GONE
            binding.layoutFree.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // Logs out on 401, ignores responses right after a logout, and parses the error body on failure.
    private inline fun <reified T> getResponseData(
        response: Response<ApiResult<T>>,
        context: Context?
    ): ApiResult<T>? {
        // The logout and the LOGIN_STATUS broadcast happen only while the stored login flag is
        // true. Null is returned either way, so callers do nothing with a 401 reply.
        if (response.code() == 401) {
            if (context != null && PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    .getBoolean("user.isLogin", false)
            ) {
                SharedUtils.logout(context, false)
                val intent = Intent("LOGIN_STATUS")
                intent.putExtra("isLogin", false)
                context.sendBroadcast(intent)
            }
            return null
        }
        if (context != null) {
            val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            // A reply that arrives while logged out and less than 2 seconds after the stored
            // logout time is dropped. At 1,500 ms after logout, 1.5 < 2 gives null; at 2,500 ms
            // the reply is processed. With no stored time the default 0 makes the gap huge, so the
            // reply goes through.
            if (!prefs.getBoolean("user.isLogin", false)) {
                val logoutTime = prefs.getLong("user.logout.time", 0L)
                if ((System.currentTimeMillis() - logoutTime) / 1000f < 2f) {
                    return null
                }
            }
        }
        return if (response.isSuccessful) {
            LogApp.d("ServiceApi", "body : " + response.body().toString())
            // The body can still be null on a successful code; callers handle that with the safe
            // call on the result.
            response.body()
        } else {
            val errorBody: ResponseBody? = response.errorBody()
            // An OkHttp body can be read only once, so the string is kept for both logging and
            // parsing. With no error body, error is null and Gson returns null for it.
            val error = errorBody?.string()
            LogApp.d("ServiceApi", "error : " + error)
            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
            // Reified T allows the ApiResult<T> type to be built at runtime. T::class.java is only
            // the raw class, so for List<ProductData> this yields ApiResult<List>.
            val type = TypeToken.getParameterized(ApiResult::class.java, T::class.java).type
            try {
                gson.fromJson<ApiResult<T>>(error, type)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                // Malformed error JSON is logged and treated like no result.
                null
            }
        }
    }

    private fun requestProducts(callback: (List<ProductData>) -> Unit) {
        ServerApi
            .getInstance(this)
            .create(ProductApi::class.java)
            .products()
            .enqueue(object : Callback<ApiResult<List<ProductData>>> {
                override fun onResponse(
                    call: Call<ApiResult<List<ProductData>>>,
                    response: Response<ApiResult<List<ProductData>>>
                ) {
                    val data = getResponseData(response, this@ProductActivity)
                    data?.also { d ->
                        val context = this@ProductActivity
                        // success is nullable, so a null value falls to the error paths. A success
                        // with null data never calls the callback, which leaves the list
                        // unchanged.
                        if (d.success == true) {
                            d.data?.also(callback)
                        } else if (ServerApi.hasError(d)) {
                            ServerApi.getErrorMessage(d)?.also { message ->
                                DialogUtils.toast(context, message)
                            }
                        } else {
                            ServerApi.getMessage(d)?.also { message ->
                                DialogUtils.toast(context, message)
                            }
                        }
                    }
                }

                // Network failures are only logged, so the screen stays as it was with no message
                // to the user.
                override fun onFailure(call: Call<ApiResult<List<ProductData>>>, t: Throwable) {

                    LogApp.d("ServiceApi", "onFailure : " + t.message)
                    LogApp.d("MainActivity", "데이터 로딩 실패")
                }
            })
    }

    private fun requestProductPayment(type:String, callback: () -> Unit) {
        ServerApi
            .getInstance(this)
            .create(ProductApi::class.java)
            .productPayment(type)
            .enqueue(object : Callback<ApiResult<Any>> {
                override fun onResponse(
                    call: Call<ApiResult<Any>>,
                    response: Response<ApiResult<Any>>
                ) {
                    val data = getResponseData(response, this@ProductActivity)
                    data?.also { d ->
                        val context = this@ProductActivity
                        if (d.success == true) {
                            // The callback runs when the user dismisses the dialog, not when the
                            // reply arrives.
                            DialogUtils.message(context, d.message ?: "사용기간이 연장 되었습니다.") { _, _ -> callback() }
                        } else if (ServerApi.hasError(d)) {
                            ServerApi.getErrorMessage(d)?.also { message ->
                                if (message == "billing") {
                                    DialogUtils.confirm(context, "결제 할 포인트 잔액이 부족합니다. 포인트를 충전 하시겠습니까?") { _, _ ->
                                        billingUtil.showBillingDialog()
                                    }
                                } else {
                                    DialogUtils.toast(context, message)
                                }
                            }
                        } else {
                            ServerApi.getMessage(d)?.also { message ->
                                DialogUtils.toast(context, message)
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {

                    LogApp.d("ServiceApi", "onFailure : " + t.message)
                    LogApp.d("MainActivity", "데이터 로딩 실패")
                }
            })
    }

    /**
     * Called after a successful purchase and after a successful product payment. Any reply other
     * than success with data is ignored without feedback.
     */
    fun requestUserPointData() {
        ServerApi
            .getInstance(this)
            .create(UserApi::class.java)
            .user()
            .enqueue(object : Callback<ApiResult<UserData>> {
                override fun onResponse(
                    call: Call<ApiResult<UserData>>,
                    response: Response<ApiResult<UserData>>
                ) {
                    val data = getResponseData(response, this@ProductActivity)
                    data?.also { d ->
                        val context = this@ProductActivity
                        if (d.success == true) {
                            d.data?.also {
                                // The new user data is stored before updateUI runs, because
                                // updateUI reads getAppUser() for every field.
                                SharedUtils.updatePoint(context, it)
                                context.runOnUiThread {
                                    context.updateUI()
                                }
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<ApiResult<UserData>>, t: Throwable) {
                    LogApp.d("MainActivity", "onFailure : " + t.message)
                    LogApp.d("MainActivity", "회원 정보 조회 실패")
                }
            })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow enabled in onCreate behaves the same as the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
