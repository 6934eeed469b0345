/*
 * Immutable snapshot of billing connection status, loaded products and last error.
 */
package kr.fenlevel.helpme

import com.android.billingclient.api.ProductDetails

data class BillingState(
    val isConnected: Boolean = false,
    val products: List<ProductDetails> = emptyList(),
    val error: String? = null
)
