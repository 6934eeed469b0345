/*
 * Binds a list of FamilyItem entries to RecyclerView rows that show a photo, name, phone number,
 * zone count and an alert switch. onCreateViewHolder inflates each row from the resource layout,
 * and each ViewHolder wires its click, long-click and switch events once, in its init block. On
 * each event the holder reads the row's current adapter position and hands it to whichever
 * listener the caller registered through the setOn methods, which wrap plain lambdas in the nested
 * interfaces. The data list is kept by reference, not copied.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.content.SharedPreferences
import android.telephony.PhoneNumberUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.utils.FamilyPhoto

class FamilyChildZoneAdapter(
    internal var context: Context,
    internal var data: ArrayList<FamilyItem>,
    var resource: Int = R.layout.list_item_family_zone
) : RecyclerView.Adapter<FamilyChildZoneAdapter.ViewHolder>() {
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var prefs: SharedPreferences? = PreferenceManager.getDefaultSharedPreferences(this.context.applicationContext)

    var mCheckedChangeListener: OnCheckedChangeListener? = null
    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null


    /**
     * Setting a new lambda replaces the previous listener; while none is set, switch changes are
     * not forwarded to any listener.
     */
    fun setOnCheckedChangeListener(listener: (FamilyChildZoneAdapter, ViewHolder, Int, Boolean) -> Unit) {
        mCheckedChangeListener = object : OnCheckedChangeListener {
            override fun onCheckedChanged(adapter: FamilyChildZoneAdapter, holder: ViewHolder, pos: Int, isChecked: Boolean) {
                listener(adapter, holder, pos, isChecked)
            }
        }
    }

    fun setOnItemClickListener(listener: (FamilyChildZoneAdapter, ViewHolder, Int) -> Unit) {
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: FamilyChildZoneAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    fun setOnItemLongClickListener(listener: (FamilyChildZoneAdapter, ViewHolder, Int) -> Unit) {
        mLongClickListener = object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: FamilyChildZoneAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }
    /**
     * indexOf relies on FamilyItem equality, so it returns -1 when the item is absent and the
     * first match when there are duplicates.
     */
    fun getItemIndex(item: FamilyItem): Int {
        return data.indexOf(item)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Instead of throwing for a position outside 0 until data.size, such as 5 on a three-item
     * list, it prints the stack trace and returns a new FamilyItem built from empty fields.
     */
    fun getItemAtPosition(pos: Int): FamilyItem {
        return try {
            data[pos]
        } catch (e: Exception) {
            e.printStackTrace()
            FamilyItem("", "", "", "", "", "")
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = data[position]
        //사진 넣기
        FamilyPhoto.imagePhoto(context, item, holder.name!!, holder.photo!!)

        holder.name?.text = item.name
        // Locale.KOREA.country is "KR", so the number is grouped by Korean numbering rules.
        holder.phone?.text = PhoneNumberUtils.formatNumber(item.phone, Locale.KOREA.country)

        // The count gets the 개 counter suffix, so a zones_count of 3 shows "3개".
        holder.count?.text = String.format("%d개", item.zones_count)
        // Any nonzero is_alert_zone turns the switch on, and only 0 turns it off.
        holder.alarm?.isChecked = item.is_alert_zone != 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = inflater.inflate(resource, parent, false)
        return ViewHolder(view)
    }
    /**
     * The id equals the position, so an id belongs to a slot rather than to a particular item.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }//end fun

    interface OnCheckedChangeListener {
        fun onCheckedChanged(adapter: FamilyChildZoneAdapter, holder: ViewHolder, pos: Int, isChecked: Boolean)
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: FamilyChildZoneAdapter, holder: ViewHolder, pos: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: FamilyChildZoneAdapter, holder: ViewHolder, pos: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layoutItem: RelativeLayout?
        var photo: ImageView?
        var name: TextView?
        var phone: TextView?
        var count: TextView?
        var alarm: SwitchCompat?

        init {

            val holder = this
            itemView.setOnClickListener { v ->
                val pos = absoluteAdapterPosition
                // NO_POSITION means the row is not bound to an adapter position, for example while
                // it is being removed, and in that case the event is dropped.
                if (pos != RecyclerView.NO_POSITION) {
                    mClickListener?.onItemClick(this@FamilyChildZoneAdapter, holder, pos)
                }
            }

            itemView.setOnLongClickListener { v ->
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    mLongClickListener?.onItemLongClick(this@FamilyChildZoneAdapter, holder, pos)
                }
                // Returning true consumes the long press.
                true
            }

            // Each cast throws if the layout lacks the id or if the view has a different type.
            layoutItem = itemView.findViewById<View>(R.id.layoutItem) as RelativeLayout
            photo = itemView.findViewById<View>(R.id.photo) as ImageView
            name = itemView.findViewById<View>(R.id.name) as TextView
            phone = itemView.findViewById<View>(R.id.phone) as TextView
            count = itemView.findViewById<View>(R.id.count) as TextView
            alarm = itemView.findViewById<View>(R.id.switchAlarm) as SwitchCompat

            // Reports the switch's new state along with the row's current position, and skips the
            // report when there is no position.
            alarm?.setOnCheckedChangeListener { b, isChecked ->
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    mCheckedChangeListener?.onCheckedChanged(this@FamilyChildZoneAdapter, holder, pos, isChecked)
                }
            }
        }
    }


}//end cls
