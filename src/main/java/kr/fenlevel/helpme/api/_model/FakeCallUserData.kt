/*
 * Pairs a nullable user with nullable accept data as one Serializable value.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

data class FakeCallUserData(
        val user: SimpleUserData?,
        val accept: AcceptData?
): Serializable
