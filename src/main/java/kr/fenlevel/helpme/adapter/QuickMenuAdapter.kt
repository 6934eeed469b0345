/*
 * Shows quick-menu entries as RecyclerView rows, each with a title, an icon and background chosen
 * from the entry's code string, and an on/off switch, and lets the user reorder rows by dragging a
 * handle. A drag starts in the handle's touch listener, goes through the internal drag listener to
 * the ItemTouchHelper, and the helper's callback reports each move back so the adapter reorders
 * its list and fires the save listener. Drags only take effect after setHelperRecyclerView
 * attaches the helper. Switch toggles go, with the row's position, to the listener given to
 * setOnCheckedChangeListener.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.items.QuickMenuItem

/**
 * The adapter keeps the list it is given and reorders that same list on each move, so a caller
 * holding it sees the new order.
 */
class QuickMenuAdapter(internal var context: Context, internal var data: ArrayList<QuickMenuItem>) :
    RecyclerView.Adapter<QuickMenuAdapter.ViewHolder>() {

    /**
     * Stays null until setOnSaveListener is called, and moves made before then trigger no save.
     */
    private var itemSaveListener: ItemSaveListener? = null
    /**
     * Stays null until setOnCheckedChangeListener is called, and switch changes before then reach
     * no one.
     */
    private var itemActiveListener: OnCheckedChangeListener? = null
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    private var itemDragListener: ItemDragListener? = null
    private var itemActionListener: ItemActionListener? = null
    private var itemTouchHelper: ItemTouchHelper? = null

    init {
        // Forwards a handle touch to the shared ItemTouchHelper, which ignores startDrag until it
        // is attached to a RecyclerView.
        itemDragListener = object : ItemDragListener {
            override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
                itemTouchHelper?.startDrag(viewHolder)
            }
        }

        itemActionListener = object : ItemActionListener {
            override fun onItemMoved(from: Int, to: Int) {
                // A move onto the same slot changes nothing, so it skips the list edit and the
                // save. Example: [A,B,C] with from 0 and to 2 becomes [B,C] after the removal and
                // [B,C,A] after the insert.
                if (from != to) {
                    val data_: QuickMenuItem = this@QuickMenuAdapter.data.removeAt(from)
                    this@QuickMenuAdapter.data.add(to, data_)
                    this@QuickMenuAdapter.notifyItemMoved(from, to)

                    // ItemTouchHelper calls onMove each time the dragged row passes another, so a
                    // single long drag can save several times.
                    if (itemSaveListener != null) itemSaveListener!!.onItemSave()
                }
            }
        }

        // itemActionListener was assigned just above, so the non-null assertion holds here.
        itemTouchHelper = ItemTouchHelper(ItemTouchHelperCallback(itemActionListener!!))
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(adapter: QuickMenuAdapter, holder: RecyclerView.ViewHolder, pos : Int, buttonView: CompoundButton, isChecked: Boolean)
    }

    interface ItemDragListener {
        fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
    }

    interface ItemSaveListener {
        fun onItemSave()
    }

    /**
     * Must be called once with the list's RecyclerView before handle drags can move rows.
     */
    fun setHelperRecyclerView(view: RecyclerView) {
        this.itemTouchHelper?.attachToRecyclerView(view)
    }

    fun setOnSaveListener(listener: () -> Unit) {
        this.itemSaveListener = object : ItemSaveListener {
            override fun onItemSave() {
                listener()
            }
        }
    }

    fun setOnCheckedChangeListener(listener: (QuickMenuAdapter, RecyclerView.ViewHolder, Int, CompoundButton, Boolean)->Unit) {
        this.itemActiveListener = object : OnCheckedChangeListener {
            override fun onCheckedChanged(adapter: QuickMenuAdapter, holder: RecyclerView.ViewHolder, pos : Int, buttonView: CompoundButton, isChecked: Boolean) {
                listener(adapter, holder, pos, buttonView, isChecked)
            }
        }

    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Reads straight from the list, so a position outside 0 until itemCount throws.
     */
    fun getItemAtPosition(pos: Int): QuickMenuItem {
        return data[pos]
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.title?.text = item.name
        holder.icon?.let { settingQuickImage(it, item.code) }

        // Every branch sets a background, so a recycled row never keeps the previous entry's
        // background. Only three codes get a special one.
        if (item.code == "HelpMe") {
            holder.layoutIcon?.setBackgroundResource(R.drawable.bg_round_quick_help_me)
        } else if (item.code == "PoliceBot") {
            holder.layoutIcon?.setBackgroundResource(R.drawable.bg_round_quick_blue_police)
        } else if (item.code == "SOS") {
            holder.layoutIcon?.setBackgroundResource(R.drawable.bg_round_quick_sos)
        } else {
            holder.layoutIcon?.setBackgroundResource(R.drawable.bg_round_quick_menu)
        }

        // If the recycled switch was in the other state, this assignment also runs the
        // checked-change listener set in the ViewHolder.
        holder.active?.isChecked = item.active
    }

    /**
     * Codes not listed here set no image, so the view keeps whatever it showed before.
     */
    private fun settingQuickImage (icon: ImageView, code: String) {
        when(code) {
            "Home" -> {
                icon.setImageResource(R.drawable.ic_quick_safe_return)
            }
            "SOS" -> {
                icon.setImageResource(R.drawable.ic_quick_safe_device)
            }
            "Map" -> {
                icon.setImageResource(R.drawable.ic_quick_map)
            }
            "Owl" -> {
                icon.setImageResource(R.drawable.ic_quick_owl)
            }
            "Cctv" -> {
                icon.setImageResource(R.drawable.ic_quick_cctv)
            }
            "Share" -> {
                icon.setImageResource(R.drawable.ic_quick_share_location)
            }
            "HelpMe" -> {
                icon.setImageResource(R.drawable.ic_quick_emergency)
            }
            "PoliceBot" -> {
                icon.setImageResource(R.drawable.ic_quick_police)
            }
            "Corona19" -> {
                icon.setImageResource(R.drawable.ic_corona_19)
            }
            "BlindScreen" ->{
                icon.setImageResource(R.drawable.ic_bliend_screen)
            }
            "MapDistrictSafeZone" -> {
                icon.setImageResource(R.drawable.ic_map_district)
            }
            "FindMask" -> {
                icon.setImageResource(R.drawable.ic_find_mask)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickMenuAdapter.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = inflater.inflate(R.layout.list_item_quick_menu, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The casts throw if a view is missing or has another type, so after construction these
         * fields are never null.
         */
        var title: TextView? = itemView.findViewById<View>(R.id.title) as TextView
        var icon: ImageView? = itemView.findViewById<View>(R.id.icon) as ImageView
        var layoutIcon: RelativeLayout? = itemView.findViewById<View>(R.id.layoutIcon) as RelativeLayout
        var active: SwitchCompat? = itemView.findViewById<View>(R.id.active) as SwitchCompat
        var dragHandle: ImageView? = itemView.findViewById<View>(R.id.dragHandle) as ImageView

        init {
            // The position is read when the switch changes, and it can be RecyclerView.NO_POSITION
            // while the row is being removed.
            active?.setOnCheckedChangeListener { buttonView, isChecked ->
                itemActiveListener?.onCheckedChanged(this@QuickMenuAdapter, this, getAbsoluteAdapterPosition(), buttonView, isChecked)
            }

            dragHandle?.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    itemDragListener?.onStartDrag(this@ViewHolder)
                }

                // Returning false leaves the touch unconsumed, so the handle still gets its normal
                // touch handling.
                return@setOnTouchListener false
            }
        }
    }

    interface ItemActionListener {
        fun onItemMoved(from: Int, to: Int)
    }

    class ItemTouchHelperCallback(val listener: ItemActionListener) : ItemTouchHelper.Callback() {
        /**
         * Long-press dragging is turned off, so rows can only be dragged by touching the handle.
         */
        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
                // Only up and down drags are allowed. The swipe flags are 0, so onSwiped is never
                // reached.
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
                return makeMovementFlags(dragFlags, 0)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Both positions are read from the holders at this step, and they match the list
            // because onItemMoved updates it before returning.
            listener.onItemMoved(viewHolder.adapterPosition, target.adapterPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }

    }
}
