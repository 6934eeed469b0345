/*
 * Supplies the white, 16sp, medium-weight "확인" label for a child-device icon guide dialog's
 * confirm button.
 */
package kr.fenlevel.helpme.ui.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import kr.fenlevel.helpme.ui.theme.defaultTextStyle

/**
 * Styled identically to locationNoticeConfirmLabel but defined separately, so a style change must
 * be made in both places.
 */
internal val childDeviceIconGuideConfirmLabel: @Composable RowScope.() -> Unit =
    {
        Text(
            text = "확인",
            style = defaultTextStyle.copy(
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            ),
        )
    }
