/*
 * Holds token strings plus expires_in, which is the only non-null field.
 */
package kr.fenlevel.helpme.api._model

data class LoginData(val access_token:String?, val token_type:String?, val expires_in:Int)
