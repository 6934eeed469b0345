package kr.fenlevel.helpme.api._model

import java.io.Serializable
import java.util.Date

import kr.fenlevel.helpme.db.HelpMeItem

/**
 * Implements Serializable, so every nested model held here must also be serializable or writing
 * the object fails. Equality and hashCode cover all properties, including mutable ones like
 * status, so changing them alters hash-based lookups.
 */
data class AcceptData(
    val id: Number,               //아이디
    val uid: String,             //유니크 아이디
    val message: String?,        //메시지

    val code: String?,           //게시물 코드
    var status: String?,         //accept 정보
    val created_at: Date?,
    val accept_date: Date?,

    val who: String?,            //보호자가 보낸 - 즉 help_me_family_accept 가 아닐 경우  user_parent 로

    var simple_user: SimpleUserData?,     //도움 받은( school, hospital ) 유저 정보
    var simple_res_user: SimpleUserData?, //도움 받은 관리자(accept.uid== api_adm_id )
    var res_user: SimpleUserData?,        //도움 보낸 관리자/(보호자:Who=='parent'일때)  (accept.uid=='api_adm_id')

    var kind: String?,           //_팔찌_/_피난_/_카드_
    var home: HomeData?,   //도움 받은 유저 하나 - 보호자가 보낸 것 ( who == "parent" )
    var family: UserFamilyData?, //도움 받은 유저 가족
    var help: HelpData?,         //도움 받은 게시물
    var location: UserCurrentData?,    //현재 위치 정보  (user.uid == family_uid)
    var latitude: Double?,
    var longitude: Double?,
    var address: String?,
    
    var disabled: Boolean? = false,
    
    var localHelpMe: HelpMeItem? = null,
) : Serializable
