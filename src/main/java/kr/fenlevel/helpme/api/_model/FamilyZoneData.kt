package kr.fenlevel.helpme.api._model

import java.io.Serializable

/**
 * A safe zone a parent keeps for a child (api/family/FamilyZoneApi), the fields ZoneData shares.
 */
data class FamilyZoneData(
    var uid: String?,
    var code: String? = null,
    var name: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var radius: Double? = null,
    var address: String? = null,
    var action: String? = null,
) : Serializable
