/*
 * Launched once a short recording finishes; stores the file's path on the item and saves it.
 */
package kr.fenlevel.helpme.core.help

import java.io.File

import kr.fenlevel.helpme.db.HelpMeItem

internal suspend fun HelpManager.saveShortAudio(item: HelpMeItem, file: File) {
    item.audioShort = file.absolutePath
    database?.helpMeDao()?.updateSuspend(item)
}
