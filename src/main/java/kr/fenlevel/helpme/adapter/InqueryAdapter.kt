/*
 * Shows InqueryAnswerData entries in a RecyclerView, and the LoadingAdapter base turns null
 * entries into a loading row. onCreateViewHolder asks the base for a loading holder first and
 * inflates a regular row otherwise. onBindViewHolder also lets the base bind loading rows, then
 * fills in the title, answer status and date of the other rows. Row clicks and long clicks go from
 * ViewHolder, with the adapter position, to whichever listener is stored in mClickListener or
 * mLongClickListener at that moment.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Locale

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.InqueryAnswerData

/**
 * data overrides the base property, so the base's getItemViewType reads this same list, and a null
 * element there marks a loading row.
 */
class InqueryAdapter(override var context: Context, override var data: ArrayList<InqueryAnswerData?>) : LoadingAdapter(context, data) {


    /**
     * Read at click time, not when holders are created, so a listener set after rows are on screen
     * still gets events; while it is null, clicks are ignored.
     */
    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * One formatter is reused for every row, and its pattern gives only the year, month and day
     * joined by dots.
     */
    val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.KOREA)

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * There is no bounds check, so a position outside the list throws, and a loading row returns
     * null.
     */
    fun getItemAtPosition(pos: Int): InqueryAnswerData? {
        return data[pos]
    }

    /**
     * Wraps the lambda in an OnItemClickListener and replaces any earlier listener, so only one is
     * held at a time.
     */
    fun setOnItemClickListener(listener: (InqueryAdapter, ViewHolder, Int) -> Unit) {
        this.mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: InqueryAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    fun setOnItemLongClickListener(listener: (InqueryAdapter, ViewHolder, Int) -> Unit) {
        this.mLongClickListener = object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: InqueryAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // bindLoadingViewHolder returns true after setting up a loading row, so only regular rows
        // reach the cast below.
        if (!bindLoadingViewHolder(holder, position)) {
            val holder = holder as ViewHolder
            val rowData = data[position]
            // A null element has the loading view type and was handled above, so nothing below
            // runs for it.
            rowData?.let {
                // Only an exact match on App or Partner gets a specific prefix; any other value,
                // null included, falls to the generic prefix.
                val type: String = if (rowData.type == "App"){
                    "[앱문의]"
                }else if (rowData.type == "Partner"){
                    "[제휴문의]"
                }else {
                    "[문의]"
                }

                // Each field is cleared before it is set because holders are recycled; without
                // this, a row with null content would keep the title of the row previously bound
                // to this holder.
                holder.textTitle?.let {
                    holder.textTitle!!.text = ""
                }
                rowData.content?.let {
                    holder.textTitle?.let {
                        // For example, type Partner with content Hi gives the Partner prefix, a
                        // space, then Hi.
                        holder.textTitle!!.text = "$type ${rowData.content}"
                    }
                }

                holder.textIsAnswer?.let {
                    holder.textIsAnswer!!.text = ""
                }
                // A null answer and an empty answer both count as unanswered and get the waiting
                // label and its color; any non-empty answer gets the completed label and a
                // different color.
                if(rowData.answer.isNullOrEmpty()){
                    holder.textIsAnswer?.let {
                        holder.textIsAnswer!!.text = "답변대기"
                    }
                    holder.textIsAnswer?.let {
                        holder.textIsAnswer!!.setTextColor(Color.parseColor("#616161"))
                    }
                }else{
                    holder.textIsAnswer?.let {
                        holder.textIsAnswer!!.text = "답변완료"
                    }
                    holder.textIsAnswer?.let {
                        holder.textIsAnswer!!.setTextColor(Color.parseColor("#386CCB"))
                    }
                }

                holder.textDate?.let {
                    holder.textDate!!.text = ""
                }
                // A null created_at leaves the date blank from the reset above.
                rowData.created_at?.let {
                    holder.textDate?.let {
                        holder.textDate!!.text = dateFormat.format(rowData.created_at!!)
                    }
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val loadingViewHolder = createLoadingViewHolder(parent, viewType)
        // The result is non-null only for the loading view type, so list_item_inquery is inflated
        // for every other row.
        loadingViewHolder?.let {
            return loadingViewHolder
        }
        val view = inflater.inflate(R.layout.list_item_inquery, parent, false)
        return ViewHolder(view)
    }

    // ================== Create ViewHolder ========================
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // The position is NO_POSITION while the row is being removed or its layout is
                // pending, so a click in that window is dropped.
                val position = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    mClickListener?.onItemClick(this@InqueryAdapter, this, position)
                }
            }
            itemView.setOnLongClickListener{
                val position = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    mLongClickListener?.onItemLongClick(this@InqueryAdapter, this, position)
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                true
            }
        }

        /**
         * Each view is looked up once per holder and reused on every bind.
         */
        var textTitle: TextView? = itemView.findViewById<View>(R.id.textTitle) as TextView
        var textDate: TextView? = itemView.findViewById<View>(R.id.textDate) as TextView
        var textStatus: TextView? = itemView.findViewById<View>(R.id.textStatus) as TextView
        var textIsAnswer: TextView? = itemView.findViewById<View>(R.id.textISAnswer) as TextView

    }

    interface OnItemClickListener {
        fun onItemClick(adapter: InqueryAdapter, holder: ViewHolder, pos: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: InqueryAdapter, holder: ViewHolder, pos: Int)
    }

}
