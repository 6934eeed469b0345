/*
 * Holds one event as a Serializable data class: only uid must be non-null, and every field after
 * created_at is a var, so those can be set after construction.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable
import java.util.Date

data class EventData(
        val uid: String,
        val type: String?,
        val who: String?,
        val message: String?,
        val created_at: Date?,
        var simple_user: SimpleUserData?,
        var kind: String?,
        var home: HomeData?,
        var zone: ZoneData?,
        var help: HelpData?,
        var location: UserCurrentData?,
        var latitude: Double?,
        var longitude: Double?,
        var address: String?
) : Serializable
