/*
 * Shows a white rounded card that explains what stops working without the draw-over-other-apps
 * permission and asks whether to continue. AppDrawOverDialog builds the card top to bottom: title
 * row, a warning sentence, a gray box of numbered items, a question, and two buttons. The numbered
 * items are drawn by NumberedText and the buttons by checkButton. The dialog holds no state and
 * does not act itself; it only calls the onYes or onNo lambda that the caller passes.
 */
package kr.fenlevel.helpme.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.presentation.theme.Colors
import kr.fenlevel.helpme.ui.theme.defaultTextStyle

/**
 * The caller's modifier goes on the outer Surface, so the caller sets the card's size and
 * position. Both callbacks default to no-ops, which lets the preview call this with no arguments.
 */
@Composable
fun AppDrawOverDialog(
    modifier: Modifier = Modifier,
    onNo: () -> Unit = {},
    onYes: () -> Unit = {}
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(20.dp),
        color = Color.White
    ) {
        // verticalScroll lets the text scroll instead of being clipped when the caller gives the
        // card less height than its content needs.
        Column(
            modifier = Modifier
                .padding(20.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.padding(bottom = 12.dp),
                verticalAlignment =  Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_logo_dialog),
                    contentDescription = "로고",
                    modifier = Modifier.padding(end = 8.dp)
                )
                Text(
                    text = "다른앱 그리기 권한안내",
                    style = defaultTextStyle.copy(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 24.sp,
                        color = Colors.subPurple
                    )
                )
            }
            // Only size and line height change here, so the text color comes from
            // defaultTextStyle; the span below recolors just the first phrase.
            val lightStyle = defaultTextStyle.copy(
                fontSize = 14.sp,
                lineHeight = 20.sp
            )
            Text(
                buildAnnotatedString {
                    // The first clause, meaning that without the permission, is red; the rest,
                    // that the following features will not work, keeps the base color.
                    withStyle(
                        style = SpanStyle(
                            color = Colors.textRed
                        )
                    ) {
                        append("다른앱 그리기 권한이 없으면 ")
                    }
                    append("다음 기능이 동작하지 않습니다.")
                },
                modifier = Modifier.padding(bottom = 16.dp),
                style = lightStyle
            )
            Surface(
                modifier = Modifier.padding(bottom = 16.dp),
                shape = RoundedCornerShape(12.dp),
                color =  Colors.bgGray
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The red span marks the phrase for the display-over-apps setting that the
                    // first item points the user to.
                    NumberedText(number = 1, text = buildAnnotatedString {
                        append("파티 배지 및 파티메뉴 (< 이동 ")
                        withStyle(
                            style = SpanStyle(color = Colors.textRed)
                        ) {
                            append("앱 위로 표시")
                        }
                        append(" >) 버튼을 이용하지 못합니다.")
                    })
                    NumberedText(number = 2, text = buildAnnotatedString {
                        append("화면에 등화(미끼) 표시 및 측정마법사(설정 > 측정노트(측정마법사) 클릭)가 표시되기 힘듭니다.")
                    })
                    NumberedText(number = 3, text = buildAnnotatedString {
                        append("앱을 활성화 시키는 루팅서비스가 오류가 생길 가능성이 있습니다.")
                    })
                }
            }
            Text(
                text = "계속 진행하시겠습니까?",
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = defaultTextStyle.copy(
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 13.sp,
                    lineHeight = 19.sp
                )
            )
            // Arrangement.Center centers the pair of buttons and the 8dp spacer as one group.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // "Yes" calls onYes but gets gray text and a gray container with a fixed 80dp
                // width. "No" gets no width modifier and keeps checkButton's default
                // white-on-purple colors.
                checkButton(
                    modifier = Modifier.width(80.dp),
                    onClick = onYes,
                    text = "예",
                    textColor = Colors.textDisabled,
                    containerColor = Colors.btnGray
                )
                Spacer(Modifier.width(8.dp))
                checkButton(
                    onClick = onNo,
                    text = "아니오"
                )
            }
        }
    }
}

/**
 * Wraps a Material3 Button whose text style is built from defaultTextStyle. Only the container
 * color is overridden in buttonColors; the label color is set on the Text style from textColor.
 */
@Composable
private fun checkButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    text: String,
    textColor: Color = Color.White,
    containerColor: Color = Colors.subPurple
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(containerColor = containerColor)
    ) {
        Text(
            text = text,
            style = defaultTextStyle.copy(
                fontWeight = FontWeight.Medium,
                fontSize = 14.sp,
                color = textColor
            )
        )
    }
}

/**
 * Draws one list row: a small purple circle holding the number, followed by the annotated text.
 */
@Composable
private fun NumberedText(
    modifier: Modifier = Modifier,
    number: Int,
    text: AnnotatedString,
) {
    val textStyle = defaultTextStyle.copy(
        fontSize = 13.sp,
        lineHeight = 19.sp
    )
    // Alignment.Top keeps the badge level with the first line when the text wraps onto several
    // lines.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // Modifier order sets the layout. padding(end = 6) comes first, so the 6dp lies outside;
        // size(16) then fixes the inner area, and background paints only that 16dp area. The
        // result is a 16dp circle with a 6dp gap before the text, 22dp wide in all.
        Box(
            modifier = Modifier
                .padding(end = 6.dp)
                .size(16.dp)
                .background(color = Colors.subPurple, shape = CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // At 10sp, a one-digit number fits the 16dp circle. Larger numbers are not handled
            // specially.
            Text(
                text = number.toString(), // number를 문자열로 변환
                style = defaultTextStyle.copy(
                    color = Color.White,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 10.sp
                )
            )
        }
        Text(
            text = text,
            style = textStyle
        )
    }
}

/**
 * Renders the dialog with its default no-op callbacks.
 */
@HelpMePreviews
@Composable
private fun AppDrawOverDialogPreview() {
    AppDrawOverDialog()
}
