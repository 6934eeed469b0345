/*
 * Shows a list of LogItem records in a RecyclerView, one row per item, built from the
 * list_item_location layout. Rows are inflated in onCreateViewHolder and filled in
 * onBindViewHolder from the data list, whose size is the item count. Each row's ViewHolder passes
 * taps and long presses to whichever listeners are stored in mClickListener and
 * mLongClickListener, along with the adapter, the holder and the row's position at the moment of
 * the touch.
 */
package kr.fenlevel.helpme.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Locale

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.db.LogItem

class LogAdapter(override var context: Context, override var data: ArrayList<LogItem>)
    : LoadingAdapter(context, data) {
    /**
     * Obtained once from the constructor's context and reused for every row that gets inflated.
     */
    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Both listeners stay null until set, and while null a touch on a row triggers nothing.
     */
    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null

    override fun getItemCount(): Int {
        return data.size
    }
    fun getItemAtPosition(pos: Int) = data[pos]
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.list_item_location, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("SimpleDateFormat")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's own
        // ViewHolder.
        val viewHolder = holder as ViewHolder
        val data = getItemAtPosition(position)
        viewHolder.textTitle?.text = data.type.toString()
        viewHolder.textDescription?.text = data.message.toString()
        // A new formatter is built on every bind, giving a 24-hour time with seconds and
        // zero-padded month and day.
        val formatter = SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.KOREA)
        // A missing timestamp blanks the date so that a recycled row does not keep the previous
        // item's date.
        data.timestamp?.let {
            viewHolder.textDate?.text = formatter.format(it)
        } ?: run {
            viewHolder.textDate?.text =""
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textTitle: TextView? = null
        var  textDescription: TextView? = null
        var textDate: TextView? = null

        init {
            textTitle = itemView.findViewById<View>(R.id.textTitle) as TextView
            textDescription = itemView.findViewById<View>(R.id.textDescription) as TextView
            textDate = itemView.findViewById<View>(R.id.textDate) as TextView
            itemView.setOnClickListener { v ->
                val holder = this
                // The position is read when the touch happens, not captured at bind time, so it
                // follows moves and removals. It is NO_POSITION while a row is being removed or
                // before a pending layout, and such touches are dropped.
                val position = holder.absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    mClickListener?.onItemClick(this@LogAdapter, holder, position)
                }
            }
            itemView.setOnLongClickListener {
                val holder = this
                val position = holder.absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    mLongClickListener?.onItemLongClick(this@LogAdapter, holder, position)
                }
                // Returning true consumes the long press, so the ordinary click listener does not
                // fire for it as well.
                true
            }
        }
    }

    fun interface OnItemClickListener {
        fun onItemClick(adapter: LogAdapter, holder: ViewHolder, pos: Int)
    }
    fun interface OnItemLongClickListener {
        fun onItemLongClick(adapter: LogAdapter, holder: ViewHolder, pos: Int)
    }
    /**
     * Wraps a plain Kotlin lambda in the fun interface and replaces any listener set earlier.
     */
    fun setOnItemClickListener(listener: (adapter: LogAdapter, holder: ViewHolder, pos: Int) -> Unit){
        mClickListener = OnItemClickListener { adapter, holder, pos -> listener(adapter, holder, pos) }
    }
    fun setOnItemLongClickListener(listener: (adapter: LogAdapter, holder: ViewHolder, pos: Int) -> Unit){
        mLongClickListener = OnItemLongClickListener { adapter, holder, pos -> listener(adapter, holder, pos) }
    }
}
