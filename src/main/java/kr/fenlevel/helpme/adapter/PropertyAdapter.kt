/*
 * Shows a settings-style list of PropertyItem rows in a RecyclerView, mixing category headers with
 * property rows. getItemViewType picks the row kind from each item's type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills the holder from the item at that
 * position. Only property rows forward clicks and long clicks, through listeners the caller
 * installs with the two setters. Category headers get no handlers.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.items.PropertyItem

class PropertyAdapter(context: Context, data: ArrayList<PropertyItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun interface OnItemClickListener {
        fun onItemClick(adapter: PropertyAdapter, holder: RecyclerView.ViewHolder, pos: Int)
    }
    /**
     * Wraps the caller's lambda in an OnItemClickListener. Only one listener is kept, so a later
     * call replaces the earlier one.
     */
    fun setOnItemClickListener(listener: (adapter: PropertyAdapter, holder: RecyclerView.ViewHolder, pos: Int) -> Unit) {
        mClickListener = OnItemClickListener { adapter, holder, pos -> listener.invoke(adapter, holder, pos) }
    }
    var mClickListener: OnItemClickListener? = null

    fun interface OnItemLongClickListener {
        fun onItemLongClick(adapter: PropertyAdapter, holder: RecyclerView.ViewHolder, pos: Int)
    }
    fun setOnItemLongClickListener(listener: (adapter: PropertyAdapter, holder: RecyclerView.ViewHolder, pos: Int) -> Unit) {
        mLongClickListener = OnItemLongClickListener { adapter, holder, pos -> listener.invoke(adapter, holder, pos) }
    }
    var mLongClickListener: OnItemLongClickListener? = null

    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    internal var data = data
    internal var context = context

    override fun getItemCount(): Int = data.size

    fun getItemAtPosition(pos: Int): PropertyItem = data[pos]

    /**
     * Type 0 marks a category header, and every other type, such as 1 or 2, is bound as a property
     * row.
     */
    override fun getItemViewType(position: Int): Int = if (getItemAtPosition(position).type == 0) TYPE_CATEGOTY else TYPE_ITEM

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pi = getItemAtPosition(position)

        // for category
        if(holder is CategoryHolder) {

            holder.category?.text = pi.name
        }

        // for item
        if(holder is ItemHolder) {

            if(pi.name != null) holder.name?.text = pi.name
            // The summary colour is reset to the default first because holders are reused.
            // Otherwise a colour set for one row would carry over to the next row bound in that
            // holder.
            holder.summary?.setTextColor(ContextCompat.getColor(context, R.color.textSub))
            if(pi.value != null) {
                holder.summary?.text = pi.value
                if(pi.textColor != null) holder.summary?.setTextColor(ContextCompat.getColor(context, pi.textColor!!))
                // An empty value hides the summary just as a null value does, so "" and null look
                // the same on screen.
                if(pi.value!!.isNotEmpty()) holder.summary?.visibility = View.VISIBLE else holder.summary?.visibility = View.GONE
            } else {
                holder.summary?.visibility = View.GONE
            }

            // Type 2 rows show a switch in place of the arrow and icon, and their check must be
            // non-null, since the !! throws otherwise.
            if(pi.type == 2) {
                holder.textAuthIcon?.visibility = View.GONE
                holder.textArrow?.visibility = View.GONE
                holder.switchCheck?.visibility = View.VISIBLE
                holder.switchCheck?.isChecked = pi.check!!
            } else {
                holder.textArrow?.visibility = View.VISIBLE
                holder.switchCheck?.visibility = View.GONE
                // For other rows check acts as a flag for the icon: only true shows it, while
                // false or null hide it.
                if(pi.check == true) holder.textAuthIcon?.visibility = View.VISIBLE else holder.textAuthIcon?.visibility = View.GONE
            }
        }
    }

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if(viewType == TYPE_CATEGOTY) {
            return CategoryHolder(inflater.inflate(R.layout.list_item_user_category, parent, false))
        }

        return ItemHolder(inflater.inflate(R.layout.list_item_user_property, parent, false))
    }

    inner class CategoryHolder(categoryView: View) : RecyclerView.ViewHolder(categoryView) {

        var category: TextView? = null
        init {
            category = itemView.findViewById<View>(R.id.category) as TextView
        }
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var name: TextView? = null
        var summary: TextView? = null
        var textAuthIcon: TextView? = null
        var textArrow: TextView? = null
        var switchCheck: Switch? = null

        init {
            itemView.setOnClickListener {
                val pos = absoluteAdapterPosition
                // The position can be NO_POSITION while the adapter data is changing, so the
                // callback is skipped then rather than being given an invalid index.
                if (pos != RecyclerView.NO_POSITION) mClickListener?.onItemClick(this@PropertyAdapter, this, pos)
            }
            itemView.setOnLongClickListener {
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) mLongClickListener?.onItemLongClick(this@PropertyAdapter, this, pos)
                // Returning true consumes the long press even when no listener is set, so no
                // ordinary click is delivered for that same press.
                true
            }
            name = itemView.findViewById<View>(R.id.title) as TextView
            summary = itemView.findViewById<View>(R.id.summary) as TextView
            textAuthIcon = itemView.findViewById<View>(R.id.textAuthIcon) as TextView
            textArrow = itemView.findViewById<View>(R.id.textArrow) as TextView
            switchCheck = itemView.findViewById<View>(R.id.switchCheck) as Switch
        }

    }

    companion object {
        private const val TYPE_CATEGOTY = 0
        private const val TYPE_ITEM = 1
    }
}
