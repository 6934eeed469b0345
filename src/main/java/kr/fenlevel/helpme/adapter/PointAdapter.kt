/*
 * Lists PointData entries in a RecyclerView on top of LoadingAdapter, whose helpers get the first
 * chance to create and bind each holder. Only when they decline does this class inflate
 * list_item_point rows and fill in the title with the formatted point amount, the date and the
 * memo. Click and long-click lambdas are wrapped in the nested listener interfaces, and the holder
 * forwards them with the row's current position. The list may contain null entries, which are not
 * bound.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.NumberFormat

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.PointData
import kr.fenlevel.helpme.utils.DateUtils

/**
 * Adapter for displaying a list of points in RecyclerView
 */
class PointAdapter(
    override var context: Context,
    override var data: ArrayList<PointData?>,
) : LoadingAdapter(context, data) {
    /**
     * Created once from the context and reused for every inflated row.
     */
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Set through setOnItemClickListener; each call replaces the earlier listener.
     */
    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null

    // convinience method for getting data at click position
    fun getItemAtPosition(pos: Int): PointData? {
        // Returns null for a null entry in the list. An index outside the list throws
        // IndexOutOfBoundsException.
        return data[pos]
    }

    // allows clicks events to be caught
    fun setOnItemClickListener(listener: (PointAdapter, ViewHolder, Int) -> Unit) {
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: PointAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    fun setOnItemLongClickListener(listener: (PointAdapter, ViewHolder, Int) -> Unit) {
        mLongClickListener = object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: PointAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: PointAdapter, holder: ViewHolder, pos: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: PointAdapter, holder: ViewHolder, pos: Int)
    }

    // total number of items
    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // When the base class reports that it bound the holder, the cast below must not run.
        if (bindLoadingViewHolder(holder, position)) return
        // After the base class declines, the holder is assumed to be this adapter's ViewHolder.
        holder as ViewHolder
        getItemAtPosition(position).let { data ->
            if(data != null) {
                    // With title "Bonus" and point 1500, this gives "Bonus (1,500P)". The grouping
                    // follows the default locale's NumberFormat. A null title clears the text.
                    data.title?.let { holder.textTitle?.text = "${it} (${NumberFormat.getInstance().format(data.point)}P)" } ?: run { holder.textTitle?.text = "" }
                    // created_at is shown through DateUtils.formatTimeString; a null value clears
                    // the date.
                    data.created_at?.let { holder.textDate?.text = DateUtils.formatTimeString(it) } ?: run { holder.textDate?.text = "" }
                    data.memo?.let { holder.textDescription?.text = it } ?: run { holder.textDescription?.text = "" }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A non-null holder from the base class is returned as is; otherwise a point row is
        // inflated without attaching it to the parent.
        createLoadingViewHolder(parent, viewType)?.let { return it } ?: run {
            val view = inflater.inflate(R.layout.list_item_point, parent, false)
            return ViewHolder(view)
        }
    }

    // we're going to use a ViewHolder to cache references to
    // the views for each data item
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textTitle: TextView? = null
        var textDescription: TextView? = null
        var textDate: TextView? = null

        init {
            // add click listener to root item view
            itemView.setOnClickListener {
                // safety check for click listener and item position
                val position = absoluteAdapterPosition
                // The click is dropped when the holder has no adapter position, for example during
                // removal or a pending layout.
                if (position != RecyclerView.NO_POSITION && mClickListener != null) {
                    mClickListener?.onItemClick(this@PointAdapter, this, position)
                }
            }
            // add long click listener to root item view
            itemView.setOnLongClickListener {
                // safety check for click listener and item position
                val position = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION && mLongClickListener != null) {
                    mLongClickListener?.onItemLongClick(this@PointAdapter, this, position)
                }
                // Consuming the long press keeps an ordinary click from firing after it.
                true
            }
            // These casts throw if list_item_point lacks the id or the view is not a TextView.
            textTitle = itemView.findViewById<View>(R.id.textTitle) as TextView
            textDescription = itemView.findViewById<View>(R.id.textDescription) as TextView
            textDate = itemView.findViewById<View>(R.id.textDate) as TextView
        }
    }
}
