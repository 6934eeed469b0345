/*
 * Renders a white rounded card that explains the app collects location through the phone's GPS and
 * lists four things to check when collection fails, ending with an OK button. Its scrollable
 * column holds, in order, a title row with a logo, a body paragraph, a gray box of numbered items
 * drawn by NumberedText, and the button. It keeps no state of its own. Closing the card, or any
 * other reaction, is left to the onClick the caller passes, which defaults to doing nothing.
 */
package kr.fenlevel.helpme.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.presentation.theme.Colors
import kr.fenlevel.helpme.ui.theme.defaultTextStyle

/**
 * The modifier goes only to the outer Surface, so the caller sizes and places the card while the
 * 20dp inner padding stays fixed. The no-op onClick default lets the preview render it without
 * arguments.
 */
@Composable
fun AppLocationNoticeDialog(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = { },
) {

    // The scroll sits inside the rounded Surface, so when the caller's modifier limits the height,
    // the text scrolls within the card instead of overflowing it.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(20.dp),
        color = Color.White
    ) {
        //스크롤 가능한 본문
        Column(
            modifier = Modifier
                .padding(20.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            //타이틀
            Row(
                modifier = Modifier.padding(bottom = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The content description "로고" (logo) is what accessibility services read for this
                // image.
                Image(painter = painterResource(R.drawable.ic_logo_dialog), contentDescription = "로고", modifier = Modifier.padding(end = 8.dp))
                Text(
                    text = buildAnnotatedString {
                        // The title is built from two spans that share the 20sp SemiBold style
                        // given below. The trailing space inside the red "[필독] " span separates it
                        // from the purple remainder.
                        withStyle(SpanStyle(color = Colors.textRed)) {
                            append("[필독] ")
                        }
                        withStyle(SpanStyle(color = Colors.subPurple)) {
                            append("도와줘 위치수집 체크사항")
                        }
                    },
                    style = defaultTextStyle.copy(
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 24.sp,
                    )
                )
            }


            //본문
            Text(

                text = buildAnnotatedString {
                    // The body is built from three appended pieces. Only the middle one, about GPS
                    // collection, is colored red; the others take their color from
                    // defaultTextStyle.
                    append("도와줘는 ")
                    withStyle(SpanStyle(color = Colors.textRed)) {
                        append("휴대폰의 GPS를 이용하여 위치 수집")
                    }
                    append("을 하고 있습니다. 위치 수집이 원활하지 않을 때 다음 사항을 체크해 주세요.")
                },
                modifier = Modifier.padding(bottom = 16.dp),
                style = defaultTextStyle.copy(
                    fontSize = 16.sp,
                    lineHeight = 20.sp,
                )
            )

            //리스트
            Surface(shape = RoundedCornerShape(12.dp), color = Colors.bgGray) {
                // Items 1 to 3 carry 8dp bottom padding and item 4 carries none, so the gap
                // appears only between items and the box's own 12dp padding closes the list.
                Column(
                    modifier = Modifier
                        .padding(12.dp),
                ) {
                    // Each badge number is passed in by hand rather than taken from the item's
                    // position, so reordering the items means renumbering them.
                    NumberedText(
                        number = 1,
                        modifier = Modifier.padding(bottom = 8.dp),
                        text = AnnotatedString("초록벨 이용 시 '사용 시에만 허용'이 설정되어 있을 경우 백그라운드 수집을 할 수 없으므로 위치 접근 권한 허용을 수정해 주세요.")
                    )

                    NumberedText(
                        number = 2,
                        modifier = Modifier.padding(bottom = 8.dp),
                        text = buildAnnotatedString {
                            // The literal \n puts the parenthesized settings path on its own line.
                            // All three appends are unstyled, so splitting the text this way does
                            // not change how it looks.
                            append("'항상 허용'으로 변경한 뒤 '정확한 위치'를 체크해 주세요.\n(")
                            append("\"설정 > 앱 관리 > 도와줘\"")
                            append(" 화면에서 '위치' 권한 설정을 변경하실 수 있음)")
                        }
                    )

                    NumberedText(
                        number = 3,
                        modifier = Modifier.padding(bottom = 8.dp),
                        text = AnnotatedString("배터리 사용 최적화에서 제한 없음을 설정해주셔야 합니다.")
                    )

                    NumberedText(
                        number = 4,
                        text = AnnotatedString("이동 중 위치 수집이 잘 되지 않거나, 자율주행 자동차와 같이 휴대폰 이동이 없을 때는 지속적인 위치 전송이 되지 않을 수 있습니다.")
                    )
                }
            }


            //OK 버튼
            Button(
                onClick = onClick,
                modifier = Modifier
                    .padding(top = 20.dp)
                    .align(Alignment.CenterHorizontally),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Colors.subPurple,
                ),
            ) {
                // White text is set explicitly because defaultTextStyle would otherwise decide the
                // label color against the subPurple container.
                Text(
                    text = "OK",
                    style = defaultTextStyle.copy(color = Color.White),
                )
            }

        }

    }

}

/**
 * The same entry under the parameter names that the location notice's six-step body
 * (AppLocationNoticeDialogContent.kt) calls it by.
 */
@Composable
internal fun NumberedText(index: Int, value: AnnotatedString) = NumberedText(number = index, text = value)

/**
 * Shows one list item as a Row. The badge aligns to the top, so it stays beside the first line
 * when the text wraps.
 */
@Composable
private fun NumberedText(
    modifier: Modifier = Modifier,
    number: Int,
    text: AnnotatedString,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        //번호 원형 배지
        Box(
            modifier = Modifier
                .padding(end = 6.dp)
                .size(16.dp)
                .background(Colors.subPurple, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The number is drawn with toString and centered in the fixed 16dp circle by
            // contentAlignment.
            Text(
                text = number.toString(),
                style = defaultTextStyle.copy(color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold),
            )
        }

        // The Row measures this Text after the badge, so it gets the width left over and wraps
        // within it.
        Text(
            text = text,
            style = defaultTextStyle.copy(
                fontSize = 15.sp,
                lineHeight = 19.sp,
            )
        )

    }
}



/**
 * Previews the dialog with its defaults: the no-op onClick and an empty modifier.
 */
@Preview(showBackground = true)
@Composable
private fun AppLocationNoticeDialogPreview() {
    AppLocationNoticeDialog()
}
