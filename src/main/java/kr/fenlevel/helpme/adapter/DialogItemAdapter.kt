/*
 * Renders a string array as rows of a choice dialog. Each row is either a checkable row or a plain
 * text row, chosen by isRadioButton. In the checkable case, the row whose index equals selected is
 * shown checked. Every row view forwards taps, with its holder and position, to whatever listener
 * setOnItemClickListener last installed.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.TextView

import kr.fenlevel.helpme.R

class DialogItemAdapter(
    internal var context: Context,
    internal var data: Array<String>,
    internal val selected: Int = -1,
    internal val isRadioButton: Boolean = false
) : ArrayAdapter<String>(context, android.R.layout.select_dialog_singlechoice, data)  {
    var mClickListener: OnItemClickListener? = null
    private val inflater: LayoutInflater

    class ViewHolder {
         var title: TextView? = null
    }

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    fun setOnItemClickListener(listener: (DialogItemAdapter, DialogItemAdapter.ViewHolder, pos:Int) -> Unit){
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: DialogItemAdapter, holder: DialogItemAdapter.ViewHolder, pos: Int) {
                listener.invoke(adapter, holder, pos)
            }
        }
    }
    interface OnItemClickListener {
        fun onItemClick(adapter: DialogItemAdapter, holder: DialogItemAdapter.ViewHolder, pos:Int)
    }

    /**
     * A recycled view already carries its holder in its tag, so only a freshly inflated view needs
     * a new holder. The tag write further down is what stores that holder for later reuse.
     */
    override fun getView(position: Int, view: View?, viewGroup: ViewGroup): View {
        var itemView = view
        val holder: DialogItemAdapter.ViewHolder
        if (itemView == null) {

            itemView = if(isRadioButton)
                inflater.inflate(R.layout.list_item_dialog_check, viewGroup, false)
            else
                inflater.inflate(R.layout.list_item_dialog_text, viewGroup, false)

            holder = DialogItemAdapter.ViewHolder()
            holder.title = itemView.findViewById<View>(R.id.text1) as TextView

        } else {
            holder = itemView.tag as DialogItemAdapter.ViewHolder
        }

        val title = getItem(position)
        holder.title?.setText(title)
        if(isRadioButton)
            // The cast relies on text1 in the check layout being a CheckedTextView. Re-setting
            // isChecked on every bind clears the check left on a recycled row.
            holder.title?.let { (it as CheckedTextView).isChecked = selected == position }



        itemView?.tag = holder
        // The click listener is replaced on every bind so that the captured position matches the
        // current item. mClickListener is read only when the tap happens, so a listener set after
        // binding still fires.
        itemView?.setOnClickListener { mClickListener?.onItemClick(this, holder, position) }
        return itemView!!
    }
}
