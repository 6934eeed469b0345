/*
 * Generic page wrapper holding a nullable item list with total, last-page, per-page and
 * current-page numbers.
 */
package kr.fenlevel.helpme.api

data class ApiPage<T> (
    val total: Int?,
    val last_page: Int?,
    val data: ArrayList<T>?,
    val per_page: Int?,
    val current_page: Int?
)
