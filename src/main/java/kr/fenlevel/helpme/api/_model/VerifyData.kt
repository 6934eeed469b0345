/*
 * Single nullable social_type field, modeled as a data class.
 */
package kr.fenlevel.helpme.api._model

data class VerifyData(
    val social_type:String?
)
