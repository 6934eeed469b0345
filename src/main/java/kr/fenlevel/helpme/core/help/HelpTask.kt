/*
 * Pairs one help item with optional handles to its media and upload jobs.
 */
package kr.fenlevel.helpme.core.help

import kotlinx.coroutines.Deferred

import kr.fenlevel.helpme.db.HelpMeItem

class HelpTask(val item: HelpMeItem) {
    var mediaJob: Deferred<*>? = null
    var uploadMediaJob: Deferred<*>? = null
}
