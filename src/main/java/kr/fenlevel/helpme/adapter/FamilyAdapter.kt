/*
 * Feeds a RecyclerView with FamilyItem rows, inflating the given layout resource for each row and
 * binding the name and photo, the new-chat and new-emoji badges and, for the "childs" family type,
 * a background that reflects location sharing, connection state and any stored help or home data.
 * ViewHolder click handlers resolve the adapter position and forward it to the optional listeners.
 * A click also records currentPosition, so getSelectedItem returns the last tapped row. Badge
 * flags and help/home objects are read from default SharedPreferences each time a row is bound, so
 * a changed preference shows only after that row is rebound.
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

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.api._model.HomeData
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DateUtils
import kr.fenlevel.helpme.utils.FamilyPhoto
import kr.fenlevel.helpme.utils.SharedUtils

/**
 * The adapter keeps the passed list itself, and ViewHolder.remove deletes from it in place.
 * Callers that change the list must send the matching notify calls.
 */
class FamilyAdapter(internal var context: Context, internal var familyType: String, internal var data: ArrayList<FamilyItem>, var resource:Int = R.layout.list_item_family) : RecyclerView.Adapter<FamilyAdapter.ViewHolder>() {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    interface OnItemClickListener {
        fun onItemClick(adapter: FamilyAdapter, holder: ViewHolder, pos:Int)
    }

    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null

    /**
     * Wraps the lambda in OnItemClickListener so callers can pass a plain function. Each call
     * replaces the previous listener.
     */
    fun setOnItemClickListener(listener: (adapter: FamilyAdapter, holder: ViewHolder, pos:Int) -> Unit) {
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: FamilyAdapter, holder: ViewHolder, pos: Int) { listener.invoke(adapter, holder, pos) }
        }
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: FamilyAdapter, holder: ViewHolder, pos:Int)
    }

    fun setOnItemLongClickListener(listener: (adapter: FamilyAdapter, holder: ViewHolder,pos:Int) -> Unit) {
        mLongClickListener = object  : OnItemLongClickListener {
            override fun onItemLongClick(adapter: FamilyAdapter, holder: ViewHolder,pos:Int)  { listener.invoke(adapter, holder,pos) }
        }
    }

    /**
     * Relies on FamilyItem equality and returns -1 when the item is not in the list.
     */
    fun getItemIndex(item: FamilyItem):Int {
        return this.data.indexOf(item)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * An out-of-range pos throws instead of returning null; getSelectedItem is the bounds-checked
     * variant.
     */
    fun getItemAtPosition(pos: Int): FamilyItem {
        return data[pos]
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layoutItem:RelativeLayout?
        var photo: ImageView?
        var icSharedDisable:ImageView?
        var photoBlind: View?
        var name: TextView?
        var isNew: View?
        var isEmojiNew: View?
        var live: View?
        init {
            itemView.setOnClickListener {
                // During layout changes or after a removal the holder can report NO_POSITION, and
                // then the tap is ignored.
                val pos = getAbsoluteAdapterPosition()
                if (pos != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                    mClickListener?.onItemClick(this@FamilyAdapter, this,pos)
                    // This is set after the listener runs, so getSelectedItem called inside the
                    // listener still returns the previously tapped item.
                    currentPosition = pos
                }
            }
            itemView.setOnLongClickListener {
                val pos = absoluteAdapterPosition
                if (pos != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                    mLongClickListener?.onItemLongClick(this@FamilyAdapter, this,pos)
                }
                // Returning true consumes the long press, so the normal click does not also fire.
                true
            }
            // These casts require the inflated layout to contain layoutItem, photo,
            // icSharedDisable and name with these view types, or construction throws. photoBlind,
            // isNew, isEmojiNew and live may be absent and stay null.
            layoutItem = itemView.findViewById<View>(R.id.layoutItem) as RelativeLayout
            photo = itemView.findViewById<View>(R.id.photo) as ImageView
            icSharedDisable = itemView.findViewById<View>(R.id.icSharedDisable) as ImageView
            photoBlind = itemView.findViewById<View>(R.id.photoBlind)
            name = itemView.findViewById<View>(R.id.name) as TextView
            isNew = itemView.findViewById<View>(R.id.isNew)
            isEmojiNew = itemView.findViewById(R.id.isEmojiNew)
            live = itemView.findViewById(R.id.live)
        }
        internal fun remove() {
            // Uses the layout position, so the index matches what is on screen while adapter
            // updates are pending.
            val pos = getLayoutPosition()
            data.removeAt(pos)
            notifyItemRemoved(pos)
        }
    }

    var authToken: String = ""
    /**
     * -1 means nothing is selected. It is not adjusted when rows are removed.
     */
    var currentPosition = -1
    var prefs: SharedPreferences? = null

    fun getSelectedItem():FamilyItem? {
        // Guards against stale indexes: with currentPosition 5 and three items this returns null.
        if(data.size > currentPosition && currentPosition > -1)
            return data[currentPosition]
        else
            return null
    }

    init {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        // A missing token becomes an empty string, never null.
        authToken = PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getString("auth.access_token",null) ?: ""
        LogApp.d("FamilyAdapter", "token : " + (if (authToken.isEmpty()) "none" else "set"))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        FamilyPhoto.imagePhoto(context,item,holder.name!!,holder.photo!!)

        // Holders are recycled, so every optional indicator is hidden first and then re-enabled
        // only by this item's own state.
        holder.isNew?.visibility = View.GONE
        holder.isEmojiNew?.visibility = View.GONE
        holder.live?.visibility = View.GONE
        holder.icSharedDisable?.visibility = View.GONE

        // For room 7 the flag key is "familys.7.chat.new". A missing key counts as not new.
        val isNew:Boolean = prefs?.getBoolean("familys.${item.room}.chat.new",false) ?: false
        if (isNew) {
            holder.isNew?.visibility = View.VISIBLE
        } else {
            holder.isNew?.visibility = View.GONE
        }

        if (familyType == "childs") {

            val isNewEmoji:Boolean = prefs?.getBoolean("familys.${item.room}.emoji.new",false) ?: false
            if (isNewEmoji) {
                holder.isEmojiNew?.visibility = View.VISIBLE
            } else {
                holder.isEmojiNew?.visibility = View.GONE
            }

            holder.live?.visibility = View.GONE

            holder.layoutItem?.let {
                // The padding is saved because setBackgroundResource can replace it with the
                // drawable's padding. It is restored at the end of the block.
                val paddingBottom = it.paddingBottom
                val paddingTop = it.paddingTop
                val paddingRight = it.paddingRight
                val paddingLeft = it.paddingLeft

                // shut down and not started up again since then (or never started up)
                val timeDisconneted = (item.last_location?.shutdown != null && (item.last_location?.startup == null || (item.last_location?.startup?.compareTo(item.last_location?.shutdown) ?: 0 < 0)))
                // A null updated_at counts as fresh, not stale.
                val timeNotLocation = item.last_location?.updated_at?.let { updatedAt -> DateUtils.diffTime(updatedAt) > 86400 } ?: false // 1일

                // The disabled-sharing icon is shown for any value other than exactly 1, including
                // null.
                holder.icSharedDisable?.visibility = if (item.is_shared_location == 1) View.GONE else View.VISIBLE

                // The white "active" look needs all four conditions: sharing on, a recent
                // location, no open shutdown and no child logout time. Failing any one gives the
                // dark background.
                if (item.is_shared_location == 1 && !timeNotLocation && !timeDisconneted && item.child?.last_logout_at == null) {
                    holder.photo?.alpha = 1f
                    holder.photoBlind?.setBackgroundResource(R.drawable.bg_round_black_alpha)
                    it.setBackgroundResource(R.drawable.bg_round_white)
                } else {
                    holder.photo?.alpha = 1f
                    holder.photoBlind?.setBackgroundResource(R.drawable.bg_round_black_alpha3)
                    it.setBackgroundResource(R.drawable.bg_round_black)
                }

                // Selection overrides the active or inactive background but is itself overridden
                // by help or home data below.
                if (item.selected) {
                    it.setBackgroundResource(R.drawable.bg_round_purple)
                }

                val mPrefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

                val helpType: Type = object : TypeToken<HelpData?>() {}.getType()
                // For uid "abc" the help object is read from key "childs.abc.help".
                val helpData = SharedUtils.getObject(mPrefs, String.format("childs.%s.help", item.uid), helpType) as HelpData?

                val homeType: Type = object : TypeToken<HomeData?>() {}.getType()
                val homeData = SharedUtils.getObject(mPrefs, String.format("childs.%s.home", item.uid), homeType) as HomeData?

                if (helpData != null) {
                    it.setBackgroundResource(R.drawable.bg_marker_menu_round_help)
                } else if (homeData != null) {
                    it.setBackgroundResource(R.drawable.bg_marker_menu_round_home)
                }
                it.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself.
        val view = inflater.inflate(resource, parent, false)
        return ViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so an item's id changes when rows before it are removed.
        return position.toLong()
    }

}
