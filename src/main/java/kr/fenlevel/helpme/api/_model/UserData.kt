/*
 * Holds one user's account record as a single immutable value: identity, contact and verification
 * fields, push settings, photos, referral and point details, an expiry date, and nested home, help
 * and login-token data.
 */
package kr.fenlevel.helpme.api._model

import java.util.ArrayList
import java.util.Date

/**
 * Only photo and photos are non-nullable, so they must be supplied when constructing; every other
 * field may be null. The verify and push flags are Ints, not Booleans.
 */
data class UserData (
    val uid: String?,
    val social_id: String?,
    val social_type: String?,
    val email: String?,
    val email_verify: Int?,
    val phone: String?,
    val phone_verify: Int?,
    val name: String?,
    val gender: String?,
    val birth_day: String?,
    val area: String?,
    val area_text: String?,
    val push_service: Int?,
    val push_marketing: Int?,
    val photo: UserPhotoData,    // 대표사진
    val photos: ArrayList<UserPhotoData>,
    val referral_code: String?, // 추천 코드
    val referral_at: Date?,
    val point: Int?,
    val my_referral_code: String?, // 내추천 코드
    val referrals_count: Int?,
    val expiry_date: Date?, // 만기일
    val home: HomeData?,
    val help: HelpData?,
    val token: LoginData?,
    val help_share: Int?,
)
