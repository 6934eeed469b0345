/*
 * Groups a help, a family member and a volunteer entry; only the volunteer entry is non-null.
 */
package kr.fenlevel.helpme.api._model

import kr.fenlevel.helpme.items.FamilyItem

data class HelpVolunteerNotiData(
        val help: HelpData?,
        val child: FamilyItem?,
        val volunteer: HelpVolunteerData)
