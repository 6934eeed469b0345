/*
 * Holds the guide screen's shared composable content as lambdas: the underlined white skip-button
 * label, which runs in a RowScope, and the guide view.
 */
package kr.fenlevel.helpme.ui.page.guide

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import kr.fenlevel.helpme.ui.theme.defaultTextStyle

internal object GuidePageContent {
    // Content of the skip button
    val skipButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "건너뛰기",
            style = defaultTextStyle.copy(color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Medium, textDecoration = TextDecoration.Underline)
        )
    }

    /**
     * Wraps GuideView so it can be passed as a lambda.
     */
    val guideViewContent: @Composable () -> Unit = { GuideView() }
}
