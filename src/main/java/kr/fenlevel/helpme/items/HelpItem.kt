/*
 * Read-only record of help data and status, where either timestamp may be null when unset.
 */
package kr.fenlevel.helpme.items

import java.util.Date

data class HelpItem (
    val data: String,
    val status: String,
    val started_at: Date?,
    val finished_at: Date?,
)
