/*
 * Test screen that connects to Google Play Billing, fetches details for one subscription product
 * and lists them, so a tap starts its purchase flow. onCreate builds the client and starts the
 * connection, and the setup callback then queries the product. Each callback writes into a private
 * MutableStateFlow through copy, so untouched fields keep their values. setContent collects the
 * flow and hands each new BillingState to BillingTestView, which shows the connection status and
 * one clickable row per product.
 */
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

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.billingclient.api.ProductDetails

class BillingTestActivity: AppCompatActivity() {
    /**
     * Single source of UI state, written by billing callbacks and read by Compose. update retries
     * on contention, so concurrent callbacks don't drop each other's changes.
     */
    private val _state = MutableStateFlow(BillingState())

    @SuppressLint("CoroutineCreationDuringComposition", "StateFlowValueCalledInComposition")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val pendingPurchasesParams = PendingPurchasesParams.newBuilder()
            .enablePrepaidPlans()     // 선불 구독 구매 지원.
            .enableOneTimeProducts()  // 일회성 구매 결제 모델
            .build()

        // The connection callbacks and the click handler all capture this one local client
        // instance.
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

        // The connection is asynchronous, and products are queried only from its success branch,
        // so nothing is fetched before the client is ready.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Set before querying, so the header can read connected while the list is
                    // still empty.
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

                    // The inner billingResult shadows the setup one and is not checked; products
                    // is replaced with whatever list the query result carries.
                    billingClient.queryProductDetailsAsync(queryProductDetailsParams) {
                        billingResult, queryProductDetailsResult ->
                        // process returned productDetailsList
                        _state.update { state -> state.copy(products = queryProductDetailsResult.productDetailsList) }
                    }
                } else {
                    // Failed setup only records the debug message and leaves isConnected
                    // unchanged.
                    _state.update { state -> state.copy(error = billingResult.debugMessage) }
                }
            }

            override fun onBillingServiceDisconnected() {
                // Clears the flag and overwrites any earlier error; no reconnect is attempted
                // here.
                _state.update { state -> state.copy(isConnected = false, error = "Billing service disconnected") }
            }
        })

        setContent {
            // Each flow emission recomposes the view, and a tap launches the purchase flow for
            // that product with this activity as host.
            BillingTestView(state = _state.collectAsState().value, onProductClick = {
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

/**
 * Stateless view that renders the given state and reports taps; the default handler does nothing,
 * so previews need none.
 */
@Composable
fun BillingTestView(
    modifier: Modifier = Modifier,
    state: BillingState,
    onProductClick: (ProductDetails) -> Unit = {}
) {
    Scaffold(modifier = modifier, containerColor = Color.White) { contentPadding ->
        Column(
            modifier = Modifier.padding(contentPadding).fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Only isConnected is shown; the error field is never displayed.
            Text(
                text = if (state.isConnected) "연결됨" else "연결되지 않음",
                modifier = Modifier.padding(top = 16.dp),
                style = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold)
            )
            LazyColumn {
                // Rows are keyed by productId, which keeps each row bound to its product across
                // list changes; the keys must be unique.
                items(
                    count = state.products.size,
                    key = { index -> state.products[index].productId },
                    contentType = { null }
                ) { index ->
                    val details = state.products[index]
                    // Remembered per handler and product, so the lambda is rebuilt only when
                    // either changes.
                    val onClick: () -> Unit = remember(onProductClick, details) {
                        { onProductClick(details); }
                    }
                    Text(
                        text = "> Product: ${details.name}",
                        style = TextStyle(fontSize = 16.sp),
                        modifier = Modifier.padding(8.dp).clickable(onClick = onClick)
                    )
                }
            }
        }
    }
}

/**
 * Default state: disconnected header, no rows.
 */
@Preview(showBackground = true)
@Composable
private fun BillingTestPreview() {
    BillingTestView(
        state = BillingState()
    )
}
