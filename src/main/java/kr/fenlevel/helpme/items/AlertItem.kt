/*
 * Holds one alert's type, text and date, plus a mutable show flag.
 */
package kr.fenlevel.helpme.items

import java.util.Date

data class AlertItem(
    val type:Int?,
    val title:String?,
    val description:String?,
    val date: Date?,
    var show:Boolean? = false
)
