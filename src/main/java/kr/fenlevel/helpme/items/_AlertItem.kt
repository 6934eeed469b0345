/*
 * Data class of nullable alert fields in which show is the only changeable one and defaults to
 * false.
 */
package kr.fenlevel.helpme.items

import java.util.Date

data class _AlertItem(val type: Int?, val title: String?, val description:String?, val date: Date?, var show: Boolean? = false)
