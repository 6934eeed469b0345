/*
 * A card lets the user pick how long to share their location and then confirm that choice. The
 * choice is kept in minutes in a remembered int state that starts at 15. Tapping a chip overwrites
 * that state, and the confirm button passes its current value to onSelect. The close icon only
 * calls onClose. The card never hides itself, so the caller decides what both callbacks do to its
 * visibility.
 */
package kr.fenlevel.helpme.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.presentation.theme.Colors
import kr.fenlevel.helpme.ui.theme.defaultTextStyle

/**
 * Has no view model. The selected duration lives inside this composable, so the caller only learns
 * it when the confirm button is pressed.
 */
@Composable
fun ShareLocationDialog(modifier: Modifier = Modifier, onSelect: (Int) -> Unit = {}, onClose: () -> Unit = {}) {
    // Keeps the choice across recompositions. Its starting value of 15 matches the first item, so
    // the first chip shows as selected. If the default were set to a number not in items, no chip
    // would be highlighted, yet onSelect would still report that number.
    val selectedTime = remember { mutableIntStateOf(15) }

    // Each pair maps minutes to a display label. Only the first value is compared and passed on,
    // so tapping the "1시간" chip stores 60 and onSelect receives 60. The list is rebuilt on every
    // recomposition.
    val items = listOf(
        15 to "15분",
        30 to "30분",
        60 to "1시간",
        180 to "3시간"
    )

    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(20.dp),
        color = Color.White
    ) {
        // The vertical scroll keeps the confirm button reachable when the host gives the card less
        // height than its content needs.
        Column(modifier = Modifier
            .padding(20.dp)
            .verticalScroll(rememberScrollState())) {

            // 상단 로고 & 닫기 버튼
            Row(
                modifier = Modifier.padding(bottom = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_share_location_logo),
                    contentDescription = "로고",
                    modifier = Modifier.padding(end = 8.dp)
                )
                // Weight 1f gives the title all leftover row width, which pushes the close icon to
                // the right edge.
                Text(
                    text = "실시간 위치 공유하기",
                    modifier = Modifier.weight(1f),
                    style = defaultTextStyle.copy (
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 24.sp,
                        color = Colors.subPurple
                    )
                )
                // The tap is forwarded without resetting the selection. The chosen time survives
                // only while this composable stays in composition.
                Image(
                    painter = painterResource(id = R.drawable.ic_btn_close),
                    contentDescription = "Close",
                    modifier = Modifier.clickable { onClose() }
                )
            }

            // 설명 텍스트
            Text(
                text = "주변인에게 위치 공유 링크를 통해 실시간으로 나의 위치를 공유할 수 있습니다.",
                modifier = Modifier.padding(bottom = 16.dp),
                style = defaultTextStyle.copy (
                fontSize = 14.sp,
                lineHeight = 20.sp
                )
            )

            // 회색 박스 (시간 선택 영역)
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = Colors.bgGray,
            ) {
                // spacedBy inserts an 8dp gap between the heading and the chip row.
                Column(
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 20.dp)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        text = "위치공유 시간 선택",
                        style = defaultTextStyle.copy (
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = 21.sp,
                            color = Colors.subPurple
                        )
                    )

                    // 라디오 아이템 그룹
                    Row(
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Every chip has weight 1f, so the four chips split the row width equally
                        // after the three 10dp gaps.
                        items.forEach { item ->
                            val selected = selectedTime.value == item.first
                            // The clip comes before background and clickable, so both the fill and
                            // the press ripple follow the 8dp rounded corners. A chip is selected
                            // only when the stored minutes equal its first value, and tapping it
                            // writes that value back.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(39.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(if (selected) Colors.subPurple else Color(0xFFE5E5E5))
                                    .clickable { selectedTime.value = item.first }
                                ,
                                contentAlignment = Alignment.Center
                            ) {
                                // fillMaxWidth together with centered alignment keeps the label
                                // centered in the chip. maxLines of 1 stops longer labels from
                                // wrapping at the fixed 39dp height.
                                Text(
                                    text = item.second,
                                    modifier = Modifier.fillMaxWidth(),
                                    textAlign = TextAlign.Center,
                                    maxLines = 1,
                                    style = defaultTextStyle.copy(
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.Medium,
                                        lineHeight = 19.sp,
                                        color = if (selected) Color.White else Colors.textMain,
                                        lineBreak = LineBreak.Unspecified
                                    )
                                )
                            }
                        }
                    }
                }
            }

            // 하단 버튼
            Button(
                onClick = { onSelect(selectedTime.value) },
                modifier = Modifier
                    .padding(top = 20.dp)
                    .align(Alignment.CenterHorizontally),
                colors = ButtonDefaults.buttonColors(containerColor = Colors.subPurple),
            ) {
                // maxLines of 1 keeps the button to a single line when the available width is
                // narrow.
                Text("위치 공유하기", maxLines = 1, color = Color.White,
                    style = defaultTextStyle)
            }
        }
    }
}

/**
 * The preview calls the dialog with its default no-op callbacks, so chip taps work but the buttons
 * do nothing.
 */
@Preview(showBackground = true)
@Composable
private fun ShareLocationDialogPreview() {
        ShareLocationDialog()
}
