/*
 * Holds one inquiry as read back: the submitted fields plus an id, an answer, its time, a status
 * and a creation time.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable
import java.math.BigInteger
import java.util.Date

/**
 * Implements Serializable, so every field type here must be serializable as well.
 */
data class InqueryAnswerData (
    var id: BigInteger? = null,
    var type: String? = null,
    var name: String? = null,
    var phone: String? = null,
    var area: String? = null,
    var content: String? = null,
    var answer: String? = null,
    var answer_at: Date? = null,
    var agree: String? = null,
    var status: String? = null,
    var created_at: Date? = null
):Serializable
