/*
 * Splits articles into qna and notice lists, both of which must be non-null.
 */
package kr.fenlevel.helpme.api._model

data class ArticlesData(val qna: ArrayList<ArticleData>, val notice: ArrayList<ArticleData>)
