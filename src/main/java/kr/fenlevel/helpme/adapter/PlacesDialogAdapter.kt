/*
 * Shows a list of GeoPlaces in a RecyclerView, each row inflated from list_item_places with title,
 * subtitle and description text views. Clicks and long clicks on a row go to lambdas registered
 * through the two setter methods, which wrap them in the nested listener interfaces and receive
 * the adapter, the holder and the row's current position. Binding first clears and hides all three
 * text views, then shows only the fields the place actually has, so a recycled row keeps nothing
 * from the place it showed before.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.items.GeoPlaces

class PlacesDialogAdapter(internal var context: Context, internal var data: ArrayList<GeoPlaces>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Obtained once from the context's system service and reused for every row in
     * onCreateViewHolder.
     */
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null


    // convinience method for getting data at click position
    fun getItemAtPosition(pos: Int): GeoPlaces {
        // Reads the list directly, so a position outside 0 until data.size throws
        // IndexOutOfBoundsException.
        return data[pos]
    }

    // allows clicks events to be caught
    fun setOnItemClickListener(listener: (PlacesDialogAdapter, ItemHolder, Int) -> Unit) {
        // Each call replaces the previous listener, so only the most recently registered click
        // lambda is ever called.
        mClickListener = object: OnItemClickListener {
            override fun onItemClick(adapter: PlacesDialogAdapter, holder: ItemHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }
    fun setOnItemLongClickListener(listener: (PlacesDialogAdapter, ItemHolder, Int) -> Unit) {
        mLongClickListener = object: OnItemLongClickListener {
            override fun onItemLongClick(adapter: PlacesDialogAdapter, holder: ItemHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }
    interface OnItemClickListener {
        fun onItemClick(adapter: PlacesDialogAdapter, holder: ItemHolder, pos: Int)
    }
    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: PlacesDialogAdapter, holder: ItemHolder, pos: Int)
    }

    // total number of items
    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only ItemHolder is bound, and onCreateViewHolder creates nothing else.
        when(holder) {
            is ItemHolder -> {
                val place = getItemAtPosition(position)
                // Holders are recycled, so every field is reset before the checks below decide
                // what to show.
                holder.title?.text = ""
                holder.subTitle?.text = ""
                holder.description?.text = ""
                holder.title?.visibility = View.GONE
                holder.subTitle?.visibility = View.GONE
                holder.description?.visibility = View.GONE
                if (!place.name.isNullOrEmpty()) {
                    holder.title?.visibility = View.VISIBLE
                    holder.title?.text = place.name
                }
                // The road address wins: with road_address "A" and jibun_address "B" the subtitle
                // shows "A" and the description stays hidden. The jibun address appears only when
                // the road address is null or empty.
                if (!place.road_address.isNullOrEmpty()) {
                    holder.subTitle?.visibility = View.VISIBLE
                    holder.subTitle?.text = place.road_address
                } else if (!place.jibun_address.isNullOrEmpty()) {
                    holder.description?.visibility = View.VISIBLE
                    holder.description?.text = place.jibun_address
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.list_item_places, parent, false)
        return ItemHolder(view)
    }

    inner class ItemHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var title: TextView? = null
        var subTitle: TextView? = null
        var description: TextView? = null
        init {
                // add click listener to root item view
                itemView.setOnClickListener {
                    // safety check for click listener and item position
                    val position = absoluteAdapterPosition
                    // The position is NO_POSITION while the holder is being removed or a layout is
                    // pending, and in that case the click is dropped.
                    if (position != RecyclerView.NO_POSITION && mClickListener != null) {
                        mClickListener?.onItemClick(this@PlacesDialogAdapter, this, position)
                    }
                }
                // add long click listener to root item view
                itemView.setOnLongClickListener {
                    // safety check for click listener and item position
                    val position = absoluteAdapterPosition
                    if (position != RecyclerView.NO_POSITION && mLongClickListener != null) {
                        mLongClickListener?.onItemLongClick(this@PlacesDialogAdapter, this, position)
                    }
                    // Returning true consumes the long press, so no ordinary click follows it.
                    true
                }
            // These casts throw if the layout lacks the id or the view is not a TextView.
            title = itemView.findViewById<View>(R.id.title) as TextView
            subTitle = itemView.findViewById<View>(R.id.subTitle) as TextView
            description = itemView.findViewById<View>(R.id.description) as TextView
        }
    }

}
