package kr.fenlevel.helpme.libs

import android.content.Context
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A LinearLayoutManager for lists whose data changes while a layout pass runs (the chat list gets
 * messages from the socket). RecyclerView's "Inconsistency detected" IndexOutOfBoundsException
 * is logged and that pass dropped instead of crashing; the next notify lays the list out again.
 */
class LinearLayoutManagerWrapper(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e("LinearLayoutManager", "inconsistent data during layout", e)
        }
    }

    // Predictive animations read positions from before a change, which are what go stale.
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
