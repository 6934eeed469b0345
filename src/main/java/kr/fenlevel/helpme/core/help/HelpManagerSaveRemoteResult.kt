/*
 * Copies the response uid onto the item, flags sync as started and saves it.
 */
package kr.fenlevel.helpme.core.help

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.db.HelpMeItem

internal suspend fun HelpManager.saveRemoteResult(
    item: HelpMeItem,
    response: ApiResult<HelpData>
) {
    // A response without data leaves serverUid null.
    item.serverUid = response.data?.uid
    item.syncStart = true
    database?.helpMeDao()?.updateSuspend(item)
}
