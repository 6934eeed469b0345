package kr.fenlevel.helpme.ui.page.guide

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.ui.theme.HelpMeTheme

/**
 * Public entry point that only forwards its modifier and finish callback to GuideView, so the
 * page's layout and behaviour all live there.
 */
@Composable
fun GuidePage(modifier: Modifier = Modifier, onFinish: () -> Unit) {
    GuideView(modifier, onFinish)
}

/**
 * Shows the guide items as a swipeable pager with a skip button and page dots. Every path out of
 * the guide, whether the last "next" or skip, goes through onFinish, which does nothing by
 * default.
 */
@Composable
internal fun GuideView(modifier: Modifier = Modifier, onFinish: () -> Unit = {}) {
    val items = GuideItem.localizedItems()
    // The pager's page count is read from the items list, so the pager, the page indices and the
    // dot row below all stay in step with that list.
    val pagerState = rememberPagerState { items.size }
    val coroutineScope = rememberCoroutineScope()

    // 주요 기능 ①: 뒤로가기 버튼 눌렀을 때 오른쪽에서 왼쪽으로 페이지 넘어가게하기
    BackHandler {
        // Handles a back press by moving one page left. On the first page the handler still takes
        // the press but does nothing.
        if (pagerState.currentPage > 0) {
            coroutineScope.launch {
                // Scrolling suspends, so it runs in the composition's coroutine scope. For
                // example, a back press on page 2 animates to page 1.
                pagerState.animateScrollToPage(pagerState.currentPage - 1)
            }
        }
    }

    Scaffold(modifier = modifier) { innerPadding ->

        Box(contentAlignment = Alignment.TopStart) {
            HorizontalPager(
                state = pagerState,
            ) { page ->
                val item = items[page]
                // The first page's flag is passed to GuideItemView as isReadMe.
                val isFirst = page == 0
                // With three items, only index 2 counts as last.
                val isLast = page == items.size - 1

                // Each page gets the caller's modifier plus the Scaffold's inner padding, so page
                // content stays clear of the system bars.
                GuideItemView(modifier
                    .padding(innerPadding),
                    item = item,
                    isReadMe = isFirst,
                    isLast = isLast,
                    onClick = {
                        coroutineScope.launch {

                            // 주요 기능 ②: 다음 버튼을 눌렀을 때 마지막 페이지이면 onFinish 호출하기
                            if (page == items.size - 1) {
                                // The check uses the page this view was built for, not the pager's
                                // current page. A click on the final item therefore ends the guide
                                // instead of trying to scroll past the end.
                                onFinish()
                            } else {

                                // 주요 기능 ③: 다음 버튼을 눌렀을 때 왼쪽에서 오른쪽으로 페이지 넘어가게하기
                                pagerState.animateScrollToPage(page + 1)
                            }
                        }
                    }
                )
            }

            // Skip 버튼
            TextButton(
                onClick = onFinish,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(end = 8.dp)
                    .statusBarsPadding(),
                content = GuidePageContent.skipButtonLabel,
            )

            // Indicator
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(innerPadding)
                    .padding(bottom = 100.dp),
                horizontalArrangement = Arrangement.spacedBy(
                    6.dp,
                    Alignment.CenterHorizontally
                ),
                verticalAlignment = Alignment.Top,
            ) {
                // Draws one dot per pager page. The current page's dot is opaque white and the
                // others are white at 30% alpha.
                repeat(pagerState.pageCount) { iteration ->
                    val color = if (pagerState.currentPage == iteration) Color.White else Color.White.copy(0.30f)
                    // The colour fades to its new target when the current page changes, instead of
                    // switching at once.
                    val animatedColor by animateColorAsState(targetValue = color, label = "pageIndicatorColor")
                    // The dot is clipped to a circle before the background is drawn, so only an
                    // 8dp round shape is painted.
                    Box(
                        modifier = Modifier
                            .clip(CircleShape)
                            .background(animatedColor)
                            .size(8.dp)
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun GuidePagePreview() {
    // The preview renders inside HelpMeTheme, passing GuidePageContent.guideViewContent.
    HelpMeTheme(GuidePageContent.guideViewContent)
}
