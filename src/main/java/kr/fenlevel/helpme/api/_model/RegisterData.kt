/*
 * Carries the values for one registration request; every field is a mutable nullable String, so
 * each can be set separately after construction.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

/**
 * Every field defaults to null except v, which starts as "1.1".
 */
data class RegisterData(
    var phone: String? = null,
    var password: String? = null,
    var password_confirmation: String? = null,
    var name: String? = null,
    var gender: String? = null,
    var birth_day: String? = null,
    var email: String? = null,
    var agree_service: String? = null,
    var agree_location: String? = null,
    var agree_private: String? = null,
    var agree_finance: String? = null,
    var agree_marketing: String? = null,
    var social_id: String? = null,
    var social_type: String? = null,
    var social_photo_url: String? = null,
    var social_token: String? = null,
    var v: String? = "1.1"
) : Serializable {
}
