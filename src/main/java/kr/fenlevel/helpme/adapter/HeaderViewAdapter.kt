/*
 * Wraps LoadingAdapter so that an optional header view sits at adapter position 0 and every data
 * row moves down by one. getDataPosition and getPosition convert between adapter positions and
 * data indexes. Item-type, holder-creation and binding calls for rows other than the header go to
 * LoadingAdapter with the header taken out of the position. The notifyHeader* helpers take data
 * indexes and report them to RecyclerView as adapter positions, so code that changes data should
 * call them instead of the plain notify methods.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

abstract class HeaderViewAdapter(override val context: Context, override val data: ArrayList<*>, private var headerView: View? = null) :
    LoadingAdapter(context, data) {

    /**
     * Negative view type for the header row, returned only for position 0 when a header view
     * exists.
     */
    private val VIEW_TYPE_HEADER = -1
    fun isHeaderView(): Boolean = headerView != null

    /**
     * Converts an adapter position to a data index: with a header, adapter position 3 maps to
     * data[2]; without a header the value is unchanged.
     */
    fun getDataPosition(position: Int) = position - if (isHeaderView()) 1 else 0

    /**
     * The reverse of getDataPosition: data index 2 becomes adapter position 3 while a header is
     * shown.
     */
    fun getPosition(position: Int) = position + if (isHeaderView()) 1 else 0

    /**
     * With a header, 5 data items give 6 rows.
     */
    override fun getItemCount(): Int = data.size + if(isHeaderView()) 1 else 0

    fun getHeaderItemAtPosition(position: Int): Any? {
        return data[getDataPosition(position)]
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0 && isHeaderView()) {
            return VIEW_TYPE_HEADER
        }
        return super.getItemViewType(position - if (isHeaderView()) 1 else 0)
    }

    override fun createLoadingViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        if (viewType == VIEW_TYPE_HEADER) {
            return if(isHeaderView()) HeaderViewHolder(headerView!!) else {
                super.createLoadingViewHolder(parent, viewType)
            }
        }
        return super.createLoadingViewHolder(parent, viewType)
    }

    /**
     * The header holder is left as it is and reports true; other holders are bound with the header
     * offset taken out of the position.
     */
    override fun bindLoadingViewHolder(holder: RecyclerView.ViewHolder, position: Int): Boolean {
        when (holder) {
            is HeaderViewHolder -> {

            }
            else -> {
                return super.bindLoadingViewHolder(holder, position - if (isHeaderView()) 1 else 0)
            }
        }
        return true
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) { }

    fun notifyHeaderItemChanged(position: Int) {
        super.notifyItemRangeChanged(getPosition(position), 1)
    }

    fun notifyHeaderItemChanged(position: Int, payload: Any?) {
        super.notifyItemRangeChanged(getPosition(position), 1, payload)
    }

    fun notifyHeaderItemRangeChanged(positionStart: Int, itemCount: Int) {
        super.notifyItemRangeChanged(positionStart + if(isHeaderView()) 1 else 0, itemCount)
    }

    fun notifyHeaderItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        super.notifyItemRangeChanged(positionStart + if(isHeaderView()) 1 else 0, itemCount, payload)
    }

    fun notifyHeaderItemInserted(position: Int) {
        super.notifyItemRangeInserted(getPosition(position), 1)
    }

    fun notifyHeaderItemMoved(fromPosition: Int, toPosition: Int) {
        super.notifyItemMoved(getPosition(fromPosition), getPosition(toPosition))
    }

    fun notifyHeaderItemRangeInserted(positionStart: Int, itemCount: Int) {
        super.notifyItemRangeInserted(getPosition(positionStart), itemCount)
    }

    fun notifyHeaderItemRemoved(position: Int) {
        super.notifyItemRangeRemoved(getPosition(position), 1)
    }

    fun notifyHeaderItemRangeRemoved(positionStart: Int, itemCount: Int) {
        super.notifyItemRangeRemoved(getPosition(positionStart), itemCount)
    }


}
