/*
 * Records one position reading with its provider, coordinates, motion values and activity type,
 * and is Serializable so it can be passed whole.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable
import java.util.Date

/**
 * The first eight fields are fixed at construction; address, timestamp, staytime, distance and
 * both dates are var and can be set afterwards.
 */
data class CurrentData (
    val provider: String?,
    val latitude:Double?,
    val longitude:Double?,
    val altitude:Double?,
    val accuracy: Double?,
    val bearing: Double?,
    val speed: Double?,
    val activity_type: String?,
    var address: String?,
    var timestamp: Date?,
    var staytime: Int?,
    var distance: Int?,
    var created_at: Date?,
    var updated_at: Date?
    ): Serializable
