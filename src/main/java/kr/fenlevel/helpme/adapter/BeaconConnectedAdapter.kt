/*
 * Shows a list of BLE device items as RecyclerView rows, filling each row with the device's name,
 * distance, connection state, image, firmware-update flag and battery. Rows are inflated from the
 * layout in resource, and onBindViewHolder reads the entry at the row's position in data. Each
 * ViewHolder sets its click and long-click handlers once, when it is created. Those handlers read
 * the listener fields only when a tap happens, so the listeners can be set before or after the
 * rows exist.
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
import java.util.Locale
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.core.ble.BleDeviceItem

/**
 * The resource layout must contain every view ID that ViewHolder looks up, and showBatteryLevel
 * picks how the battery column is filled.
 */
class BeaconConnectedAdapter(
    internal var context: Context,
    internal var data: ArrayList<BleDeviceItem>,
    var resource: Int = R.layout.list_item_safe_device_connected,
    var showBatteryLevel: Boolean = false
) : RecyclerView.Adapter<BeaconConnectedAdapter.ViewHolder>() {
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var prefs: SharedPreferences? = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    override fun getItemCount(): Int = data.count()

    /**
     * IDs are just positions, so an item's ID changes whenever an item before it is inserted or
     * removed.
     */
    override fun getItemId(position: Int) = position.toLong()

    /**
     * Matching uses BleDeviceItem equality, and the result is -1 when the item is not in data.
     */
    fun getItemIndex(item: BleDeviceItem) = data.indexOf(item)

    /**
     * An out-of-range position does not throw here; it prints the stack trace and returns a new
     * placeholder item built from three empty strings.
     */
    fun getItemAtPosition(pos: Int) : BleDeviceItem {
        try {
            return data[pos]
        } catch(e: Exception) { e.printStackTrace() }
        return BleDeviceItem("", "", "")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        holder.name?.text = item.name
        if(item.distance != null) {
            // Two decimals plus a metre suffix, so 1.234 shows as "1.23m"; the fixed locale keeps
            // the decimal point a dot whatever the device language is.
            holder.distance?.text = "${String.format(Locale.KOREAN, "%.2fm", item.distance)}"
            holder.distance?.visibility = View.VISIBLE
        }
        else {
            holder.distance?.text = ""
            holder.distance?.visibility = View.GONE
        }

        holder.state?.text = if(item.connected) "연결됨" else "연결끊김"

        // The white and black ring images are swapped for their list drawables, and any other
        // image is used as it is; when image is null, the recycled view keeps the image from its
        // previous binding.
        item.type.image?.let { image ->
            when(image) {
                R.drawable.img_safe_ring_white -> {
                    holder.imageDevice?.setImageResource(R.drawable.list_safe_ring_white)
                }
                R.drawable.img_safe_ring_black -> {
                    holder.imageDevice?.setImageResource(R.drawable.list_safe_ring_black)
                }
                else -> {
                    holder.imageDevice?.setImageResource(image)
                }
            }
        }

        holder.firmwareIcon?.visibility = if(item.hasFirmwareUpdate) View.VISIBLE else View.GONE

        // When true, the raw number is shown with a fixed icon, so battery 80 becomes "80%";
        // otherwise both the text and the icon come from batteryLevel.
        if(showBatteryLevel) {
            holder.battery?.text = "${item.battery}%"
            holder.batteryIcon?.setImageResource(R.drawable.ic_safe_ring_battery)
        }
        else {
            holder.battery?.text = item.batteryLevel.text
            holder.batteryIcon?.setImageResource(item.batteryLevel.image)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = inflater.inflate(resource, parent, false)
        return ViewHolder(view)
    }

    /**
     * Wraps the lambda in an interface object, and each call replaces the previously stored
     * listener.
     */
    fun setOnCheckedChangeListener(listener: (adapter: BeaconConnectedAdapter, holder: ViewHolder, pos: Int, isOnOff: Boolean)->Unit) {
        mOnOffListener = object: OnCheckedChangeListener {
            override fun onChanged(adapter: BeaconConnectedAdapter, holder: ViewHolder, pos: Int, isOnOff: Boolean) {
                listener(adapter, holder, pos, isOnOff)
            }
        }
    }

    fun setOnItemClickListener(listener: (adapter: BeaconConnectedAdapter, holder: ViewHolder, pos: Int)->Unit) {
        mClickListener = object: OnItemClickListener {
            override fun onItemClick(adapter: BeaconConnectedAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    fun setOnItemLongClickListener(listener: (adapter: BeaconConnectedAdapter, holder: ViewHolder, pos: Int)->Unit) {
        mLongClickListener = object: OnItemLongClickListener {
            override fun onItemLongClick(adapter: BeaconConnectedAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    interface OnCheckedChangeListener {
        fun onChanged(adapter: BeaconConnectedAdapter, holder: ViewHolder, pos: Int, isOnOff: Boolean)
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: BeaconConnectedAdapter, holder: ViewHolder, pos: Int)
    }
    var mClickListener: OnItemClickListener? = null

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: BeaconConnectedAdapter, holder: ViewHolder, pos: Int)
    }
    var mLongClickListener: OnItemLongClickListener? = null

    var mOnOffListener: OnCheckedChangeListener? = null

    /**
     * It is an inner class so its handlers can reach the adapter's listener fields and pass the
     * adapter itself to them.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // The position is NO_POSITION while the row is being removed or has not been laid
                // out, and taps in that state are ignored.
                val index = absoluteAdapterPosition
                if(index != RecyclerView.NO_POSITION) {
                    mClickListener?.onItemClick(this@BeaconConnectedAdapter, this, index)
                }
            }

            itemView.setOnLongClickListener {
                val index = absoluteAdapterPosition
                if(index != RecyclerView.NO_POSITION) {
                    mLongClickListener?.onItemLongClick(this@BeaconConnectedAdapter, this, index)
                }
                // Returning true consumes the long press even when no listener is set, so no
                // ordinary click follows it.
                true
            }
        }

        /**
         * Each lookup is cast with as, so if a view is missing or has another type, creating the
         * holder throws.
         */
        var layoutItem: LinearLayout? = itemView.findViewById<View>(R.id.layoutItem) as LinearLayout
        var name: TextView? = itemView.findViewById<View>(R.id.name) as TextView
        var battery: TextView? = itemView.findViewById<View>(R.id.battery) as TextView
        var distance: TextView? = itemView.findViewById<View>(R.id.distance) as TextView
        var state: TextView? = itemView.findViewById<View>(R.id.state) as TextView
        var imageDevice: ImageView? = itemView.findViewById<View>(R.id.imageDevice) as ImageView
        var batteryIcon: ImageView? = itemView.findViewById<View>(R.id.batteryIcon) as ImageView
        var firmwareIcon: ImageView? = itemView.findViewById<View>(R.id.icFirmwareUpdate) as ImageView
    }
}
