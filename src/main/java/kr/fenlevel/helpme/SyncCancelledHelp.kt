/*
 * Marks the local help row matching a cancelled server help as syncFinish and logs the row. A null
 * help or no matching row changes nothing, and any exception is printed rather than rethrown.
 */
package kr.fenlevel.helpme

import android.content.ContentValues
import com.google.gson.Gson
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.libs.LogApp

fun syncCancelledHelp(activity: MainActivity, help: HelpData?) {
    try {
        val db = AppDatabase.getInstance(activity)
        if (help != null) {
            // The row is matched by the server's uid, not by a local key.
            var helpMeItem = db?.helpMeDao()?.getHelpMeFromServerUid(help.uid)
            helpMeItem?.let {
                it.syncFinish = true
                db?.helpMeDao()?.update(helpMeItem)
            }
            LogApp.d(ContentValues.TAG, "requestCancelHelp2 helpMeItem : ${Gson().toJson(helpMeItem)}")
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}
