package kr.fenlevel.helpme.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.preference.PreferenceManager

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.libs.LogApp

/**
 * The alarm that RepeatLocationReceiver sets at a random time after midnight: sends the rows not
 * yet synced, the midnight copy among them, through RepeatLocationReceiver's upload.
 */
class SyncLocationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val isLogin = PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)
        if (!isLogin) return
        GlobalScope.launch {
            val items = AppDatabase.getInstance(context.applicationContext)?.locationDao()?.getSyncList().orEmpty()
            LogApp.d("SyncLocationReceiver", "sync : ${items.size}")
            if (items.isNotEmpty()) RepeatLocationReceiver().updateHttpLocations(context, "location", ArrayList(items))
        }
    }
}
