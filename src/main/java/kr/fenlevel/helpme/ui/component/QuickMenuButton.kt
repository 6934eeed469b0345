/*
 * Draws a round quick-menu button whose size, colors, icon and label all come from a
 * QuickMenuItem, plus a preview built through QuickMenuItem.from.
 */
package kr.fenlevel.helpme.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.Alignment
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kr.fenlevel.helpme.data.model.QuickMenu
import kr.fenlevel.helpme.data.model.QuickMenuItem
import kr.fenlevel.helpme.presentation.theme.Colors
import kr.fenlevel.helpme.ui.helper.shadow

@Composable
fun QuickMenuButton(
    modifier: Modifier = Modifier,
    item: QuickMenuItem,
    onClick: () -> Unit = {}
) {
    // Modifier order matters here: shadow comes before clip, so the circular clip does not cut off
    // what it draws, and its shapeRadius of half the size matches the circle. Clip precedes
    // border, background and clickable, so all three, including the touch ripple, stay inside the
    // circle. zIndex(1f) draws the button above lower-indexed siblings in the same parent.
    Box(
        modifier = modifier
            .size(item.size)
            .shadow(color = Colors.shadow, blurRadius = 8.dp, shapeRadius = item.size / 2)
            .clip(CircleShape)
            .border(
                width = 1.dp,
                color = item.borderColor,
                shape = CircleShape
            )
            .background(item.backgroundColor)
            .clickable { onClick() }
            .zIndex(1f),
        contentAlignment = Alignment.Center
    ) {
        // The label string resource doubles as the icon's accessibility description.
        Image(
            painter = painterResource(item.icon),
            contentDescription = stringResource(item.label),
        )
    }
}

@Preview(showBackground = true)
@Composable
fun QuickMenuButtonPreview() {
    QuickMenuButton(item = QuickMenuItem.from(QuickMenu.Bottom.STREET_VIEW))
}
