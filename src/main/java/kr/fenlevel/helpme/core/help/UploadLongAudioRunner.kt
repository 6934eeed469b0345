/*
 * Binds one item to the manager's long-audio upload, so it can run later as a suspend call.
 */
package kr.fenlevel.helpme.core.help

import kr.fenlevel.helpme.db.HelpMeItem

class UploadLongAudioRunner(
    private val manager: HelpManager,
    private val item: HelpMeItem,
) {
    suspend operator fun invoke(): Result<Unit> = manager.uploadLongAudio(item)
}
