/*
 * Shows a list of HomeParentItem rows in a RecyclerView, reading from the list passed in at
 * construction. onCreateViewHolder inflates the layout held in resource, and each ViewHolder looks
 * up its photo, name, message and phone views once. onBindViewHolder then fills those views from
 * the item at the bound position. Taps and long presses go from the holder to whichever listener
 * was installed through setOnItemClickListener or setOnItemLongClickListener, along with the
 * position at the moment of the touch. The adapter keeps the caller's list by reference, so
 * ViewHolder.remove changes that same list.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.items.HomeParentItem
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.FamilyPhoto

/**
 * Any layout passed as resource must contain photo, name, message and phone views, because
 * ViewHolder casts each lookup and would throw on a missing id.
 */
class HomeParentAdapter(
    context: Context,
    data: ArrayList<HomeParentItem>,
    resource: Int = R.layout.list_item_family
) : RecyclerView.Adapter<HomeParentAdapter.ViewHolder>() {

    internal var context : Context
    internal var data : ArrayList<HomeParentItem>
    private val inflater: LayoutInflater
    var resource = R.layout.list_item_family
    var authToken = ""

    init {
        this.context = context
        this.inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.data = data
        this.resource = resource
        authToken = ""
        // The token is read once, when the adapter is built; a missing key becomes an empty
        // string, and later changes to the stored token do not reach this instance.
        authToken = PreferenceManager.getDefaultSharedPreferences(this.context.applicationContext)
            .getString("auth.access_token", null) ?: ""
        // The token itself is never written to the log
        LogApp.d("FamilyAdapter", "token : " + if (authToken.isEmpty()) "" else "****")
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun getItemAtPosition(pos: Int): HomeParentItem {
        return data[pos]
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        // Both the name and photo views are handed to FamilyPhoto.imagePhoto, and this method sets
        // neither one directly.
        FamilyPhoto.imagePhoto(context, item.photo_uid, "", holder.name, holder.photo)
        holder.message?.text = item.message
        // Holders are recycled, so visibility is reset here first; without it a holder reused from
        // the user's own row would keep the phone icon hidden.
        holder.phone?.isVisible = true

        if (item.isMe) holder.phone?.isVisible = false

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = inflater.inflate(resource, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var photo: ImageView?
        var name: TextView?
        var message: TextView?
        var phone: ImageView?

        init {
            itemView.setOnClickListener(View.OnClickListener { onClick: View? ->
                if (mClickListener != null) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows inserts and removals; NO_POSITION while the item is pending removal
                    // drops the click.
                    val pos = absoluteAdapterPosition
                    if (pos != RecyclerView.NO_POSITION) {
                        mClickListener!!.onItemClick(this@HomeParentAdapter, this, pos)
                    }
                }
            })
            itemView.setOnLongClickListener { v: View? ->
                if (mLongClickListener != null) {
                    val pos = absoluteAdapterPosition
                    if (pos != RecyclerView.NO_POSITION) {
                        mLongClickListener!!.onItemLongClick(this@HomeParentAdapter, this, pos)
                    }
                }
                // Returning true consumes the long press even with no listener set, so no ordinary
                // click fires after it.
                true
            }
            photo = itemView.findViewById<View>(R.id.photo) as ImageView
            name = itemView.findViewById<View>(R.id.name) as TextView
            message = itemView.findViewById<View>(R.id.message) as TextView
            phone = itemView.findViewById<View>(R.id.phone) as ImageView
        }

        internal fun remove() {
            // Removes the row from the shared list and notifies the RecyclerView; with 5 items,
            // removing position 2 leaves 4 and the former items 3 and 4 move to 2 and 3.
            val pos = layoutPosition
            data.removeAt(pos)
            notifyItemRemoved(pos)
        }
    }

    /**
     * Both listeners stay null until a setter is called, and until then touches are ignored.
     */
    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(adapter: HomeParentAdapter, holder: ViewHolder, pos: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: HomeParentAdapter, holder: ViewHolder, pos: Int)
    }

    /**
     * Wraps the lambda in the interface and replaces any listener set earlier.
     */
    fun setOnItemClickListener(listener: (adapter: HomeParentAdapter, holder: ViewHolder, pos: Int) -> Unit){
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: HomeParentAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }
    fun setOnItemLongClickListener(listener: (adapter: HomeParentAdapter, holder: ViewHolder, pos: Int) -> Unit)  {
        mLongClickListener = object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: HomeParentAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }
}
