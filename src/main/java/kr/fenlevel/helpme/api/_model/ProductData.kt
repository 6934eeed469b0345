/*
 * Read-only Serializable record whose fields are all required: three strings plus Int month and
 * point.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

data class ProductData (
    val type : String,
    val title : String,
    val description : String,
    val month : Int,
    val point : Int

    ): Serializable
