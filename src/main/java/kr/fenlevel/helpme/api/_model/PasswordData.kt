/*
 * Every field defaults to null, so an instance can be built empty and filled in later.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

data class PasswordData (
    var origin_password: String? = null,
    var password: String? = null,
    var password_confirmation: String? = null
): Serializable
