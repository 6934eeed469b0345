/*
 * Holds a data count and a typed list; nothing in the class ties datacount to the list's size.
 */
package kr.fenlevel.helpme.api

data class CctvResultData<T>(
    val datacount: Int?,
    val data: ArrayList<T>?
)
