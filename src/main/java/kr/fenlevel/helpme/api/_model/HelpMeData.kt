/*
 * Pairs an optional help record with an optional family record.
 */
package kr.fenlevel.helpme.api._model

data class HelpMeData(
    val help : HelpData?,
    val parent : UserFamilyData?
)
