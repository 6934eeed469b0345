/*
 * Wraps an asset uid; it is Serializable so it can be stored inside a serialized ArticleData.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

data class ArticleAssetData(val uid: String?): Serializable
