/*
 * Reads FAQ sections from a raw JSON resource and shows them as a scrollable tab row tied to a
 * horizontal pager, with one page per section. The first section is rebuilt so that it holds its
 * own items followed by the items of every later section, which makes it a combined page. The tabs
 * and the pager share one pager state: tapping a tab animates the pager, and the pager's current
 * page picks the highlighted tab. Each page tracks which of its items is expanded, and FaqItem
 * draws one collapsible question whose HTML answer becomes a styled, clickable AnnotatedString.
 */
package kr.fenlevel.helpme.ui.page.support

import android.text.style.URLSpan
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.data.model.FaqItem
import kr.fenlevel.helpme.data.model.FaqSection
import kr.fenlevel.helpme.presentation.theme.Colors
import kr.fenlevel.helpme.ui.theme.defaultFontFamily
import kr.fenlevel.helpme.ui.theme.defaultTextStyle

@Composable
fun FaqView(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Remembered without keys, so the resource is read and parsed once while this composable stays
    // in the composition. An empty JSON list would make sections[0] throw.
    val sections = remember {
        context.resources.openRawResource(R.raw.faq)
            .bufferedReader()
            .use { it.readText() }
            .let {
                Gson().fromJson<List<FaqSection>>(
                    it, object : TypeToken<List<FaqSection>>() {}.type
                )
            }.let { sections ->
                val allItems = ArrayList<FaqSection>()
                // Builds the combined first section. For example, A[a1], B[b1,b2], C[c1] becomes
                // [A(a1,b1,b2,c1), B, C], so the number of tabs does not change.
                var newSection = sections[0].items
                for (i in 1 until sections.size) {
                    allItems.add(sections[i])
                    newSection += sections[i].items
                }
                // Inserting at index 0 puts the combined section ahead of the untouched later
                // sections, which keeps the tab order the same as the JSON order.
                allItems.add(0, FaqSection(sections[0].name, newSection))
                allItems
            }
    }

    // The page count is read from sections, so each section has exactly one page.
    val pagerState = rememberPagerState(pageCount = { sections.size })
    val coroutineScope = rememberCoroutineScope()

    Column(modifier = modifier.fillMaxSize()) {
        // The tab selection comes from the pager, so swiping a page also moves the tab highlight
        // and indicator.
        val selectedIndex = pagerState.currentPage

        // Tabs
        ScrollableTabRow(
            selectedTabIndex = selectedIndex,
            containerColor = Color.White,
            contentColor = Colors.mainPurple,
            edgePadding = 16.dp,
            indicator = { tabPositions ->
                Box(
                    Modifier
                        .tabIndicatorOffset(tabPositions[selectedIndex])
                        .height(2.dp)
                        .background(Colors.mainPurple)
                )
            }
        ) {
            // Tabs are built in the same order as the pages, so a tab's index can be passed
            // straight to animateScrollToPage.
            sections.forEachIndexed { index, item ->
                val isSelected = index == selectedIndex
                Tab(
                    selected = isSelected,
                    onClick = {
                        coroutineScope.launch { pagerState.animateScrollToPage(index) }
                    },
                    selectedContentColor = Colors.mainPurple,
                    unselectedContentColor = Colors.textSub,
                    modifier = Modifier.height(52.dp)
                ) {
                    Text(
                        item.name,
                        color = if (isSelected) Colors.mainPurple else Colors.textMain,
                        fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Medium,
                        fontFamily = defaultFontFamily
                    )
                }
            }
        }

        // FAQ Items
        HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) {
            // This state is created inside the page lambda, so each page keeps its own expanded
            // index. At most one item per page is open at a time, and tapping the open item sets
            // the index back to null.
            var selectedItemIndex: Int? by remember { mutableStateOf(null) }
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Question text is the lazy key, so questions must be unique within a page,
                // including the combined first page. Expansion is tracked by position, not by key.
                itemsIndexed(sections[it].items, key = { _, item -> item.question }) { index, item ->
                    FaqItem(item = item, selected = selectedItemIndex == index, onClick = {
                        selectedItemIndex = if (selectedItemIndex == index) null else index
                    })
                }
            }
        }
    }
}

@Composable
fun FaqItem(modifier: Modifier = Modifier, onClick: () -> Unit, item: FaqItem, selected: Boolean) {
    // This one animated colour is shared by the question icon, the question text and the arrow, so
    // all three change together when an item is expanded or collapsed.
    val tint by animateColorAsState(if (!selected) Colors.textMain else Colors.mainPurple)
    // Rotating from 0 to 180 degrees turns the down arrow upside down while the item is open.
    val angel by animateFloatAsState(if (!selected) 0f else 180f)
    val html = remember(item.answer) {
        // Newlines are turned into <br> first, because HTML parsing would otherwise merge them
        // into the surrounding whitespace.
        HtmlCompat.fromHtml(item.answer.replace("\n", "<br>"), HtmlCompat.FROM_HTML_MODE_COMPACT)
    }
    // Copies the parsed text and then marks every URLSpan range with a blue underline, a "URL"
    // string annotation and a LinkAnnotation.Url. The span offsets can be reused because the plain
    // text holds the same characters. For example, "See <a>here</a>" gives "See here" with a link
    // over 4..8.
    val answer = remember(html) {
        AnnotatedString.Builder().apply {
            append(html.toString())
            val spans = html.getSpans(0, html.length, URLSpan::class.java)
            for (span in spans) {
                val spanStart = html.getSpanStart(span)
                val spanEnd = html.getSpanEnd(span)
                addStyle(SpanStyle(color = Color(0xFF1E88E5), textDecoration = TextDecoration.Underline), spanStart, spanEnd)
                addStringAnnotation("URL", span.url, spanStart, spanEnd)
                val annotation = LinkAnnotation.Url(span.url)
                addLink(annotation, spanStart, spanEnd)
            }
        }.toAnnotatedString()
    }

    Column(modifier = modifier) {
        // Header
        Row(
            Modifier
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                Modifier
                    .padding(end = 10.dp)
                    .size(30.dp)
                    .border(1.dp, Colors.inputBorder, RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.Center
            ) {
                Icon(painterResource(R.drawable.ic_question), tint = tint, contentDescription = null)
            }
            Text(
                item.question,
                Modifier
                    .weight(1f)
                    .padding(end = 16.dp),
                style = defaultTextStyle.copy(
                    color = tint,
                    lineHeight = 21.sp,
                    fontSize = 15.sp,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium
                )
            )
            Icon(
                painterResource(R.drawable.arrow_down),
                modifier = Modifier.rotate(angel),
                tint = tint,
                contentDescription = null
            )
        }
        // This divider is always drawn under the header, whether or not the item is expanded.
        Box(
            Modifier
                .height(1.dp)
                .fillMaxWidth()
                .background(Colors.btnGray)
        )

        // Content
        AnimatedVisibility(visible = selected) {
            Column {
                Text(
                    answer, modifier = Modifier
                        .background(Colors.bgGray)
                        .padding(20.dp),
                    style = defaultTextStyle.copy(lineHeight = 20.sp)
                )

                Box(
                    Modifier
                        .height(1.dp)
                        .fillMaxWidth()
                        .background(Colors.btnGray)
                )
            }
        }
    }
}

/**
 * The preview renders FaqView with its real raw resource, which it reads through LocalContext.
 */
@Preview(heightDp = 620)
@Composable
private fun FaqPreview() {
    FaqView()
}
