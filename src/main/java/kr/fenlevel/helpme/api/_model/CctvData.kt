/*
 * Holds one CCTV record as mutable, nullable fields that default to null, so an empty instance can
 * be built and filled in later.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

/**
 * Only latitude and longitude are numeric; port and channel are kept as strings.
 */
data class CctvData(
    var cctv_id: String? = null,
    var cctv_name: String? = null,
    var center_name: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var locate: String? = null,
    var cctv_ip: String? = null,
    var port: String? = null,
    var channel: String? = null,
    var channel_id: String? = null,
    var kind: String? = null,
    var strmid: String? = null,
    var passwd: String? = null,
    var movie: String? = null,
    var cctv_url: String? = null,
    var video_type: String? = null,
) : Serializable
