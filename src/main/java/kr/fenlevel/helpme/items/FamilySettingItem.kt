/*
 * Groups FamilyItem records under one type string, together with the adapter that lists them.
 */
package kr.fenlevel.helpme.items

import java.io.Serializable
import java.util.ArrayList

import kr.fenlevel.helpme.adapter.FamilySettingAdapter

data class FamilySettingItem(
    val type: String?,
    var items: ArrayList<FamilyItem> = ArrayList(),
    var adapter: FamilySettingAdapter? = null
): Serializable
