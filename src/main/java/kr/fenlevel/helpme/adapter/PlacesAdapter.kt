/*
 * Adapts a list of GeoPlaces to a RecyclerView, with one header row at position 0 followed by one
 * row per place. getItemViewType chooses the header or item type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills item rows through getItemAtPosition, which shifts
 * the adapter position back by one. Click and long-click listeners live in adapter fields and are
 * only read when a tap happens, so listeners set after holders exist still take effect.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.items.GeoPlaces

class PlacesAdapter(context: Context, data: ArrayList<GeoPlaces>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null
    var mHeaderClickListener: OnHeaderClickListener? = null
    var mHeaderLongClickListener: OnHeaderLongClickListener? = null
    internal var context: Context
    /**
     * Drawable resource applied to the header's btnMapBox only when the header holder is created,
     * so changing it later does not restyle an existing header.
     */
    var headerBg: Int? = null

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
        private const val TYPE_FOOTER = 2
    }
    /**
     * List held by reference; a place's index here is its adapter position minus one.
     */
    internal var data : ArrayList<GeoPlaces>
    private val inflater: LayoutInflater
    init {
        this.data = data
        this.context = context
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    // One extra row for the header at position 0
    override fun getItemCount(): Int {
        // With an empty list this returns 1, so only the header is shown.
        return data.size+1
    }

    /**
     * Maps an adapter position to a list index, e.g. position 3 returns data[2]. Position 0 or any
     * out-of-range position throws inside the try and yields a placeholder with empty strings,
     * zero coordinates and a null last field.
     */
    fun getItemAtPosition(pos: Int): GeoPlaces {
        return try {
            data[pos-1]
        }catch (e: Exception){
            e.printStackTrace()
            GeoPlaces("","","",0.0,0.0, null)
        }
    }

    // Bind the TextViews in the ViewHolder to the TextView in the row layout
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ItemHolder) {
            val item = getItemAtPosition(position)
            holder.apply {
                // Holders are recycled, so every view is cleared and hidden first; otherwise text
                // from a previously bound place could remain visible.
                title?.text = ""; subTitle?.text = ""; description?.text = ""
                title?.visibility = View.GONE
                subTitle?.visibility = View.GONE
                description?.visibility = View.GONE
                if(!item.name.isNullOrEmpty()){
                    title?.visibility = View.VISIBLE
                    title?.text = item.name
                }
                // The road address wins; the jibun address is used only when the road address is
                // null or empty, and it goes into description rather than subTitle, so at most one
                // address view is visible.
                if(!item.road_address.isNullOrEmpty()){
                    subTitle?.visibility = View.VISIBLE
                    subTitle?.text = item.road_address
                }else if(!item.jibun_address.isNullOrEmpty()){
                    description?.visibility = View.VISIBLE
                    description?.text = item.jibun_address
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only viewType 0 gets the header layout; every other type falls through to the item
        // layout.
        if(viewType == TYPE_HEADER){
            val view = inflater.inflate(R.layout.list_header_places_center, parent, false)
            // When headerBg is null the layout's own background stays.
            headerBg?.let{
                view.findViewById<LinearLayout>(R.id.btnMapBox)?.setBackgroundResource(it)
            }
            return HeaderHolder(view)
        }
        val view = inflater.inflate(R.layout.list_item_places, parent, false)
        return ItemHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // Only the first position is the header; every later position is an item.
        if(position == 0)
            return TYPE_HEADER
        return TYPE_ITEM
    }

    interface OnHeaderClickListener {
        fun onHeaderClick(adapter: PlacesAdapter, holder: HeaderHolder, pos: Int)
    }

    interface OnHeaderLongClickListener {
        fun onHeaderLongClick(adapter: PlacesAdapter, holder: HeaderHolder, pos: Int)
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: PlacesAdapter, holder: ItemHolder, pos: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: PlacesAdapter, holder: ItemHolder, pos: Int)
    }

    /**
     * Each setter wraps the lambda in an interface object and replaces any listener set before.
     */
    fun setOnHeaderClickListener(listener: (PlacesAdapter, HeaderHolder, Int) -> Unit) {
        mHeaderClickListener = object : OnHeaderClickListener {
            override fun onHeaderClick(adapter: PlacesAdapter, holder: HeaderHolder, pos: Int) {
                listener.invoke(adapter, holder, pos)
            }
        }
    }

    fun setOnHeaderLongClickListener(listener: (PlacesAdapter, HeaderHolder, Int) -> Unit) {
        mHeaderLongClickListener = object : OnHeaderLongClickListener {
            override fun onHeaderLongClick(adapter: PlacesAdapter, holder: HeaderHolder, pos: Int) {
                listener.invoke(adapter, holder, pos)
            }
        }
    }

    fun setOnItemClickListener(listener: (PlacesAdapter, ItemHolder, Int) -> Unit) {
        this.mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: PlacesAdapter, holder: ItemHolder, pos: Int) {
                listener.invoke(adapter, holder, pos)
            }
        }
    }

    fun setOnItemLongClickListener(listener: (PlacesAdapter, ItemHolder, Int) -> Unit) {
        this.mLongClickListener = object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: PlacesAdapter, holder: ItemHolder, pos: Int) {
                listener.invoke(adapter, holder, pos)
            }
        }
    }

    // Stores and recycles views as they are scrolled off screen
    inner class ItemHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView? = null
        var subTitle: TextView? = null
        var description: TextView? = null

        init {
            itemView.setOnClickListener {
                // The position counts the header, so for an item it is at least 1 and should go
                // through getItemAtPosition to get the place. NO_POSITION, e.g. while the row is
                // being removed, skips the callback.
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) mClickListener?.onItemClick(
                    this@PlacesAdapter,
                    this,
                    pos
                )
            }
            itemView.setOnLongClickListener {
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) mLongClickListener?.onItemLongClick(
                    this@PlacesAdapter,
                    this,
                    pos
                )
                // Returning true consumes the long press, so a normal click is not also delivered.
                true
            }
            // Each cast requires the view to exist; a layout missing one of these ids fails when
            // the holder is built.
            title = itemView.findViewById(R.id.title) as TextView
            subTitle = itemView.findViewById(R.id.subTitle) as TextView
            description = itemView.findViewById(R.id.description) as TextView
        }
    }

    inner class HeaderHolder internal constructor(headerView: View) : RecyclerView.ViewHolder(headerView) {
        init {
            headerView.setOnClickListener {
                // For the header this position is normally 0.
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) mHeaderClickListener?.onHeaderClick(
                    this@PlacesAdapter,
                    this,
                    pos
                )
            }
            headerView.setOnLongClickListener {
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) mHeaderLongClickListener?.onHeaderLongClick(
                    this@PlacesAdapter,
                    this,
                    pos
                )
                true
            }
        }
    }

}
