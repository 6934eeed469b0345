/*
 * Records that the server accepted a help request: it stores the returned uid, marks the item as
 * synced and writes it to the local database.
 */
package kr.fenlevel.helpme.service

import com.google.gson.Gson

import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.db.HelpMeItem
import kr.fenlevel.helpme.libs.LogApp

internal fun MainService.syncRequestHelpItem(helpMeItem: HelpMeItem, data: HelpData) {
    helpMeItem.serverUid = data.uid
    helpMeItem.syncFinish = true

    // Update failures are only printed, so the log line below still runs and the in-memory item
    // stays marked as synced.
    try {
        AppDatabase.getInstance(this)
            ?.helpMeDao()
            ?.update(helpMeItem)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    LogApp.d("MainService", "syncRequestHelp helpMeItem : ${Gson().toJson(helpMeItem)}")
}
