/*
 * Lets the user buy in-app point products: the server names the product codes, Google Play Billing
 * supplies their details, and the list shows them once both have answered. The dialog opens a
 * billing connection in onCreate and ends it in dismiss. Tapping a row launches the purchase flow,
 * and purchases reported as bought are handed to callback on the main thread before the dialog
 * closes. Any failure along the way, from the server or the store, goes through failed, which
 * informs the user and dismisses.
 */
package kr.fenlevel.helpme.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import java.util.ArrayList
import kr.fenlevel.helpme.adapter.SkuDetailAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.PaymentData
import kr.fenlevel.helpme.api._model.SkuCodeData
import kr.fenlevel.helpme.api.payment.PaymentApi
import kr.fenlevel.helpme.databinding.DialogSkuBinding
import kr.fenlevel.helpme.utils.DialogUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SkuDialog(val activity: Activity, val callback: (PaymentData) -> Unit): Dialog(activity) {
    private lateinit var binding: DialogSkuBinding
    private lateinit var skuAdapter: SkuDetailAdapter
    /**
     * Billing callbacks may arrive off the main thread, so UI work and callback are posted through
     * this main-looper handler.
     */
    private var handler = Handler(Looper.getMainLooper())
    /**
     * Handed to the adapter in onCreate and filled later, so the adapter is notified after the
     * fill; its items are ProductDetails, which the click handler casts back.
     */
    private val skuItems: ArrayList<Any> = ArrayList()

    /**
     * The store, through which the server's point products are looked up and bought. A bought product is handed to
     * callback for the server to verify, and the dialog closes.
     */
    private val billingClient = BillingClient.newBuilder(activity)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .setListener { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                // Pending purchases are skipped; each bought one becomes a PaymentData with
                // platform "android", a missing orderId as an empty string, and only its first
                // product id.
                purchases?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }?.forEach {
                    handler.post { callback(PaymentData("android", it.orderId ?: "", it.packageName, it.purchaseToken, it.products.first())) }
                }
                // The dialog closes after any OK result, even when no purchase was in the bought
                // state; this posted dismiss runs after the callbacks posted above.
                handler.post(dismiss)
            }
        }
        .build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding = DialogSkuBinding.inflate(layoutInflater)

        setContentView(binding.root)

        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp

        skuAdapter = SkuDetailAdapter(context, skuItems).apply {
            setOnItemClickListener { adapter, _, pos ->
                val details = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(adapter.getItemAtPosition(pos) as ProductDetails).build()
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(details)).build())
            }
        }
        binding.listSkus.layoutManager = LinearLayoutManager(context)
        binding.listSkus.adapter = skuAdapter
        // The list stays hidden until store details arrive and updateSkuDataList shows it in place
        // of the loading message.
        binding.listSkus.visibility = View.GONE
        binding.btnClose.setOnClickListener { dismiss() }

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Only a working connection leads on to loadSkus; a setup error or a later
                // disconnect both end in failed.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) loadSkus() else handler.post(failed)
            }

            override fun onBillingServiceDisconnected() {
                handler.post(failed)
            }
        })
    }

    override fun dismiss() {
        // Ending the connection here covers every close that goes through dismiss, including those
        // from failed and from the purchase listener.
        billingClient.endConnection()
        super.dismiss()
    }

    /** The server names the products that charge points; the store gives their details, which the list shows. */
    private fun loadSkus() {
        ServerApi.getInstance(context).create(PaymentApi::class.java).sku().enqueue(object : Callback<ApiResult<List<SkuCodeData>>> {
            override fun onResponse(call: Call<ApiResult<List<SkuCodeData>>>, response: Response<ApiResult<List<SkuCodeData>>>) {
                @Suppress("UNCHECKED_CAST")
                val skus = ServerApi.resultResponse<List<SkuCodeData>>(context, response as Response<ApiResult<List<SkuCodeData>>?>)?.data
                // A failed server result or an empty list leaves nothing to query, so the store is
                // never asked.
                if (skus.isNullOrEmpty()) {
                    handler.post(failed)
                    return
                }
                // Every code is queried as a one-time in-app product; the store returns details
                // only for ids it knows, so with three codes of which two exist, the list shows
                // two rows.
                val products = skus.map {
                    QueryProductDetailsParams.Product.newBuilder().setProductId(it.sku).setProductType(BillingClient.ProductType.INAPP).build()
                }
                billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build()) { result, details ->
                    if (result.responseCode != BillingClient.BillingResponseCode.OK || details.productDetailsList.isEmpty()) {
                        handler.post(failed)
                    } else handler.post {
                        // Adding and notifying inside the same posted block keeps the adapter's
                        // data and its refresh on the main thread together.
                        skuItems.addAll(details.productDetailsList)
                        updateSkuDataList()
                    }
                }
            }

            override fun onFailure(call: Call<ApiResult<List<SkuCodeData>>>, t: Throwable) {
                handler.post(failed)
            }
        })
    }

    /** The store or the server could not be reached: nothing can be bought, which the user is told. */
    private val failed = {
        if (isShowing) {
            DialogUtils.message(activity, "결제가 실패되었습니다. 관리자에게 문의하세요.")
            dismiss()
        }
    }

    private var updateSkuDataList = {
        skuAdapter.notifyDataSetChanged()
        binding.listSkus.visibility = View.VISIBLE
        binding.layoutLoadingMessage.visibility = View.GONE
    }

    /**
     * Calls the overriding dismiss, so posting this lambda also ends the billing connection.
     */
    private var dismiss = {
        dismiss()
    }

}
