/*
 * Shows a fixed-height strip of banner images that are read from the default shared preferences,
 * with automatic paging and dot indicators. rememberBannersAsState reads the stored "banners"
 * list, keeps only entries whose type is "Banner", and re-reads it whenever that key changes, so
 * BannerView recomposes with fresh data. BannerView feeds that list into a pager whose page count
 * follows the list size. A coroutine advances the pager every five seconds, and a row of dots
 * tracks the current page. Taps on a banner are passed to the caller through onBannerClick.
 */
package kr.fenlevel.helpme.ui.page.home

import android.content.SharedPreferences
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.preference.PreferenceManager
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kr.fenlevel.helpme.api._model.BannerData
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.utils.SharedUtils

@Composable
fun rememberBannersAsState(): List<BannerData> {
    val context = LocalContext.current
    val sharedPrefs = remember {
        PreferenceManager.getDefaultSharedPreferences(context)
    }

    // The list is read once on first composition; after that it changes only through the listener
    // below.
    val bannersState = remember {
        mutableStateOf(
            SharedUtils.getList<BannerData>(
                sharedPrefs,
                "banners",
                TypeToken.getParameterized(List::class.java, BannerData::class.java).type
            ).filter { it.type == "Banner" }
        )
    }

    // Reload the banner list whenever the stored banners change
    DisposableEffect(Unit) {
        // The listener is kept in a local so that the same instance can be passed to unregister
        // when the effect is disposed.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == "banners") {
                bannersState.value = SharedUtils.getList<BannerData>(
                    sharedPrefs,
                    "banners",
                    TypeToken.getParameterized(List::class.java, BannerData::class.java).type
                ).filter { it.type == "Banner" }
            }
        }
        sharedPrefs.registerOnSharedPreferenceChangeListener(listener)
        // Unregistering on dispose stops writes to a state that is no longer on screen.
        onDispose {
            sharedPrefs.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }

    return bannersState.value
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun BannerView(
    modifier: Modifier = Modifier,
    onBannerClick: (banner: BannerData) -> Unit = {}
) {
    val context = LocalContext.current
    val banners = rememberBannersAsState()

    // pageCount is a lambda, so the pager picks up a new size when the banner list is replaced.
    val pagerState = rememberPagerState(pageCount = {
        banners.size
    })

    // Auto-advance to the next banner every 5 seconds, wrapping to the first
    LaunchedEffect(banners) {
        // Because the effect is keyed on the list, the loop restarts when the banners change; with
        // zero or one banner it never scrolls.
        if (banners.size > 1) {
            while (isActive) {
                delay(5000)
                // With 3 banners, page 0 goes to 1 and page 1 goes to 2, while page 2 wraps back
                // to 0.
                val nextPage = if (pagerState.currentPage + 1 < banners.size) pagerState.currentPage + 1 else 0
                pagerState.animateScrollToPage(nextPage)
            }
        }
    }

    Box (
        modifier = modifier.height(65.dp)
    ) {
        HorizontalPager(
            state = pagerState
        ) {
            // IMAGE_URL is used as a format string and filled with the size "800x165" and the
            // banner's asset_uid; it is remembered per asset_uid, so the URL is rebuilt only when
            // that page's banner changes.
            val imgUrl = remember(banners[it].asset_uid) { String.format(ApiConfig.IMAGE_URL(context), "800x165", banners[it].asset_uid) }
            GlideImage(
                model = imgUrl,
                contentDescription = banners[it].title,
                modifier = Modifier.fillMaxSize()
                    .clickable { onBannerClick(banners[it]) },
                contentScale = ContentScale.FillBounds
            )
        }

        Row(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.Top,
        ) {
            for (i in banners.indices) {
                // Each dot animates between opaque white for the current page and 30% white for
                // the others as currentPage changes.
                val color by animateColorAsState(
                    targetValue = if (pagerState.currentPage == i) {
                        Color.White
                    } else {
                        Color.White.copy(alpha = 0.30f)
                    },
                    label = "pageIndicatorColor"
                )
                Box(
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(color)
                        .size(8.dp)
                )
            }
        }

    }

}

@Preview
@Composable
private fun BannerPreview() {
    // Uses the default modifier and the empty click handler.
    BannerView()
}
