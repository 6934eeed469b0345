/*
 * Forwards to the front photo upload, which also sets the front flag.
 */
package kr.fenlevel.helpme.core.help

import android.net.Uri

import kr.fenlevel.helpme.db.HelpMeItem

internal suspend fun HelpManager.uploadMediaResults(uri: Uri?, uid: String, item: HelpMeItem): Result<Unit> =
    uploadFrontPhoto(uri = uri, uid = uid, item = item)
