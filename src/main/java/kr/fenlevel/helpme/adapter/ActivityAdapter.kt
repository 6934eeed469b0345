/*
 * Adapts a list of ActivityItem records to RecyclerView rows, each showing the item's type, its
 * trans value as text and its timestamp as a formatted date. Rows are built from the
 * list_item_activity layout, and each row's ViewHolder wires click and long-click handlers in its
 * init block. Those handlers report the row's current adapter position through whichever listener
 * the caller last installed with the lambda setters. The adapter reads the data list directly, so
 * the caller must notify it after changing that list.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Locale

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.db.ActivityItem

/**
 * Both constructor properties override members of LoadingAdapter, so the base class and this
 * adapter work on the same context and list.
 */
class ActivityAdapter(
    override var context: Context,
    override var data: ArrayList<ActivityItem>,
) :
    LoadingAdapter(context, data)  {

    //    이벤트 리스너 변수
    var mClickListener: OnItemClickListener? = null
    /**
     * Each setter replaces the previous listener, so only one click and one long-click listener
     * are active at a time, and a null listener means taps are ignored.
     */
    var mLongClickListener: OnItemLongClickListener? = null
    /////////////////////////////////////////////////////////////////////////////////////////
//    vars
    private val inflater: LayoutInflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    interface OnItemClickListener {
        fun onItemClick(adapter: ActivityAdapter, holder: ViewHolder, pos: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: ActivityAdapter, holder: ViewHolder, pos: Int)
    }

    /**
     * Wraps a plain lambda in the interface so callers can pass a trailing lambda instead of an
     * object expression.
     */
    fun setOnItemClickListener(listener: (ActivityAdapter, ViewHolder, Int) -> Unit) {
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: ActivityAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    fun setOnItemLongClickListener(listener: (ActivityAdapter, ViewHolder, Int) -> Unit) {
        mLongClickListener = object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: ActivityAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    ////////////////////////////////////override
    override fun getItemCount(): Int {
        // The count follows the live list, so clearing it yields zero rows with no special case.
        return data.size
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    fun getItemAtPosition(pos: Int): ActivityItem {
        return data[pos]
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val item = getItemAtPosition(position)
        // Each null field is written as an empty string so that a recycled row never keeps text
        // from an earlier item.
        if(item.type != null){
            viewHolder.textTitle?.text = item.type
        }else{
            viewHolder.textTitle?.text = ""
        }
        if(item.trans != null){
            viewHolder.textDescription?.text = item.trans.toString()
        }else{
            viewHolder.textDescription?.text = ""
        }
        // The pattern gives a four-digit year, two-digit month and day, and 24-hour time to the
        // second; a new formatter is built on every bind.
        val simpleDate = SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.KOREA)
        if(item.timestamp != null){
            viewHolder.textDate?.text = simpleDate.format(item.timestamp!!)
        }else{
            viewHolder.textDate?.text = ""
        }
    }


    /**
     * Rows are inflated with attachToRoot false because RecyclerView attaches them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.list_item_activity, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {
        var textTitle: TextView?
        var textDescription: TextView?
        var textDate: TextView?

        init {
            // The position is read at click time, not at bind time, so it stays correct after rows
            // move; NO_POSITION during a pending layout change suppresses the callback.
            itemView.setOnClickListener {
                val absoluteAdapterPosition = absoluteAdapterPosition
                if (absoluteAdapterPosition != RecyclerView.NO_POSITION) {
                    val pos: Int = absoluteAdapterPosition
                    mClickListener?.onItemClick(this@ActivityAdapter, this, pos)
                }
            }
            itemView.setOnLongClickListener {
                val absoluteAdapterPosition = absoluteAdapterPosition
                if (absoluteAdapterPosition != RecyclerView.NO_POSITION) {
                    val pos: Int = absoluteAdapterPosition
                    mLongClickListener?.onItemLongClick(this@ActivityAdapter, this, pos)
                }
                // Returning true consumes the long press even when no listener is set, so a normal
                // click does not follow it.
                true
            }

            // The layout must contain these three ids; otherwise the non-null cast throws when the
            // row is created.
            textTitle = itemView.findViewById<View>(R.id.textTitle) as TextView
            textDescription  = itemView.findViewById<View>(R.id.textDescription) as TextView
            textDate = itemView.findViewById<View>(R.id.textDate) as TextView
        }
    }
}
