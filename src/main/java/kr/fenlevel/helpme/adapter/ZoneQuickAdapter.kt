/*
 * Shows a list of ZoneData as selectable chips with the zone name, an icon and a highlighted or
 * plain outline. RecyclerView creates rows from list_item_zone_quick and binds them from the
 * shared data list. The icon comes from matching the code against four fixed values, and the
 * outline and colors follow each item's selected flag. A row tap goes through mClickListener,
 * which setOnItemClickListener builds from a lambda. getItemIndex lets the caller turn an item
 * back into a position.
 */
package kr.fenlevel.helpme.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.ZoneData

/** RecyclerView adapter listing zones for quick selection  */
class ZoneQuickAdapter(internal var context: Context, internal var data: ArrayList<ZoneData>) :
    RecyclerView.Adapter<ZoneQuickAdapter.ViewHolder>() {
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /** click event handler  */
    var mClickListener: OnItemClickListener? = null

    /** click listener  */
    interface OnItemClickListener {
        fun onClick(adapter: ZoneQuickAdapter, holder: ViewHolder, pos: Int)
    }

    /**
     * Wraps the lambda in an OnItemClickListener and replaces any listener set earlier.
     */
    fun setOnItemClickListener(click: (adapter: ZoneQuickAdapter, holder: ViewHolder, pos: Int) -> Unit){
        mClickListener  = object : OnItemClickListener{
            override fun onClick(adapter: ZoneQuickAdapter, holder: ViewHolder, pos: Int) {
                click.invoke(adapter, holder, pos)
            }
        }
    }

    /** Stores and recycles views as they are scrolled off screen  */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var zoneLayout: LinearLayout?
        var textTitle: TextView?
        var imagePhoto: ImageView?

        init {
            // The position is read when the tap happens, so a recycled holder reports the row it
            // currently shows.
            itemView.setOnClickListener {
                mClickListener?.onClick(
                    this@ZoneQuickAdapter,
                    this@ViewHolder,
                    absoluteAdapterPosition
                )
            }

            // A missing id makes the cast fail, so all three fields are set once init finishes.
            zoneLayout = itemView.findViewById<View>(R.id.zoneLayout) as LinearLayout
            textTitle = itemView.findViewById<View>(R.id.textTitle) as TextView
            imagePhoto = itemView.findViewById<View>(R.id.imagePhoto) as ImageView

        }
    }

    // total number of cells
    override fun getItemCount(): Int {
        return data.size
    }

    fun getItemAtPosition(pos: Int): ZoneData {
        return data[pos]
    }
    /**
     * Uses ZoneData equality, returns the first match when there are duplicates and returns -1
     * when the item is absent.
     */
    fun getItemIndex(item: ZoneData): Int {
        return data.indexOf(item)
    }

    // ViewHolder: This is what gets called by the RecyclerView. It tells the
    // RecyclerView which view the inflater should load for each row.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.list_item_zone_quick, parent, false)
        return ViewHolder(view)
    }

    // load data in each row element
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = data[position]

        if (data.name != null) {
            holder.textTitle?.text = data.name
        } else {
            holder.textTitle?.text = ""
        }

        // The comparisons are exact and case-sensitive, so "home" or a null code gets the fallback
        // ic_zone_home icon.
        if (data.code == "Home") {
            holder.imagePhoto?.setImageResource(R.drawable.ic_list_zone_home)
        } else if (data.code == "School") {
            holder.imagePhoto?.setImageResource(R.drawable.ic_list_zone_school)
        } else if (data.code == "Class") {
            holder.imagePhoto?.setImageResource(R.drawable.ic_list_zone_class)
        } else if (data.code == "Company") {
            holder.imagePhoto?.setImageResource(R.drawable.ic_list_zone_company)
        } else {
            holder.imagePhoto?.setImageResource(R.drawable.ic_zone_home)
        }

        // Both branches set the background, padding, text color and icon tint, so a recycled row
        // never keeps the previous item's selection look.
        if (data.selected) {
            holder.zoneLayout?.setBackgroundResource(R.drawable.bg_outline_select_main_purple)
            // The padding is set after the background because a background drawable with its own
            // padding can replace the view's padding.
            holder.zoneLayout?.setPadding(
                toDp(10f),
                toDp(5.5f),
                toDp(10f),
                toDp(5.5f)
            )
            holder.textTitle?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.defaultAppColor
                )
            )
            // Tints the icon with the app color so it matches the selected text color.
            holder.imagePhoto?.setColorFilter(ContextCompat.getColor(context, R.color.defaultAppColor))

        } else {

            holder.zoneLayout?.setBackgroundResource(R.drawable.bg_outline_listgray)
            holder.zoneLayout?.setPadding(
                toDp(10f),
                toDp(5.5f),
                toDp(10f),
                toDp(5.5f)
            )
            holder.textTitle?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.textSub
                )
            )
            holder.imagePhoto?.setColorFilter(ContextCompat.getColor(context, R.color.hintGray))
        }
    }

    /**
     * Converts dp to pixels with the screen density and drops the fraction. At density 2.0, 5.5 dp
     * becomes 11 px, and at density 1.5 it becomes 8.25, stored as 8.
     */
    fun toDp(dip: Float): Int {
        val r = context.resources
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dip,
            r.displayMetrics
        )
        return px.toInt()
    }

    /**
     * Returns the drawable id for the given name in this app's package, 0 when no drawable has
     * that name and -1 if the lookup throws.
     */
    fun getDrawableResourceId(name: String): Int {
        try {
            return context.resources.getIdentifier(
                name,
                "drawable",
                context.packageName
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return -1
    }

}
