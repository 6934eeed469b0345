/*
 * Holds one volunteer entry: its type, creation time and volunteer user, serializable through
 * java.io.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable
import java.util.Date

data class HelpVolunteerData(val type: String?,
                             val created_at: Date?,
                             val volunteer_user: VolunteerUserData?): Serializable
