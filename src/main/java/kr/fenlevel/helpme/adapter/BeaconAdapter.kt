/*
 * Lists nearby BLE devices with their name, distance and a device image, and forwards row clicks
 * and long clicks to lambdas set by the caller. onBindViewHolder reads each BleDeviceItem straight
 * from the shared data list, so callers change the list and then notify the adapter. The item's
 * image is swapped for a list-specific drawable when it is one of the two ring images. Each
 * ViewHolder finds its views once and installs click handlers that resolve the current position at
 * tap time.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import java.util.Locale
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.core.ble.BleDeviceItem

class BeaconAdapter(internal var context: Context, internal var data: ArrayList<BleDeviceItem>,var resource: Int = R.layout.list_item_safe_device) : RecyclerView.Adapter<BeaconAdapter.ViewHolder>() {
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var prefs: SharedPreferences? = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null
    var mOnOffListener: OnCheckedChangeListener? = null

    interface OnItemClickListener {
        fun onItemClick(adapter: BeaconAdapter, holder:ViewHolder, pos: Int)
    }
    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: BeaconAdapter, holder:ViewHolder, pos: Int)
    }
    interface OnCheckedChangeListener {
        fun onChanged(adapter: BeaconAdapter, holder:ViewHolder, pos: Int, isOnOff: Boolean)
    }

    fun setOnItemClickListener(listener: (BeaconAdapter, ViewHolder, Int) -> Unit) {
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter : BeaconAdapter, holder:ViewHolder, pos: Int)  {
                listener.invoke(adapter,holder,pos)
            }
        }
    }
    fun setOnItemLongClickListener(listener: (BeaconAdapter, ViewHolder, Int) -> Unit) {
        mLongClickListener = object : OnItemLongClickListener {
            override fun onItemLongClick(adapter : BeaconAdapter, holder:ViewHolder, pos: Int)  {
                listener.invoke(adapter,holder, pos)
            }
        }
    }

    /**
     * Uses indexOf, so a match depends on BleDeviceItem equality, and it returns -1 when the item
     * is not in the list.
     */
    fun getItemIndex(item: BleDeviceItem): Int {
        return data.indexOf(item)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * An out-of-range pos prints a stack trace and yields a new BleDeviceItem built from three
     * empty strings instead of throwing, so callers get a non-null item either way.
     */
    fun getItemAtPosition(pos: Int): BleDeviceItem {
        try {
            return data[pos]
        }catch (e: Exception) {
            e.printStackTrace()
        }
        return BleDeviceItem("","", "")
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.name?.text = item.name
        // Formats with two decimals and a metre suffix in the Korean locale, so a distance of
        // 3.456 shows as "3.46m".
        holder.distance?.text = String.format(locale = Locale.KOREAN,format = "%.2fm", item.distance)
        // When the device type has no image, the holder keeps whatever drawable it showed before.
        item.type.image?.let {
            // ring types get their list-specific drawable
            when (it) {
                R.drawable.img_safe_ring_black ->{ holder.imageDevice?.setImageResource(R.drawable.list_safe_ring_black)}
                R.drawable.img_safe_ring_white -> {holder.imageDevice?.setImageResource(R.drawable.list_safe_ring_white)}
                else -> {holder.imageDevice?.setImageResource(it)}
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(resource,parent,false)
        return ViewHolder(view)
    }

    /**
     * The id is just the position, so an item's id changes whenever it moves in the list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The views are looked up once per holder, and all listeners are attached to the whole row
     * rather than a child view.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layoutItem: LinearLayout? = null
        var name: TextView? = null
        var distance: TextView? = null
        var imageDevice: ImageView? = null
        init {
            name = itemView.findViewById<View>(R.id.name) as TextView
            distance = itemView.findViewById<View>(R.id.distance) as TextView
            imageDevice = itemView.findViewById<View>(R.id.imageDevice) as ImageView
            layoutItem = itemView.findViewById<View>(R.id.layoutItem) as LinearLayout

            itemView.setOnClickListener {
                val holder: ViewHolder = this
                val pos = holder.absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    mClickListener?.onItemClick(this@BeaconAdapter,holder, pos)
                }
            }
            // Returning true consumes the long press, so no ordinary click follows it even when no
            // long-click listener is set.
            itemView.setOnLongClickListener {
                val holder: ViewHolder = this
                // Position is resolved at press time, and NO_POSITION presses during removal or
                // pending layout are ignored.
                val pos = holder.absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    mLongClickListener?.onItemLongClick(this@BeaconAdapter, holder,pos)
                }
                true
            }
        }
    }
}
