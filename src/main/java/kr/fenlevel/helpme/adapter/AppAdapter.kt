/*
 * Supplies AppItem entries to an AdapterView and draws each one as an icon-and-name row. Rows are
 * inflated from a layout resource that defaults to list_item_app. Taps are reported through one
 * optional lambda set by setOnItemClickListener, which receives this adapter and the row's
 * position.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.items.AppItem

class AppAdapter(context: Context, data: ArrayList<AppItem>, var resource: Int = R.layout.list_item_app): BaseAdapter() {

    internal var context = context
    internal var data = data

    var mClickListener : ((AppAdapter, Int) -> Unit)? = null

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Passing null, or omitting the argument, clears the listener, after which taps do nothing.
     */
    fun setOnItemClickListener(listener: ((adapter: AppAdapter?, position: Int) -> Unit)? = null) {
        mClickListener = listener
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(i: Int): AppItem {
        return data[i]
    }

    override fun getItemId(i: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A fresh row is inflated on every call, and the click handler captures this call's
        // position. A tap therefore reports the position the row was drawn for.
        var view: View = inflater.inflate(this.resource, parent, false)
        view.setOnClickListener {
            mClickListener?.invoke(this, position)
        }
        val icon : ImageView = view.findViewById(R.id.icon)
        val nameView: TextView = view.findViewById(R.id.name)
        val item = data[position]
        icon.setImageDrawable(item.icon)
        nameView.text = item.name
        return view
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: AppAdapter?, pos: Int)
    }
}
