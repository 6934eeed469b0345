/*
 * Holds a sound name and a Long time, both nullable, as a Serializable value.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

data class SoundCallData(
    val name:String?,
    val time:Long?
    ):Serializable
