/*
 * Binds a list of history events to rows of a RecyclerView, building on LoadingAdapter, which gets
 * the first chance to create and bind each row so its loading rows skip this class's logic. Each
 * row shows the event message, an optional address, a date and time from created_at, an optional
 * static map image, and a horizontal nested list holding at most one family entry built from the
 * event's simple_user. Each ViewHolder owns that nested FamilyAdapter and the item list behind it,
 * and both are refilled on every bind. Click and long-click callbacks are stored on the adapter
 * and fired by each holder with the row's absolute adapter position.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Locale

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.EventData
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.service.utils.GeocodeUtil
import kr.fenlevel.helpme.utils.ImageUtils

/**
 * Entries in data may be null; for a null entry the bind changes nothing, so the row keeps
 * whatever the recycled view showed before.
 */
class HistoryAdapter(override var context: Context, override var data: ArrayList<EventData?>) : LoadingAdapter(context, data) {
    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null
    private val inflater : LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


    interface OnItemClickListener {
        fun onItemClick(adapter: HistoryAdapter, holder: ViewHolder, pos: Int)
    }

    /**
     * Wraps the Kotlin lambda in an OnItemClickListener, replacing any listener set earlier.
     */
    fun setOnItemClickListener(listener: (adapter: HistoryAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: HistoryAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: HistoryAdapter, holder: ViewHolder, pos: Int)
    }

    fun setOnItemLongClickListener(listener: (adapter: HistoryAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mLongClickListener = object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: HistoryAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    /**
     * Reads the list directly, so a position outside data throws IndexOutOfBoundsException, and a
     * null entry is returned as null.
     */
    public fun getItemAtPosition(position: Int): EventData? {
        return this.data[position]
    }

    // stores and recycles views as they are scrolled off screen
    inner class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        /**
         * These stay null only until init runs; each findViewById result is force-cast there, so a
         * layout missing one of these ids throws when the holder is built.
         */
        var textTitle: TextView? = null
        var textDescription: TextView? = null
        var textDate: TextView? = null
        var textTime: TextView? = null
        var layoutMap: RelativeLayout? = null
        var imageViewMap: ImageView? = null
        var listParents: RecyclerView? = null
        /**
         * The same list instance is handed to FamilyAdapter in init, so binds must clear and
         * refill it in place rather than replace it, or the nested adapter would keep showing the
         * old list.
         */
        var parentsItems: ArrayList<FamilyItem> = arrayListOf<FamilyItem>()
        var adapter: FamilyAdapter? = null

        init {

            itemView.setOnClickListener {
                // The position is NO_POSITION while the item is being removed or a layout is
                // pending, and the callback is skipped then.
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    if (mClickListener != null) mClickListener!!.onItemClick(this@HistoryAdapter, this, pos)
                }
            }
            itemView.setOnLongClickListener {
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    if (mLongClickListener != null) mLongClickListener!!.onItemLongClick(this@HistoryAdapter, this, pos)
                }
                // Returning true consumes the long press, so the plain click listener is not also
                // fired for it.
                true
            }
            textTitle = itemView.findViewById(R.id.textTitle) as TextView;
            textDescription = itemView.findViewById(R.id.textDescription) as TextView
            textDate = itemView.findViewById(R.id.textDate) as TextView
            textTime = itemView.findViewById(R.id.textTime) as TextView
            layoutMap  = itemView.findViewById(R.id.layoutMap) as RelativeLayout
            imageViewMap = itemView.findViewById(R.id.imageViewMap) as ImageView
            listParents = itemView.findViewById(R.id.listParents) as RecyclerView

            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            listParents?.setLayoutManager(layoutManager)

            adapter = FamilyAdapter(context, "parents", parentsItems)
            listParents?.setAdapter(adapter)


        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Runs before the cast below, because a holder created for a loading row is not this
        // class's ViewHolder.
        if (bindLoadingViewHolder(holder, position)) return

        val holder = holder as HistoryAdapter.ViewHolder
        var data = data.get(position)

        if (data != null) {

            // Holders are recycled, so every optional section is hidden first and shown again only
            // when this event has data for it.
            holder.layoutMap?.visibility = View.GONE
            holder.listParents?.visibility = View.GONE
            holder.textDescription?.visibility = View.GONE

            if (data.message != null) {
                holder.textTitle?.text = data.message
            } else {
                holder.textTitle?.text = ""
            }

            val location = data.location
            if (location?.address != null) {
                holder.textDescription?.visibility = View.VISIBLE
                holder.textDescription?.text = location.address
            }

            // The first pattern gives a four-digit year, two-digit month and two-digit day joined
            // by dots, and the second gives a 24-hour hour and minute joined by a colon.
            val date = SimpleDateFormat("yyyy.MM.dd", Locale.KOREA)
            val time = SimpleDateFormat("HH:mm", Locale.KOREA)

            if (data.created_at != null) {
                holder.textDate?.text = date.format(data.created_at)
            } else {
                holder.textDate?.text = ""
            }

            if (data.created_at != null) {
                holder.textTime?.text = time.format(data.created_at)
            } else {
                holder.textTime?.text = ""
            }

            var parentsItems = holder.parentsItems
            var parentsAdapter = holder.adapter

            // Emptied before refilling, so a recycled holder does not keep the previous row's
            // user.
            parentsItems.clear();

            val user = data.simple_user

            if (user != null) {
                // Uses the uid of the first photo, or null when the photo list is missing or
                // empty.
                val photo = user?.photos?.let {
                   if (it.size > 0) it[0].uid else null
                }
                parentsItems.add(
                        FamilyItem(
                                null,
                                "",
                                "",
                                "",
                                user?.name,
                                user?.phone,
                                "",
                                photo
                        )
                )
                parentsAdapter?.notifyDataSetChanged();
            }

            // Resets the nested list's margins to zero on each bind, because a holder reused from
            // a row that had a map would still carry the negative top margin set below.
            val pParams = holder.listParents?.layoutParams as ViewGroup.MarginLayoutParams
            pParams.setMargins(0, 0, 0, 0)
            holder.listParents?.layoutParams = pParams

            // The event's own coordinates take precedence over those in location; either branch
            // loads the map image, shows the map, and gives the nested list a top margin of minus
            // 20 pixels so it overlaps the map's lower edge.
            if (data.latitude != null && data.longitude != null) {

                val mapImage = GeocodeUtil.getMapImage(context, data.latitude!!, data.longitude!!, 16, 480, 200)
                ImageUtils.imageUrl(context, mapImage, holder.imageViewMap!!)
                holder.layoutMap?.visibility = View.VISIBLE
                pParams.setMargins(0, -20, 0, 0)
                holder.listParents?.layoutParams = pParams

            } else if (location?.latitude != null && location?.longitude != null) {

                val mapImage = GeocodeUtil.getMapImage(context, location?.latitude!!, location?.longitude!!, 16, 480, 200)
                ImageUtils.imageUrl(context, mapImage, holder.imageViewMap!!)
                holder.layoutMap?.visibility = View.VISIBLE
                pParams.setMargins(0, -20, 0, 0)
                holder.listParents?.layoutParams = pParams

            }

            // The nested list is shown only when who is not "Me" and a user entry was added above.
            if (data.who != "Me" && parentsItems.size > 0) {
                holder.listParents?.visibility = View.VISIBLE
            }

        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val loadingView = createLoadingViewHolder(parent, viewType)
        // Returns the base class's holder when the view type is a loading type.
        if (loadingView !== null) return loadingView;

        // inflates the cell layout from xml when needed
        val view = inflater.inflate(R.layout.list_item_history, parent, false)
        // The row is inflated with attachToRoot false, because RecyclerView attaches the view to
        // its parent by itself.
        return ViewHolder(view)
    }


}
