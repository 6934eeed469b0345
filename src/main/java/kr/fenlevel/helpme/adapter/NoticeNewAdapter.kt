/*
 * Shows a list of ArticleData notices as RecyclerView rows built from list_item_notice: the
 * subject, an optional "new" icon after the title, and the creation date. onCreateViewHolder
 * inflates rows with the inflater obtained at construction, and onBindViewHolder fills them from
 * data by position. Each ViewHolder passes taps and long presses, with the row's current position,
 * to the listeners set through the lambda setters. Listeners are read when the click happens, so
 * they can be set after rows exist.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Locale
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.ArticleData

class NoticeNewAdapter(override var context: Context, override var data: ArrayList<ArticleData>) : LoadingAdapter(context, data) {

    override fun getItemCount(): Int {
        return data.count()
    }

    fun getItemAtPosition(pos: Int): ArticleData {
        return data[pos]
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on every holder coming from onCreateViewHolder below.
        val holder = holder as ViewHolder
        val item = getItemAtPosition(position)
        holder.textTitle?.text = item.subject ?: ""
        // Rows are recycled, so the icon is cleared first; otherwise a row reused for an older
        // notice would keep the "new" icon from its previous item.
        holder.textTitle?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        // A null is_new is treated like false, leaving the title without an icon.
        if (item.is_new != null) {
            if (item.is_new!!) holder.textTitle?.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(context, R.drawable.ic_new), null)
        }
        // The pattern gives a four-digit year and two-digit month and day separated by dots; a
        // missing created_at shows an empty date.
        val sdf = SimpleDateFormat("yyyy.MM.dd", Locale.KOREA)
        holder.textDate?.text = if (item.created_at != null) sdf.format(item.created_at!!) else ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.list_item_notice, parent, false)
        return ViewHolder(view)
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: NoticeNewAdapter, holder: ViewHolder, pos: Int)
    }
    var mClickListener: OnItemClickListener? = null
    // wraps the lambda in an OnItemClickListener
    fun setOnItemClickListener(listener: (adapter: NoticeNewAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mClickListener = object: OnItemClickListener {
            override fun onItemClick(adapter: NoticeNewAdapter, holder: ViewHolder, pos: Int) {
                listener.invoke(adapter, holder, pos)
            }
        }
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: NoticeNewAdapter, holder: ViewHolder, pos: Int)
    }
    var mLongClickListener: OnItemLongClickListener? = null
    // wraps the lambda in an OnItemLongClickListener
    fun setOnItemLongClickListener(listener: (adapter: NoticeNewAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mLongClickListener = object: OnItemLongClickListener {
            override fun onItemLongClick(adapter: NoticeNewAdapter, holder: ViewHolder, pos: Int) {
                listener.invoke(adapter, holder, pos)
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textTitle: TextView? = itemView.findViewById<View>(R.id.textTitle) as TextView
        var textDescription: TextView? = itemView.findViewById<View>(R.id.textDescription) as TextView
        var textDate: TextView? = itemView.findViewById<View>(R.id.textDate) as TextView

        init {
            itemView.setOnClickListener { v: View? ->
                val position = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    mClickListener?.onItemClick(this@NoticeNewAdapter, this, position)
                }
            }
            itemView.setOnLongClickListener { v: View? ->
                val position = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    mLongClickListener?.onItemLongClick(this@NoticeNewAdapter, this, position)
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }
        }
    }

    private val inflater: LayoutInflater

    init {
        // This runs during construction, before RecyclerView can call onCreateViewHolder.
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
