/*
 * Starts the next page load when the list is scrolled to its end, using PointActivity's paging
 * fields.
 */
package kr.fenlevel.helpme

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PointScrollListener(private val verticalLayoutManager: LinearLayoutManager, private val activity: PointActivity) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val visibleItemCount = verticalLayoutManager.childCount
        val totalItemCount = verticalLayoutManager.itemCount
        val firstVisibleItemPosition = verticalLayoutManager.findFirstVisibleItemPosition()
        // Example: with 10 items, 4 visible from position 6, 4 + 6 >= 10. If currentPage is 1 and
        // lastPage is 3, page 2 is then loaded. The check on firstVisibleItemPosition skips the -1
        // returned when no item is visible.
        if (activity.lastPage > activity.currentPage && !activity.isLoading && visibleItemCount + firstVisibleItemPosition >= totalItemCount  && firstVisibleItemPosition >= 0) {
            // The end of the list is visible, so load the next page
            activity.currentPage++
            activity.binding.listPoints.post { activity.loadData() }
        }
    }
}
