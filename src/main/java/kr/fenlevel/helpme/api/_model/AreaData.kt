/*
 * Describes an area by code, sido, gugun and dong, with a mutable checked flag that starts false.
 */
package kr.fenlevel.helpme.api._model

data class AreaData (
    val code: String?,
    val sido: String?,
    val gugun: String?,
    val dong: String?,
    var checked:Boolean = false
)
