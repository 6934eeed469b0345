/*
 * Describes one home record with start and current coordinates, timing, status, zone, location and
 * parents, every field nullable.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable
import java.util.Date

/**
 * Every parameter defaults to null, so an empty instance can be built; only uid through address
 * are var and may change after construction.
 */
data class HomeData(
        var uid: String? = null,
        var type: String? = null,
        var name: String? = null,
        var start_latitude: Double? = null,
        var start_longitude: Double? = null,
        var latitude: Double? = null,
        var longitude: Double? = null,
        var address: String? = null,
        val started_at: Date? = null,
        val finished_at: Date? = null,
        val time: Int? = null,
        val message:String? = null,
        val start_date: Date? = null,
        val status: String? = null,
        val created_at: Date? = null,
        val zone: ZoneData? = null,
        val location: UserCurrentData? = null,
        val parents: ArrayList<HomeParentData>? = null,
        val parent: UserFamilyData? = null): Serializable {
}
