/*
 * Describes a notice with title, description and date, with show starting false.
 */
package kr.fenlevel.helpme.items

import java.util.Date

data class NoticeItem(val title: String?,
                      val description: String?,
                      val date: Date?,
                      var show: Boolean? = false)
