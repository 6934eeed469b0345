/*
 * Lists question articles in a RecyclerView, with every row using one layout, on top of
 * LoadingAdapter. It overrides LoadingAdapter's data and context properties with the list and
 * context passed in. onBindViewHolder fills each row's title from the article subject and marks
 * new articles with a badge. Each ViewHolder reports clicks and long clicks to the listeners set
 * through the two setters.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.ArticleData

class QnaNewAdapter(context: Context, data: ArrayList<ArticleData>) : LoadingAdapter(context, data) {

    fun interface OnItemClickListener {
        fun onItemClick(adapter: QnaNewAdapter, holder: ViewHolder, pos: Int)
    }
    fun setOnItemClickListener(listener: (adapter: QnaNewAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mClickListener = OnItemClickListener { adapter, holder, pos -> listener.invoke(adapter, holder, pos) }
    }
    var mClickListener: OnItemClickListener? = null

    fun interface OnItemLongClickListener {
        fun onItemLongClick(adapter: QnaNewAdapter, holder: ViewHolder, pos: Int)
    }
    fun setOnItemLongClickListener(listener: (adapter: QnaNewAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mLongClickListener = OnItemLongClickListener { adapter, holder, pos -> listener.invoke(adapter, holder, pos) }
    }
    var mLongClickListener: OnItemLongClickListener? = null

    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    override var data = data
    override var context = context

    override fun getItemCount(): Int = data.size

    fun getItemAtPosition(pos: Int): ArticleData = data[pos]

    /**
     * viewType is ignored, so every row is inflated from the same question layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = inflater.inflate(R.layout.list_item_qna, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast assumes every holder bound here came from onCreateViewHolder above, which only
        // builds ViewHolder.
        val holderRun = holder as ViewHolder
        val item = getItemAtPosition(position)

        holderRun.textTitle?.text = item.subject ?: ""
        holderRun.textNumber?.text = "Q."

        // Drawables are cleared before the check because holders are reused. Without this, a row
        // that was new would leave its badge on a recycled row.
        holderRun.textTitle?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        // The badge goes at the end of the title only when is_new is exactly true, and both null
        // and false leave it off.
        if(item.is_new != null && item.is_new == true) {
            val new = AppCompatResources.getDrawable(context, R.drawable.ic_new)
            holderRun.textTitle?.setCompoundDrawablesWithIntrinsicBounds(null, null, new, null)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var textTitle: TextView? = null
        var textNumber: TextView? = null

        init {
            itemView.setOnClickListener {
                val pos = absoluteAdapterPosition
                // Guarded like the long-click path: NO_POSITION, seen while the list is being
                // updated, skips the callback.
                if (pos != RecyclerView.NO_POSITION) mClickListener?.onItemClick(this@QnaNewAdapter, this, pos)
            }
            itemView.setOnLongClickListener {
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) mLongClickListener?.onItemLongClick(this@QnaNewAdapter, this, pos)
                true
            }
            textTitle = itemView.findViewById<View>(R.id.textTitle) as TextView
            textNumber = itemView.findViewById<View>(R.id.textNumber) as TextView
        }
    }
}
