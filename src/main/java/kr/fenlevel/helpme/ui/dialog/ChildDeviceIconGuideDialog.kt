/*
 * Builds a scrollable, white, rounded card that explains five status icons for the protected
 * child's phone: power off, GPS off, mobile data off, Wi‑Fi off and an update notice.
 * ChildDeviceIconGuideDialog lays out a header, a gray panel of DeviceStatusItem rows and a close
 * button whose only action is the caller's onDismiss callback. It holds no state of its own; the
 * caller decides when to show it and what dismissing does.
 */
package kr.fenlevel.helpme.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.presentation.theme.Colors
import kr.fenlevel.helpme.ui.theme.defaultTextStyle

/**
 * Caller-supplied modifier sizes and places the card; the default onDismiss does nothing, so the
 * close button has no effect unless a callback is passed.
 */
@Composable
fun ChildDeviceIconGuideDialog(
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit = {}
) {
    // The modifier parameter is applied only to this outer Surface, so inner spacing cannot be
    // changed from outside.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(20.dp),
        color = Color.White,
    ) {
        // verticalScroll lets the content scroll when the height given to the card is less than
        // the header, panel and button need, so the button stays reachable.
        Column(
            modifier = Modifier
                .padding(20.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.Bottom
            ) {
                // Null contentDescription keeps screen readers from announcing this image.
                Image(
                    painter = painterResource(R.drawable.ic_device_phone),
                    contentDescription = null,
                    modifier = Modifier.padding(end = 12.dp)
                )

                // weight(1f) gives the text column the width left after the phone icon, so the
                // long title wraps beside the icon instead of pushing it off the row.
                Column(
                    modifier = Modifier.weight(1f)
                ) {
                    Text(
                        text = "피보호자(자녀) 단말기 상태 정보 안내",
                        modifier = Modifier.padding(bottom = 4.dp),
                        style = defaultTextStyle.copy(
                            color = Colors.subPurple,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = 18.sp
                        )
                    )

                    // Tells the user, in Korean, that these icons do not describe the child's
                    // phone status right now.
                    Text(
                        text = "※ 현재 자녀의 단말기 상태를 의미하는 것이 아닙니다.",
                        style = defaultTextStyle.copy(
                            color = Colors.textSub,
                            fontSize = 13.sp,
                            lineHeight = 15.sp
                        )
                    )
                }
            }

            // Padding comes before and after background: the first 20dp is a gap outside the gray
            // panel, and the later 16dp/20dp is space inside it, so swapping them changes which
            // area is painted gray.
            Column(
                modifier = Modifier
                    .padding(top = 20.dp)
                    .fillMaxWidth()
                    .background(
                        color = Colors.bgGray,
                        shape = RoundedCornerShape(12.dp)
                    )
                    .padding(horizontal = 16.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Each painterResource is resolved during composition; the five items appear in
                // this fixed top-to-bottom order, spaced 16dp apart by spacedBy.
                DeviceStatusItem(
                    icon = painterResource(R.drawable.ic_status_power_off),
                    title = "전원꺼짐",
                    description = "피보호자(자녀) 휴대폰의 전원이 꺼져 있습니다."
                )

                DeviceStatusItem(
                    icon = painterResource(R.drawable.ic_status_gps_off),
                    title = "GPS 꺼짐",
                    description = "피보호자(자녀) 휴대폰의 GPS가 꺼져 있거나 사용 권한이 없어 위치 수집을 할 수 없습니다."
                )

                DeviceStatusItem(
                    icon = painterResource(R.drawable.ic_status_mobile_off),
                    title = "데이터 꺼짐",
                    description = "피보호자(자녀) 데이터 사용이 꺼져 있어 위치를 보호자에게 전송(갱신) 할 수 없습니다."
                )

                DeviceStatusItem(
                    icon = painterResource(R.drawable.ic_status_wifi_off),
                    title = "WIFI 꺼짐",
                    description = "피보호자(자녀) 휴대폰의 WIFI가 꺼져 있습니다."
                )

                DeviceStatusItem(
                    icon = painterResource(R.drawable.ic_status_new),
                    title = "업데이트 알림",
                    description = "피보호자(자녀)의 도와줘 앱을 업데이트 해주세요."
                )
            }

            // align(CenterHorizontally) overrides the column's Start alignment for this button
            // only.
            Button(
                onClick = onDismiss,
                modifier = Modifier
                    .padding(top = 20.dp)
                    .align(Alignment.CenterHorizontally),
                colors = ButtonDefaults.buttonColors(containerColor = Colors.subPurple)
            ) {
                Text(
                    text = "닫기",
                    style = defaultTextStyle.copy(
                        color = Colors.white
                    )
                )
            }
        }
    }
}

/**
 * One icon-and-text row; title is used both as the visible heading and as the icon's accessibility
 * label.
 */
@Composable
fun DeviceStatusItem(
    modifier: Modifier = Modifier,
    icon: Painter,
    title: String,
    description: String
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // size(24dp) draws every icon at the same size whatever its drawable's own dimensions, so
        // the title columns line up.
        Image(
            painter = icon,
            contentDescription = title,
            modifier = Modifier
                .padding(end = 10.dp)
                .size(24.dp)
        )

        // The text column has no weight, so it fills the width left in the row and a long
        // description wraps within it.
        Column {
            Text(
                text = title,
                modifier = Modifier.padding(bottom = 2.dp),
                style = defaultTextStyle.copy(
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 21.sp
                )
            )

            Text(
                text = description,
                style = defaultTextStyle.copy(
                    color = Colors.textSub,
                    fontSize = 14.sp,
                    lineHeight = 16.sp
                )
            )
        }
    }
}

/**
 * widthDp = 375 previews the card at a typical phone width with default arguments.
 */
@Preview(widthDp = 375)
@Composable
private fun ChildDeviceIconGuideDialogPreview() {
    ChildDeviceIconGuideDialog()
}
