/*
 * Defines a font family mapping five weights to bundled font resources and a 14sp base text style
 * built on it, which the theme composable passes down to its content.
 */
package kr.fenlevel.helpme.ui.theme

import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.presentation.theme.Colors

/**
 * A requested weight that is not listed here is matched to the closest listed one.
 */
val defaultFontFamily =
    FontFamily(
        Font(R.font.paperlogy_regular, FontWeight.Normal),
        Font(R.font.paperlogy_medium, FontWeight.Medium),
        Font(R.font.paperlogy_semibold, FontWeight.SemiBold),
        Font(R.font.paperlogy_bold, FontWeight.Bold),
        Font(R.font.paperlogy_extrabold, FontWeight.ExtraBold),
    )

/**
 * Line height equals the 14sp size, so lines get no extra leading, and includeFontPadding keeps
 * the font's own top and bottom padding.
 */
val defaultTextStyle: TextStyle =
    TextStyle(
        color = Colors.textMain,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = defaultFontFamily,
        lineHeight = 14.sp,
        platformStyle = PlatformTextStyle(
            includeFontPadding = true
        )
    )
