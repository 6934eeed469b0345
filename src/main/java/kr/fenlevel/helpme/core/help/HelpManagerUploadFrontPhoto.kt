/*
 * Same flow as the back photo, but the file goes in the front slot and the front flag is set.
 */
package kr.fenlevel.helpme.core.help

import android.net.Uri
import android.util.Log

import kr.fenlevel.helpme.asRequestBody
import kr.fenlevel.helpme.db.HelpMeItem

internal suspend fun HelpManager.uploadFrontPhoto(uri: Uri?, uid: String, item: HelpMeItem): Result<Unit> = runCatching<Unit> {
    val body = uri?.asRequestBody("front", context.contentResolver)
    service.helpMedia(
        uid = uid,
        front = body,
    )
    // Not reached if the upload throws, so the flag stays as it was.
    item.syncPhotoFront = true
    database?.helpMeDao()?.updateSuspend(item)
}.also { result ->
    result.onSuccess { Log.d("HelpManager", "front photo was uploaded") }
        .onFailure { Log.e("HelpManager", "failed to upload front photo", it) }
}
