/*
 * Wraps CctvResultData under a nullable response, so the items sit two nullable levels deep.
 */
package kr.fenlevel.helpme.api

data class CctvResult<T>(
    val response: CctvResultData<T>?
)
