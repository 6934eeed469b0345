/*
 * Shows a list of ZoneData entries in a RecyclerView, each as a row with title, address, radius, a
 * photo and edit, remove and home buttons. getItemViewType chooses between a notice row and an
 * item row, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in only
 * item rows, styled one way for "Temp" entries and another way for the rest. Each ViewHolder wires
 * its clicks once, when it is created, to the adapter's shared mClickListener, which
 * setOnItemClickListener builds from three lambdas. Until a listener is set, clicks do nothing.
 * The data list is the adapter's single source of rows, and ViewHolder.remove changes it in place.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.ZoneData
import kr.fenlevel.helpme.utils.StringUtils

class ZoneAdapter(
    internal var context: Context,
    internal var data: ArrayList<ZoneData>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * TYPE_NOTICE is public so callers can compare view types, while TYPE_ITEM is used only inside
     * the adapter.
     */
    companion object {
        const val TYPE_NOTICE = 0
        private const val TYPE_ITEM = 1
    }

    /**
     * The inflater is taken from the constructor's context once and reused for every row that
     * onCreateViewHolder creates.
     */
    private val inflater: LayoutInflater =
        context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * This is a direct index into data, so a position outside 0 until data.size throws instead of
     * returning a value.
     */
    fun getItemAtPosition(pos: Int): ZoneData {
        return data[pos]
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * A notice row is chosen only when the stored entry is null. Every non-null entry becomes an
     * item row, so onBindViewHolder fills in only those rows.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItemAtPosition(position) == null) TYPE_NOTICE else TYPE_ITEM
    }

    // click event listener
    var mClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onRemoveClick(
            adapter: ZoneAdapter,
            holder: ViewHolder, pos: Int
        )

        fun onEditClick(
            adapter: ZoneAdapter,
            holder: ViewHolder, pos: Int
        )

        fun onHomeClick(
            adapter: ZoneAdapter,
            holder: ViewHolder, pos: Int
        )
    }

    /**
     * The lambdas are taken in the order edit, remove, home and wrapped in one
     * OnItemClickListener. Each call replaces any listener set before.
     */
    fun setOnItemClickListener(edit: ((adapter: ZoneAdapter, holder: ViewHolder,  pos: Int) -> Unit), remove: ((adapter: ZoneAdapter, holder: ViewHolder,  pos: Int) -> Unit), home: ((adapter: ZoneAdapter, holder: ViewHolder,  pos: Int) -> Unit)) {
        this.mClickListener = object: OnItemClickListener{
            override fun onRemoveClick(
                adapter: ZoneAdapter,
                holder: ViewHolder,
                pos: Int
            ) {
                remove(adapter, holder, pos)
            }

            override fun onEditClick(
                adapter: ZoneAdapter,
                holder: ViewHolder,
                pos: Int
            ) {
                edit(adapter, holder, pos)
            }

            override fun onHomeClick(
                adapter: ZoneAdapter,
                holder: ViewHolder,
                pos: Int
            ) {
                home(adapter, holder, pos)
            }
        }
    }

    /**
     * Views are looked up and click handlers attached once per holder, not on every bind, so
     * recycled holders keep their wiring.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textTitle: TextView? = null
        var textAddress: TextView? = null
        var textRadius: TextView? = null

        var imagePhoto: ImageView? = null
        var layoutPhoto: FrameLayout? = null

        var btnEdit: ImageButton? = null
        var btnRemove: ImageButton? = null
        var btnHome: Button? = null

        /**
         * The casts assume list_item_zone contains all seven ids with these view types. A missing
         * id or a different type fails when the holder is created.
         */
        init {
            textTitle = itemView.findViewById<View>(R.id.textTitle) as TextView
            textAddress = itemView.findViewById<View>(R.id.textAddress) as TextView
            textRadius = itemView.findViewById<View>(R.id.textRadius) as TextView

            btnEdit = itemView.findViewById<View>(R.id.btnEdit) as ImageButton
            btnRemove = itemView.findViewById<View>(R.id.btnRemove) as ImageButton
            btnHome = itemView.findViewById<View>(R.id.btnHome) as Button
            imagePhoto = itemView.findViewById<View>(R.id.imagePhoto) as ImageView
            layoutPhoto = itemView.findViewById<View>(R.id.layoutPhoto) as FrameLayout

            // The title, address, radius, photo area and edit button all lead to onEditClick, so a
            // tap almost anywhere on the row counts as an edit.
            textTitle?.setOnClickListener {
                // The position is read when the click happens, not when the row was bound, so it
                // reflects any insertions or removals since then. It can be
                // RecyclerView.NO_POSITION (-1) if the holder is no longer attached to an adapter
                // item.
                if (mClickListener != null) mClickListener?.onEditClick(this@ZoneAdapter, this, absoluteAdapterPosition)
            }

            textAddress?.setOnClickListener {
                if (mClickListener != null) mClickListener?.onEditClick(this@ZoneAdapter, this, absoluteAdapterPosition)
            }

            textRadius?.setOnClickListener {
                if (mClickListener != null) mClickListener?.onEditClick(this@ZoneAdapter, this, absoluteAdapterPosition)
            }

            layoutPhoto?.setOnClickListener {
                if (mClickListener != null) mClickListener?.onEditClick(this@ZoneAdapter, this, absoluteAdapterPosition)
            }

            btnEdit?.setOnClickListener {
                if (mClickListener != null) mClickListener?.onEditClick(this@ZoneAdapter, this, absoluteAdapterPosition)
            }

            btnRemove?.setOnClickListener {
                if (mClickListener != null) mClickListener?.onRemoveClick(this@ZoneAdapter, this, absoluteAdapterPosition)
            }

            btnHome?.setOnClickListener {
                if (mClickListener != null) mClickListener?.onHomeClick(this@ZoneAdapter, this, absoluteAdapterPosition)
            }
        }

        /**
         * The entry is removed from data before notifyItemRemoved, so getItemCount already matches
         * when RecyclerView reacts. For example, removing the row at layout position 2 shifts the
         * later entries down by one.
         */
        internal fun remove() {
            val adapterPos = layoutPosition
            data.removeAt(adapterPos)
            notifyItemRemoved(adapterPos)
        }
    }

    inner class NoticeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Holders are recycled, so each branch below sets background, tint, text colour and visibility
     * explicitly. This stops a row from keeping the styling of the other branch from its previous
     * use.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (getItemViewType(position) == TYPE_ITEM) {
            val _holder = holder as ViewHolder
            val item = data[position]

            // A null name or address is shown as an empty string rather than the text "null".
            _holder.textTitle?.text = item.name ?: ""

            _holder.textAddress?.text = item.address ?: ""

            // The radius is multiplied by 1000 before formatting, so a radius of 2 is passed to
            // distanceText as 2000. If the radius is null, the previous text is left as it was.
            item.radius?.let { _holder.textRadius?.text = StringUtils.distanceText(it * 1000) }

            // Temp entries hide the home button and show a fixed label and prompt in place of the
            // stored name and address.
            if (item.type == "Temp") {
                _holder.btnHome?.visibility = View.GONE

                // Only these four codes replace the title. Any other code in a Temp entry keeps
                // the name set above.
                if (item.code == "Home") {
                    _holder.textTitle?.text = "우리집"
                } else if (item.code == "School") {
                    _holder.textTitle?.text = "학교추가"
                } else if (item.code == "Class") {
                    _holder.textTitle?.text = "학원추가"
                } else if (item.code == "Company") {
                    _holder.textTitle?.text = "회사추가"
                }

                _holder.layoutPhoto?.setBackgroundResource(R.drawable.bg_round_white_zone_list)
                // The tint set here is cleared in the non-Temp branch, so a recycled row does not
                // keep it.
                _holder.imagePhoto?.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.zoneNormalColor))

                // An unrecognised code falls back to the home icon here and in the non-Temp branch
                // alike.
                if (item.code == "Home") {
                    _holder.imagePhoto?.setImageResource(R.drawable.ic_list_zone_home)
                }
                else if (item.code == "School") {
                    _holder.imagePhoto?.setImageResource(R.drawable.ic_list_zone_school)
                }
                else if (item.code == "Class") {
                    _holder.imagePhoto?.setImageResource(R.drawable.ic_list_zone_class)
                }
                else if (item.code == "Company") {
                    _holder.imagePhoto?.setImageResource(R.drawable.ic_list_zone_company)
                } else {
                    _holder.imagePhoto?.setImageResource(R.drawable.ic_list_zone_home)
                }

                _holder.textTitle?.setTextColor(ContextCompat.getColor(context,
                    android.R.color.black))

                _holder.textAddress?.visibility = View.VISIBLE
                _holder.textAddress?.text = "장소를 등록해 보세요."

                _holder.textRadius?.visibility = View.GONE
                _holder.btnRemove?.visibility = View.VISIBLE

            } else {
                // Non-Temp entries use the blue background with the icon's own colours and show
                // the home button.
                _holder.layoutPhoto?.setBackgroundResource(R.drawable.bg_round_blue_zone_list)
                _holder.imagePhoto?.imageTintList = null

                if (item.code == "Home") {
                    _holder.imagePhoto?.setImageResource(R.drawable.ic_list_zone_home)
                }
                else if (item.code == "School") {
                    _holder.imagePhoto?.setImageResource(R.drawable.ic_list_zone_school)
                }
                else if (item.code == "Class") {
                    _holder.imagePhoto?.setImageResource(R.drawable.ic_list_zone_class)
                }
                else if (item.code == "Company") {
                    _holder.imagePhoto?.setImageResource(R.drawable.ic_list_zone_company)
                } else {
                    _holder.imagePhoto?.setImageResource(R.drawable.ic_list_zone_home)
                }


                _holder.textTitle?.setTextColor(ContextCompat.getColor(context, R.color.defaultTextColor))
                _holder.textAddress?.visibility = View.VISIBLE
                _holder.btnHome?.visibility = View.VISIBLE

                _holder.textRadius?.visibility = View.GONE
                _holder.btnRemove?.visibility = View.VISIBLE
            }
        }

    }

    // create a new view
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than TYPE_NOTICE gets the item layout and a ViewHolder, which
        // onBindViewHolder later casts to.
        return if (viewType == TYPE_NOTICE) {
            val view = inflater.inflate(R.layout.list_notice_zone, parent, false)
            NoticeHolder(view)
        } else {
            val view = inflater.inflate(R.layout.list_item_zone, parent, false)
            ViewHolder(view)
        }
    }

}
