/*
 * Holds an activity type and its confidence, both kept as nullable strings.
 */
package kr.fenlevel.helpme.api._model

data class LocationsActivityData(
    var type: String? = null,
    var confidence: String? = null
)
