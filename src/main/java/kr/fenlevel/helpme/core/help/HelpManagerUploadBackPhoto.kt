/*
 * Sends an item's back photo to the media service, then marks it synced and saves it; exceptions
 * land in the returned Result and are logged.
 */
package kr.fenlevel.helpme.core.help

import android.net.Uri
import android.util.Log

import kr.fenlevel.helpme.asRequestBody
import kr.fenlevel.helpme.db.HelpMeItem

internal suspend fun HelpManager.uploadBackPhoto(uri: Uri?, uid: String, item: HelpMeItem): Result<Unit> = runCatching<Unit> {
    // A null uri yields a null body, yet the request is still made.
    val body = uri?.asRequestBody("photo", context.contentResolver)
    service.helpMedia(
        uid = uid,
        photo = body,
    )
    item.syncPhotoBack = true
    database?.helpMeDao()?.updateSuspend(item)
}.also { result ->
    result.onSuccess { Log.d("HelpManager", "back photo was uploaded") }
        .onFailure { Log.e("HelpManager", "failed to upload back photo", it) }
}
