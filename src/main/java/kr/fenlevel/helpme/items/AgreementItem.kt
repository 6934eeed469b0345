package kr.fenlevel.helpme.items

import java.io.Serializable

/**
 * Serializable, so a list of these can be passed through an Intent or Bundle. checked holds the
 * user's consent state.
 */
data class AgreementItem(
    var uid: String?,//약관 UID
    var code: String?, //약관 코드
    var title:String?, //약관 제목
    var content:String?, //약관 내용
    var is_required: Int? = 1, //필수여부
    var checked: Boolean? = false, //동의 여부
): Serializable
