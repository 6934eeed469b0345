/*
 * Renders one page of an onboarding guide as a full-screen composable on a purple background.
 * GuideItemView chooses between two layouts with isReadMe. A regular page draws the item's picture
 * behind its subtitle, title and optional description. The read-me page shows fixed heading text,
 * a fixed image and a numbered list built by ReadMeText and NumberedText. Both layouts end with a
 * bottom button whose label depends on isLast and which passes taps straight to onClick, and two
 * previews render the read-me and last-page variants.
 */
package kr.fenlevel.helpme.ui.page.guide

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.presentation.theme.Colors
import kr.fenlevel.helpme.ui.theme.HelpMeTheme
import kr.fenlevel.helpme.ui.theme.defaultFontFamily
import kr.fenlevel.helpme.ui.theme.defaultTextStyle

/**
 * Draws one guide page. The caller's modifier goes only to the foreground content Column, not to
 * the outer Box, so padding passed in never shrinks the purple fill or the background picture. On
 * the read-me page the item still matters, because its subtitle supplies the image's content
 * description.
 */
@Composable
fun GuideItemView(
    modifier: Modifier = Modifier,
    item: GuideItem,
    isReadMe: Boolean = false,
    isLast: Boolean = false,
    onClick: () -> Unit = {}
) {

    // Read at the top of the function so the read-me bottom padding further down can scale with
    // the current screen height in dp.
    val configuration = LocalConfiguration.current

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.subPurple),
    ) {
        // On regular pages the item's picture sits behind the text Column. A Box stacks its
        // children in order, and this one is drawn first.
        if (!isReadMe) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // The picture and the 50dp spacer are centred together as one 770dp group, which
                // puts the picture's centre 25dp above the centre of the screen. ContentScale.Crop
                // fills the fixed 320×720dp bounds and cuts off whatever part of the picture falls
                // outside that aspect ratio.
                Column {
                    Image(
                        painter = painterResource(item.asset),
                        contentDescription = stringResource(item.subtitle),
                        modifier = Modifier
                            .width(320.dp)
                            .height(720.dp),
                        contentScale = ContentScale.Crop
                    )
                    Spacer(modifier = Modifier.height(50.dp))
                }
            }
        }
        // Content runs from top to bottom. The weighted Spacer further down takes all leftover
        // height, which keeps the button pinned to the bottom edge in both layouts.
        Column(
            modifier
                .padding(top = 40.dp, bottom = 20.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (isReadMe) {
                Text(
                    modifier = Modifier.padding(bottom = 6.dp),
                    text = stringResource(R.string.guide_read_me_title),
                    color = Colors.textYellow,
                    style = defaultTextStyle.copy(
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        color = Colors.textYellow,
                        lineHeight = 24.sp
                    )
                )
                Text(
                    modifier = Modifier.padding(bottom = 15.dp),
                    text = stringResource(R.string.guide_read_me_subtitle),
                    style = defaultTextStyle.copy(
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        color = Color.White,
                        lineHeight = 15.sp
                    )
                )
                // This weight(7f) shares leftover height with the Spacer's weight(1f) below,
                // splitting it 7:1 between the image and the gap. ContentScale.Fit keeps the whole
                // image visible inside its share.
                Image(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 50.dp)
                        .weight(7f),
                    painter = painterResource(R.drawable.guide_new_top_00),
                    contentDescription = stringResource(item.subtitle),
                    contentScale = ContentScale.Fit
                )
            } else {
                Text(
                    modifier = Modifier.padding(bottom = 4.dp),
                    text = stringResource(item.subtitle),
                    style = defaultTextStyle.copy(
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = Color.White,
                        lineHeight = 20.sp
                    )
                )
                Text(
                    modifier = Modifier.padding(bottom = 12.dp),
                    text = stringResource(item.title),
                    style = defaultTextStyle.copy(
                        fontSize = 36.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color.White,
                        lineHeight = 36.sp
                    )
                )

                // The description is optional. Without it, the title is followed directly by the
                // spacer and the button.
                if (item.description != null) {
                    Text(
                        text = stringResource(item.description!!),
                        style = defaultTextStyle.copy(
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Medium,
                            color = Color.White.copy(alpha = 0.60f),
                            textAlign = TextAlign.Center,
                            lineHeight = 21.sp
                        )
                    )
                }
            }
            Spacer(Modifier.weight(1f))
            // On an 812dp-tall screen the padding is 52dp. On a 700dp screen, integer arithmetic
            // gives 36400 / 812 = 44dp, because the fraction is dropped before conversion to dp.
            if (isReadMe) {
                // Bottom spacing scaled to the screen height against an 812dp reference
                ReadMeText(
                    Modifier.padding(
                        bottom = (configuration.screenHeightDp * 52 / 812).dp
                    )
                )
            }
            // Only the container colour is overridden; all other button colours come from
            // ButtonDefaults.
            val colors = ButtonDefaults.buttonColors(
                containerColor = Colors.btnIndigo,
            )
            Button(
                modifier = Modifier
                    .padding(bottom = 10.dp)
                    .width(width = 140.dp)
                    .height(height = 44.dp),
                onClick = onClick,
                colors = colors
            ) {
                // The label switches between two literal strings on isLast. Unlike the rest of the
                // page, these do not go through stringResource.
                Text(
                    text = if (isLast) "시작하기" else "다음",
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = defaultFontFamily,
                    lineHeight = 15.sp
                )
            }
        }
    }
}

/**
 * Builds the read-me instruction block: a heading pair followed by six numbered entries, spaced
 * 12dp apart inside 20dp horizontal padding.
 */
@Composable
private fun ReadMeText(modifier: Modifier = Modifier) {
    // Every Text inside that has no style of its own picks up this white 14sp style through
    // LocalTextStyle. That includes the main line of each numbered entry.
    androidx.compose.material3.ProvideTextStyle(
        androidx.compose.ui.text.TextStyle(
            color = Color.White,
            fontSize = 14.sp,
            fontFamily = defaultFontFamily,
            lineHeight = 18.2.sp
        )
    ) {
        // Captured inside ProvideTextStyle, so the heading texts below copy the provided white
        // 14sp style rather than the theme default.
        val style = androidx.compose.material3.LocalTextStyle.current
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {

            Column {
                Text(
                    modifier = Modifier.padding(bottom = 4.dp),
                    text = stringResource(R.string.guide_read_me_desc_title),
                    style = style.copy(
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        color = Colors.textYellow,
                        lineHeight = 21.sp
                    )
                )
                Text(
                    text = stringResource(R.string.guide_read_me_desc_subtitle),
                    style = style.copy(fontWeight = FontWeight.Medium)
                )
            }
            // Only the first entry passes subText, so only it gets a second, yellow line.
            NumberedText(
                number = 1,
                text = stringResource(R.string.guide_read_me_desc_01),
                subText = stringResource(R.string.guide_read_me_desc_01_2)
            )
            NumberedText(
                number = 2,
                text = stringResource(R.string.guide_read_me_desc_02)
            )
            NumberedText(
                number = 3,
                text = stringResource(R.string.guide_read_me_desc_03)

            )
            NumberedText(
                number = 4,
                text = stringResource(R.string.guide_read_me_desc_04)
            )
            NumberedText(
                number = 5,
                text = stringResource(R.string.guide_read_me_desc_05)
            )
            NumberedText(
                number = 6,
                text = stringResource(R.string.guide_read_me_desc_06)
            )
        }
    }
}

/**
 * Draws a yellow 16dp circle holding the number, with the text to its right. The main line uses
 * whatever LocalTextStyle the caller provides. subText is instead styled from defaultTextStyle in
 * yellow, so it does not inherit the caller's size or font.
 */
@Composable
private fun NumberedText(
    modifier: Modifier = Modifier,
    number: Int,
    text: String,
    subText: String? = null
) {
    Row(modifier = modifier) {
        Box(
            modifier = Modifier
                .padding(end = 8.dp)
                .size(16.dp)
                .clip(CircleShape)
                .background(Colors.textYellow),
            contentAlignment = Alignment.Center
        ) {
            // The badge copies the surrounding LocalTextStyle, so only size, weight, colour and
            // line height change from the text next to it.
            Text(
                text = number.toString(),
                style = androidx.compose.material3.LocalTextStyle.current.copy(
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    color = Colors.mainPurple,
                    lineHeight = 10.sp
                )
            )
        }
        Column {
            Text(text = text)
            if (subText != null) {
                Text(
                    text = subText, style = defaultTextStyle.copy(
                        color = Colors.textYellow
                    )
                )
            }
        }
    }
}

@Preview
@Composable
private fun GuideItemPreview() {
    // Preview of the read-me layout. The first localized item only supplies the image content
    // description here, since the read-me texts come from fixed resources.
    val list = GuideItem.localizedItems()
    HelpMeTheme {
        GuideItemView(
            item = list.first(),
            isReadMe = true
        )
    }
}

@Preview
@Composable
private fun GuideItemLastPreview() {
    val list = GuideItem.localizedItems()
    HelpMeTheme {
        // Preview of a regular page with the final-page button label. list[1] needs at least two
        // items, or the preview throws IndexOutOfBoundsException.
        GuideItemView(item = list[1], isLast = true)
    }
}
