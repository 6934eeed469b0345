/*
 * Models navigation list rows as a sealed hierarchy of menu entries, article notices, dividers and
 * spacers, so a when over NavItem can cover every case.
 */
package kr.fenlevel.helpme.items

import kr.fenlevel.helpme.api._model.ArticleData

sealed class NavItem {
    data class Menu(val icon: Int?,
                    val title: String?,
                    var subTitle: String?,
                    var mode: Int? = 0,
                    val errorMessage: String? = null,
                    val showLine: Boolean? = false): NavItem() {
        companion object {
            /**
             * Mode codes for the menu's mode field, which defaults to 0.
             */
            var MODE_DEFAULT = 0
            var MODE_NEW = 1
            var MODE_ERROR = 4
        }
    }
    data class Notice(val article: ArticleData): NavItem()
    /**
     * Dividers and spacers carry no data.
     */
    data object Divider: NavItem()
    data object Spacer:NavItem()
}
