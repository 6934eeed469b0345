/*
 * Holds one help record as a Kotlin data class, with flat fields plus nested user, volunteer,
 * asset and acceptance objects. Most fields are nullable with null defaults, but id, uid,
 * latitude, longitude and address have no defaults, so every constructor call must pass them, even
 * as null.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable
import java.util.ArrayList
import java.util.Date

/**
 * Because this implements Serializable, Java serialization fails with NotSerializableException
 * unless every non-null nested object, including the list elements, is serializable too.
 */
data class HelpData(
    val id: Number,
    var uid: String,
    val kind: String? = null,
    val message: String? = null,
    var is_safe: Int? = null,
    var safe_date: Date? = null,
    var is_volunteer: Int? = null,
    var req_date: Date? = null,
    var status: String? = null,
    val created_at: Date? = null,
    val started_at: Date? = null,
    val finished_at: Date? = null,
    val location: UserCurrentData? = null,
    var latitude: Double?,
    var longitude: Double?,
    var address: String?,
    val volunteers : ArrayList<HelpVolunteerData>? = null,
    val help_user : SimpleUserData? = null,
    val user : SimpleUserData? = null,
    val safe_user : SimpleUserData? = null,
    val parent : UserFamilyData? = null,
    val assets : ArrayList<HelpAssetData>? = null,
    val request : HelpAssetRequestData? = null,
    val accepts : ArrayList<AcceptData>? =null,
    var type : String? = null,
    var is_help_share: Int? = null,
    var is_deleted_assets: Int? = null,
    var accept_uid : String? = null,
) : Serializable
