/*
 * Holds an agreement's title and content; is_required is an Int, and any field may be null.
 */
package kr.fenlevel.helpme.api._model

data class AgreementData(
    val uid: String?,
    val code: String?,
    val title: String?,
    val content: String?,
    val is_required: Int?,
)
