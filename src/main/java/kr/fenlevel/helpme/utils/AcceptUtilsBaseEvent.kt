/*
 * Attaches a help record's local copy, found by its server uid, to the accept data that the
 * adapter redraws from; the context must be a BaseActivity or the cast throws.
 */
package kr.fenlevel.helpme.utils

import kr.fenlevel.helpme.BaseActivity
import kr.fenlevel.helpme.adapter.AcceptAdapter
import kr.fenlevel.helpme.api._model.AcceptData
import kr.fenlevel.helpme.api._model.HelpAssetData
import kr.fenlevel.helpme.db.AppDatabase

// Adds placeholder assets for media that only exists in the local record, then refreshes the row on the UI thread
fun AcceptUtils.acceptBaseEvent(
    data: AcceptData?,
    database: AppDatabase?,
    holder: AcceptAdapter.ViewHolder
) {
    // Returns with no lookup or redraw when the data or its help uid is null.
    if (data == null) return
    // A missing database or a missing match sets localHelpMe to null, which then adds no entries
    // and skips the redraw.
    data.help?.uid?.let { helpUid ->
        data.localHelpMe = database?.helpMeDao()?.getHelpMeFromServerUid(helpUid)

        // Each check adds an entry only when that type is absent, so repeat calls add no
        // duplicates; for example, a local photoBack with no PHOTO asset gives one PHOTO entry,
        // and a null assets list gets nothing.
        if (data.help?.assets?.find { it.type == "PHOTO" } == null) {
            if (data.localHelpMe?.photoBack != null){
                data.help?.assets?.add(HelpAssetData("PHOTO", ""))
            }
        }
        if (data.help?.assets?.find { it.type == "FRONT" } == null) {
            if (data.localHelpMe?.photoFront != null){
                data.help?.assets?.add(HelpAssetData("FRONT", ""))
            }
        }
        if (data.help?.assets?.find { it.type == "AUDIO" } == null) {
            if (data.localHelpMe?.audioShort != null){
                data.help?.assets?.add(HelpAssetData("AUDIO", ""))
            }
        }
        if (data.help?.assets?.find { it.type == "AUDIO2" } == null) {
            if (data.localHelpMe?.audioLong != null){
                data.help?.assets?.add(HelpAssetData("AUDIO2", ""))
            }
        }
        (context as BaseActivity).runOnUiThread {
            data.localHelpMe?.let { acceptAdapter.updateLocalHelpMeDataUI(holder, data, it) }
        }
    }
}
