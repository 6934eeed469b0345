/*
 * Shows stored LocationItem records in a RecyclerView, one row per record with activity,
 * coordinates, battery, sync state and timestamp. It extends LoadingAdapter, but its element type
 * is non-null and onCreateViewHolder ignores viewType, so every row is a regular row. Clicks and
 * long clicks on a row are passed with the row's adapter position to whichever listener is stored
 * when the event happens.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Locale

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.db.LocationItem

/**
 * data overrides the base property, so the base class's getItemViewType reads this same list.
 */
class LocationAdapter(override var context: Context, override var data: ArrayList<LocationItem>) : LoadingAdapter(context, data) {


    /**
     * Read when a click happens, so replacing it also affects rows already on screen; while it is
     * null, clicks are ignored.
     */
    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Throws for a position outside the list; onBindViewHolder calls it with the position
     * RecyclerView passes in.
     */
    fun getItemAtPosition(pos: Int): LocationItem {
        return data[pos]
    }

    /**
     * Replaces any earlier listener, so only one click listener is held at a time.
     */
    fun setOnItemClickListener(listener: (LocationAdapter, ViewHolder, Int) -> Unit) {
        this.mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: LocationAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    fun setOnItemLongClickListener(listener: (LocationAdapter, ViewHolder, Int) -> Unit) {
        this.mLongClickListener = object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: LocationAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ViewHolder
        val rowData = getItemAtPosition(position)

        holder.textTitle?.let {
            // For example, activity A with confidence C at latitude X, longitude Y and accuracy R
            // is shown as "A (C) | X, Y, R".
            holder.textTitle!!.text = "${rowData.activityType} (${rowData.activityConfidence}) | ${rowData.latitude}, ${rowData.longitude}, ${rowData.accuracy}"
        }
        holder.textDescription?.let {
            // The battery level is shown with a percent sign, and the sync value is shown as it
            // stands.
            holder.textDescription!!.text = "배터리:${rowData.batteryLevel}% | sync : ${rowData.sync}"
        }
        // Unlike the date-only pattern in InqueryAdapter, this pattern also shows the time down to
        // the second.
        val dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.KOREA);
        rowData.timestamp?.let{
            holder.textDate?.let {
                holder.textDate!!.text = dateFormat.format(rowData.timestamp)
            }
        } ?: run {
            holder.textDate?.let {
                holder.textDate!!.text = ""
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is not checked, so every row is inflated from list_item_location.
        val view = inflater.inflate(R.layout.list_item_location, parent, false)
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
                    mClickListener?.onItemClick(this@LocationAdapter, this, position)
                }
            }
            itemView.setOnLongClickListener{
                val position = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    mLongClickListener?.onItemLongClick(this@LocationAdapter, this, position)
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
        var textDescription: TextView? = itemView.findViewById<View>(R.id.textDescription) as TextView
        var textDate: TextView? = itemView.findViewById<View>(R.id.textDate) as TextView

    }

    interface OnItemClickListener {
        fun onItemClick(adapter: LocationAdapter, holder: ViewHolder, pos: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: LocationAdapter, holder: ViewHolder, pos: Int)
    }

}
