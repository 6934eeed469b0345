/*
 * Groups an optional home record, child family item and parent record into one holder.
 */
package kr.fenlevel.helpme.api._model

import kr.fenlevel.helpme.items.FamilyItem

data class HomeParentNotiData(
    val home: HomeData?,
    val child: FamilyItem?,
    val parent: HomeParentData?
)
