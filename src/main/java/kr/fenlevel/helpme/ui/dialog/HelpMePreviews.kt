package kr.fenlevel.helpme.ui.dialog

import androidx.compose.ui.tooling.preview.Preview

/**
 * Marks a composable for the IDE's preview, as @Preview does; AppDrawOverDialog's preview uses it.
 */
@Preview
annotation class HelpMePreviews
