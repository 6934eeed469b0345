/*
 * Shows a scrollable white card with rounded corners that explains background location collection.
 * It has a header row with a logo and a title, two paragraphs that each highlight one phrase in
 * red, and a confirm button. The dialog keeps no state and never closes itself. Its only behaviour
 * is to pass the caller's onClick to the button, so the caller decides what confirming does.
 */
package kr.fenlevel.helpme.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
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
 * The modifier goes only on the outer Surface, so callers size and place the whole card through
 * it. onClick defaults to a no-op, so a caller that leaves it out gets a button that does nothing.
 */
@Composable
fun AppGuideDialog(modifier: Modifier = Modifier, onClick: () -> Unit = {}) {

    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(20.dp),
        color = Color.White
    ) {
        // Padding comes before verticalScroll, so the 20dp inset stays fixed while the content
        // scrolls inside it. The text stays reachable when the card is given less height than its
        // content needs, such as on small screens or with large font scales.
        Column(
            modifier = Modifier
                .padding(20.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.padding(bottom = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_logo_dialog),
                    contentDescription = "로고",
                    modifier = Modifier.padding(end = 8.dp)
                )
                Text(
                    text = "백그라운드 위치 접근",
                    style = defaultTextStyle.copy(
                        color = Colors.SubPurple,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 24.sp
                    )
                )
            }
            // Each paragraph joins three appended pieces and wraps only the middle one in a red
            // SpanStyle. The phrase about collecting or uploading location stands out, and the
            // rest keeps the color from defaultTextStyle.
            Text(
                text = buildAnnotatedString {
                    append("도와줘 앱은 사용자의 ")
                    withStyle(SpanStyle(color = Colors.TextRed)) {
                        append("위치 데이터를 수집")
                    }
                    append("하여 이동을 추적하고 앱이 종료되었거나 사용하지 않을때도 이동한 위치 데이터를 수집합니다.")
                },
                modifier = Modifier.padding(bottom = 8.dp),
                style = defaultTextStyle.copy(
                    fontSize = 16.sp,
                    lineHeight = 22.sp
                )
            )
            Text(
                text = buildAnnotatedString {
                    append("수집된 위치 데이터는 도와줘 앱이 운영하는 ")
                    withStyle(SpanStyle(color = Colors.TextRed)) {
                        append("서버에 위치 기록이 자동 업로드")
                    }
                    append("되며 언제든지 앱의 메뉴(위치 기록)을 통해 조회하거나 삭제할 수 있습니다.")
                },
                modifier = Modifier.padding(bottom = 16.dp),
                style = defaultTextStyle.copy(
                    fontSize = 16.sp,
                    lineHeight = 22.sp
                )
            )
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = Colors.BgGray
            ) { }
            // align(CenterHorizontally) overrides the Column's Start alignment for this child
            // only. The button is centered while the paragraphs stay left-aligned.
            Button(
                onClick = onClick,
                modifier = Modifier
                    .padding(top = 20.dp)
                    .align(Alignment.CenterHorizontally),
                colors = ButtonDefaults.buttonColors(containerColor = Colors.SubPurple)
            ) {
                Text(
                    text = "확인",
                    style = defaultTextStyle.copy(color = Color.White)
                )
            }
        }
    }

}

/**
 * The preview uses the default arguments, so its button is inert.
 */
@Preview
@Composable
private fun AppGuideDialogPreview() {
    AppGuideDialog()
}
