/*
 * Shows a white sheet with only its top corners rounded, offering twenty avatar drawables in a
 * five-column grid above a cancel row. Tapping an image passes that drawable's resource id to
 * onPick, and tapping the cancel row calls onCancel. Both callbacks default to no-ops and the
 * composable keeps no state, so closing the sheet or storing the choice is up to the caller.
 */
package kr.fenlevel.helpme.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.presentation.theme.Colors
import kr.fenlevel.helpme.ui.theme.defaultTextStyle

/**
 * List order sets grid order, left to right then row by row; with twenty entries and five columns
 * that makes four full rows. Each id also serves as its grid item key, so entries must stay
 * unique, since the lazy grid rejects duplicate keys.
 */
private val avatars = listOf(
    R.drawable.avatar_0,
    R.drawable.avatar_1,
    R.drawable.avatar_2,
    R.drawable.avatar_3,
    R.drawable.avatar_4,
    R.drawable.avatar_5,
    R.drawable.avatar_6,
    R.drawable.avatar_7,
    R.drawable.avatar_8,
    R.drawable.avatar_9,
    R.drawable.avatar_10,
    R.drawable.avatar_11,
    R.drawable.avatar_12,
    R.drawable.avatar_13,
    R.drawable.avatar_14,
    R.drawable.avatar_15,
    R.drawable.avatar_16,
    R.drawable.avatar_17,
    R.drawable.avatar_18,
    R.drawable.avatar_19
)

@Composable
fun AvatarPicker(
    modifier: Modifier = Modifier,
    onPick: (Int) -> Unit = {},
    onCancel: () -> Unit = {}
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        color = Color.White
    ) {
        Column {
            Column(modifier = Modifier.padding(24.dp)) {
                Text(
                    text = "아바타 선택",
                    modifier = Modifier
                        .padding(bottom = 20.dp),
                    style = defaultTextStyle.copy(
                        color = Colors.mainPurple,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 22.sp
                    )
                )
                // Fixed(5) splits the available width into five equal columns, with the 9.25dp
                // gaps taken out before that split.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(5),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                    horizontalArrangement = Arrangement.spacedBy(9.25.dp),
                ) {
                    // Keying by the resource id ties each item's identity to its drawable rather
                    // than its position in the list.
                    items(avatars, key = { it } ) { avatar ->
                        Image(
                            painter = painterResource(avatar),
                            contentDescription = null,
                            modifier = Modifier.clickable { onPick(avatar) }
                        )
                    }
                }
            }

            // A 1dp full-width line separates the grid from the cancel row.
            Box(
                modifier = Modifier
                    .height(1.dp)
                    .fillMaxWidth()
                    .background(Colors.btnGray)
            )

            // The whole 61dp-tall row is clickable, so a tap anywhere on it, not only on the
            // label, calls onCancel.
            Box(
                modifier = Modifier
                    .height(61.dp)
                    .fillMaxWidth()
                    .clickable(onClick = onCancel),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "취소",
                    style = defaultTextStyle.copy(
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 21.sp
                    )
                )
            }
        }
    }
}

@Preview
@Composable
private fun AvatarPickerPreview() {
    // Renders with the default no-op callbacks, so taps in the preview do nothing.
    AvatarPicker()
}
