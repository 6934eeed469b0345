/*
 * Read-only history record in which every field except date may be null and parents holds
 * FamilyItem entries.
 */
package kr.fenlevel.helpme.items

import java.util.Date

data class _HistoryItem(val type: String?, val title: String?, val description:String?, val address: String?, val gps: String?, val parents: ArrayList<FamilyItem>?, val date: Date)
