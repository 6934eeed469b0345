/*
 * Shows a countdown dialog for live location sharing: it works out when sharing ends from a start
 * time plus a duration in minutes and ticks a clock state once a second. Each tick updates the
 * remaining milliseconds, and the status text and the purple button's label and action are chosen
 * from whether any time is left. The dialog only raises the cancel, stop and close callbacks and
 * leaves dismissal and stopping the share to the caller.
 */
package kr.fenlevel.helpme.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.ShareLocationData
import kr.fenlevel.helpme.presentation.theme.Colors
import kr.fenlevel.helpme.ui.theme.defaultTextStyle

@Composable
fun ShareLocationInfoDialog(
    modifier: Modifier = Modifier,
    data: ShareLocationData = ShareLocationData(),
    startTime: Long = System.currentTimeMillis(),
    onStopShare: () -> Unit = {},
    onCancel: () -> Unit = {},
    onClose: () -> Unit = {},
) {
    val context = LocalContext.current
    // Holds the clock that the countdown reads; it starts at the time of first composition and
    // only changes when the ticking effect below writes to it.
    val currentTime = remember { mutableLongStateOf(System.currentTimeMillis()) }

    // 남은 시간 계산
    val remaining by remember {
        // End time is startTime plus data.time minutes converted to milliseconds, minus now; a
        // null duration counts as zero, so the share reads as ended once any time has passed.
        // Example: data.time = 10 gives an end 600,000 ms after startTime, and 125,000 ms of that
        // left yields 125,000.
        derivedStateOf {
            (startTime + (data.time ?: 0) * 1000 * 60) - currentTime.longValue
        }
    }

    // Keyed on remaining, so the label is rebuilt only when the countdown value changes. Worked
    // case: 125,000 ms becomes 125 seconds, then min 2 and sec 5, formatted as "02분 05초 남음";
    // leftover milliseconds are dropped, so 999 ms shows "00분 00초 남음".
    val timeText = remember(remaining) {
        val totalSeconds = remaining / 1000
        val min = totalSeconds / 60
        val sec = totalSeconds % 60
        String.format("%02d분 %02d초 남음", min, sec)
    }

    // 1초마다 갱신
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the loop starts once and is cancelled when the dialog leaves
        // composition; each write to currentTime recomputes remaining and recomposes the texts and
        // buttons that read it.
        while (isActive) {
            delay(1000)
            currentTime.longValue = System.currentTimeMillis()
        }
    }

    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(20.dp),
        color = Color.White,
    ) {
        // Scrolls vertically so the content stays reachable when the dialog is given less height
        // than it needs.
        Column(
            modifier = Modifier
                .padding(20.dp)
                .verticalScroll(rememberScrollState())
        ) {

            Row(
                modifier = Modifier.padding(bottom = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_share_location_logo),
                    contentDescription = "로고",
                    modifier = Modifier.padding(end = 8.dp)
                )

                Text(
                    modifier = Modifier.weight(1f),
                    text = "실시간 위치 공유하기",
                    style = defaultTextStyle.copy(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = Colors.subPurple,
                        lineHeight = 24.sp,
                    )
                )
                // The close icon only calls onClose; it does not stop sharing or cancel.
                Image(
                    modifier = Modifier.clickable(onClick = onClose),
                    painter = painterResource(R.drawable.ic_btn_close),
                    contentDescription = "Close",
                )
            }

            /** 설명 */
            Text(
                modifier = Modifier.padding(bottom = 16.dp),
                text = "주변인에게 위치 공유 링크를 통해 실시간으로 나의 위치를 공유할 수 있습니다.",
                style = defaultTextStyle.copy(
                    fontSize = 14.sp,
                    lineHeight = 20.sp
                )
            )

            /** 시간 정보 카드 */
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = Colors.bgGray
            ) {
                Column(
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 20.dp)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A positive remaining value shows the formatted countdown; zero or below
                    // switches to the ended message, so a negative count is never formatted onto
                    // the screen.
                    Text(
                        text = if (remaining > 0) "실시간 위치공유 : $timeText" else "실시간 위치공유가 종료되었습니다.",
                        style = defaultTextStyle.copy(
                            fontSize = 15.sp,
                            lineHeight = 21.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = Colors.subPurple
                        )
                    )
                }
            }

            /** 하단 버튼 */
            Row(
                modifier = Modifier
                    .padding(top = 20.dp)
                    .align(Alignment.CenterHorizontally),
                verticalAlignment = Alignment.Top
            ) {
                // The cancel button has a fixed 90 dp width and always calls onCancel, whatever
                // the countdown state.
                Button(
                    onClick = onCancel,
                    colors = ButtonDefaults.buttonColors(Colors.textMain),
                    modifier = Modifier.width(90.dp)
                ) {
                    Text(
                        "취소",
                        style = defaultTextStyle.copy(
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            color = Color.White
                        )
                    )
                }

                Spacer(modifier = Modifier.width(8.dp))

                // While time remains, this button calls onStopShare and reads "위치공유". Once the
                // countdown reaches zero, it calls onCancel and reads "확인", so after the end it
                // acts the same as the cancel button.
                @Suppress("KotlinConstantConditions")
                Button(
                    onClick = if (remaining > 0) onStopShare else onCancel,
                    colors = ButtonDefaults.buttonColors(Colors.subPurple)
                ) {
                    Text(
                        if (remaining > 0) "위치공유" else "확인",
                        style = defaultTextStyle.copy(
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            color = Color.White
                        )
                    )
                }
            }
        }
    }
}

/**
 * Renders with every default: a fresh ShareLocationData, the current time as start, and no-op
 * callbacks. The countdown therefore depends only on what the default data holds for time.
 */
@Preview(showBackground = true)
@Composable
private fun ShareLocationInfoDialogPreview() {
    ShareLocationInfoDialog()
}
