package kr.fenlevel.helpme

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.QueryProductDetailsParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class BillingTestActivity: AppCompatActivity() {
    /**
     * The only state holder. Billing callbacks write to it and the composable collects it.
     */
    private val _state = MutableStateFlow(BillingState())

    @SuppressLint("CoroutineCreationDuringComposition", "StateFlowValueCalledInComposition")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These parameters are needed by enablePendingPurchases below.
        val pendingPurchasesParams = PendingPurchasesParams.newBuilder()
            .enablePrepaidPlans()     // 선불 구독 구매 지원.
            .enableOneTimeProducts()  // 일회성 구매 결제 모델
            .build()

        val billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases(pendingPurchasesParams)
            .setListener { billingResult, purchases ->
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                    }
                    else -> {}
                }
            }
            .build()

        // Connecting is asynchronous. The result arrives in onBillingSetupFinished.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // update retries until its copy succeeds, so callbacks on other threads don't
                    // drop each other's fields.
                    _state.update { state -> state.copy(isConnected = true) }
                    // The BillingClient is ready. You can query purchases here.

                    val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(
                        listOf(
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("subscribe_1000")
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build()
                        )
                    )
                        .build()

                    // Queries the single subscription product. The callback's response code is not
                    // checked, and the returned list replaces products.
                    billingClient.queryProductDetailsAsync(queryProductDetailsParams) {
                        billingResult, queryProductDetailsResult ->
                        // process returned productDetailsList
                        _state.update { state -> state.copy(products = queryProductDetailsResult.productDetailsList) }
                    }
                } else {
                    // Only the error is set. isConnected keeps its previous value.
                    _state.update { state -> state.copy(error = billingResult.debugMessage) }
                }
            }

            override fun onBillingServiceDisconnected() {
                // Products keep whatever list they last held.
                _state.update { state -> state.copy(isConnected = false, error = "Billing service disconnected") }
            }
        })

        setContent {
            // collectAsState recomposes on each state change. The listener starts a purchase flow
            // for the product that was tapped.
            BillingTestView(state = _state.collectAsState().value, listener = {
                productDetails->
                billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setProductDetailsParamsList(
                    listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build()
                    )
                ).build())
            })
        }

    }

}
