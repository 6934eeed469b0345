/*
 * Shows a Jetpack Compose screen for picking an ad-removal subscription plan, hosted by an
 * activity that hides its action bar and finishes when the back button is tapped. PurchaseView
 * holds the one piece of state the screen shares, the nullable selected plan. The yearly and
 * monthly cards write that plan on click and read it back as their checked flag, and the pay
 * button stays disabled until a plan is set. Both cards render through PlanItem, which draws the
 * radio, title, subtitle and price and switches colors by its checked and selected flags. Below
 * the cards sit the fine-print bullets and a row of links to the terms page, the privacy page and
 * the service center.
 */
package kr.fenlevel.helpme

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat
import kr.fenlevel.helpme.ui.theme.HelpMeTheme

import android.content.Intent
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.presentation.theme.Colors
import kr.fenlevel.helpme.ui.theme.defaultTextStyle

class PurchasePlanActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Compose top bar in PurchaseView takes the action bar's place, so the action bar is
        // hidden to avoid a second title bar.
        supportActionBar?.hide()
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        // A light status bar appearance makes the system draw dark status bar icons, which stay
        // readable over the white Scaffold background.
        windowInsetsController.isAppearanceLightStatusBars = true
        val activity = this

        setContent {
            HelpMeTheme {
                // Tapping back in the top bar finishes this activity, returning to whichever
                // screen started it.
                PurchaseView(
                    onBackClick = {
                        activity.finish()
                    },
                )
            }
        }
    }
}

/**
 * Builds the whole purchase screen. The modifier and onBackClick parameters default to no-ops, so
 * the preview can call it with no arguments.
 */
@Composable
fun PurchaseView(
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit = {},
) {
    // Null means no plan has been picked yet, which keeps the pay button disabled. The value is
    // held with remember, so it resets to null if the activity is recreated.
    var selectedPlan by remember { mutableStateOf<PlanType?>(null) }

    // The top bar is a Box, so the title centers on the full width while the back button overlays
    // the start edge, whatever the button's width.
    Scaffold(
        modifier = modifier,
        topBar = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
            ) {
                // 중앙 타이틀
                Text(
                    text = "도와줘 광고 제거 플랜",
                    modifier = Modifier.align(Alignment.Center),
                    style = defaultTextStyle.copy(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )

                // 왼쪽 백버튼
                IconButton(
                    onClick = onBackClick,
                    modifier = Modifier.align(Alignment.CenterStart),
                    content = ComposableSingletons.backIcon,
                )
            }
        },
        containerColor = Color.White
    ) { contentPadding ->
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
        ) {
            // In the enclosing Column, the Scaffold content padding is applied before
            // verticalScroll, so the scrolling area starts below the top bar. The 20dp side
            // padding is applied inside the scroll.
            Text(
                text = "광고 없이, 더 안전하게",
                modifier = Modifier.padding(bottom = 6.dp),
                style = defaultTextStyle.copy(
                    color = Colors.MainPurple,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = (-0.5).sp
                ),
            )

            Text(
                text = "소중한 사람과 나를 지키는 ‘도와줘’\n이제 광고 없이 더 편안하게 사용해 보세요.",
                style = defaultTextStyle.copy(
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 22.sp,
                    textAlign = TextAlign.Center,
                ),
            )

            Image(
                painter = painterResource(R.drawable.img_subscription),
                contentDescription = "Subscription Image",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp, bottom = 24.dp)
            )

            // Each card writes its own PlanType into selectedPlan on click and is checked only
            // while that value matches, so picking one card unchecks the other.
            YearlyPlan(
                onClick = { selectedPlan = PlanType.YEARLY },
                checked = selectedPlan == PlanType.YEARLY,
            )

            MonthlyPlan(
                onClick = { selectedPlan = PlanType.MONTHLY },
                checked = selectedPlan == PlanType.MONTHLY,
            )

            Instructions(
                modifier = Modifier.padding(top = 20.dp, bottom = 24.dp)
            )

            // Enabled only once selectedPlan is non-null, that is, after either plan card has been
            // tapped.
            Button(
                onClick = { },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(58.dp),
                enabled = selectedPlan != null,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(Colors.SubPurple),
                content = ComposableSingletons.payButtonContent,
            )

            Policies()
        }
    }
}

/**
 * Overlays two badges on the top-start corner of a PlanItem card. PlanItem's 14dp top padding lies
 * outside its border, so the badges, drawn above the card by zIndex 1, straddle the card's top
 * edge. The inner padding is 25.5dp top and 15.5dp bottom instead of the default 17dp and 17dp.
 * That pushes the content down by 8.5dp to clear the badges and makes the padded height 41dp
 * instead of 34dp.
 */
@Composable
private fun YearlyPlan(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    checked: Boolean = false,
    selected: Boolean = false,
) {
    Box(modifier = modifier) {
        // 상단 배지
        Row(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 20.dp)
                .zIndex(1f),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top,
        ) {
            val badge = defaultTextStyle.copy(
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
            // Each badge sets its background before its padding, so the pill color also fills the
            // 12dp by 6dp padding around the text.
            Text(
                text = "인기",
                modifier = Modifier
                    .background(Colors.TextRed, shape = CircleShape)
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                style = badge,
            )
            Text(
                text = "20% 할인",
                modifier = Modifier
                    .background(Colors.SubPurple, shape = CircleShape)
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                style = badge,
            )
        }

        // The prices agree with the 20% badge: 30,000 × 0.8 = 24,000.
        PlanItem(
            modifier = Modifier.fillMaxWidth(),
            onClick = onClick,
            checked = checked,
            selected = selected,
            title = "연간 플랜",
            subtitle = "1년 마다 결제",
            price = "24,000",
            originalPrice = "30,000",
            values = PaddingValues(start = 20.dp, top = 25.5.dp, end = 20.dp, bottom = 15.5.dp)
        )
    }
}

/**
 * Renders the monthly card. It has no original price, so PlanItem skips the original-price row and
 * gives the price a 4dp top gap instead; it also keeps PlanItem's default padding of 20dp by 17dp.
 */
@Composable
fun MonthlyPlan(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    checked: Boolean = false,
    selected: Boolean = false,
) {
    PlanItem(
        modifier = modifier.fillMaxWidth(),
        onClick = onClick,
        checked = checked,
        selected = selected,
        title = "월간 플랜",
        subtitle = "1개월 마다 결제",
        price = "2,500",
        originalPrice = null,
    )
}

/**
 * Draws one tappable plan card. checked marks the plan picked on this screen, shown by a dark
 * radio and a purple border. selected marks the plan in use: the card fills purple, the text turns
 * white, the radio is hidden and a badge follows the title. A null subtitle, price or
 * originalPrice drops that row.
 */
@Composable
private fun PlanItem(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    checked: Boolean,
    selected: Boolean,
    title: String,
    subtitle: String?,
    price: String?,
    originalPrice: String?,
    values: PaddingValues = PaddingValues(horizontal = 20.dp, vertical = 17.dp),
) {
    // The border color fades between the hint color and purple whenever either flag changes,
    // instead of switching at once.
    val color by animateColorAsState(
        targetValue = if (checked || selected) Colors.MainPurple else Colors.TextHint,
        label = "PlanItemColorAnimation"
    )

    // Modifier order matters here. The 14dp top padding lies outside the border. Clipping before
    // background and clickable keeps the fill and the touch ripple inside the 20dp rounded
    // corners. The final padding(values) spaces the content inside the border.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 14.dp)
            .border(1.dp, color, RoundedCornerShape(20.dp))
            .clip(RoundedCornerShape(20.dp))
            .background(if (selected) Colors.MainPurple else Color.White)
            .clickable(onClick = onClick)
            .padding(values),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A card already in use has no radio, so its title starts right at the inner padding edge.
        if (!selected) {
            Radio(modifier = Modifier.padding(end = 14.dp), checked = checked)
        }
        Column(horizontalAlignment = Alignment.Start) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = title,
                    style = defaultTextStyle.copy(
                        color = if (selected) Color.White else Colors.TextMain,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium,
                    )
                )
                if (selected) {
                    Text(
                        text = "이용중",
                        modifier = Modifier
                            .padding(start = 6.dp)
                            .background(Color.White, shape = CircleShape)
                            .padding(horizontal = 5.dp, vertical = 1.5.dp),
                        style = defaultTextStyle.copy(
                            color = Colors.MainPurple,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium,
                        )
                    )
                }
            }
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    modifier = Modifier.padding(top = 4.dp),
                    style = defaultTextStyle.copy(
                        color = if (selected) Color.White else Colors.TextSub,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                    )
                )
            }
        }

        // The weighted spacer takes all leftover width and pushes the price column to the end of
        // the row.
        Spacer(Modifier.weight(1f))

        Column(horizontalAlignment = Alignment.Start,) {
            if (originalPrice != null) {
                // The arrow image is aligned to the center-end of the same Box, so it is drawn
                // over the end of the original-price text rather than beside it.
                Box(modifier = Modifier.padding(bottom = 4.dp)) {
                    Text(
                        text = "${originalPrice}원",
                        style = defaultTextStyle.copy(
                            color = if (selected) Color.White else Colors.TextSub,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                        )
                    )
                    Image(
                        painter = painterResource(R.drawable.arrow_discount),
                        contentDescription = "Discount Arrow",
                        modifier = Modifier.align(Alignment.CenterEnd)
                    )
                }
            }
            if (price != null) {
                // Gets a 4dp top padding only when there is no original price, which matches the
                // gap that the original-price Box's 4dp bottom padding gives otherwise.
                Text(
                    text = buildAnnotatedString {
                        // Only the number gets the 22sp ExtraBold span. The currency suffix falls
                        // back to the 18sp SemiBold base style, so "2,500" renders as a large
                        // number followed by a smaller suffix.
                        withStyle(
                            SpanStyle(
                                fontSize = 22.sp,
                                fontWeight = FontWeight.ExtraBold
                            )
                        ) {
                            append(price)
                        }
                        append("원")
                    },
                    modifier = Modifier.padding(top = if (originalPrice != null) 0.dp else 4.dp),
                    style = defaultTextStyle.copy(
                        color = if (selected) Color.White else Colors.TextMain,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                )
            }
        }
    }
}

/**
 * Swaps between the light and dark radio images when checked changes. The new image fades in while
 * scaling up from 0.8, and the old one fades out at the same time. With the caller's 14dp, the
 * radio ends up 22dp from the title.
 */
@Composable
private fun Radio(
    modifier: Modifier = Modifier,
    checked: Boolean = false,
) {
    AnimatedContent(
        targetState = checked,
        modifier = modifier,
        transitionSpec = { (fadeIn() + scaleIn(initialScale = 0.8f)) togetherWith fadeOut() },
    ) { target ->
        Image(
            modifier = Modifier.padding(end = 8.dp),
            painter =
                painterResource(
                    if (target) R.drawable.radio_dark else R.drawable.radio_light
                ),
            contentDescription = "Radio",
        )
    }
}

@Composable
private fun Instructions(
    modifier: Modifier = Modifier,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
        modifier = modifier,
    ) {
        BulletPointText("정기 결제는 언제든지 플레이스토어>구독 관리에서 해지하실 수 있습니다.")
        BulletPointText("구독을 해지하더라도 현재 구독 기간이 끝날 때까지는 프리미엄 기능을 이용할 수 있습니다.")
        BulletPointText("광고 제거는 결제하신 계정에서만 적용 되며, 도와줘앱 내 광고에만 해당됩니다.")
        BulletPointText("결제 및 환불은 플레이스토어 정책에 따릅니다.")
    }
}

/**
 * Lays out three text links separated by thin dividers. The weights 1, 1.3 and 1 split the width
 * left after the dividers, so the longer middle label gets about 39% of it (1.3 / 3.3).
 */
@Composable
private fun Policies(
    modifier: Modifier = Modifier,
) {
    // The composition's context resolves BASE_URL and also starts the activities the links open.
    val context = LocalContext.current
    val dividerStyle = defaultTextStyle.copy(
        color = Colors.TextSub,
        fontSize = 13.sp,
    )

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Opens the terms page in WebViewActivity. The URL is BASE_URL plus a fixed content path,
        // and title, transparentAppBar, disableChangeTitle and url are passed as extras under
        // those keys.
        TextButton(
            onClick = {
                val url = ApiConfig.BASE_URL(context) + "mobile/content/36CF04B7-D46D-496D-9053-AC500D4FDA17"

                val intent = Intent(context, WebViewActivity::class.java).apply {
                    // With SINGLE_TOP set, a WebViewActivity already at the top of the task
                    // receives this intent instead of a new instance being created.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    putExtra("title", "이용약관")
                    putExtra("transparentAppBar", true)
                    putExtra("disableChangeTitle", true)
                    putExtra("url", url)
                }
                context.startActivity(intent)
            },
            modifier = Modifier.weight(1f),
        ) {
            Text(text = "이용약관", style = dividerStyle)
        }

        // The padding comes before the background, so only the 0.5dp by 10dp box is filled and the
        // 8dp on each side stays clear.
        Box(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .background(Colors.TextSub)
                .size(width = .5.dp, height = 10.dp)
        )

        // Launches the same way as the terms link, but with the privacy policy title and its own
        // content path.
        TextButton(
            onClick = {
                val url = ApiConfig.BASE_URL(context) + "mobile/content/16CC5F66-4D9F-49B9-9682-B09E42DF4623"

                val intent = Intent(context, WebViewActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    putExtra("title", "개인정보처리방침")
                    putExtra("transparentAppBar", true)
                    putExtra("disableChangeTitle", true)
                    putExtra("url", url)
                }
                context.startActivity(intent)
            },
            modifier = Modifier.weight(1.3f),
        ) {
            Text(text = "개인정보처리방침", style = dividerStyle)
        }

        Box(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .background(Colors.TextSub)
                .size(width = .5.dp, height = 10.dp)
        )

        // Starts ServiceCenterActivity with no extras or flags.
        TextButton(
            onClick = { context.startActivity(Intent(context, ServiceCenterActivity::class.java)) },
            modifier = Modifier.weight(1f),
        ) {
            Text(text = "고객센터", style = dividerStyle)
        }
    }
}

/**
 * Writes a bullet, two tabs and the text as one paragraph with a 14sp restLine indent. Wrapped
 * lines start 14sp in, while the first line starts at the bullet.
 */
@Composable
fun BulletPointText(text: String) {
    Text(
        buildAnnotatedString {
            withStyle(
                ParagraphStyle(
                    textIndent = TextIndent(
                        restLine = 14.sp,
                    )
                )
            ) {
                append("•")
                append("\t\t")
                append(text)
            }
        },
        style = defaultTextStyle.copy(
            color = Colors.TextSub,
            fontSize = 11.sp,
            lineHeight = 16.sp,
        ),
    )
}

/**
 * Previews the screen inside the app theme with the default no-op callbacks.
 */
@Composable
@Preview(showBackground = true)
private fun PurchasePreview() {
    HelpMeTheme { PurchaseView() }
}
