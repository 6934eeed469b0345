package kr.fenlevel.helpme.api._model

import java.io.Serializable
import java.util.Date

/**
 * A safe zone. type "Temp" marks the default entries kept on the device before the server holds
 * them; code names the kind (Home, School, Class, Company); action is the alert on "In" or "Out";
 * status is the server's state of the zone; time is a quick zone's minutes; selected is only the
 * list's choice.
 */
data class ZoneData(
    var uid: String?,
    var type: String? = null,
    var code: String? = null,
    var name: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var radius: Double? = null,
    var address: String? = null,
    var action: String? = null,
    var status: String? = null,
    var pos: Int? = null,
    var supervisor: String? = null,
    var hours: String? = null,
    var plan_count: Int? = null,
    var plan_complete_state: String? = null,
    var time: Int? = null,
    var created_at: Date? = null,
    var selected: Boolean = false,
) : Serializable
