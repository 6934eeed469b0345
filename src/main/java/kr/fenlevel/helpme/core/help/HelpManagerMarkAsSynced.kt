package kr.fenlevel.helpme.core.help

import kr.fenlevel.helpme.db.HelpMeItem

// Holds null when no database or DAO is available.
internal suspend fun markItemSynced(item: HelpMeItem, manager: HelpManager): Result<Unit> {
    return runCatching<Unit> {
        // The flag stays set on the item even when the update fails.
        item.syncFinish = true
        manager.database?.helpMeDao()?.updateSuspend(item)
    }
}
