/*
 * Draws a white, rounded card asking the user to allow background location access, with a title,
 * an explanatory body and a row of two text buttons. The card holds no state of its own and only
 * forwards taps to the onConfirm and onDismiss lambdas, so the caller decides what each choice
 * does and where the card is hosted via modifier.
 */
package kr.fenlevel.helpme.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kr.fenlevel.helpme.presentation.theme.Colors
import kr.fenlevel.helpme.ui.theme.defaultTextStyle

/**
 * Both callbacks default to empty lambdas, so leaving them out gives a card whose buttons do
 * nothing.
 */
@Composable
fun LocationPermissionDialog(
  modifier: Modifier = Modifier,
  onConfirm: () -> Unit = {},
  onDismiss: () -> Unit = {},
) {
  Surface(
    modifier = modifier,
    shape = RoundedCornerShape(20.dp),
    color = Color.White
  ) {
    // The bottom padding is zero because the button row adds its own 8.dp gap below the buttons.
    Column(
      modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 0.dp),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      Text(
        "위치 권한 요청",
        style = defaultTextStyle.copy(
          color = Colors.subPurple,
          fontSize = 20.sp,
          fontWeight = FontWeight.SemiBold,
          lineHeight = 24.sp
        ),
        modifier = Modifier.padding(bottom = 8.dp)
      )
      // ProvideTextStyle styles the body Text below, which sets no style of its own and so takes
      // this one.
      ProvideTextStyle(
        defaultTextStyle.copy(
          color = Colors.textMain,
          fontSize = 17.sp,
          fontWeight = FontWeight.Medium,
          lineHeight = 21.sp,
        )
      ) {
        Text(
          "위치 권한이 허용되었지만, 백그라운드 접근이 제한되었습니다.\n백그라운드 위치 권한을 활성화하시겠습니까?\n\n유지  - 백그라운드 접근을 거부 후 팝업을 보지 않습니다 (참치킬러 타이머 종료 후 가능)\n설정  - 설정 메뉴에서 백그라운드 접근을 허용합니다.\n거부  - 설정을 하지 않습니다.\n\n확인 버튼을 누르면 백그라운드 접근 허용 또는 거부 후, 설정 메뉴로 이동합니다.",
          modifier = Modifier
            .padding(bottom = 24.dp),
        )
      }


      // The row's 24.dp horizontal padding stacks on the column's 24.dp, so the buttons sit 48.dp
      // in from each edge of the card.
      Row(
        modifier = Modifier
          .fillMaxWidth()
          .padding(horizontal = 24.dp)
          .padding(bottom = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
      ) {
        // Equal weights split the width left after the 1.dp divider evenly between the two
        // buttons.
        TextButton(
          onClick = onDismiss,
          modifier = Modifier.weight(1f)
        ) {
          Text("거부", style = defaultTextStyle, color = Colors.textBlue6687BD)
        }
        // A 1.dp by 18.dp grey divider, centred vertically by the row's alignment.
        Box(
          modifier = Modifier
            .width(1.dp)
            .height(18.dp)
            .background(Color(0xFFD0D0D0))
        )
        // The 설정 button is wired to onConfirm, while 거부 above is wired to onDismiss.
        TextButton(
          onClick = onConfirm,
          modifier = Modifier.weight(1f)
        ) {
          Text("설정", style = defaultTextStyle, color = Colors.textBlue6687BD)
        }
      }

    }
  }
}

/**
 * Renders the card with its default no-op callbacks.
 */
@Preview
@Composable
private fun LocationPermissionDialogPreview() {
  LocationPermissionDialog()
}
