/*
 * Wraps one optional SimpleUserData, which defaults to null, in a Serializable class.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

data class PushDetailData(
        var simple_user: SimpleUserData? = null
) : Serializable
