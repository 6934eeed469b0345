/*
 * Pairs a top quick menu with an on/off flag; typing menu as QuickMenu.Top excludes bottom
 * buttons.
 */
package kr.fenlevel.helpme.data.model

data class QuickMenuSetting(
    val menu: QuickMenu.Top,
    val enabled: Boolean = true
) {
    companion object {
        /**
         * Lists all six top menus once, each enabled, with SAFE_RETURN placed fifth rather than in
         * declaration order.
         */
        val defaults: List<QuickMenuSetting> = listOf(
            QuickMenuSetting(QuickMenu.Top.EMERGENCY),
            QuickMenuSetting(QuickMenu.Top.POLICE_CHAT_BOT),
            QuickMenuSetting(QuickMenu.Top.SHARE_LOCATION),
            QuickMenuSetting(QuickMenu.Top.CCTV),
            QuickMenuSetting(QuickMenu.Top.SAFE_RETURN),
            QuickMenuSetting(QuickMenu.Top.SAFE_DEVICE)
        )
    }
}
