/*
 * Describes a map district with fields that are all non-null. Serializable allows Java
 * serialization.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

data class MapDistrictData(
        var code: String,
        var name: String,
        var type: String,
        var geometry: HashMap<String, Any>,
        var center: ArrayList<Float>,
        var is_safe_zone: Boolean):Serializable
