/*
 * Records one past event with its place, GPS text and related family members.
 */
package kr.fenlevel.helpme.items

import java.util.ArrayList
import java.util.Date

/**
 * The date is the only field that must be given and can never be null.
 */
data class HistoryItem (
    val type: String?,
    val title: String?,
    val description: String?,
    val address: String?,
    val gps: String?,
    val parents: ArrayList<FamilyItem>?,
    val date: Date
)
