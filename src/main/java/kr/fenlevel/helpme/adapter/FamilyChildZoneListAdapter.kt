/*
 * Shows a list of FamilyZoneData in a RecyclerView. Each row gets the zone's name, its address,
 * its radius formatted by StringUtils.distanceText, and an icon picked from the zone's code. Taps
 * on the title, address, radius, photo area or edit button go to onItemClick, and the remove
 * button goes to onRemoveClick. Both reach the caller through one listener that
 * setOnItemClickListener builds from two lambdas, and taps do nothing until it is set. The adapter
 * keeps the very list the caller passed in, so ViewHolder.remove changes that list too.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.FamilyZoneData
import kr.fenlevel.helpme.utils.StringUtils

class FamilyChildZoneListAdapter internal constructor(
    context: Context,
    data: ArrayList<FamilyZoneData>,
    var resource: Int = R.layout.list_item_zone
) :
    RecyclerView.Adapter<FamilyChildZoneListAdapter.ViewHolder>() {
    private val inflater: LayoutInflater
    internal var context: Context
    internal var data: ArrayList<FamilyZoneData>
    var mClickListener: OnItemClickListener? = null
    var prefs: SharedPreferences?

    fun setOnItemClickListener(
        clickListener: ((FamilyChildZoneListAdapter, ViewHolder, Int) -> Unit),
        removeListener: ((FamilyChildZoneListAdapter, ViewHolder, Int) -> Unit)
    ) {
        // Both lambdas are wrapped in a single listener object, so a second call replaces the
        // earlier pair. Holders read mClickListener when a tap happens, so rows that already exist
        // use the new pair.
        mClickListener = object : OnItemClickListener {
            override fun onRemoveClick(
                adapter: FamilyChildZoneListAdapter,
                holder: ViewHolder,
                pos: Int
            ) {
                removeListener(adapter, holder, pos)
            }

            override fun onItemClick(
                adapter: FamilyChildZoneListAdapter,
                holder: ViewHolder,
                pos: Int
            ) {
                clickListener(adapter, holder, pos)
            }
        }
    }

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.data = data
        this.context = context

        prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    }


    /**
     * indexOf compares with FamilyZoneData's equals. It returns -1 when no equal item is in the
     * list, and the first match when there are duplicates.
     */
    fun getItemIndex(item: FamilyZoneData): Int {
        return data.indexOf(item)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The id is just the position, so it changes when rows are inserted or removed above it;
     * RecyclerView only uses it when stable ids are turned on.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A bad position, such as -1 (NO_POSITION) from a click handler, is caught. The method then
     * returns a new FamilyZoneData built from an empty string instead of throwing.
     */
    fun getItemAtPosition(pos: Int): FamilyZoneData {
        return try {
            data[pos]
        } catch (e: Exception) {
            e.printStackTrace()

            FamilyZoneData("")
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // This local shadows the data field, so from here on data means the single row item.
        val data: FamilyZoneData = data[position]
        // A null field is written as empty text, so a recycled holder does not keep the earlier
        // row's text.
        holder.textTitle?.text = data.name ?: ""
        holder.textAddress?.text = data.address ?: ""
        holder.textRadius?.text = data.radius?.let { StringUtils.distanceText(it) } ?: ""

        // Clearing the tint lets each zone drawable show in its own colors.
        holder.imagePhoto?.setImageTintList(null)
        // The match is exact and case-sensitive; for example, a code of "home" falls through to
        // ic_list_zone_else.
        if (data.code == "Home")
            holder.imagePhoto?.setImageResource(R.drawable.ic_list_zone_home)
        else if (data.code == "School")
            holder.imagePhoto?.setImageResource(R.drawable.ic_list_zone_school)
        else if (data.code == "Class")
            holder.imagePhoto?.setImageResource(R.drawable.ic_list_zone_class)
        else if (data.code == "Company")
            holder.imagePhoto?.setImageResource(R.drawable.ic_list_zone_company)
        else
            holder.imagePhoto?.setImageResource(R.drawable.ic_list_zone_else)
        // Visibility is set again on every bind, so every row shows the address, radius and remove
        // button and hides the home button, whatever state a recycled view was in.
        holder.textAddress?.visibility = View.VISIBLE
        holder.btnHome?.visibility = View.GONE
        holder.btnRemove?.visibility = View.VISIBLE
        holder.textRadius?.visibility = View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(resource, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textTitle: TextView? = null
        var textAddress: TextView? = null
        var textRadius: TextView? = null
        var btnEdit: ImageButton? = null
        var btnRemove: ImageButton? = null
        var btnHome: Button? = null
        var imagePhoto: ImageView? = null
        var layoutPhoto: FrameLayout? = null

        init {
            // These casts are non-null, so any layout passed as resource must contain all eight of
            // these ids or creating a holder throws.
            textTitle = itemView.findViewById<View>(R.id.textTitle) as TextView
            textAddress = itemView.findViewById<View>(R.id.textAddress) as TextView
            textRadius = itemView.findViewById<View>(R.id.textRadius) as TextView
            btnEdit = itemView.findViewById<View>(R.id.btnEdit) as ImageButton
            btnRemove = itemView.findViewById<View>(R.id.btnRemove) as ImageButton
            btnHome = itemView.findViewById<View>(R.id.btnHome) as Button
            imagePhoto = itemView.findViewById<View>(R.id.imagePhoto) as ImageView
            layoutPhoto = itemView.findViewById<View>(R.id.layoutPhoto) as FrameLayout
            // absoluteAdapterPosition can be NO_POSITION (-1) if a row is tapped while it is being
            // removed, so listeners should check pos before they index the list.
            textTitle?.setOnClickListener {
                if (mClickListener != null){
                    mClickListener!!.onItemClick(this@FamilyChildZoneListAdapter,this,absoluteAdapterPosition)
                }
            }
            textAddress?.setOnClickListener {
                if (mClickListener != null){
                    mClickListener!!.onItemClick(this@FamilyChildZoneListAdapter,this,absoluteAdapterPosition)
                }
            }
            textRadius?.setOnClickListener {
                if (mClickListener != null){
                    mClickListener!!.onItemClick(this@FamilyChildZoneListAdapter,this,absoluteAdapterPosition)
                }
            }
            layoutPhoto?.setOnClickListener {
                if (mClickListener != null){
                    mClickListener!!.onItemClick(this@FamilyChildZoneListAdapter,this,absoluteAdapterPosition)
                }
            }

            // The edit button has no callback of its own and reports onItemClick, the same as a
            // tap on the row.
            btnEdit?.setOnClickListener {
                if (mClickListener != null){
                    mClickListener!!.onItemClick(this@FamilyChildZoneListAdapter,this,absoluteAdapterPosition)
                }
            }
            btnRemove?.setOnClickListener {
                if (mClickListener != null){
                    mClickListener!!.onRemoveClick(this@FamilyChildZoneListAdapter,this,absoluteAdapterPosition)
                }
            }
        }

        /**
         * Removes this row from the shared list and tells the RecyclerView to animate the removal,
         * so the caller's list shrinks as well. If layoutPosition is NO_POSITION (-1), removeAt
         * throws.
         */
        internal fun remove() {
            val pos = layoutPosition
            data.removeAt(pos)
            notifyItemRemoved(pos)
        }


    }
    /**
     * Callbacks that get the adapter, the tapped holder and its adapter position.
     */
    interface OnItemClickListener {
        fun onItemClick(adapter: FamilyChildZoneListAdapter, holder: ViewHolder, pos: Int)
        fun onRemoveClick(adapter: FamilyChildZoneListAdapter, holder: ViewHolder, pos: Int)
    }
}
