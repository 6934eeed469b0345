/*
 * Lists ArticleData entries for a board, and boardCode picks the row layout. "qna" and "guide" use
 * list_item_qna with a running number, and every other code uses list_item_notice with a date.
 * Built on LoadingAdapter: onCreateViewHolder and onBindViewHolder first hand the view type or
 * position to createLoadingViewHolder and bindLoadingViewHolder, and handle a row themselves only
 * when those return null or false. Taps and long taps are passed to the optional listeners
 * together with the adapter position.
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
import java.util.ArrayList
import java.util.Locale
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.ArticleData

class ArticleAdapter(
        context: Context,
        boardCode: String,
        data: ArrayList<ArticleData?>
): LoadingAdapter(context, data) {
    /**
     * Overrides the property declared in LoadingAdapter with the context given to this
     * constructor.
     */
    override var context = context
    /**
     * Read both when choosing the layout in onCreateViewHolder and when a holder looks up its
     * views. The two checks must name the same codes or the view lookups will fail.
     */
    var boardCode = boardCode
    /**
     * Holds nullable entries. Bind skips null ones, but getItemAtPosition does not.
     */
    override var data = data

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(adapter: ArticleAdapter, holder: ViewHolder, pos: Int)
    }

    fun setOnItemClickListener(fn: (ArticleAdapter, ViewHolder, Int) -> Unit) {
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: ArticleAdapter, holder: ViewHolder, pos: Int) {
                fn(adapter, holder, pos)
            }
        }
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: ArticleAdapter, holder: ViewHolder, pos: Int)
    }

    fun setOnItemLongClickListener(fn: (ArticleAdapter, ViewHolder, Int) -> Unit) {
        mLongClickListener = object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: ArticleAdapter, holder: ViewHolder, pos: Int) {
                fn(adapter, holder, pos)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The !! throws a NullPointerException if the entry at pos is null.
     */
    fun getItemAtPosition(pos: Int): ArticleData {
        return data[pos]!!
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var textTitle: TextView? = null
        var textDate: TextView? = null
        var textDescription: TextView? = null
        var textNumber: TextView? = null

        init {
            // Unlike a selectable list, a tap only passes the position on and changes no state
            // here.
            itemView.setOnClickListener { view: View? ->
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    if ( mClickListener != null) {
                        mClickListener!!.onItemClick(this@ArticleAdapter, this, pos)
                    }
                }
            }
            itemView.setOnLongClickListener { view: View? ->
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    if (mLongClickListener != null) {
                        mLongClickListener!!.onItemLongClick(
                                this@ArticleAdapter,
                                this,
                                pos
                        )
                    }
                }
                true
            }

            textTitle = itemView.findViewById<View>(R.id.textTitle) as TextView
            // Only the views in the chosen layout are looked up. The other fields stay null, and
            // the ?. calls in onBindViewHolder skip them.
            if (boardCode == "qna" || boardCode == "guide") {
                textNumber = itemView.findViewById<View>(R.id.textNumber) as TextView
            } else {
                textDate = itemView.findViewById<View>(R.id.textDate) as TextView
                textDescription = itemView.findViewById<View>(R.id.textDescription) as TextView
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // When bindLoadingViewHolder returns true it has handled this row, and the cast below is
        // never reached.
        if (bindLoadingViewHolder(holder, position)) return
        // Smart-casts holder to this adapter's ViewHolder. Any other holder type reaching here
        // throws a ClassCastException.
        holder as ViewHolder
        val data = this.data[position]
        // A null entry leaves the holder's views as they were.
        if (data != null) {
            if (data.subject != null) {
                holder.textTitle?.text = data.subject
            } else {
                holder.textTitle?.text = ""
            }
            // Clears any drawable first, so a recycled row does not keep the icon from an earlier
            // new article.
            holder.textTitle?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            // is_new is a nullable Boolean, and null counts as not new.
            if (data.is_new != null && data.is_new!!) {
                holder.textTitle?.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(context, R.drawable.ic_new), null)
            }
            // The pattern gives a four-digit year, two-digit month and two-digit day joined by
            // dots. A new formatter is built on every bind.
            val df = SimpleDateFormat("yyyy.MM.dd", Locale.KOREA)
            if (data.created_at != null) {
                holder.textDate?.text = df.format(data.created_at!!)
            } else {
                holder.textDate?.text = ""
            }
            // Numbers rows by list position, not by any article field: position 0 shows "1" and
            // position 9 shows "10". Only the qna layout has this view.
            holder.textNumber?.text = (position + 1).toString()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val lvh = createLoadingViewHolder(parent, viewType)
        if (lvh != null) return lvh
        // This choice must match the boardCode check in ViewHolder's init block, which decides
        // which views are looked up.
        val layoutResId =
            if (boardCode == "qna" || boardCode == "guide") R.layout.list_item_qna else R.layout.list_item_notice
        val view: View = inflater.inflate(layoutResId, parent, false)
        return ViewHolder(view)
    }
}
