/*
 * Describes one navigation menu row with the same fields and mode codes as NavItem.Menu, but
 * outside that sealed hierarchy.
 */
package kr.fenlevel.helpme.items

data class NavMenuItem(val icon: Int?,
                       val title: String?,
                       var subTitle: String?,
                       var mode: Int? = 0,
                       val errorMessage: String? = null,
                       val showLine: Boolean? = false
){
    companion object {
        var MODE_DEFAULT = 0
        var MODE_NEW = 1
        var MODE_ERROR = 4
    }

}
