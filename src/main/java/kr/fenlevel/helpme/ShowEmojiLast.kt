/*
 * Deletes emoji rows already shown, plays the row returned by getShowLast, and marks that row
 * shown. It then cancels notifications for users whose show count is zero and saves the pruned
 * user map back to preferences.
 */
package kr.fenlevel.helpme

import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.items.EmojiData
import kr.fenlevel.helpme.utils.NotificationUtils
import kr.fenlevel.helpme.utils.SharedUtils

fun showEmojiLast(db: AppDatabase?, activity: MainActivity) {
    //Delete Shown All Data
    db?.emojiDao()?.deleteShow()

    //Show Last Data
    val showItem = db?.emojiDao()?.getShowLast()
    showItem?.let {
        activity.showEmojiAnimation(EmojiData(it.file, it.sound))

        it.isShow = true
        // Safe to assert because showItem can only be non-null when db was non-null.
        db!!.emojiDao().update(it)

        activity.showEmojiAll()
    }

    //Delete Empty Notifications
    val emojiUsers = SharedUtils.getEmojiUsers(activity.prefs)
    // Keys are collected first and removed after the loop, so the map is not changed while it is
    // being iterated.
    val removeKeys = ArrayList<String>()
    emojiUsers.map { i ->
        if (db?.emojiDao()?.getChildShowCount(i.key) == 0) {
            NotificationUtils.cancelNotification(activity, i.value)
            removeKeys.add(i.key)
        }
    }
    removeKeys.map { s -> emojiUsers.remove(s) }
    // Once no users remain, the notification with id 1000000 is cancelled as well.
    if (emojiUsers.size == 0) {
        NotificationUtils.cancelNotification(activity, 1000000)
    }
    SharedUtils.put(activity.prefs, "notification.emoji.users", emojiUsers)
}
