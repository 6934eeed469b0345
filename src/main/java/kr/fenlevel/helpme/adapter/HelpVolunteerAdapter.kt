/*
 * Shows a list of HelpVolunteerItem rows in a RecyclerView, inflating the resource layout for each
 * row. Binding passes the item's photo uid and the row's name and photo views to
 * FamilyPhoto.imagePhoto, sets the message text and hides the phone icon on the user's own entry.
 * Each ViewHolder catches taps and long presses on its row and passes them, with the adapter
 * position, to the listeners set through setOnItemClickListener and setOnItemLongClickListener. An
 * access token is read once from default shared preferences when the adapter is built.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.items.HelpVolunteerItem
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.FamilyPhoto

class HelpVolunteerAdapter(
    internal var context: Context,
    internal var data: ArrayList<HelpVolunteerItem>,
    var resource: Int = R.layout.list_item_family
) : RecyclerView.Adapter<HelpVolunteerAdapter.ViewHolder>() {

    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var authToken: String = ""

    init {
        // A missing preference falls back to an empty string; the log records only whether a token
        // was found, never its value.
        authToken = PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getString("auth.access_token", null) ?: ""
        LogApp.d("FamilyAdapter", "token loaded : ${authToken.isNotEmpty()}")
    }

    /**
     * Wraps the lambda in an OnItemClickListener object, replacing any listener set before.
     */
    fun setOnItemClickListener(listener: (adapter: HelpVolunteerAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: HelpVolunteerAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    fun setOnItemLongClickListener(listener: (adapter: HelpVolunteerAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mLongClickListener = object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: HelpVolunteerAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    override fun getItemCount(): Int = data.size

    fun getItemAtPosition(pos: Int): HelpVolunteerItem {
        return data[pos]
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        FamilyPhoto.imagePhoto(context, item.photo_uid, "", holder.name, holder.photo)

        holder.message?.text = item.message

        // Visibility is reset on every bind because a recycled row may still be GONE from an
        // earlier isMe item.
        holder.phone?.visibility = View.VISIBLE
        if (item.isMe)
            holder.phone?.visibility = View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(resource, parent, false)
        return ViewHolder(view!!)
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: HelpVolunteerAdapter, holder: ViewHolder, pos: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: HelpVolunteerAdapter, holder: ViewHolder, pos: Int)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each of the four ids must exist in the resource layout, because the !! throws during
         * holder creation if one is missing.
         */
        var photo: ImageView = itemView.findViewById(R.id.photo)!!
        var name: TextView = itemView.findViewById(R.id.name)!!
        var message: TextView? = itemView.findViewById(R.id.message)!!
        var phone: ImageView? = itemView.findViewById(R.id.phone)!!

        init {
            itemView.setOnClickListener {
                // NO_POSITION means the holder is no longer tied to an adapter row, for example
                // after its row was removed, so the tap is ignored.
                if (absoluteAdapterPosition != RecyclerView.NO_POSITION) {
                    if (mClickListener != null) mClickListener!!.onItemClick(
                        this@HelpVolunteerAdapter,
                        this,
                        absoluteAdapterPosition
                    )
                }
            }
            itemView.setOnLongClickListener {
                if (absoluteAdapterPosition != RecyclerView.NO_POSITION) {
                    if (mLongClickListener != null) mLongClickListener!!.onItemLongClick(
                        this@HelpVolunteerAdapter,
                        this,
                        absoluteAdapterPosition
                    )
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }
        }

        internal fun remove() {
            // Removes the item at the layout position and notifies that same index so RecyclerView
            // animates the row out.
            data.removeAt(layoutPosition)
            this@HelpVolunteerAdapter.notifyItemRemoved(layoutPosition)
        }
    }
}
