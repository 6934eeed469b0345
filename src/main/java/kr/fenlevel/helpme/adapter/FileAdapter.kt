/*
 * Shows a list of Uris in a RecyclerView, one ImageView row per element of data.
 * onCreateViewHolder inflates list_item_file, each ViewHolder finds its ImageView and wires click
 * and long-click handlers, and onBindViewHolder loads the Uri at the row's position through
 * ImageUtils.imageViewUri. Taps reach the listeners set through setOnItemClickListener and
 * setOnItemLongClickListener, each of which replaces the one set before.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.utils.ImageUtils

class FileAdapter(context: Context, var data: ArrayList<Uri>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var context: Context
    private val inflater : LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null

    init{
        this.context = context
    }

    override fun getItemCount(): Int {
        return data.size
    }
    fun getItemAtPosition(pos: Int) : Uri { return data[pos] }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's own
        // ViewHolder.
        val holder : ViewHolder = viewHolder as ViewHolder
        val item  : Uri = data[position]
        item.let {
            // imageView is non-null here because the cast in ViewHolder's init throws if
            // list_item_file has no imageView.
            ImageUtils.imageViewUri(context, it, holder.imageView!!)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater.inflate(R.layout.list_item_file, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        var imageView: ImageView? = null

        init {
            itemView.setOnClickListener { view ->
                val position = absoluteAdapterPosition
                // NO_POSITION means the holder is detached or pending removal, so taps on it are
                // dropped.
                if (position != RecyclerView.NO_POSITION) {
                    if (mClickListener != null) {
                        mClickListener!!.onItemClick(this@FileAdapter, this, position)
                    }
                }
            }
            itemView.setOnLongClickListener { v ->
                val position = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    if (mLongClickListener != null) {
                        mLongClickListener!!.onItemLongClick(this@FileAdapter, this, position)
                    }
                }
                // Returning true consumes the long press, so no ordinary click also fires.
                true
            }
            imageView = itemView.findViewById<View>(R.id.imageView) as ImageView
        }
    }

    fun setOnItemClickListener(listener: (FileAdapter, ViewHolder, Int) -> Unit) {
        // A new call overwrites the earlier listener; the wrapper lets callers pass a plain
        // function while the holder calls the interface field.
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: FileAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    fun setOnItemLongClickListener(listener: (FileAdapter, ViewHolder, Int) -> Unit) {
        mLongClickListener = object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: FileAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: FileAdapter, holder: ViewHolder, pos: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: FileAdapter, holder: ViewHolder, pos: Int)
    }

}
