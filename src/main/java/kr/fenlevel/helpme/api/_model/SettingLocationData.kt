/*
 * Pairs a Long interval with a Float displacement, and neither has a default.
 */
package kr.fenlevel.helpme.api._model

data class SettingLocationData(
    val interval: Long,
    val displacement: Float
) {
}
