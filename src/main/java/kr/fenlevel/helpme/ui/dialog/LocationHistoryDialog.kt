/*
 * Shows a white, rounded notice card warning that recorded location history can be inaccurate. A
 * header row with a logo and the title "Location history notice" sits above two paragraphs, then a
 * purple button. In each paragraph the key warning phrase is colored red using an annotated span.
 * The caller sets the modifier for size and placement and handles the click; the only state the
 * card keeps is its scroll position.
 */
package kr.fenlevel.helpme.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.presentation.theme.Colors
import kr.fenlevel.helpme.ui.theme.defaultTextStyle

/**
 * The card keeps no visibility state, so the caller decides when to show it and what a click does.
 * onClick defaults to a no-op, so the card can also render on its own, as the preview does.
 */
@Composable
fun LocationHistoryDialog(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(20.dp),
        color = Color.White
    ) {
        // Padding comes before verticalScroll, so the 20dp inset stays fixed while the text
        // scrolls inside it when the card is shorter than its content.
        Column(
            modifier = Modifier
                .padding(20.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Row(
                modifier = Modifier.padding(bottom = 20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_logo_dialog),
                    contentDescription = "로고",
                    modifier = Modifier.padding(end = 8.dp)
                )
                // The title copies the shared defaultTextStyle, so only its color, size, weight
                // and line height differ from the base style.
                Text(
                    text = "위치기록 안내",
                    style = defaultTextStyle.copy(
                        color = Colors.subPurple,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 24.sp
                    )
                )
            }
            // Only the inner withStyle span turns red; the plain append calls keep the base style,
            // so the sentence reads as one paragraph with the warning phrase highlighted.
            Text(
                text = buildAnnotatedString {
                    append("단말기 상태에 따라 ")
                    withStyle(SpanStyle(color = Colors.textRed)){
                        append("수집된 위치기록이 부정확 ")
                    }

                    append("할 수 있습니다.")
                },
                modifier = Modifier.padding(bottom = 8.dp),
                style = defaultTextStyle.copy(
                    fontSize = 16.sp,
                    lineHeight = 22.sp
                )
            )
            // This parenthetical gives the cause: being near tall buildings or indoors can shift
            // the reported position by 100m to 1km or more.
            Text(
                text = buildAnnotatedString {
                    append("(단말기가 주변의 ")
                    withStyle(SpanStyle(color = Colors.textRed)){
                        append("높은 건물 또는 건물안")
                    }
                    append("에 있을경우 나의 위치가 100m ~ 1km 이상 벗어날 수 있습니다.)")
                },
                modifier = Modifier.padding(bottom = 16.dp),
                style = defaultTextStyle.copy(
                    fontSize = 16.sp,
                    lineHeight = 22.sp
                )
            )
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = Colors.bgGray
            ) {
            }
            // align(Alignment.CenterHorizontally) is available because the button sits in the
            // Column scope, so the button is centered while the text stays start-aligned.
            Button(
                modifier = Modifier
                    .padding(top = 20.dp)
                    .align(Alignment.CenterHorizontally),
                onClick = onClick,
                colors = ButtonDefaults.buttonColors(Colors.subPurple),
            ) {

            }
        }

    }
}

/**
 * showBackground draws a background behind the white card, so its edges show in the preview.
 */
@Preview(showBackground = true)
@Composable
private fun LocationHistoryDialogPreview() {
    // All defaults are used here, so a click in the preview does nothing.
    LocationHistoryDialog()
}
