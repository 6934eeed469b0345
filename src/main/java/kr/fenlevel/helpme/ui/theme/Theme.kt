/*
 * Applies a Material 3 light theme in the app's purple palette, with the base text style as the
 * default.
 */
package kr.fenlevel.helpme.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import kr.fenlevel.helpme.presentation.theme.Colors

@Composable
fun HelpMeTheme(
    content: @Composable () -> Unit
) {
    // Only four color roles are set, and the rest keep the lightColorScheme defaults.
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = Colors.mainPurple,
            secondary = Colors.subPurple,
            tertiary = Colors.btnIndigo,
            background = Color.White,
        ),
        typography = typography
    ) {
        // ProvideTextStyle merges over the local style that MaterialTheme set from bodyLarge, so
        // defaultTextStyle's 14sp size and font win, while bodyLarge's 0.5sp letter spacing, which
        // is unset here, carries through.
        ProvideTextStyle(value = defaultTextStyle) {
            content()
        }
    }
}
