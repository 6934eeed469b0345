/*
 * Wraps a single non-null API key identifier string.
 */
package kr.fenlevel.helpme.items

data class ApiKeyData(
    val api_key_id:String,
)
