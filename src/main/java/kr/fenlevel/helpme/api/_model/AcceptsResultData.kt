/*
 * Bundles a help post with its child, parent and volunteer records; every field is nullable, and
 * the whole record is Serializable.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

import kr.fenlevel.helpme.items.FamilyItem

data class AcceptsResultData(
    val code: String?,
    val help: HelpData?,
    val child: FamilyItem?,
    val parent: HomeParentData?,
    val volunteer: HelpVolunteerData?
): Serializable
