/*
 * Sends an audio file as an MP3 multipart part through the manager's service, then marks the
 * item's short audio as synced, saves the item and logs the outcome.
 */
package kr.fenlevel.helpme.core.help

import android.util.Log

import java.io.File

import kr.fenlevel.helpme.db.HelpMeItem

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class UploadShortAudioAction(
    private val file: File,
    private val manager: HelpManager,
    private val uid: String,
    private val item: HelpMeItem,
) {
    suspend operator fun invoke(): Result<Unit> = runCatching<Unit> {
        val requestFile = file.asRequestBody("audio/mpeg".toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData("audio", "audio.mp3", requestFile)
        manager.service.helpMedia(uid, body)

        // The flag is set only after the request returns without throwing; any exception skips the
        // save and comes back as a failed Result.
        item.syncAudioShort = true
        manager.database?.helpMeDao()?.updateSuspend(item)
    }.onSuccess {
        Log.d("HelpManager", "short audio was uploaded")
    }.onFailure { throwable ->
        Log.e("HelpManager", "failed to upload short audio", throwable)
    }
}
