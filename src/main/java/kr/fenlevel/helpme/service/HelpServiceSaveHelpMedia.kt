/*
 * Marks which media parts were supplied on the service's current help item, saves the item through
 * the database DAO, then logs it as JSON.
 */
package kr.fenlevel.helpme.service

import com.google.gson.Gson
import kr.fenlevel.helpme.libs.LogApp
import okhttp3.MultipartBody

// Marks the uploaded media parts as synced and stores the item.
internal fun HelpService.saveHelpMedia(
    audio1: MultipartBody.Part?,
    audio2: MultipartBody.Part?,
    photo: MultipartBody.Part?,
    front: MultipartBody.Part?
) {
    sqliteHelpData?.let {
        // Flags only ever turn on here: a null part leaves its flag as it was and never resets it
        // to false.
        if (audio1 != null) {
            it.syncAudioShort = true
        }
        if (audio2 != null) {
            it.syncAudioLong = true
        }
        if (photo != null) {
            it.syncPhotoBack = true
        }
        if (front != null) {
            it.syncPhotoFront = true
        }
        // A null database or DAO skips the update silently, and a thrown exception is only
        // printed, so the JSON log below still runs.
        try {
            database?.helpMeDao()?.let { dao ->
                dao.update(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val helpMeItemGson = Gson().toJson(it)
        LogApp.d("HelpService", "onStartCommand helpMeItem : $helpMeItemGson")
    }
}
