/*
 * Binds a list of TitleData to RecyclerView rows and passes row taps to the caller.
 * onCreateViewHolder inflates list_item_title, and each ViewHolder looks up its views and attaches
 * its click handlers once. onBindViewHolder shows the title as HTML and picks which of the two
 * buttons is visible. Callers register Kotlin lambdas, which are wrapped in the listener
 * interfaces and read only when a tap occurs.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.TitleData

class TitleAdapter (internal var context: Context, internal var data:ArrayList<TitleData>)
    : RecyclerView.Adapter<TitleAdapter.ViewHolder>() {

    /**
     * Fetched once in init from the constructor's context and reused for every row.
     */
    private val inflater : LayoutInflater
    var selectedPosition: Int = -1

    init{
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun getItemAtPosition(pos:Int) : TitleData {
        return data[pos]
    }

    override fun onBindViewHolder(holder: TitleAdapter.ViewHolder, position: Int) {
        val item = data[position]
        holder.title?.text = Html.fromHtml(item.title)

        // Type "03" rows show the text button, and all other types show the image button. Both
        // visibilities are set in each branch because recycled holders keep the values from their
        // previous row.
        if(item.type == "03"){
            holder.imageButton?.visibility = View.GONE
            holder.textButton?.visibility = View.VISIBLE
        } else {
            holder.imageButton?.visibility = View.VISIBLE
            holder.textButton?.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleAdapter.ViewHolder {
        val view = inflater.inflate(R.layout.list_item_title, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView?
        var imageButton: ImageButton?
        var textButton: TextView?

        init {
            // The adapter position is read at tap time. It can be NO_POSITION while the row is
            // being removed or has no layout yet, and such taps are ignored.
            itemView.setOnClickListener { v ->
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    mClickListener?.onItemClick(this@TitleAdapter, this, pos)
                }
            }

            itemView.setOnLongClickListener { v ->
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    mLongClickListener?.onItemLongClick(this@TitleAdapter, this, pos)
                }
                // Returning true consumes the long press even when no listener is set.
                true
            }
            title = itemView.findViewById<View>(R.id.title) as TextView
            imageButton = itemView.findViewById<View>(R.id.imageButton) as ImageButton
            textButton = itemView.findViewById<View>(R.id.textButton) as TextView
        }
    }

    /**
     * Null until a setter is called, and a tap with no listener does nothing.
     */
    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(adapter: TitleAdapter, holder: ViewHolder, pos: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: TitleAdapter, holder: ViewHolder, pos: Int)
    }

    /**
     * Wraps the lambda in an OnItemClickListener and replaces any earlier one. Holders created
     * before this call still use it, because they read mClickListener at each tap.
     */
    fun setOnItemClickListener(listener: (adapter: TitleAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mClickListener = object : TitleAdapter.OnItemClickListener {
            override fun onItemClick(adapter: TitleAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    /**
     * Same as setOnItemClickListener, but for long presses.
     */
    fun setOnItemLongClickListener(listener: (adapter: TitleAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mLongClickListener = object : TitleAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: TitleAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }
}
