/*
 * Links a parent user to a home with its creation time, serializable through java.io.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable
import java.util.Date

data class HomeParentData(val created_at: Date?,
                          val parent_user: ParentUserData?): Serializable
