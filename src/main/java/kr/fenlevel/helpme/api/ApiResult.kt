/*
 * Generic result envelope with a success flag, message, typed payload and per-key lists of error
 * strings.
 */
package kr.fenlevel.helpme.api

data class ApiResult<T> (
    val success: Boolean?,
    val message: String?,
    val data: T?,
    val errors: Map<String,ArrayList<String>>?
)
