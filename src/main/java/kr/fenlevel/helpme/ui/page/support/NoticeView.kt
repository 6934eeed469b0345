package kr.fenlevel.helpme.ui.page.support

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Locale
import kr.fenlevel.helpme.api._model.ArticleData
import kr.fenlevel.helpme.presentation.theme.Colors
import kr.fenlevel.helpme.ui.theme.defaultTextStyle

/**
 * The notice tab of the service centre: one row per notice with its subject and date, in the
 * order given. Tapping a row opens its content below it and tapping it again closes it, one open
 * at a time as in FaqView; an empty list shows nothing.
 */
@Composable
fun NoticeView(modifier: Modifier = Modifier, notices: List<ArticleData>) {
    var selectedIndex: Int? by remember { mutableStateOf(null) }
    val dateFormat = remember { SimpleDateFormat("yyyy.MM.dd", Locale.KOREA) }
    LazyColumn(modifier = modifier.fillMaxSize()) {
        itemsIndexed(notices) { index, notice ->
            val selected = selectedIndex == index
            Column(
                Modifier
                    .fillMaxWidth()
                    .clickable { selectedIndex = if (selected) null else index }
                    .padding(horizontal = 16.dp, vertical = 20.dp)
            ) {
                Text(
                    notice.subject ?: "",
                    maxLines = if (selected) Int.MAX_VALUE else 1,
                    overflow = TextOverflow.Ellipsis,
                    style = defaultTextStyle.copy(
                        color = if (selected) Colors.mainPurple else Colors.textMain,
                        fontSize = 15.sp,
                        lineHeight = 21.sp,
                        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium
                    )
                )
                notice.created_at?.let {
                    Text(
                        dateFormat.format(it),
                        Modifier.padding(top = 4.dp),
                        style = defaultTextStyle.copy(color = Colors.textSub, fontSize = 13.sp)
                    )
                }
            }
            if (selected) {
                Text(
                    notice.content ?: "",
                    Modifier
                        .fillMaxWidth()
                        .background(Colors.bgGray)
                        .padding(20.dp),
                    style = defaultTextStyle.copy(lineHeight = 20.sp)
                )
            }
            Box(
                Modifier
                    .height(1.dp)
                    .fillMaxWidth()
                    .background(Colors.btnGray)
            )
        }
    }
}
