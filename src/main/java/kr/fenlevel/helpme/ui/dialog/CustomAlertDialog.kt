/*
 * Draws a 300.dp-wide white rounded card holding a centered title, a centered message and a row of
 * one or two buttons. The caller chooses the texts, the button layout through CustomAlertType and
 * the click callbacks. The composable keeps no state except the remembered scroll position, and
 * nothing here hides it, so the callbacks are where a caller must close it. A private preview
 * renders it with a long message.
 */
package kr.fenlevel.helpme.ui.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kr.fenlevel.helpme.presentation.theme.Colors
import kr.fenlevel.helpme.ui.theme.defaultTextStyle

/**
 * Every parameter has a default, so a bare call still shows a title and one confirm button; only
 * type CONFIRM adds the cancel button.
 */
@Composable
fun CustomAlertDialog(
    modifier: Modifier = Modifier,
    title: String = "도와줘",
    message: CharSequence = "",
    confirmText: String = "확인",
    cancelText: String = "취소",
    onConfirm: () -> Unit = {},
    onCancel: () -> Unit = {},
    type : CustomAlertType = CustomAlertType.ALERT
) {
    // The caller's modifier comes first in the chain, so a width it already sets constrains the
    // 300.dp that follows.
    Surface(
        modifier = modifier.width(300.dp),
        shape = RoundedCornerShape(20.dp),
        color = Color.White
    ) {
        // Without verticalScroll, a message taller than the available space would push the buttons
        // out of view; rememberScrollState keeps the offset across recompositions.
        Column(
            modifier = Modifier
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = title,
                style = defaultTextStyle.copy(
                    color = Colors.mainPurple,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    lineHeight = 22.sp
                ),
                modifier = Modifier
                    .padding(bottom = 12.dp)
                    .fillMaxWidth()
            )

            // message가 AnnotatedString이면 그대로 Text로 렌더링, 아니면 문자열로 변환해 렌더링
            if (message is AnnotatedString) {
                // Passing the AnnotatedString itself keeps its span styles, such as colored or
                // bold parts of the message.
                Text(
                    text = message,
                    style = defaultTextStyle.copy(
                        lineHeight = 20.sp,
                    ),
                    modifier = Modifier.padding(bottom = 20.dp),
                    textAlign = TextAlign.Center,
                )
            }else{
                // Any other CharSequence is flattened with toString, so styling it carries is not
                // shown.
                Text(
                    text = message.toString(),
                    style = defaultTextStyle.copy(
                        lineHeight = 20.sp,
                    ),
                    modifier = Modifier.padding(bottom = 20.dp),
                    textAlign = TextAlign.Center,
                )
            }

            // The row only wraps its buttons and is centered by the column's alignment, with 8.dp
            // between the buttons.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {

                // For CONFIRM the cancel button is placed first, so it sits to the left of the
                // confirm button.
                if(type == CustomAlertType.CONFIRM) {
                    // 취소버튼
                    Button(
                        onClick = onCancel,
                        colors = ButtonDefaults.buttonColors( containerColor = Colors.btnGray ),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.5.dp)
                    ) {
                        Text(text = cancelText, style = defaultTextStyle.copy(
                            color = Color(0xFF4A4A4A),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 13.sp
                        ))
                    }
                }

                // 확인 버튼
                Button(
                    onClick = onConfirm,
                    colors = ButtonDefaults.buttonColors( containerColor = Colors.mainPurple),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.5.dp),
                ) {
                    Text(text = confirmText, style = defaultTextStyle.copy(
                        color = Color.White,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 13.sp
                    ))
                }
            }
        }
    }
}

/**
 * The preview uses the default type, so it shows only the confirm button, and its long unbroken
 * message shows wrapping inside the fixed width.
 */
@Composable
@Preview
private fun CustomAlertDialogPreview() {
    CustomAlertDialog(
        title = "실시간 위치 공유 중지",
        message = "실시간 위치 공유를 중지하시겠습니까? 매우긴텍스트매우긴텍스트매우긴텍스트매우긴텍스트매우긴텍스트매우긴텍스트매우긴텍스트매우긴텍스트",
    )
}
