/*
 * Shows a list of ZoneData as dialog rows, each with the zone name and an icon found by name from
 * the zone code. RecyclerView creates rows from list_item_zone_dialog in onCreateViewHolder and
 * fills them in onBindViewHolder, reading the shared data list directly. A row tap goes from the
 * ViewHolder's click handler to mClickListener, which setOnItemClickListener builds from a Kotlin
 * lambda.
 */
package kr.fenlevel.helpme.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.ZoneData

/** RecyclerView adapter listing zones in a dialog  */
class ZoneDialogAdapter(internal var context: Context, internal var data: ArrayList<ZoneData>) :
    RecyclerView.Adapter<ZoneDialogAdapter.ViewHolder>() {
    /**
     * Obtained once from the constructor's context and reused for every row inflation.
     */
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /** click event handler  */
    var mClickListener: OnItemClickListener? = null

    /** click listener  */
    interface OnItemClickListener {
        fun onClick(adapter: ZoneDialogAdapter, holder: ViewHolder, pos: Int)
    }

    /**
     * Wraps the lambda in an OnItemClickListener and replaces any listener set earlier.
     */
    fun setOnItemClickListener(click: (adapter: ZoneDialogAdapter, holder: ViewHolder, pos: Int) -> Unit){
        mClickListener  = object : OnItemClickListener{
            override fun onClick(adapter: ZoneDialogAdapter, holder: ViewHolder, pos: Int) {
                click.invoke(adapter, holder, pos)
            }
        }
    }

    /** Stores and recycles views as they are scrolled off screen  */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var textTitle: TextView?
        var imagePhoto: ImageView?

        init {
            // The position is read when the tap happens, not when the holder is created, so a
            // recycled holder reports the row it currently shows.
            itemView.setOnClickListener {
                mClickListener?.onClick(
                    this@ZoneDialogAdapter,
                    this@ViewHolder,
                    absoluteAdapterPosition
                )
            }

            // If the layout lacks either id, findViewById yields null and the cast fails here, so
            // both fields are set once init finishes.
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

    // ViewHolder: This is what gets called by the RecyclerView. It tells the
    // RecyclerView which view the inflater should load for each row.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.list_item_zone_dialog, parent, false)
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

        // For example, code "Home" gives "ic_zone_home", and a null code gives "ic_zone_null".
        val drawableResourceId =
            getDrawableResourceId("ic_zone_" + data.code?.lowercase(Locale.ROOT))
        // getIdentifier returns 0 when no drawable has that name, and the helper returns -1 on an
        // exception, so both cases fall back to the home icon.
        if (drawableResourceId > 0) {
            holder.imagePhoto?.setImageResource(drawableResourceId)
        } else {
            holder.imagePhoto?.setImageResource(R.drawable.ic_zone_home)
        }

    }

    /**
     * Looks up a drawable id by resource name in this app's package at run time.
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
