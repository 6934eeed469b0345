/*
 * Holds a store count and a list of store items of type T, both nullable.
 */
package kr.fenlevel.helpme.api

data class BuyMaskApiResult<T> (
    val count: Int?,
    val stores: ArrayList<T>?
)
