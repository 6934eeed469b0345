/*
 * Serializable help-asset record: asset and localFile default to null, and the three flags default
 * to false and are the only mutable fields.
 */
package kr.fenlevel.helpme.api._model

import java.io.File
import java.io.Serializable

data class HelpAssetData(
    val type: String?,
    val uid: String?,
    val asset: HelpAssetDetailData? = null,
    var isPlayAudio: Boolean = false,
    var isPlayAudio2: Boolean = false,
    val localFile: File? = null,
    var isLocalFileLoading: Boolean = false
) : Serializable
