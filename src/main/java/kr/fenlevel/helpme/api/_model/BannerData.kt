/*
 * Immutable banner record in which only asset_uid and link may be null.
 */
package kr.fenlevel.helpme.api._model

data class BannerData (
    val uid: String,
    val title: String,
    val type: String,
    val asset_uid: String?,
    val link: String?,
)
