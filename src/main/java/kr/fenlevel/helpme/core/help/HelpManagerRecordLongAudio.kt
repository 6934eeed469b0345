package kr.fenlevel.helpme.core.help

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kr.fenlevel.helpme.db.HelpMeItem

internal suspend fun CoroutineScope.recordLongAudio(manager: HelpManager, item: HelpMeItem) {
    manager.recorder.recordAudio(30_000)
    // Poll once a second until the recorder stops, the limit passes or the scope is cancelled.
    var seconds = 0
    while (seconds < 30 && manager.recorder.isRecording && isActive) {
        delay(1000)
        seconds += 1
    }
    manager.recorder.stopRecording()
    // Stop runs even after cancellation; a cancelled scope then returns without touching the item.
    if (!isActive) return

    val file = manager.recorder.getSavedRecordFile()
        ?: throw Exception("failed to record long audio")

    item.audioLong = file.absolutePath
    // With no database or DAO this is null, so it throws too.
    manager.database?.helpMeDao()?.updateSuspend(item)
        ?: throw Exception("failed to record long audio")
}
