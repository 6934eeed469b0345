/*
 * Shows a list of AreaData as a single-choice list whose row text comes from the sido, gugun or
 * dong field, picked by the type string. A tap on a row clears the checked flag of the previously
 * selected item, sets it on the tapped one, stores the index in selectedPosition and redraws both
 * rows before passing the tap on to the click listener. A long tap changes no state and only
 * passes the position on. onBindViewHolder paints each row from its checked flag, so that flag and
 * selectedPosition together hold the selection.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.AreaData

class AreaAdapter(
        context: Context,
        type: String,
        data: ArrayList<AreaData>
): RecyclerView.Adapter<AreaAdapter.ViewHolder>() {
    internal var context = context
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    internal var type = type
    internal var data = data
    /**
     * Index of the item whose checked flag was last set by a tap, or -1 when there is none.
     */
    var selectedPosition = -1

    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(adapter: AreaAdapter, holder: ViewHolder, pos: Int)
    }

    /**
     * Wraps the lambda in an OnItemClickListener. Each call replaces the earlier listener, so only
     * one is kept.
     */
    fun setOnItemClickListener(fn: (AreaAdapter, ViewHolder, Int) -> Unit) {
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: AreaAdapter, holder: ViewHolder, pos: Int) {
                fn(adapter, holder, pos)
            }
        }
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: AreaAdapter, holder: ViewHolder, pos: Int)
    }

    fun setOnItemLongClickListener(fn: (AreaAdapter, ViewHolder, Int) -> Unit) {
        mLongClickListener = object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: AreaAdapter, holder: ViewHolder, pos: Int) {
                fn(adapter, holder, pos)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun getItemAtPosition(pos: Int): AreaData {
        return data[pos]
    }

    /**
     * Resets only the index. The checked flag on the item stays true, and the next tap will not
     * clear it.
     */
    fun resetSelected() {
        selectedPosition = -1
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var title: TextView? = null

        init {
            // absoluteAdapterPosition is NO_POSITION while the holder is not bound, so such taps
            // are ignored. Example: with item 2 selected, a tap on row 5 unchecks item 2 and
            // rebinds it, checks item 5, sets selectedPosition to 5 and rebinds it. Tapping the
            // selected row again unchecks it and checks it again, so it stays selected.
            itemView.setOnClickListener { view: View? ->
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    if (selectedPosition > -1) {
                        getItemAtPosition(selectedPosition).checked = false
                        notifyItemChanged(selectedPosition)
                    }
                    getItemAtPosition(pos).checked = true
                    selectedPosition = pos
                    notifyItemChanged(pos)
                    // The listener runs after the selection has been updated, so it sees the new
                    // selectedPosition.
                    if ( mClickListener != null) {
                        mClickListener!!.onItemClick(this@AreaAdapter, this, pos)
                    }
                }
            }
            itemView.setOnLongClickListener { view: View? ->
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    if (mLongClickListener != null) {
                        mLongClickListener!!.onItemLongClick(this@AreaAdapter, this, pos)
                    }
                }
                // Returning true consumes the long press, so no click follows it.
                true
            }

            // Looked up once per holder and reused on every bind.
            title = itemView.findViewById<View>(R.id.title) as TextView
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = this.data[position]
        // If the type matches none of the three values, or the field is null, the text is left
        // unset and a recycled row keeps the previous item's title.
        if (type == "sido" && data.sido != null) {
            holder.title?.text = data.sido
        } else if (type == "gugun" && data.gugun != null) {
            holder.title?.text = data.gugun
        } else if (type == "dong" && data.dong != null) {
            holder.title?.text = data.dong
        }

        // Both branches set the background and the text colour, so a recycled holder never keeps
        // another row's highlight.
        if (data.checked) {
            holder.title?.setBackgroundResource(R.color.defaultAppColor)
            holder.title?.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        } else {
            holder.title?.setBackgroundResource(android.R.color.transparent)
            holder.title?.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view: View = inflater.inflate(R.layout.list_item_area, parent, false)
        return ViewHolder(view)
    }
}
