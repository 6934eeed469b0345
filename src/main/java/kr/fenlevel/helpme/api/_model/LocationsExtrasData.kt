/*
 * Holds a location's extra type and wifi strings, both nullable.
 */
package kr.fenlevel.helpme.api._model

data class LocationsExtrasData(var type: String? = null, var wifi: String? = null)
