/*
 * Carries the fields of an inquiry as submitted, with every field optional and defaulting to null.
 */
package kr.fenlevel.helpme.api._model

data class InqueryData (
    var type: String? = null,
    var name: String? = null,
    var phone: String? = null,
    var area: String? = null,
    var content: String? = null,
    var agree: String? = null
)
