/*
 * Called after a media upload to record which parts of a help request reached the server, then
 * save the item. A non-null part counts as sent, so each sets its own sync flag independently. One
 * database update then persists all the flags together.
 */
package kr.fenlevel.helpme.service

import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.db.HelpMeItem
import kr.fenlevel.helpme.libs.LogApp

import okhttp3.MultipartBody

internal fun MainService.updateRequestHelpMediaItem(
    audioShortPart: MultipartBody.Part?,
    helpMeItem: HelpMeItem,
    audioLongPart: MultipartBody.Part?,
    photoBackPart: MultipartBody.Part?,
    photoFrontPart: MultipartBody.Part?
) {
    // Flags that are already true are left alone, and a null part never clears a flag.
    if (audioShortPart != null) {
        helpMeItem.apply { syncAudioShort = true }
        LogApp.d("MainService", "업로드 성공 : AudioShort")
    }
    if (audioLongPart != null) {
        helpMeItem.apply { syncAudioLong = true }
        LogApp.d("MainService", "업로드 성공 : AudioLong")
    }
    if (photoBackPart != null) {
        helpMeItem.apply { syncPhotoBack = true }
        LogApp.d("MainService", "업로드 성공 : PhotoBack")
    }
    if (photoFrontPart != null) {
        helpMeItem.apply { syncPhotoFront = true }
        LogApp.d("MainService", "업로드 성공 : PhotoFront")
    }
    // Runs even when every part is null, which rewrites the item unchanged; a null database or DAO
    // skips the write.
    AppDatabase.getInstance(this)
        ?.helpMeDao()
        ?.update(helpMeItem)
}
