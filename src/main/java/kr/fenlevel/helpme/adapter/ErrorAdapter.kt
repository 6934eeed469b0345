/*
 * Shows a list of inquiry records, each with a type-labelled title, a creation date and an
 * answered-or-pending status, inside a RecyclerView. Loading rows are delegated to the
 * LoadingAdapter base class during both creation and binding, and only the remaining rows use
 * ViewHolder. Click and long-click listeners are set from outside, and each ViewHolder calls back
 * through them with its current adapter position.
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
import java.util.ArrayList
import java.util.Locale
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.ErrorAnswerData
import kr.fenlevel.helpme.libs.LogApp

class ErrorAdapter(override var context: Context,override var data: ArrayList<ErrorAnswerData?>) :
    LoadingAdapter(context, data) {
    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null
    /**
     * Built once from the constructor's context and reused for every row that is inflated.
     */
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Fixed dotted year.month.day pattern under the Korean locale, so the date text does not
     * change with the device locale.
     */
    val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.KOREA)
    fun interface OnItemClickListener {
        fun onItemClick(adapter: ErrorAdapter, holder: ViewHolder, pos: Int)
    }

    fun interface OnItemLongClickListener {
        fun onItemLongClick(adapter: ErrorAdapter, holder: ViewHolder, pos: Int)
    }

    /**
     * Wraps the Kotlin lambda in the fun interface and replaces any listener that was set before.
     */
    fun setOnItemClickListener(listener: (ErrorAdapter, ViewHolder, Int) -> Unit) {
        mClickListener = OnItemClickListener { adapter, holder, pos -> listener(adapter, holder, pos) }
    }

    fun setOnItemLongClickListener(listener: (ErrorAdapter, ViewHolder, Int) -> Unit) {
        mLongClickListener = OnItemLongClickListener { adapter, holder, pos -> listener(adapter, holder, pos) }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textTitle: TextView? = itemView.findViewById<View>(R.id.textTitle) as TextView
        var textDate: TextView? = itemView.findViewById<View>(R.id.textDate) as TextView
        var textStatus: TextView? = itemView.findViewById<View>(R.id.textStatus) as TextView
        var textIsAnswer: TextView? = itemView.findViewById<View>(R.id.textISAnswer) as TextView

        init {
            itemView.setOnClickListener {
                // The position is read at click time rather than bind time, and it is NO_POSITION
                // while the item is being removed or a layout is pending, so those clicks are
                // dropped.
                val position = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    mClickListener?.onItemClick(this@ErrorAdapter, this, position)
                }
            }
            itemView.setOnLongClickListener {
                val position = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    mLongClickListener?.onItemLongClick(this@ErrorAdapter, this, position)
                }
                // Returning true consumes the long press, so a plain click is not also delivered.
                true
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Throws for a position outside data, and returns null for rows stored as null.
     */
    fun getItemAtPosition(pos: Int): ErrorAnswerData? {
        return data[pos]
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // When the base class has bound a loading row it returns true, so the cast below only ever
        // sees this adapter's ViewHolder.
        if (bindLoadingViewHolder(holder, position)) {
            return
        }
        val holder = holder as ViewHolder
        val row = data[position]
        if (row != null) {
            var type = ""
            // Any type other than the two matched values, including null, falls back to the
            // error-inquiry label.
            if (row.type == "Update") {
                type = "[수정요청]"
            } else if (row.type == "Improving") {
                type = "[개선사항]"
            } else {
                type = "[오류문의]"
            }
            // Views are recycled, so each field is cleared first; a null content therefore leaves
            // an empty title instead of an older row's text.
            if (holder.textTitle != null) holder.textTitle!!.text = ""

            if (row.content != null) holder.textTitle?.text = "$type ${row.content}"
            if(holder.textIsAnswer != null) holder.textIsAnswer!!.text = ""
            // A null and an empty answer are treated the same and both show the pending label.
            if (row.answer.isNullOrEmpty()) {
                if (holder.textIsAnswer != null) holder.textIsAnswer!!.text = "답변대기"
                if (holder.textIsAnswer != null) holder.textIsAnswer!!.setTextColor(Color.parseColor("#616161"))
            } else {
                if (holder.textIsAnswer != null) holder.textIsAnswer!!.text = "답변완료"
                if (holder.textIsAnswer != null) holder.textIsAnswer!!.setTextColor(Color.parseColor("#386CCB"))
            }
            if (holder.textDate != null) holder.textDate!!.text = ""
            LogApp.d("row??:",row.toString())
            if (row.created_at != null) {
                if (holder.textDate != null) holder.textDate!!.text = dateFormat.format(row.created_at!!)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A non-null loading holder from the base class takes precedence; otherwise the row layout
        // is inflated with attachToRoot false, so that RecyclerView attaches it itself.
        val vh = createLoadingViewHolder(parent, viewType)
        return if (vh != null) {
            vh
        } else {
            val rowView = inflater.inflate(R.layout.list_item_inquery, parent, false)
             ViewHolder(rowView)
        }
    }
}
