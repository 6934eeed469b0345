/*
 * Wraps a nullable list of LocationsData records in its location property.
 */
package kr.fenlevel.helpme.api._model

data class LocationsRootData(var location: ArrayList<LocationsData>? = null)
