/*
 * Holds one store record in which every field is a nullable, mutable String.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

/**
 * Null defaults allow construction with no arguments; lat and lng are strings, not numbers.
 */
data class BuyMaskStoreData (
    var addr: String? = null,
    var code: String? = null,
    var created_at: String? = null,
    var lat: String? = null,
    var lng: String? = null,
    var name: String? = null,
    var remain_stat: String? = null,
    var stock_at: String? = null,
    var type: String? = null,
) : Serializable
