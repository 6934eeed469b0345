/*
 * Models an article, used for notices and qna entries, and implements Serializable.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable
import java.util.Date

data class ArticleData(val uid: String?,
                       val is_fixed: Int?,
                       val is_new: Boolean?,
                       val subject: String?,
                       val content: String?,
                       var view_count: Int?,
                       var created_at: Date?,
                       var assets:ArrayList<ArticleAssetData>?): Serializable
