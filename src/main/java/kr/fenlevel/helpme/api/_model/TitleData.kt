/*
 * Mutable type and title pair; both default to null, so a no-argument instance is allowed.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

data class TitleData(
    var type: String? =null,
    var title: String? =null
     ) : Serializable
