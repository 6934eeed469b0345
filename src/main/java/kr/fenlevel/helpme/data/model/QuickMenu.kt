/*
 * Splits quick menu actions into two enum groups, Top and Bottom, so code can switch over both
 * exhaustively.
 */
package kr.fenlevel.helpme.data.model

sealed interface QuickMenu {
    enum class Top : QuickMenu {
        EMERGENCY,
        SAFE_RETURN,
        POLICE_CHAT_BOT,
        SHARE_LOCATION,
        CCTV,
        SAFE_DEVICE
    }

    enum class Bottom : QuickMenu {
        MAP_TYPE,
        STREET_VIEW,
        MY_LOCATION,
        ADD_FAMILY_MEMBER
    }
}
