/*
 * Holds a battery level, kept as a string, and a nullable charging flag.
 */
package kr.fenlevel.helpme.api._model

data class LocationsBatteryData(
    var level: String? = null,
    var is_charging: Boolean? = null
)
