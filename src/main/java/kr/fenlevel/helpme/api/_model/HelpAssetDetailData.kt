/*
 * Holds an asset's nullable ext and created_at as Serializable data.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable
import java.util.Date

data class HelpAssetDetailData (
        val ext: String?,
        val created_at: Date?
) : Serializable
