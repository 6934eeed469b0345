/*
 * Holds the coordinates and related readings of one location record. Every value is a nullable
 * String that defaults to null.
 */
package kr.fenlevel.helpme.api._model

/**
 * Numbers stay as text, so callers must parse them before doing any arithmetic.
 */
data class LocationsCoordsData(var provider: String? = null,
                               var latitude: String? = null,
                               var longitude: String? = null,
                               var altitude: String? = null,
                               var accuracy: String? = null,
                               var speed: String? = null,
                               var heading: String? = null,
                               var address: String? = null)
