/*
 * Backs a settings list of family members: each row of `data.items` shows a photo and name, a
 * formatted phone number, a relationship spinner and a location-sharing control, and is laid out
 * differently for "parent" and "child" lists. The adapter handles display only and passes user
 * actions to listeners that the host registers: delete taps, spinner changes, and location toggles
 * after a confirmation dialog. Reordering runs from the drag handle through `itemDragListener` to
 * `ItemTouchHelper` and then to `ItemTouchHelperCallback`. That callback calls
 * `itemActionListener`, which reorders `data.items` in place and asks the save listener to persist
 * once the drag ends. Drag only works after the host calls `setHelperRecyclerView`.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.graphics.Color
import android.telephony.PhoneNumberUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.dialog.GuideShareLocationDialog
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.items.FamilySettingItem
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.FamilyPhoto

/**
 * `familyType` ("parent" or "child") chooses the row layout and the spinner field read in
 * `onBindViewHolder`. `spinnerData` feeds every holder's relationship spinner. `data.items` is
 * changed in place by drags and by `ViewHolder.remove`.
 */
class FamilySettingAdapter (
    internal var context: Context,
    internal var familyType: String,
    internal var data: FamilySettingItem,
    internal var spinnerData: ArrayList<String>
)
    : RecyclerView.Adapter<FamilySettingAdapter.ViewHolder>() {

    /**
     * Returned by `getItemViewType` from `data.type`, but `onCreateViewHolder` inflates the same
     * layout for both values.
     */
    val VIEW_TYPE_PARENT = 101
    val VIEW_TYPE_CHILD = 200

    private val inflater: LayoutInflater
    private var itemSaveListener : OnItemSaveListener? = null
    private var itemDeleteListener : OnItemDeleteListener? = null
    private var itemSpinnerChangeListener : OnItemSpinnerChangeListener? = null
    private var itemTouchHelper : ItemTouchHelper? = null
    private var mItemChangeListener: FamilySettingAdapter.OnItemChangeListener? = null

    /**
     * Read once at construction from the default shared preferences key "auth.access_token". It
     * becomes an empty string when that key is absent, and only a masked form is logged.
     */
    var authToken: String = ""

    /**
     * Called from the drag handle's touch listener. Long-press dragging is disabled in
     * `ItemTouchHelperCallback`, so this is the only way a drag starts.
     */
    private var itemDragListener : OnItemDragListener? = object : OnItemDragListener {
        override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
            itemTouchHelper?.startDrag(viewHolder)
        }
    }

    /**
     * Each `onItemMove` shifts one element: with [A, B, C], moving 0 to 2 removes A to give [B,
     * C], then inserts it at 2 to give [B, C, A]. `onItemMoved` runs once the drag ends, even when
     * nothing moved, and triggers the save listener.
     */
    private val itemActionListener = object : ItemActionListener {
        override fun onItemMove(from: Int, to: Int) {
            if (from == to) return
            val fromItem = data.items.removeAt(from) // 변경을 위해 임시적으로 이동
            data.items.add(to, fromItem)
            notifyItemMoved(from, to) // 이동의 변경을 어댑터에 반영
        }
        override fun onItemMoved() {
            itemSaveListener?.onItemSave()
        }
    }

    /**
     * The touch helper is built here, but it does not act until `setHelperRecyclerView` attaches
     * it to a RecyclerView.
     */
    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        itemTouchHelper = ItemTouchHelper(ItemTouchHelperCallback(itemActionListener))

        val prefs = PreferenceManager.getDefaultSharedPreferences(this.context.applicationContext)
        authToken = prefs.getString("auth.access_token", null) ?: ""
        LogApp.d("FamilyAdapter", "token : ${if (authToken.isEmpty()) "empty" else "****"}")
    }

    fun getData(): FamilySettingItem = data
    /**
     * Must be called with the list this adapter is set on; without it, touches on the drag handle
     * cannot reorder rows.
     */
    fun setHelperRecyclerView(view: RecyclerView) {
        itemTouchHelper?.attachToRecyclerView(view)
    }
    fun setOnSaveListener(listener: OnItemSaveListener) {
        itemSaveListener = listener
    }
    fun setOnItemDeleteListener(listener: OnItemDeleteListener) {
        itemDeleteListener = listener
    }
    fun setOnItemSpinnerChangeListener(listener: OnItemSpinnerChangeListener) {
        itemSpinnerChangeListener = listener
    }
    /**
     * Wraps the lambda in an `OnItemChangeListener`. It is invoked only when the location dialog
     * confirms a toggle.
     */
    fun setOnItemChangeListener(listener: (adapter: FamilySettingAdapter, familyType: String, holder: FamilySettingAdapter.ViewHolder, pos: Int, type: String, state: Boolean) -> Unit) {
        mItemChangeListener = object : FamilySettingAdapter.OnItemChangeListener {
            override fun onItemChange(adapter: FamilySettingAdapter, familyType: String, holder: ViewHolder,
                                      pos: Int, type: String, state: Boolean) {
                listener(adapter, familyType, holder, pos, type, state)
            }
        }
    }

    /**
     * Matches with `FamilyItem.equals`; returns -1 when the item is not in the list.
     */
    fun getItemIndex(item: FamilyItem) : Int {
        return data.items.indexOf(item)
    }
    override fun getItemCount() = data.items.size
    fun getItemAtPosition(pos: Int): FamilyItem = data.items[pos]
    /**
     * Decides by `data.type`, not by the `familyType` constructor argument.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data.type == "child")  VIEW_TYPE_CHILD else VIEW_TYPE_PARENT
    }

    /**
     * Holders are recycled, so every visibility, text, colour, listener and background set below
     * is written on each bind to clear state left by the previous row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val row = data.items[position]

        FamilyPhoto.imagePhoto(this.context, row, holder.name!!, holder.photo!!)

        // The phone number is formatted with the Korean country code; a null or empty number shows
        // placeholder text in grey instead.
        if(!row.phone.isNullOrEmpty()) {
            holder.phone?.setTextColor(ContextCompat.getColor(context, R.color.textSub))
            holder.phone?.text = PhoneNumberUtils.formatNumber(row.phone, Locale.KOREA.country)
        } else {
            holder.phone?.text = "휴대폰 미등록"
            holder.phone?.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray))
        }

        holder.lineView?.visibility = View.GONE
        holder.layoutFirstParent?.visibility = View.GONE
        holder.divider?.visibility = View.GONE
        // Only the first row of a "parent" list shows the header block and line. Every other row,
        // including all rows of a "child" list, shows the divider instead.
        if(this.familyType == "parent" && position == 0) {
            holder.lineView?.visibility = View.VISIBLE
            holder.layoutFirstParent?.visibility = View.VISIBLE
        } else {
            holder.divider?.visibility = View.VISIBLE
        }

        holder.isNew?.visibility = if (row.isNew) View.VISIBLE else View.GONE

        // The listener is detached while the stored relationship is applied. Spinner can still
        // report that selection later during layout, which is why `ViewHolder.spinnerCheckCount`
        // skips the first event.
        holder.spinnerRelationship?.onItemSelectedListener = null
        if(familyType == "parent") {
            if(row.parent_relationship != null) {
                // `indexOf` returns -1 when the stored relationship is not in `spinnerData`; the
                // spinner then keeps its current selection.
                val pos = spinnerData.indexOf(row.parent_relationship!!)
                if(pos >= 0) {
                    holder.spinnerRelationship?.setSelection(pos)
                }
            }

            holder.switchLocation?.visibility = View.VISIBLE
            holder.switchLocationChild?.visibility = View.GONE

        } else if(familyType == "child") {
            if(row.child_relationship != null) {
                val pos = spinnerData.indexOf(row.child_relationship!!)
                if(pos >= 0) { holder.spinnerRelationship?.setSelection(pos) }
            }

            holder.switchLocation?.visibility = View.GONE

            // Child rows show a text label in place of the switch. `is_shared_location == 1` gives
            // "허용" with the outline and app colour; any other value, including null or 0, gives
            // "차단" in red.
            holder.switchLocationChild?.setBackgroundResource(
                if(row.is_shared_location == 1) R.drawable.bg_round_purple_outline_3 else R.drawable.bg_round_outline_red)

            holder.switchLocationChild?.text = if(row.is_shared_location == 1) "허용" else "차단"

            if(row.is_shared_location == 1) {
                holder.switchLocationChild?.setTextColor(ContextCompat.getColor(context, R.color.defaultAppColor))
            } else {
                holder.switchLocationChild?.setTextColor(ContextCompat.getColor(context, R.color.textRed))
            }

            holder.switchLocationChild?.visibility = View.VISIBLE
        }
        holder.spinnerRelationship?.onItemSelectedListener = holder.itemSelectedListener

        // The switch listener is wired for every row, though the switch is visible only in
        // "parent" lists. The position is read again at toggle time because the bound position can
        // be stale after drags or removals.
        setCheckedSwitch(
            "location",
            position,
            holder.switchLocation,
            row.is_shared_location == 1) { type, _, state ->
                val pos = holder.absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) openDailog(type, holder, row, pos, state)
            }

        // `setBackgroundResource` applies the new drawable's own padding, so the current padding
        // is captured first and restored afterwards.
        val bottomPadding = holder.layoutItem?.paddingBottom ?: 0
        val topPadding = holder.layoutItem?.paddingTop ?: 0
        val rightPadding = holder.layoutItem?.paddingRight ?: 0
        val leftPadding = holder.layoutItem?.paddingLeft ?: 0

        // `row.selected` only picks the background here; this adapter never changes it.
        if (row.selected) {
            holder.layoutItem?.setBackgroundResource(R.drawable.bg_round_purple)
        } else {
            holder.layoutItem?.setBackgroundResource(R.drawable.bg_round_white)
        }

        // 배경 변경 후 기존 패딩 유지
        holder.layoutItem?.setPadding(leftPadding, topPadding, rightPadding, bottomPadding)
    }
    /**
     * Fired only from the confirm action of `GuideShareLocationDialog`, with the state the user
     * switched to.
     */
    interface OnItemChangeListener {
        fun onItemChange(adapter: FamilySettingAdapter, familyType: String, holder: ViewHolder,
                         pos: Int, type: String, state: Boolean)
    }

    /**
     * Passes "on" or "off" and the member's name to the dialog. The switch is left at the user's
     * new state and nothing is written to `row` here; the change listener decides what happens
     * next.
     */
    fun openDailog(type: String, holder: ViewHolder, row: FamilyItem, position: Int, isChecked: Boolean) {
        val dialog = GuideShareLocationDialog(this.context,
            if(isChecked) "on" else "off",
            row.name
        ) {
            mItemChangeListener?.onItemChange(this, familyType, holder, position, type, isChecked)
        }

        // With both settings off, neither the back key nor an outside touch cancels the dialog.
        // The cancel listener runs only when `cancel()` is called explicitly.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // 취소 시 스위치를 저장된 상태로 되돌림
        dialog.setOnCancelListener {
            // On cancel the switch returns to the stored `is_shared_location` value, and a fresh
            // callback is attached so the next toggle opens the dialog again.
            setCheckedSwitch(
                type,
                position,
                holder.switchLocation,
                row.is_shared_location == 1) { newType, _, state ->
                val pos = holder.absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) openDailog(newType, holder, row, pos, state)
            }
        }
        dialog.show()
    }

    /**
     * The listener is removed before `isChecked` is set, so setting the stored state does not fire
     * a callback or open a dialog. When `callback` is null, user toggles are ignored. The
     * `position` passed on is the one captured here, which is why callers read the holder's
     * current position instead.
     */
    fun setCheckedSwitch(type: String, position: Int, compat: SwitchCompat?, state: Boolean, callback: ((String, Int, Boolean) -> Unit)? = null) {
        compat?.setOnCheckedChangeListener(null)
        compat?.isChecked = state
        compat?.setOnCheckedChangeListener { _, isChecked ->
            if(position != RecyclerView.NO_POSITION && callback != null) {
                callback(type, position, isChecked)
            }
        }
    }

    /**
     * Both view types use the parent layout. `attachToRoot` is false because RecyclerView adds the
     * view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.list_item_family_setting_parent,parent, false)
        return ViewHolder(view)
    }

    /**
     * Declared `inner` so it can reach the adapter's listeners, `familyType` and `spinnerData`.
     */
    inner class ViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView)
    {
        /**
         * Counts every selection callback over the holder's lifetime and is never reset. The first
         * bind's event raises it to 1 and is ignored; a user pick raises it to 2 and is forwarded.
         */
        var spinnerCheckCount = 0;
        var layoutItem : RelativeLayout? = null
        var photo : ImageView? = null
        var name : TextView?
        var phone : TextView?
        var isNew : View?
        var btnDelete : ImageButton?
        var spinnerRelationship : Spinner?
        var dragHandle : ImageView?
        var switchLocation : SwitchCompat?
        var switchLocationChild : TextView?
        var lineView : View? = null
        var divider : View? = null
        var layoutFirstParent : LinearLayout? = null
        /**
         * Each holder gets its own ArrayAdapter over the shared `spinnerData` list.
         */
        val spinnerAdapter = getRelationshipSpinnerAdapter(spinnerData)

        // 바인딩 시 발생하는 첫 선택 이벤트는 무시
        var itemSelectedListener: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, spinnerPosition: Int, id: Long) {
                spinnerCheckCount++

                if(spinnerCheckCount > 1) {
                    // The position is read at event time and skipped while the row is being
                    // removed or re-laid out (`NO_POSITION`).
                    val position: Int = absoluteAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        itemSpinnerChangeListener?.onItemSpinnerChange(
                            this@FamilySettingAdapter,
                            familyType,
                            this@ViewHolder,
                            position,
                            spinnerPosition
                        )
                    }
                }
            }
            // "Nothing selected" is reported as spinner position 0, the placeholder entry.
            override fun onNothingSelected(parent: AdapterView<*>?) {
                spinnerCheckCount++
                if(spinnerCheckCount > 1) {
                    val position: Int = absoluteAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        itemSpinnerChangeListener?.onItemSpinnerChange(
                            this@FamilySettingAdapter,
                            familyType,
                            this@ViewHolder,
                            position,
                            0
                        )
                    }
                }
            }
        }

        /**
         * Each id must exist in the layout with the cast type, or construction throws. `isNew` and
         * `divider` are not cast and may stay null.
         */
        init {
            layoutItem = itemView.findViewById<View>(R.id.layoutItem) as RelativeLayout
            photo = itemView.findViewById<View>(R.id.photo) as ImageView
            name  = itemView.findViewById<View>(R.id.name) as TextView
            phone = itemView.findViewById<View>(R.id.phone) as TextView
            isNew = itemView.findViewById(R.id.isNew)
            btnDelete = itemView.findViewById<View>(R.id.btnDelete) as ImageButton
            spinnerRelationship = itemView.findViewById<View>(R.id.spinnerRelationship) as Spinner
            dragHandle = itemView.findViewById<View>(R.id.dragHandle) as ImageView
            switchLocation = itemView.findViewById<View>(R.id.switchLocation) as SwitchCompat
            switchLocationChild = itemView.findViewById<View>(R.id.switchLocationChild) as TextView
            lineView = itemView.findViewById<View>(R.id.lineView) as View
            divider = itemView.findViewById(R.id.divider)
            layoutFirstParent = itemView.findViewById<View>(R.id.layoutFirstParent) as LinearLayout

            spinnerRelationship?.adapter = spinnerAdapter

            // The delete button only notifies the listener; removing the row is left to the
            // listener, for example through `remove()`.
            btnDelete?.setOnClickListener {
                val position: Int = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    itemDeleteListener?.onItemDelete(this@FamilySettingAdapter, familyType, this@ViewHolder, position)
                }
            }

            // A drag starts on `ACTION_DOWN`. Returning false leaves the touch event unconsumed.
            dragHandle?.setOnTouchListener { v, event ->
                if(event.action == MotionEvent.ACTION_DOWN){
                    itemDragListener?.onStartDrag(this)
                }
                false
            }
        }

        /**
         * Uses `layoutPosition`, removes that element from `data.items` and notifies the adapter
         * so the row animates out.
         */
        internal fun remove() {
            val position: Int = layoutPosition
            data?.items?.removeAt(position)
            this@FamilySettingAdapter.notifyItemRemoved(position)
        }

    }

    /**
     * Position 0 is a placeholder: it is drawn in a distinct colour in both the closed and
     * dropdown views, and `isEnabled` makes it unselectable in the dropdown. All other entries are
     * black.
     */
    fun getRelationshipSpinnerAdapter(items: ArrayList<String>): ArrayAdapter<String> {
        return object: ArrayAdapter<String>(context, R.layout.list_spinner_family_item, items) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val tv = super.getView(position, convertView, parent) as TextView

                if(position == 0) { tv.setTextColor(Color.parseColor("#BDBDBD")) }
                else { tv.setTextColor(Color.BLACK) }

                return tv
            }

            override fun getDropDownView(position: Int, convertView: View?,
                                         parent: ViewGroup): View {
                val view = super.getDropDownView(position, convertView, parent)
                val tv = view as TextView

                if(position == 0) { tv.setTextColor(Color.parseColor("#BDBDBD")) }
                else { tv.setTextColor(Color.BLACK) }

                return view
            }

            // 첫번째 항목 선택 제거
            override fun isEnabled(position: Int): Boolean { return position != 0 }
        }
    }

    /**
     * Allows only vertical drags and no swipes (swipe flags 0, empty `onSwiped`). Long-press
     * dragging is off, so drags start only through `startDrag` from the handle.
     */
    class ItemTouchHelperCallback(val listener: FamilySettingAdapter.ItemActionListener) : ItemTouchHelper.Callback() {
        override fun isLongPressDragEnabled(): Boolean = false

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
            return makeMovementFlags(dragFlags, 0)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Returning true tells ItemTouchHelper the move was applied, so it keeps offering
            // further single-step moves during the same drag.
            listener.onItemMove(viewHolder.absoluteAdapterPosition, target.absoluteAdapterPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        /**
         * The idle state is reported when a drag is released, which is when reordering is
         * persisted.
         */
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if(actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                listener.onItemMoved()
            }
        }
    }

    /**
     * `onItemMove` runs for each step during a drag; `onItemMoved` runs once when it ends.
     */
    interface ItemActionListener {
        fun onItemMove(from: Int, to: Int)
        fun onItemMoved()
    }

    interface OnItemDragListener {
        fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
    }

    /**
     * `spinnerPosition` indexes `spinnerData`; 0 is the placeholder entry.
     */
    interface OnItemSpinnerChangeListener {
        fun onItemSpinnerChange(adapter: FamilySettingAdapter, familyType: String, holder: ViewHolder, pos: Int, spinnerPosition: Int)
    }

    /**
     * Called after every drag release so the host can save the current order of `data.items`.
     */
    interface OnItemSaveListener {
        fun onItemSave()
    }

    /**
     * Receives the row's current adapter position and the holder, so the host can call `remove()`
     * if it accepts the delete.
     */
    interface OnItemDeleteListener {
        fun onItemDelete(adapter: FamilySettingAdapter, familyType: String, holder: ViewHolder, pos: Int)
    }
}
