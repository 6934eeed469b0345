/*
 * Writes a log row to the app database on a background coroutine and returns before the write
 * finishes. A null context or null database skips the write.
 */
package kr.fenlevel.helpme.service.utils

import android.content.Context
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Date
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.db.LogItem
import kr.fenlevel.helpme.libs.LogApp

class LogDb {
    companion object {
        fun add(context: Context?, type: String, message: String) {
            if (context != null) {
                val db = AppDatabase.getInstance(context)
                GlobalScope.launch {
                    try {
                        LogApp.d("LogDb", message)
                        // Pruning runs before every insert. Any exception from either step is
                        // logged and swallowed.
                        db?.logDao()?.deleteDate(-7)
                        db?.logDao()?.insert(LogItem(null, type, message, Date()))
                    } catch (e: Exception) {
                        LogApp.d("LogDb", e.message.toString())
                        e.printStackTrace()
                    }
                }
            }
        }

    }
}
