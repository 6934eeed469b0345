/*
 * Shows a list of FamilyItem entries in a RecyclerView, one row per element of data, which
 * ViewHolder.remove also shrinks. onCreateViewHolder inflates the row layout given as resource,
 * each ViewHolder looks up its child views once and wires click and long-click handlers, and
 * onBindViewHolder fills a row from the item at its position. A tap goes to the listener set
 * through setOnItemClickListener and then records that row in currentPosition. The stored access
 * token and the default preferences are read once, at construction.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.FamilyPhoto

class FamilyHelpAdapter(context: Context, internal var data: ArrayList<FamilyItem>, var resource: Int = R.layout.list_item_family) : RecyclerView.Adapter<FamilyHelpAdapter.ViewHolder>() {

    internal var context: Context
    private val inflater : LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null
    var authToken : String = ""
    /**
     * Index of the last tapped row, or NO_POSITION until the first tap; only the click handler in
     * ViewHolder writes it.
     */
    var currentPosition = RecyclerView.NO_POSITION
    var prefs : SharedPreferences?

    init{
        this.context = context
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context.applicationContext)
        // A missing key yields null, which becomes an empty string so later checks can use
        // isEmpty; the log line below reports only whether a token exists, never its value.
        authToken = PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getString("auth.access_token", null) ?: ""
        LogApp.d("FamilyAdapter", "token : " + if (authToken.isEmpty()) "empty" else "present")
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The id is the row index itself, so an item gets a different id once rows before it are
     * removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun getItemAtPosition(pos: Int) : FamilyItem { return data[pos] }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item  : FamilyItem = data[position]

        // Both views can be asserted non-null because the casts in ViewHolder's init would already
        // have thrown if either was missing.
        FamilyPhoto.imagePhoto(context, item, viewHolder.name!!, viewHolder.photo!!)

        // Holders are reused for other items, so every indicator is hidden on each bind; otherwise
        // one shown for an earlier item would stay visible on this row.
        viewHolder.isNew?.visibility = View.GONE
        viewHolder.isEmojiNew?.visibility = View.GONE
        viewHolder.live?.visibility = View.GONE
        viewHolder.icSharedDisable?.visibility = View.GONE
        viewHolder.sharedBlind?.visibility = View.GONE

        // Changing the background resets the padding, so it is restored afterwards
        viewHolder.layoutItem?.apply {
            // For example, padding of 16 on each side is read here while the old background is in
            // place and written back once the new one is set.
            val b : Int = paddingBottom
            val t : Int = paddingTop
            val r : Int = paddingRight
            val l : Int = paddingLeft

            // Selected rows get the red rounded background and all others the white one, so a
            // change to selected shows only after the row is bound again.
            if (item.selected) {
                viewHolder.layoutItem?.setBackgroundResource(R.drawable.bg_round_state_red)
            } else {
                viewHolder.layoutItem?.setBackgroundResource(R.drawable.bg_round_white)
            }
            setPadding(l, t, r, b)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = inflater.inflate(resource, parent, false)
        return ViewHolder(view)
    }

    fun getItemIndex(item: FamilyItem): Int {
        // Matches by FamilyItem equality and returns -1 when the item is not in the list.
        return data.indexOf(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var name: TextView? = null
        var isNew: View? = null
        var isEmojiNew: View? = null
        var live: View? = null
        var layoutItem: RelativeLayout? = null

        var photo: ImageView? = null
        var icSharedDisable: ImageView? = null
        var photoBlind: View? = null
        var sharedBlind: View? = null

        init {
            itemView.setOnClickListener { view ->
                val position = absoluteAdapterPosition
                // absoluteAdapterPosition is NO_POSITION while the holder is being removed or is
                // not yet laid out, so taps in that window are ignored.
                if (position != RecyclerView.NO_POSITION) {
                    if (mClickListener != null) {
                        mClickListener!!.onItemClick(this@FamilyHelpAdapter, this, position)
                    }
                    // Written even when no listener is set, and only after the listener has run,
                    // so the listener still sees the previous value.
                    currentPosition = position
                }
            }
            itemView.setOnLongClickListener { v ->
                val position = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    if (mLongClickListener != null) {
                        mLongClickListener!!.onItemLongClick(this@FamilyHelpAdapter, this, position)
                    }
                }
                // Returning true consumes the long press, so no ordinary click fires after it.
                true
            }
            // The casts throw if a view is missing, so any layout passed as resource must contain
            // layoutItem, name, photo and icSharedDisable; the other lookups may be null.
            layoutItem = itemView.findViewById<View>(R.id.layoutItem) as RelativeLayout

            name = itemView.findViewById<View>(R.id.name) as TextView
            isNew = itemView.findViewById(R.id.isNew)
            isEmojiNew = itemView.findViewById(R.id.isEmojiNew)
            live = itemView.findViewById(R.id.live)
            photo = itemView.findViewById<View>(R.id.photo) as ImageView
            icSharedDisable = itemView.findViewById<View>(R.id.icSharedDisable) as ImageView
            photoBlind = itemView.findViewById(R.id.photoBlind)
            sharedBlind = itemView.findViewById(R.id.sharedBlind)
        }

        internal fun remove() {
            // The item leaves the list before notifyItemRemoved so that getItemCount already
            // matches what RecyclerView expects when it handles the removal.
            data.removeAt(layoutPosition)
            notifyItemRemoved(layoutPosition)
        }
    }

    fun setOnItemClickListener(listener: (FamilyHelpAdapter, ViewHolder, Int) -> Unit) {
        // Each call replaces the previous listener; wrapping the lambda lets callers pass a plain
        // function while the holder calls the interface field.
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: FamilyHelpAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    fun setOnItemLongClickListener(listener: (FamilyHelpAdapter, ViewHolder, Int) -> Unit) {
        mLongClickListener = object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: FamilyHelpAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: FamilyHelpAdapter, holder: ViewHolder, pos: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: FamilyHelpAdapter, holder: ViewHolder, pos: Int)
    }

}
