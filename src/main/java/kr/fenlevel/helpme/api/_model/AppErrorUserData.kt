/*
 * Holds a user's phone and name; both must be passed, though either may be null.
 */
package kr.fenlevel.helpme.api._model

data class AppErrorUserData (
    val phone: String?,
    val name: String?)
