/*
 * Builds a customer-support screen as one top-aligned column holding an illustration, a title, the
 * phone number, the operating hours and two full-width action rows. Both rows share the private
 * InquiryButton layout and differ only in their click lambda, leading icon and label. Each lambda
 * launches an implicit Intent through the composition's Context. When no activity resolves that
 * Intent, the lambda catches ActivityNotFoundException and shows a message via DialogUtils instead
 * of letting the click crash. The preview function renders the whole screen with a default
 * modifier.
 */
package kr.fenlevel.helpme.ui.page.support

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.presentation.theme.Colors
import kr.fenlevel.helpme.ui.theme.defaultTextStyle
import kr.fenlevel.helpme.utils.DialogUtils

@Composable
fun InquiryView(modifier: Modifier = Modifier) {
    // The Context is read once per composition and captured by both click lambdas below, which is
    // why it is the key of their remember calls.
    val context = LocalContext.current
    // fillMaxSize is chained onto the caller's modifier, so a caller can add padding or a
    // background, but the column always claims all available space.
    Column(
        modifier = modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Image(
            painterResource(id = R.drawable.img_inquiry),
            contentDescription = "고객센터",
            modifier = Modifier
                .padding(top = 60.dp, bottom = 12.dp)
                .width(160.dp),
        )
        Text(
            text = "도와줘 고객센터",
            style = defaultTextStyle.copy(
                fontSize = 18.sp,
                lineHeight = 24.sp,
                fontWeight = FontWeight.Medium,
            ),
            modifier = Modifier.padding(bottom = 4.dp)
        )
        // The number shown here is written separately from the tel: URI and from the fallback
        // message in callClick, so all three must be edited together to stay consistent.
        Text(
            text = "0000-0000",
            style = defaultTextStyle.copy(
                fontSize = 28.sp,
                lineHeight = 34.sp,
                fontWeight = FontWeight.SemiBold,
                color = Colors.subPurple,
            ),
            modifier = Modifier.padding(bottom = 16.dp)
        )

        Text(
            text = "운영시간: 10:00 ~ 18:00\n주말/공휴일 휴무",
            style = defaultTextStyle.copy(
                fontSize = 16.sp,
                lineHeight = 22.sp,
                textAlign = TextAlign.Center,
                color = Colors.textGray,
            ),
            modifier = Modifier.padding(bottom = 40.dp)
        )

        // remember keyed on context keeps the same lambda instance across recompositions, so
        // InquiryButton's clickable receives a stable onClick. If the Context changes, a new
        // lambda capturing the new Context is created.
        val inquiryClick = remember(context) {
            {
                // Opens the KakaoTalk channel chat in a browser; shows a message if no app can handle it
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://pf.kakao.com/_CHANNEL_ID/chat"))
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // The message tells the user that no browser app is installed, matching the
                    // ACTION_VIEW on an http URL above.
                    DialogUtils.message(context, "설치된 인터넷 앱이 없습니다. 설치후 다시 시도해 주세요.")
                }
            }
        }

        InquiryButton(
            modifier = Modifier.padding(bottom = 8.dp),
            onClick = inquiryClick,
            content = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_chat_bubble),
                    contentDescription = "",
                    tint = Colors.grayLowest,
                    modifier = Modifier.padding(end = 18.dp)
                )
            },
            text = "카카오톡 문의하기"
        )

        val callClick = remember(context) {
            {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call,
                // so no CALL_PHONE permission is needed. Without a dialer app a message is shown
                // instead.
                try {
                    // The tel: scheme lets a dialer app resolve this Intent, and the number is
                    // passed with its hyphen as written.
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-0000"))
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    DialogUtils.message(context, "전화를 걸 수 있는 앱이 없습니다. 0000-0000로 전화주세요.")
                }
            }
        }
        InquiryButton(
            onClick = callClick,
            content = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_menu),
                    contentDescription = "전화걸기",
                    tint = Colors.grayLowest,
                    modifier = Modifier.padding(end = 18.dp)
                )
            },
            text = "고객센터 전화하기"
        )
    }
}

/**
 * Lays out one tappable row of fixed 60dp height, with the content slot placed before the label.
 * Padding order matters here. The outer horizontal padding comes before background and clickable,
 * which leaves a 20dp margin on each side that is neither grey nor tappable. The inner padding
 * insets the icon and label inside the grey area.
 */
@Composable
private fun InquiryButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
    text: String,
) {
    Row(
        modifier = modifier
            .padding(horizontal = 20.dp)
            .fillMaxWidth()
            .height(60.dp)
            .background(Colors.bgGray)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The row adds no spacing between the content slot and the label, so each icon passed in
        // supplies its own end padding of 18dp.
        content()
        Text(
            text = text,
            style = defaultTextStyle.copy(
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
        )
    }
}


/**
 * Renders the full screen in the IDE preview with the default modifier. The click lambdas are
 * built here but not run.
 */
@Composable
@Preview
private fun InquiryPreview() {
    InquiryView()
}
