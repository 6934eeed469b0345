/*
 * Shows a white, rounded, scrollable dialog body that tells the user to turn on the "always allow"
 * and "use precise location" settings and lists four numbered steps for doing so in the app's
 * permission screen. It keeps no state of its own: the caller passes onConfirm and onClose and
 * decides what showing, hiding or moving on means. NumberedText draws each step as a purple
 * numbered circle beside styled text. The preview renders the dialog with its default no-op
 * callbacks.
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.presentation.theme.Colors
import kr.fenlevel.helpme.ui.theme.defaultTextStyle

/**
 * The modifier is applied only to the outer Surface. Both callbacks default to empty lambdas, so
 * the close icon and the button do nothing unless the caller supplies them.
 */
@Composable
fun EnablePreciseLocationGuideDialog(
    modifier: Modifier = Modifier,
    onConfirm: () -> Unit = {},
    onClose: () -> Unit = {}
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(20.dp),
        color = Color.White,
    ) {
        Column(
            modifier = Modifier
                .padding(20.dp)
                .verticalScroll(rememberScrollState()),
        ) {
            // The title and the close icon share a Box. The title fills the full width and is
            // centered in it, so the icon at CenterEnd sits on top of the title row's right edge
            // and does not push the title off center.
            Box(modifier = Modifier.padding(bottom = 12.dp)) {
                Text(
                    text = "위치서비스 승인하기",
                    modifier = Modifier
                        .fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = defaultTextStyle.copy(
                        color = Colors.subPurple,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 18.sp
                    ),
                )
                // Only the icon image is clickable, so the tap target is the drawable's own size.
                // The content description gives screen readers a label for this icon.
                Image(
                    painter = painterResource(R.drawable.ic_btn_close),
                    contentDescription = "Close",
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .clickable(onClick = onClose)
                )
            }

            // Two spans are colored red so the two setting names stand out, matching the red
            // highlights in the steps below. The top padding is applied before fillMaxWidth and
            // the horizontal padding after it, so the text is inset 20dp on each side within the
            // full width.
            Text(
                text = buildAnnotatedString {
                    append("'도와줘'는 원활한 작동을 위해 ")
                    withStyle(SpanStyle(color = Colors.textRed)) {
                        append("'항상허용'")
                    }
                    append(" 및 ")
                    withStyle(SpanStyle(color = Colors.textRed)) {
                        append("'정확한 위치 사용'")
                    }
                    append("설정이 필요 합니다.")
                },
                modifier = Modifier
                    .padding(top  = 10.dp)
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                textAlign = TextAlign.Center,
                style = defaultTextStyle.copy(
                    color = Colors.textMain,
                    fontSize = 16.sp,
                    lineHeight = 20.sp
                ),
            )

            // This column has a single child, a 1dp gray line that acts as a divider, so its
            // spacedBy arrangement adds no gap.
            Column(
                modifier = Modifier
                    .padding(top = 20.dp)
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Colors.btnGray)
                )
            }

            // The steps are numbered by hand. Adding, removing or reordering a step means updating
            // each following number argument.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                NumberedText(
                    number = 1, text = buildAnnotatedString {
                        append("도와줘 애플리케이션 정보에서")
                        withStyle(SpanStyle(color = Colors.textRed)) {
                            append("[권한]")
                        }
                        append("을 클릭 합니다.")
                    },
                )
                NumberedText(
                    number = 2, text = buildAnnotatedString {
                        withStyle(SpanStyle(color = Colors.textRed)) {
                            append("[위치]")
                        }
                        append("를 클릭 합니다.")
                    },
                )

                NumberedText(
                    number = 3, text = buildAnnotatedString {
                        withStyle(SpanStyle(color = Colors.textRed)) {
                            append("'항상허용'")
                        }
                        append("을 선택 합니다.")
                    },
                )

                NumberedText(
                    number = 4, text = buildAnnotatedString {
                        withStyle(SpanStyle(color = Colors.textRed)) {
                            append("'정확한 위치 사용'")
                        }
                        append("을 활성화 합니다.")
                    },
                )
            }

            Surface(
                shape = RoundedCornerShape(12.dp),
                color = Colors.bgGray,
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {

                    }
                }
            }

            // The Row centers its content, and that content includes the button's 10dp start
            // padding. As a result, the visible button sits 5dp right of the dialog's center.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                // The button only forwards the tap to onConfirm. It does not close the dialog, so
                // the caller must do that if needed.
                Button(
                    onClick = onConfirm,
                    modifier = Modifier.padding(start = 10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Colors.subPurple
                    ),
                ) {
                    Text(
                        text = "다음",
                        textAlign = TextAlign.Center,
                        style = defaultTextStyle.copy(
                            color = Color.White,
                            fontSize = 15.sp,
                            lineHeight = 18.sp,
                            fontWeight = FontWeight.Medium
                        )
                    )
                }
            }
        }
    }
}

/**
 * The row uses Alignment.Top, so when a step's text wraps onto more lines, the number circle stays
 * beside the first line.
 */
@Composable
private fun NumberedText(
    modifier: Modifier = Modifier, number: Int,
    text: AnnotatedString
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Because the padding comes before size, the circle is drawn on a full 16dp square, and
        // the 6dp gap lies outside it. If the order were reversed, the 6dp would be taken out of
        // the 16dp, leaving only 10dp of width for the purple background.
        Box(
            modifier = Modifier
                .padding(end = 6.dp)
                .size(16.dp)
                .background(Colors.subPurple, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The number is printed with toString inside a fixed 16dp circle, so each step shows
            // only the digits passed in.
            Text(
                text = number.toString(),
                style = defaultTextStyle.copy(
                    color = Color.White,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.SemiBold
                )
            )
        }
        // No color is set here, so the step text uses whatever color defaultTextStyle carries.
        // Only the spans built by the caller change color.
        Text(
            text = text,
            style = defaultTextStyle.copy(fontSize = 13.sp, lineHeight = 19.sp)
        )
    }
}

/**
 * The preview calls the dialog with all defaults, so it has the default modifier and empty
 * callbacks.
 */
@Composable
@Preview
private fun EnablePreciseLocationGuideDialogPreview() {
    EnablePreciseLocationGuideDialog()
}
