/*
 * Sends a file as an MP3 multipart part named audio2, then marks the item's long audio synced and
 * saves it; exceptions become a failed Result and are logged.
 */
package kr.fenlevel.helpme.core.help

import android.util.Log

import java.io.File

import kr.fenlevel.helpme.db.HelpMeItem

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

internal suspend fun HelpManager.uploadLongAudio(file: File, uid: String, item: HelpMeItem): Result<Unit> = runCatching<Unit> {
    val body = file.asRequestBody("audio/mpeg".toMediaTypeOrNull())
    val part = MultipartBody.Part.createFormData("audio2", "audio2.mp3", body)
    // the long audio goes in the first media slot of the request
    service.helpMedia(uid, part)
    item.syncAudioLong = true
    // When database is null the save is skipped, but the in-memory flag stays set.
    database?.helpMeDao()?.updateSuspend(item)
}.also { result ->
    result.onSuccess { Log.d("HelpManager", "long audio was uploaded") }
        .onFailure { Log.e("HelpManager", "failed to upload long audio", it) }
}
