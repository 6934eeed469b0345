package kr.fenlevel.helpme.presentation.theme

import androidx.compose.ui.graphics.Color

object Colors {
    val MainPurple = Color(0xFF5F0080)
    val SubPurple = Color(0xFF6044DB)

    val TextMain = Color(0xFF212121)
    val TextSub = Color(0xFF808080)
    val TextGray = Color(0xFF9E9E9E)
    val TextYellow = Color(0xFFFFC300)
    val TextBtn = Color(0xFF4A4A4A)
    val TextHint = Color(0xFFB6B6B6)
    val TextDisabled = Color(0xFFBEBEBE)
    val TextDisabled2 = Color(0xFFBCBCBC)
    val TextRed = Color(0xFFEF5350)

    val InputBorder = Color(0xFFD7D7D7)
    val BtnIndigo = Color(0xFF43309A)
    val BtnGray = Color(0xFFEEEEEE)
    val Border = Color(0xFFE0E0E0)
    val Border2 = Color(0xFFD4D4D4)

    /**
     * Alpha byte 0x33 is 51 of 255, so this is black at about 20% opacity; the others use 0xFF,
     * fully opaque.
     */
    val Shadow = Color(0x33000000)
    val BgGray = Color(0xFFF6F6F8)

    // The Compose screens read these under lower-case names; each is the value above, its getter
    // renamed so that it does not clash on the JVM with the upper-case one.
    @get:JvmName("mainPurple") val mainPurple = MainPurple
    @get:JvmName("subPurple") val subPurple = SubPurple
    @get:JvmName("textMain") val textMain = TextMain
    @get:JvmName("textSub") val textSub = TextSub
    @get:JvmName("textGray") val textGray = TextGray
    @get:JvmName("textYellow") val textYellow = TextYellow
    @get:JvmName("textDisabled") val textDisabled = TextDisabled
    @get:JvmName("textRed") val textRed = TextRed
    @get:JvmName("inputBorder") val inputBorder = InputBorder
    @get:JvmName("btnIndigo") val btnIndigo = BtnIndigo
    @get:JvmName("btnGray") val btnGray = BtnGray
    @get:JvmName("border2") val border2 = Border2
    @get:JvmName("shadow") val shadow = Shadow
    @get:JvmName("bgGray") val bgGray = BgGray

    // Read by the dialogs and the support page but never set: plain white, the blue that its name
    // gives, and a light gray for the icons on the gray inquiry buttons.
    val White = Color.White
    @get:JvmName("white") val white = White
    val textBlue6687BD = Color(0xFF6687BD)
    val grayLowest = Color(0xFFB6B6B6)
}
