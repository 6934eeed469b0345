/*
 * Reconciles a RecyclerView's backing list in place against a freshly fetched list, then tells the
 * adapter which rows changed. Each of the five companion functions first maps the new and old
 * lists by a key. It then sorts the old rows into update, delete and insert buckets and applies
 * updates and deletes, sending a notification per row. After that it adds the inserts and reorders
 * the list. The four timeline variants put new rows first, sort by created_at descending and
 * smooth-scroll to position 0 after any insert; the family variant appends inserts and re-sorts by
 * a field chosen from familyType and sortType.
 */
package kr.fenlevel.helpme.utils

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kr.fenlevel.helpme.adapter.AcceptAdapter
import kr.fenlevel.helpme.adapter.AlertAdapter
import kr.fenlevel.helpme.adapter.HistoryAdapter
import kr.fenlevel.helpme.adapter.ZoneAdapter
import kr.fenlevel.helpme.api._model.AcceptData
import kr.fenlevel.helpme.api._model.EventData
import kr.fenlevel.helpme.api._model.PushData
import kr.fenlevel.helpme.api._model.ZoneData
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.LogApp

/**
 * Holds no instance state; every function lives in the companion and works only on the lists and
 * adapter passed in, mutating oldData directly, so notification indices match the adapter only if
 * it renders that same list.
 */
class RecyclerViewUtils {

    companion object {
        /**
         * Zone rows have a two-part identity, uid when present and code otherwise, which is
         * recomputed the same way at every lookup so all maps and searches agree on the key.
         */
        fun updateZoneDataListAdapter(context: Context, layoutManager: LinearLayoutManager, adapter: ZoneAdapter?, oldData: ArrayList<ZoneData>, newData: ArrayList<ZoneData>) {
            val newMap: MutableMap<String?, ZoneData> = mutableMapOf()
            val oldMap: MutableMap<String?, ZoneData> = mutableMapOf()
            val insertList: ArrayList<ZoneData> = arrayListOf()
            val updateList: ArrayList<ZoneData> = arrayListOf()
            val deleteList: ArrayList<ZoneData> = arrayListOf()
            var index: Int
            var key: String?

            //update, delete items
            for(newDatum in newData) {
                // An empty uid counts as absent: uid "" with code "A1" gives key "A1". If uid is
                // null or empty and code is null, the !! throws a NullPointerException and the
                // whole update aborts.
                key = (if(newDatum.uid != null && newDatum.uid!!.isNotEmpty()) newDatum.uid else newDatum.code)!!

                // A duplicate key in newData keeps only the last row with that key, so one of the
                // duplicates is silently dropped from the comparison.
                newMap[key] = newDatum
            }

            for((row, oldDatum) in oldData.withIndex()) {
                key = (if(oldDatum.uid != null && oldDatum.uid!!.isNotEmpty()) oldDatum.uid else oldDatum.code)!!

                if(newMap.containsKey(key)) {
                    // Rows whose key still exists are queued for update only when != (equals)
                    // reports them different; equal rows are left untouched and get no
                    // notification.
                    if(oldData[row] != newMap[key]) {
                        updateList.add(oldDatum)
                    }
                }
                else {
                    // A key missing from newData means the server no longer returns that row, so
                    // it is scheduled for removal.
                    deleteList.add(oldDatum)
                }
            }

            //add items
            for(oldDatum in oldData) {
                // oldMap is built only after the update/delete pass because it is needed just to
                // detect keys that are new.
                key = (if(oldDatum.uid != null && oldDatum.uid!!.isNotEmpty()) oldDatum.uid else oldDatum.code)!!

                oldMap[key] = oldDatum
            }

            for(newDatum in newData) {
                key = (if(newDatum.uid != null && newDatum.uid!!.isNotEmpty()) newDatum.uid else newDatum.code)!!

                // Only keys absent from the old list become inserts; changed rows with an existing
                // key were already handled as updates above.
                if(!oldMap.containsKey(key)) {
                    insertList.add(newDatum)
                }
            }

            LogApp.d("RecyclerViewUtils", "updates : ${updateList.size}, deletes : ${deleteList.size}, inserts : ${insertList.size}")


            // Updates run before deletes, so each index here is still the row's original position
            // and the notification matches the list's state at that moment.
            for(it in updateList) {
                // indexOf finds the stale object by equals; since the update pass queued it from
                // oldData, it is present unless an earlier row in the same loop compared equal.
                index = oldData.indexOf(it)

                key = (if(it.uid != null && it.uid!!.isNotEmpty()) it.uid else it.code)!!

                // The !! cannot fail here: updateList only holds rows whose key was found in
                // newMap.
                oldData[index] = newMap[key]!!

                adapter?.notifyItemChanged(index)
            }

            for(it in deleteList) {
                // The index is taken before removal and each removal notification is sent
                // immediately, so later indices already account for earlier removals, as
                // RecyclerView expects for sequential notifications.
                index = oldData.indexOf(it)

                oldData.remove(it)

                adapter?.notifyItemRemoved(index)
            }

            // Adding the reversed inserts at index 0 keeps their original order at the front:
            // inserts [A, B] become [A, B, ...] after B then A are placed at 0.
            for(it in insertList.asReversed()) {
                oldData.add(0, it)
            }

            if(oldData.size > 1) {
                // Newest rows end up first; the sort is stable, so rows with equal created_at keep
                // their relative order. The guard skips sorting lists of zero or one row.
                oldData.sortByDescending { it.created_at }
            }

            // Insert notifications are sent after the sort, so each position is looked up in the
            // final ordering rather than where the row was first added.
            if(insertList.size > 0) {
                for(it in insertList) {
                    index = oldData.indexOf(it)
                    adapter?.notifyItemRangeInserted(index, 1)
                }

                val smoothScroller = object : LinearSmoothScroller(context) {
                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                        // The value is milliseconds per pixel: at 480 dpi it is about 0.21 ms, so
                        // scrolling 1000 px takes about 208 ms, slower than the library default.
                        return 100f / displayMetrics.densityDpi
                    }
                }

                // Position 0 holds the newest row after the descending sort, so the list scrolls
                // to reveal freshly inserted items.
                smoothScroller.targetPosition = 0
                layoutManager.startSmoothScroll(smoothScroller)
            }
        }

        /**
         * Same reconcile-and-scroll flow as the zone variant, but keyed by uid alone. A null uid
         * is accepted as a map key, so all rows with a null uid collapse into one entry.
         */
        fun updateHistoryDataListAdapter(context: Context, layoutManager: LinearLayoutManager, adapter: HistoryAdapter?, oldData: ArrayList<EventData>, newData: ArrayList<EventData>) {
            val newMap: MutableMap<String?, EventData> = mutableMapOf()
            val oldMap: MutableMap<String?, EventData> = mutableMapOf()
            val insertList: ArrayList<EventData> = arrayListOf()
            val updateList: ArrayList<EventData> = arrayListOf()
            val deleteList: ArrayList<EventData> = arrayListOf()
            var index: Int

            //update, delete items
            for(newDatum in newData) {
                newMap[newDatum.uid] = newDatum
            }

            for((row, oldDatum) in oldData.withIndex()) {
                if(newMap.containsKey(oldDatum.uid)) {
                    if(oldData[row] != newMap[oldDatum.uid]) {
                        updateList.add(oldDatum)
                    }
                }
                else {
                    deleteList.add(oldDatum)
                }
            }

            //add items
            for(oldDatum in oldData) {
                oldMap[oldDatum.uid] = oldDatum
            }

            for(newDatum in newData) {
                if(!oldMap.containsKey(newDatum.uid)) {
                    insertList.add(newDatum)
                }
            }

            LogApp.d("RecyclerViewUtils", "updates : ${updateList.size}, deletes : ${deleteList.size}, inserts : ${insertList.size}")


            for(it in updateList) {
                index = oldData.indexOf(it)

                oldData[index] = newMap[it.uid]!!

                // notifyItemRangeChanged with a count of 1 is equivalent to notifyItemChanged for
                // a single row.
                adapter?.notifyItemRangeChanged(index, 1)
            }

            for(it in deleteList) {
                index = oldData.indexOf(it)

                oldData.remove(it)

                // Each removal is reported at the index the row held just before it was removed,
                // matching the order in which the list is mutated.
                adapter?.notifyItemRangeRemoved(index, 1)
            }

            for(it in insertList.asReversed()) {
                oldData.add(0, it)
            }

            // Rows from the previous list and new rows are merged into one newest-first order
            // before insert positions are read.
            if(oldData.size > 1) {
                oldData.sortByDescending { it.created_at }
            }

            if(insertList.size > 0) {
                for(it in insertList) {
                    index = oldData.indexOf(it)
                    adapter?.notifyItemRangeInserted(index, 1)
                }

                // The scroller object is created fresh per call; it targets the top only when this
                // refresh inserted something.
                val smoothScroller = object : LinearSmoothScroller(context) {
                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                        return 100f / displayMetrics.densityDpi
                    }
                }

                smoothScroller.targetPosition = 0
                layoutManager.startSmoothScroll(smoothScroller)
            }
        }

        /**
         * Same flow as the history variant over AcceptData, keyed by uid.
         */
        fun updateAcceptDataListAdapter(context: Context, layoutManager: LinearLayoutManager, adapter: AcceptAdapter?, oldData: ArrayList<AcceptData>, newData: ArrayList<AcceptData>) {
            val newMap: MutableMap<String?, AcceptData> = mutableMapOf()
            val oldMap: MutableMap<String?, AcceptData> = mutableMapOf()
            val insertList: ArrayList<AcceptData> = arrayListOf()
            val updateList: ArrayList<AcceptData> = arrayListOf()
            val deleteList: ArrayList<AcceptData> = arrayListOf()
            var index: Int

            //update, delete items
            for(newDatum in newData) {
                newMap[newDatum.uid] = newDatum
            }

            for((row, oldDatum) in oldData.withIndex()) {
                if(newMap.containsKey(oldDatum.uid)) {
                    if(oldData[row] != newMap[oldDatum.uid]) {
                        updateList.add(oldDatum)
                    }
                }
                else {
                    deleteList.add(oldDatum)
                }
            }

            //add items
            for(oldDatum in oldData) {
                oldMap[oldDatum.uid] = oldDatum
            }

            for(newDatum in newData) {
                if(!oldMap.containsKey(newDatum.uid)) {
                    insertList.add(newDatum)
                }
            }

            LogApp.d("RecyclerViewUtils", "updates : ${updateList.size}, deletes : ${deleteList.size}, inserts : ${insertList.size}")


            for(it in updateList) {
                index = oldData.indexOf(it)

                // Replaces the stale object with the fetched one at the same position; the later
                // sort may still move it.
                oldData[index] = newMap[it.uid]!!

                adapter?.notifyItemRangeChanged(index, 1)
            }

            for(it in deleteList) {
                index = oldData.indexOf(it)

                oldData.remove(it)

                adapter?.notifyItemRangeRemoved(index, 1)
            }

            for(it in insertList.asReversed()) {
                oldData.add(0, it)
            }

            if(oldData.size > 1) {
                oldData.sortByDescending { it.created_at }
            }

            if(insertList.size > 0) {
                for(it in insertList) {
                    index = oldData.indexOf(it)
                    adapter?.notifyItemRangeInserted(index, 1)
                }

                val smoothScroller = object : LinearSmoothScroller(context) {
                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                        return 100f / displayMetrics.densityDpi
                    }
                }

                smoothScroller.targetPosition = 0
                layoutManager.startSmoothScroll(smoothScroller)
            }
        }

        /**
         * Alert rows are identified by message_id rather than uid; the rest of the flow matches
         * the history variant.
         */
        fun updateAlertDataListAdapter(context: Context, layoutManager: LinearLayoutManager, adapter: AlertAdapter?, oldData: ArrayList<PushData>, newData: ArrayList<PushData>) {
            val newMap: MutableMap<String?, PushData> = mutableMapOf()
            val oldMap: MutableMap<String?, PushData> = mutableMapOf()
            val insertList: ArrayList<PushData> = arrayListOf()
            val updateList: ArrayList<PushData> = arrayListOf()
            val deleteList: ArrayList<PushData> = arrayListOf()
            var index: Int

            //update, delete items
            for(newDatum in newData) {
                newMap[newDatum.message_id] = newDatum
            }

            for((row, oldDatum) in oldData.withIndex()) {
                if(newMap.containsKey(oldDatum.message_id)) {
                    if(oldData[row] != newMap[oldDatum.message_id]) {
                        updateList.add(oldDatum)
                    }
                }
                else {
                    deleteList.add(oldDatum)
                }
            }

            //add items
            for(oldDatum in oldData) {
                oldMap[oldDatum.message_id] = oldDatum
            }

            for(newDatum in newData) {
                if(!oldMap.containsKey(newDatum.message_id)) {
                    insertList.add(newDatum)
                }
            }

            LogApp.d("RecyclerViewUtils", "updates : ${updateList.size}, deletes : ${deleteList.size}, inserts : ${insertList.size}")


            for(it in updateList) {
                index = oldData.indexOf(it)

                // The !! holds because only rows whose message_id matched a key in newMap reached
                // updateList.
                oldData[index] = newMap[it.message_id]!!

                adapter?.notifyItemRangeChanged(index, 1)
            }

            for(it in deleteList) {
                index = oldData.indexOf(it)

                oldData.remove(it)

                adapter?.notifyItemRangeRemoved(index, 1)
            }

            for(it in insertList.asReversed()) {
                oldData.add(0, it)
            }

            // Alerts with newer created_at move to the top, where the smooth scroll below lands.
            if(oldData.size > 1) {
                oldData.sortByDescending { it.created_at }
            }

            if(insertList.size > 0) {
                for(it in insertList) {
                    index = oldData.indexOf(it)
                    adapter?.notifyItemRangeInserted(index, 1)
                }

                val smoothScroller = object : LinearSmoothScroller(context) {
                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                        return 100f / displayMetrics.densityDpi
                    }
                }

                smoothScroller.targetPosition = 0
                layoutManager.startSmoothScroll(smoothScroller)
            }
        }

        /**
         * Family variant: it needs no context or layout manager because it never scrolls. New rows
         * are appended rather than prepended, and the final order comes from familyType and
         * sortType instead of created_at.
         */
        fun updateFamilyDataListAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>?, oldData: ArrayList<FamilyItem>, newData: ArrayList<FamilyItem>, familyType: String, sortType: String) {
            val newMap: MutableMap<String?, FamilyItem> = mutableMapOf()
            val oldMap: MutableMap<String?, FamilyItem> = mutableMapOf()
            val insertList: ArrayList<FamilyItem> = arrayListOf()
            val updateList: ArrayList<FamilyItem> = arrayListOf()
            val deleteList: ArrayList<FamilyItem> = arrayListOf()
            // Maps uid to the row position just before the sort, so position changes caused by the
            // sort can be detected afterwards.
            val dataMoveMap: MutableMap<String?, Int> = mutableMapOf()
            var index: Int

            //update, delete items
            for(newDatum in newData) {
                newMap[newDatum.uid] = newDatum
            }

            for((row, oldDatum) in oldData.withIndex()) {
                if(newMap.containsKey(oldDatum.uid)) {
                    if(oldData[row] != newMap[oldDatum.uid]) {
                        updateList.add(oldDatum)
                    }
                }
                else {
                    deleteList.add(oldDatum)
                }
            }

            //add items
            for(oldDatum in oldData) {
                oldMap[oldDatum.uid] = oldDatum
            }

            for(newDatum in newData) {
                if(!oldMap.containsKey(newDatum.uid)) {
                    insertList.add(newDatum)
                }
            }

            LogApp.d("RecyclerViewUtils", "updates : ${updateList.size}, deletes : ${deleteList.size}, inserts : ${insertList.size}")


            for(it in updateList) {
                index = oldData.indexOf(it)

                oldData[index] = newMap[it.uid]!!

                adapter?.notifyItemChanged(index)
            }

            for(it in deleteList) {
                index = oldData.indexOf(it)

                oldData.remove(it)

                adapter?.notifyItemRemoved(index)
            }

            // Taken after deletes, this is the index of the first appended row: with 3 remaining
            // rows and 2 inserts, the adapter is told of 2 rows starting at 3.
            val sizeInsert = oldData.size

            for(it in insertList) {
                oldData.add(it)
            }

            if(insertList.size > 0) {
                adapter?.notifyItemRangeInserted(sizeInsert, insertList.size)
            }

            // Snapshot is taken after inserts, so appended rows also have a pre-sort position and
            // are checked for movement below.
            for((row, datum) in oldData.withIndex()) {
                dataMoveMap[datum.uid] = row
            }

            // Any familyType other than "parent" or "child", or any sortType other than "asc" or
            // "desc", leaves the list unsorted, so no rows move and the loop below sends no
            // notifications.
            if(familyType == "parent") {
                if(sortType == "asc") {
                    if(oldData.size > 1) {
                        oldData.sortBy { it.parent_sort }
                    }
                }
                else if(sortType == "desc") {
                    if(oldData.size > 1) {
                        oldData.sortByDescending { it.parent_sort }
                    }
                }
            }
            else if(familyType == "child") {
                if(sortType == "asc") {
                    if(oldData.size > 1) {
                        oldData.sortBy { it.child_sort }
                    }
                }
                else if(sortType == "desc") {
                    if(oldData.size > 1) {
                        oldData.sortByDescending { it.child_sort }
                    }
                }
            }

            // Each row is compared with its pre-sort position. Every row is in dataMoveMap because
            // it was built from this same list, unless uids repeat; then the last row's position
            // wins.
            for((row, datum) in oldData.withIndex()) {
                if(dataMoveMap.containsKey(datum.uid)) {
                    val rowPrev = dataMoveMap[datum.uid]
                    // The logged sort value is always parent_sort, even when the list was sorted
                    // by child_sort.
                    val sort = datum.parent_sort
                    val userChild = datum.child
                    val userPrent = datum.parent
                    // The log name comes from the child when present, otherwise from the parent,
                    // and may be null if neither is set.
                    val name = userChild?.name ?: userPrent?.name

                    LogApp.d("RecyclerViewUtils", "$sort > $name from : $rowPrev, to : $row")

                    // A row moved by the sort is reported as two changes rather than a move: a row
                    // going from 0 to 2 rebinds both slot 0 and slot 2, so each slot shows its
                    // current occupant.
                    if(rowPrev != null && rowPrev != row) {
                        adapter?.notifyItemChanged(rowPrev)
                        adapter?.notifyItemChanged(row)
                    }
                }
            }
        }
    }
}
