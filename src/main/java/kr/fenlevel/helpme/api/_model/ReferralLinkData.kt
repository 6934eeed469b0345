/*
 * Carries a nullable short link; unlike the neighbouring models, it is not Serializable.
 */
package kr.fenlevel.helpme.api._model

data class ReferralLinkData(
    val shortLink: String?)
