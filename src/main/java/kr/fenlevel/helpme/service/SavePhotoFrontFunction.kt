/*
 * When the owner has a current help record, sets its front photo path to the file's absolute path,
 * saves the record through the DAO and logs it as JSON.
 */
package kr.fenlevel.helpme.service

import com.google.gson.Gson

import java.io.File

import kr.fenlevel.helpme.libs.LogApp

internal class SavePhotoFrontFunction(
    private val owner: HelpService,
    private val file: File
) {
    operator fun invoke() {
        owner.sqliteHelpData?.let { helpMeItem ->
            helpMeItem.photoFront = file.absolutePath
            // A null database skips the save, and an exception is printed and swallowed; the log
            // below still runs.
            try {
                owner.database?.helpMeDao()?.update(helpMeItem)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val test = Gson().toJson(helpMeItem)
            LogApp.d("HelpService", "startMediaSave Front helpMeItem : $test")
        }
    }
}
