/*
 * Shared Compose UI pieces, each held as a lambda on a single object so it is created once and
 * reused. They are a back-arrow icon, the white 18sp semibold label of the pay button, a radio
 * image chosen by a Boolean, and a preview that draws PurchaseView.
 */
package kr.fenlevel.helpme

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kr.fenlevel.helpme.ui.theme.defaultTextStyle

// Shared composable lambdas used by the purchase plan screen
object ComposableSingletons {

  val backIcon: @Composable () -> Unit = {
      Icon(painterResource(R.drawable.ic_outline_arrow_back_24px), "Back")
  }

  /**
   * The RowScope receiver lets this lambda be passed straight in as the content slot of a
   * Row-based button.
   */
  val payButtonContent: @Composable RowScope.() -> Unit = {
      Text(
          "지금 결제하고 광고 제거하기",
          style = defaultTextStyle.copy(color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
      )
  }

  /**
   * The Boolean picks the drawable: true draws ic_radio_on and false draws ic_radio_off. The
   * AnimatedContentScope receiver lets it serve as the content of AnimatedContent, keyed on that
   * flag.
   */
  val radioIcon: @Composable AnimatedContentScope.(Boolean) -> Unit = { selected ->
      if (selected) {
          Image(painterResource(R.drawable.ic_radio_on), "Selected Radio")
      } else {
          Image(painterResource(R.drawable.ic_radio_off), "Unselected Radio")
      }
  }

  val purchaseViewPreview: @Composable () -> Unit = {
      PurchaseView()
  }
}
