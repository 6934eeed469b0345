/*
 * Builds the display settings for each quick menu button: icon and label resources, border, fill
 * and label colors, size and margin. Callers go through from, which maps any QuickMenu constant to
 * a private builder. Four builders read a boolean state flag that swaps the icon, label or colors,
 * and the rest ignore it. Unset fields fall back to constructor defaults, so each builder gives
 * only the values that differ.
 */
package kr.fenlevel.helpme.data.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.presentation.theme.Colors

/**
 * Defaults describe a plain button: a Colors.border2 border, a white fill, a Colors.textMain label
 * backdrop at 0.7 alpha, a 42.dp size and a 16.dp margin.
 */
data class QuickMenuItem(
    val menu: QuickMenu,
    @param:DrawableRes val icon: Int,
    @param:StringRes val label: Int,
    val borderColor: Color = Colors.border2,
    val backgroundColor: Color = Color.White,
    val labelBackgroundColor: Color = Colors.textMain.copy(0.7f),
    val size: Dp = 42.dp,
    val margin: Dp = 16.dp,
) {
    companion object {
        /**
         * The when needs no else branch because QuickMenu is sealed and both enums are listed in
         * full, so adding a constant to Top or Bottom stops compilation until it is mapped here.
         * value is only read for SHARE_LOCATION, CCTV, SAFE_DEVICE and MAP_TYPE, so
         * from(QuickMenu.Top.EMERGENCY, true) equals from(QuickMenu.Top.EMERGENCY).
         */
        fun from(menu: QuickMenu, value: Boolean = false): QuickMenuItem {
            return when (menu) {
                QuickMenu.Top.EMERGENCY -> {
                    emergency()
                }

                QuickMenu.Top.SAFE_RETURN -> {
                    safeReturn()
                }

                QuickMenu.Top.POLICE_CHAT_BOT -> {
                    policeChatBot()
                }

                QuickMenu.Top.SHARE_LOCATION -> {
                    shareLocation(value)
                }

                QuickMenu.Top.CCTV -> {
                    cctv(value)
                }

                QuickMenu.Top.SAFE_DEVICE -> {
                    safeDevice(value)
                }

                QuickMenu.Bottom.MAP_TYPE -> {
                    mapType(value)
                }

                QuickMenu.Bottom.STREET_VIEW -> {
                    streetView()
                }

                QuickMenu.Bottom.MY_LOCATION -> {
                    myLocation()
                }

                QuickMenu.Bottom.ADD_FAMILY_MEMBER -> {
                    addFamilyMember()
                }
            }
        }

        /**
         * Emergency and police chat bot are the only builders that set the label backdrop to the
         * same color as their fill instead of the translucent default.
         */
        private fun emergency(): QuickMenuItem {
            return QuickMenuItem(
                menu = QuickMenu.Top.EMERGENCY,
                icon = R.drawable.ic_quick_emergency,
                label = R.string.quick_emergency,
                borderColor = Color(0xFFCD3D3A),
                backgroundColor = Colors.textRed,
                labelBackgroundColor = Colors.textRed
            )
        }

        private fun safeReturn(): QuickMenuItem {
            return QuickMenuItem(
                menu = QuickMenu.Top.SAFE_RETURN,
                icon = R.drawable.ic_quick_safe_return,
                label = R.string.quick_safe_return,
                borderColor = Colors.textMain,
                backgroundColor = Colors.textMain
            )
        }

        private fun policeChatBot(): QuickMenuItem {
            return QuickMenuItem(
                menu = QuickMenu.Top.POLICE_CHAT_BOT,
                icon = R.drawable.ic_quick_police,
                label = R.string.quick_police_chat_bot,
                borderColor = Color(0xFF384FCA),
                backgroundColor = Color(0xFF3252FD),
                labelBackgroundColor = Color(0xFF3252FD)
            )
        }

        /**
         * isSharing only swaps the icon, and the label and colors stay the same.
         */
        private fun shareLocation(isSharing: Boolean): QuickMenuItem {
            return QuickMenuItem(
                menu = QuickMenu.Top.SHARE_LOCATION,
                icon = if (isSharing) R.drawable.ic_quick_share_location_con else R.drawable.ic_quick_share_location,
                label = R.string.quick_share_location,
                borderColor = Colors.textMain,
                backgroundColor = Colors.textMain
            )
        }

        /**
         * As in shareLocation, enabled changes only the icon.
         */
        private fun cctv(enabled: Boolean): QuickMenuItem {
            return QuickMenuItem(
                menu = QuickMenu.Top.CCTV,
                icon = if (enabled) R.drawable.ic_quick_cctv_on else R.drawable.ic_quick_cctv,
                label = R.string.quick_cctv,
                borderColor = Colors.textMain,
                backgroundColor = Colors.textMain
            )
        }

        /**
         * Here enabled leaves the icon alone and instead recolors the border, fill and label
         * backdrop. When it is false, the label backdrop repeats the class default.
         */
        private fun safeDevice(enabled: Boolean): QuickMenuItem {
            return QuickMenuItem(
                menu = QuickMenu.Top.SAFE_DEVICE,
                icon = R.drawable.ic_quick_safe_device,
                label = R.string.quick_safe_device,
                borderColor = if (enabled) Colors.mainPurple else Colors.textMain,
                backgroundColor = if (enabled) Colors.mainPurple else Colors.textMain,
                labelBackgroundColor = if (enabled) Color(0xB25F0080) else Colors.textMain.copy(0.7f)
            )
        }

        /**
         * enabled true yields the normal-map icon and label, and false yields the satellite pair.
         * For example, from(QuickMenu.Bottom.MAP_TYPE, false) returns ic_quick_map_satellite with
         * quick_map_type_satellite and a 20.dp margin.
         */
        private fun mapType(enabled: Boolean): QuickMenuItem {
            return QuickMenuItem(
                menu = QuickMenu.Bottom.MAP_TYPE,
                icon = if (enabled) R.drawable.ic_quick_map_normal else R.drawable.ic_quick_map_satellite,
                label = if (enabled) R.string.quick_map_type_normal else R.string.quick_map_type_satellite,
                margin = 20.dp
            )
        }

        /**
         * Bottom builders keep the default border and white fill. Street view, my location and map
         * type widen the margin to 20.dp.
         */
        private fun streetView(): QuickMenuItem {
            return QuickMenuItem(
                menu = QuickMenu.Bottom.STREET_VIEW,
                icon = R.drawable.ic_street_default,
                label = R.string.quick_street_view,
                margin = 20.dp
            )
        }

        private fun myLocation(): QuickMenuItem {
            return QuickMenuItem(
                menu = QuickMenu.Bottom.MY_LOCATION,
                icon = R.drawable.ic_quick_my_location,
                label = R.string.quick_my_location,
                margin = 20.dp
            )
        }

        /**
         * Unlike the other bottom buttons, this one keeps the 16.dp margin but grows to 52.dp.
         */
        private fun addFamilyMember(): QuickMenuItem {
            return QuickMenuItem(
                menu = QuickMenu.Bottom.ADD_FAMILY_MEMBER,
                icon = R.drawable.ic_quick_add_family,
                label = R.string.quick_add_family_member,
                size = 52.dp
            )
        }
    }
}
