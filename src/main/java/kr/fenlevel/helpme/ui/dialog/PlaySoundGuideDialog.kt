/*
 * Renders a stateless confirmation card that warns the user before a ringtone is forced to sound,
 * and reports the user's choice through three callbacks. The caller owns all state: it decides
 * when the card is shown and must dismiss it from onConfirm, onCancel or onClose, because nothing
 * here hides itself. The content stacks top to bottom in one Column: a title row with a close
 * icon, an illustration, a warning with a red phrase, a divider, the question with a rate-limit
 * note, and a button row.
 */
package kr.fenlevel.helpme.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.presentation.theme.Colors
import kr.fenlevel.helpme.ui.theme.defaultTextStyle

/**
 * Each callback runs once per tap, with no arguments and no debouncing. The function keeps no
 * remembered state, so new lambdas take effect on the next recomposition.
 */
@Composable
fun PlaySoundGuideDialog(
    modifier: Modifier = Modifier,
    onConfirm: () -> Unit = {},
    onCancel: () -> Unit = {},
    onClose: () -> Unit = {},
) {
    // The passed modifier applies only to this outer Surface, so the caller's size or placement
    // wraps the white rounded card while the inner 20.dp padding stays fixed.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(20.dp),
        color = Color.White
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A Box rather than a Row keeps the title centred across the full width while the
            // close icon overlaps at the right edge. In a Row, the icon's width would push the
            // title off centre.
            Box(
                modifier = Modifier
                    .padding(bottom = 20.dp)
                    .fillMaxWidth(),
            ) {
                Text(
                    text = "벨소리 울림",
                    modifier = Modifier.align(Alignment.Center),
                    style = defaultTextStyle.copy(
                        color = Colors.subPurple,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 24.sp
                    )
                )
                // Close is a plain clickable Image rather than an IconButton, so its touch target
                // is only as large as the drawable itself.
                Image(
                    painter = painterResource(R.drawable.ic_btn_close),
                    contentDescription = "Close",
                    modifier = Modifier
                        .align(Alignment.CenterEnd).clickable {
                            onClose.invoke()
                        }
                )
            }
            // The illustration is decorative, so contentDescription is null and accessibility
            // services skip it.
            Image(
                painter = painterResource(R.drawable.img_paly_sound),
                contentDescription = null,
                modifier = Modifier.padding(bottom = 12.dp)
            )
            Text(
                text = "강제로 벨소리 울림을 전송할 경우",
                modifier = Modifier.padding(bottom = 4.dp),
                style = defaultTextStyle.copy(
                    fontWeight = FontWeight.Medium,
                    lineHeight = 20.sp
                )
            )
            // Only the quoted phrase about harm to the protected person (in class, in a meeting)
            // gets the red SpanStyle. The trailing text is appended outside withStyle, so it
            // inherits the Text's style, and its leading newline forces a line break.
            val string = buildAnnotatedString {
                withStyle(
                    SpanStyle(color = Colors.textRed)
                ) {
                    append("\"피보호자에게 피해(수업중, 회의중)가 발생\"")
                }
                append("\n할 수 있습니다.")
            }
            Text(
                text = string,
                style = defaultTextStyle.copy(
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
                )
            )
            // A 1.dp-tall Box filled with btnGray acts as the divider. Padding comes before
            // height, so the 16.dp vertical spacing sits outside the coloured line.
            Box(
                modifier = Modifier
                    .padding(vertical = 16.dp)
                    .height(1.dp)
                    .fillMaxWidth()
                    .background(Colors.btnGray)
            )
            Text(
                text = "벨소리 울림을 실행 하시겠습니까?",
                modifier = Modifier.padding(bottom = 4.dp),
                style = defaultTextStyle.copy(
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 20.sp
                )
            )
            // The once-per-30-seconds limit is only displayed. Nothing in this composable tracks
            // time or disables the confirm button.
            Text(
                text = "(30초에 1번만 요청 할 수 있습니다)",
                style = defaultTextStyle.copy(
                    color = Colors.textSub,
                    fontSize = 15.sp,
                    lineHeight = 19.sp
                )
            )
            // Arrangement.Start packs the buttons to the left within the Row. The Row wraps its
            // content, so the Column's horizontal alignment centres it.
            Row(
                modifier = Modifier.padding(top = 20.dp),
                horizontalArrangement = Arrangement.Start,
            ) {
                Button(
                    onClick = {
                        onConfirm.invoke()
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Colors.subPurple,
                    )
                ) {
                    Text(
                        text = "확인",
                        style = defaultTextStyle.copy(
                            color = Colors.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 18.sp,
                            textAlign = TextAlign.Center
                        )
                    )
                }
                Spacer(Modifier.width(8.dp))
                Button(
                    onClick = {
                        onCancel.invoke()
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Colors.textRed,
                    )
                ) {
                    Text(
                        text = "취소",
                        style = defaultTextStyle.copy(
                            color = Colors.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 18.sp,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }
    }
}

/**
 * The preview uses the default no-op callbacks and an empty modifier, so it renders without any
 * wiring.
 */
@Preview
@Composable
private fun PlaySoundGuideDialogPreview() {
    PlaySoundGuideDialog()
}
