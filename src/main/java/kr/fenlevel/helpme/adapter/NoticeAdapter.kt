/*
 * Shows NoticeItem rows in a RecyclerView on top of LoadingAdapter. The base class gets the first
 * chance to create and bind each holder, so its own rows pass through untouched. Each notice row
 * shows a title, a dotted year.month.day date and a description that is either fully expanded or
 * cut to one line, depending on the item's show flag. Click and long-click handlers given to the
 * two setters are kept in fields and called from each ViewHolder with the adapter, the holder and
 * the current position.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Locale
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.items.NoticeItem

class NoticeAdapter(context: Context, data: ArrayList<NoticeItem?>) :
    LoadingAdapter(context, data) {

    override var context: Context = context
    /**
     * init points this at the caller's list, so counting and binding read that same list.
     */
    override var data = ArrayList<NoticeItem?>()
    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null

    init {
        this.data = data
    }

    /**
     * Wraps the lambda in an OnItemClickListener and replaces any earlier one, so only the latest
     * listener is called.
     */
    fun setOnItemClickListener(listener: (NoticeAdapter, ViewHolder, pos: Int) -> Unit) {
        this.mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: NoticeAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    fun setOnItemLongClickListener(listener: (NoticeAdapter, ViewHolder, pos: Int) -> Unit) {
        this.mLongClickListener = object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: NoticeAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The non-null assertion throws on a null slot, so pass only positions that hold real notices.
     */
    fun getItemAtPosition(pos: Int): NoticeItem {
        return data.get(pos)!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // When the base class handles this position it returns true, and nothing below runs.
        if (bindLoadingViewHolder(holder, position)) return

        val lHolder = holder as ViewHolder

        val item = data[position]

        if (item != null) {
            if (item.title != null) {
                lHolder.textTitle?.text = item.title
            }

            // The pattern gives a zero-padded year, month and day joined by dots. A null date
            // skips setting the text.
            val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.KOREA)
            if (item.date != null) {
                lHolder.textDate?.text = dateFormat.format(item.date)
            }

            // show must be non-null here. Expanded rows drop the ellipsis and the line limit, so
            // the title and description wrap in full.
            if (item.show!!) {
                lHolder.textTitle?.ellipsize = null
                lHolder.textDescription?.ellipsize = null

                lHolder.textTitle?.maxLines = Int.MAX_VALUE
                lHolder.textDescription?.maxLines = Int.MAX_VALUE

                if (item.description != null) {
                    lHolder.textDescription?.text = item.description
                }

            } else {
                lHolder.textTitle?.ellipsize = TextUtils.TruncateAt.END
                lHolder.textDescription?.ellipsize = TextUtils.TruncateAt.END

                lHolder.textTitle?.maxLines = 1
                lHolder.textDescription?.maxLines = 1

                if (item.description != null) {
                    // Line breaks become spaces so the single visible line carries text from past
                    // the first break; for example "A\nB" shows as "A B".
                    lHolder.textDescription?.text = item.description?.replace("\n", " ")
                }
            }
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A non-null result means the base class built its own holder for this view type, and it
        // is returned as is.
        createLoadingViewHolder(parent, viewType)?.let {
            return it
        }

        val view = inflater.inflate(R.layout.list_item_notice, parent, false)

        return ViewHolder(view)
    }

    // stores and recycles views as they are scrolled off screen
    inner class ViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        var textTitle: TextView? = null
        var textDescription: TextView? = null
        var textDate: TextView? = null

        init {
            itemView.setOnClickListener { _ ->
                val pos = absoluteAdapterPosition
                // absoluteAdapterPosition is NO_POSITION while the holder is not bound to an item,
                // so the click is dropped in that case.
                if (pos != RecyclerView.NO_POSITION)
                    mClickListener?.onItemClick(this@NoticeAdapter, this, pos)
            }

            itemView.setOnLongClickListener { _ ->
                run {
                    val pos = absoluteAdapterPosition
                    if (pos != RecyclerView.NO_POSITION)
                        mLongClickListener?.onItemLongClick(this@NoticeAdapter, this, pos)
                }
                // Returning true marks the long press as consumed, so the plain click listener
                // does not also fire.
                true
            }


            // The views are looked up once per holder and kept for every later bind.
            textTitle = itemView.findViewById(R.id.textTitle) as TextView
            textDescription = itemView.findViewById(R.id.textDescription) as TextView
            textDate = itemView.findViewById(R.id.textDate) as TextView
        }
    }

    // allows clicks events to be caught
    interface OnItemClickListener {
        /**
         * The handler receives the adapter and the position, so it can read the item with
         * getItemAtPosition(pos).
         */
        fun onItemClick(adapter: NoticeAdapter, holder: ViewHolder, pos: Int)
    }

    // allows long clicks events to be caught
    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: NoticeAdapter, holder: ViewHolder, pos: Int)
    }
}
