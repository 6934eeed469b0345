/*
 * Immutable pairing of a SKU string with its title, marked Serializable for Java serialization.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

data class SkuCodeData (
    val sku:String,
    val title:String
    ) : Serializable
