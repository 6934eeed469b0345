/*
 * Holds a submitted item's type, content and status, a reply with its time, and attached assets.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable
import java.math.BigInteger
import java.util.ArrayList
import java.util.Date

/**
 * Every field is a nullable var defaulting to null, so it can be set after construction.
 */
data class ErrorAnswerData(
        var id: BigInteger? = null,
        var uid: String? = null,
        var type: String? = null,
        var content: String? = null,
        var answer: String? = null,
        var answer_at: Date? = null,
        var agree: String? = null,
        var status: String? = null,
        var created_at: Date? = null,
        var assets: ArrayList<ArticleAssetData>? = null
) : Serializable
