/*
 * Describes a referred user; every field, including the referral time and photo list, may be null.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable
import java.util.ArrayList
import java.util.Date

data class ReferralUserData(
        val uid: String?,
        val phone: String?,
        val name: String?,
        val referral_at: Date?,
        val photos : ArrayList<UserPhotoData>?) : Serializable
