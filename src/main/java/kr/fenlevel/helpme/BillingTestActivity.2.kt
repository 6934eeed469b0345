package kr.fenlevel.helpme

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
            // Shows the connection status from state.isConnected above the product list.
            Text(
                text = if (state.isConnected) "연결됨" else "연결되지 않음",
                modifier = Modifier.padding(top = 16.dp),
                style = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold)
            )
            LazyColumn {
                // Keys come from productId, so each product must have a distinct id; LazyColumn
                // rejects duplicate keys. Keyed items keep their state when the list is reordered.
                items(
                    count = state.products.size,
                    key = { index -> state.products[index].productId },
                    contentType = { null }
                ) { index ->
                    val details = state.products[index]
                    // Reuses the same click lambda across recompositions and rebuilds it only when
                    // the callback or the product changes.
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

@Preview(showBackground = true)
@Composable
private fun BillingTestPreview() {
    // The default onProductClick does nothing, so clicks in the preview are ignored.
    BillingTestView(
        state = BillingState()
    )
}
