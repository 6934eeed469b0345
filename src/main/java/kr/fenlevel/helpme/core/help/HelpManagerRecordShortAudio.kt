package kr.fenlevel.helpme.core.help

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.db.HelpMeItem

internal suspend fun CoroutineScope.recordShortAudio(manager: HelpManager, item: HelpMeItem) {
    manager.recorder.recordAudio(10_000)
    // Poll once a second until the recorder stops, the limit passes or the scope is cancelled.
    var seconds = 0
    while (seconds < 10 && manager.recorder.isRecording && isActive) {
        delay(1000)
        seconds += 1
    }
    manager.recorder.stopRecording()
    if (!isActive) return

    val file = manager.recorder.getSavedRecordFile()
        ?: throw Exception("failed to record short audio")

    // Launched on the manager's scope so the save outlives this scope; its failures are not thrown
    // here.
    manager.coroutineScope.launch {
        manager.saveShortAudio(item, file)
    }
}
