/*
 * Shows phone contacts in a RecyclerView that can be narrowed by a text search, with a null entry
 * in the list standing for a loading row handled by LoadingAdapter. The full list lives in data,
 * and the Filter copies the matching entries into filterData, which is the only list that
 * positions, counts and binding read. After data changes, call notifyDataSetUpdated so the rows
 * are rebuilt from it. Each bound row picks its label, colors and photo source from the contact's
 * contactServer state. Clicks are passed back by adapter position through the listener each
 * ViewHolder captured when it was created.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.telephony.PhoneNumberUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.items.ContactItem
import kr.fenlevel.helpme.items.ContactPhoto
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.ContactUtils
import kr.fenlevel.helpme.utils.ImageUtils

class ContactAdapter(
    override var context: Context,
    override var data: ArrayList<ContactItem?>,
) : LoadingAdapter(context, data), Filterable {

    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Read only in onCreateViewHolder, so a listener must be set before rows are inflated. Holders
     * created earlier keep the listener they were given.
     */
    var mClickListener: OnItemClickListener? = null

    /**
     * Adapter와 View 사이의 콜백 인터페이스 제공.
     */
    interface OnItemClickListener {
        fun onItemClick(adapter: ContactAdapter, pos: Int)
    }

    /**
     * 클릭 리스너 설정.
     *
     * @param listener 클릭 리스너 객체
     */
    fun setOnItemClickListener(listener: (ContactAdapter, Int) -> Unit) {
        // Wraps the Kotlin lambda in the interface so the ViewHolder can hold a single nullable
        // listener.
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: ContactAdapter, pos: Int) {
                listener(adapter, pos)
            }
        }
    }

    /**
     *
     * RecyclerView Item 클래스 정의.
     *
     * [itemView] RecyclerView Item View.
     * [clickListener] 클릭 리스너 객체
     */
    class ViewHolder (itemView: View, val adapter: ContactAdapter, var clickListener: OnItemClickListener?) :
        RecyclerView.ViewHolder(itemView) {
        var checkbox: Switch = itemView.findViewById(R.id.checkbox)
        var name: TextView = itemView.findViewById(R.id.name)
        var phone: TextView = itemView.findViewById(R.id.phone)
        var textInvite: TextView = itemView.findViewById(R.id.textInvite)
        var textWait: TextView = itemView.findViewById(R.id.textWait)
        var photo: ImageView = itemView.findViewById(R.id.photo)

        init {
            itemView.setOnClickListener {
                // The position is NO_POSITION while the row is being removed or laid out, and such
                // clicks are dropped.
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    clickListener?.onItemClick(adapter, pos)
                }
            }
        }
    }


    /**
     * Positions, counts and checked items all index into this copy rather than data. It stays
     * empty until a filter pass publishes.
     */
    private val filterData = ArrayList<ContactItem?>()
    override fun getFilter(): Filter = listFilter

    private val listFilter = object : Filter() {
        // Android's Filter runs this step off the main thread. It only reads data and builds a new
        // list.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filteredList = FilterResults()
            if (constraint.isNullOrEmpty()) {
                // With no query, the result is data itself. publishResults then copies it, so
                // filterData never shares data's list.
                filteredList.values = data
                filteredList.count = data.size
            } else {
                val resultsData = ArrayList<ContactItem?>()
                for (item in data) {
                    // Null entries are always kept, so loading rows survive any query.
                    if (item == null) resultsData.add(item)
                    else {
                        // The tests run in order and stop at the first match: display name, then
                        // phone, then server name. For example, "kim" matches the name "Kim Minsu"
                        // ignoring case. "010" is compared against the phone number after both go
                        // through ContactUtils.trimPhone.
                        if (item.displayName?.lowercase(Locale.getDefault())?.contains(constraint.toString().lowercase(Locale.getDefault())) == true) {
                            resultsData.add(item)
                        } else if (ContactUtils.trimPhone(item.phoneNumber).contains(ContactUtils.trimPhone(constraint.toString()))) {
                            resultsData.add(item)
                        } else if (item.contactServer != null && item.contactServer?.name?.lowercase(Locale.getDefault())?.contains(constraint.toString().lowercase(Locale.getDefault())) == true) {
                            resultsData.add(item)
                        }
                    }
                }
                filteredList.values = resultsData
                filteredList.count = resultsData.size
            }
            LogApp.d("ContractAdapter", "find : $constraint == ${filteredList.count}")
            return filteredList
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            LogApp.d("ContractAdapter", "publishResults : ${results.values}")
            // A null result leaves the current rows unchanged.
            results.values?.let {
                filterData.clear()
                filterData.addAll(it as ArrayList<ContactItem?>)
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int = filterData.size

    override fun getItemViewType(position: Int): Int {
        return if (filterData[position]==null) VIEW_TYPE_LOADING
        else VIEW_TYPE_ITEM
    }

    fun getItemAtPosition(pos: Int): ContactItem? {
        return filterData[pos]
    }
    fun getPositionAtItem(item: ContactItem): Int {
        return filterData.indexOf(item)
    }


    /**
     * Only rows that pass the current filter are scanned, so checked contacts hidden by a query
     * are left out.
     */
    fun getCheckedItems(): ArrayList<ContactItem?> {
        val checkedList = ArrayList<ContactItem?>()
        filterData.forEach {
            if(it?.checked == true){
                checkedList.add(it)
            }
        }
        return checkedList
    }

    /**
     * Adapter 데이터가 Update된 후 변화를 알리는 메소드(필터링 작업 추가).
     */
    fun notifyDataSetUpdated() {
        // This queues a filter pass that copies all of data into filterData later. The next line
        // redraws from the old filterData right away, and publishResults redraws again when the
        // copy arrives.
        filter.filter(null)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loading rows are bound by the base adapter, and the method returns early for them.
        if (bindLoadingViewHolder(holder, position)) return
        val viewHolder: ViewHolder = holder as ViewHolder
        val item = filterData[position]
        item?.let { contact ->
            contact.displayName?.let {
                viewHolder.name?.text = it
            } ?: run{viewHolder.name?.text = ""}

            // The number is formatted for Korea. If formatting gives null, a fallback label is
            // shown, but only when a raw number exists.
            val phone = PhoneNumberUtils.formatNumber(contact.phoneNumber, Locale.KOREA.country)
            contact.phoneNumber?.let {
                viewHolder.phone?.text = phone ?: "번호없음"
            } ?: run{viewHolder.phone?.text = ""}

            // Views are recycled, so both labels are reset here before the server state changes
            // them.
            viewHolder.textInvite?.visibility = View.VISIBLE
            viewHolder.textWait?.visibility = View.GONE

            contact.contactServer?.let { server ->

                contact.displayName?.let {
                    // A server match puts the server name in parentheses after the local name, as
                    // in "Kim (Minsu)". With no local name, only the parenthesized server name is
                    // shown.
                    viewHolder.name?.text = "${contact.displayName ?: ""} (${server.name ?: ""})"
                } ?: run{viewHolder.name?.text = "(${server.name ?: ""})"}

                // The checks go isMe, then waiting, then family, then default, and the first true
                // flag wins. The waiting case also shows textWait.
                if(server.isMe == true) viewHolder.textInvite?.let { btn ->
                    btn.text = ""
                    btn.visibility = View.GONE
                }
                else if(server.isWaiting == true) viewHolder.textInvite?.let { btn ->
                    btn.text = "취소"
                    btn.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_dark))
                    btn.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.holo_red_dark))

                    viewHolder.textWait?.visibility = View.VISIBLE
                }
                else if(server.isFamily == true) viewHolder.textInvite?.let { btn ->
                    btn.text = "삭제"
                    btn.setTextColor(ContextCompat.getColor(context, R.color.hintGray))
                    btn.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.hintGray))
                }
                else viewHolder.textInvite?.let { btn ->
                    btn.text = "추가"
                    btn.setTextColor(ContextCompat.getColor(context, R.color.defaultAppColor))
                    btn.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.defaultAppColor))
                }

                // A server uid selects a remote image built from the IMAGE_URL pattern with size
                // "400x400" and the uid. Without a uid, the local contact photo keys are used.
                if(server.uid != null){
                    ImageUtils.imageContactPhoto(context, String.format(ApiConfig.IMAGE_URL(context), "400x400", server.uid), viewHolder.photo)
                }else{
                    ImageUtils.imageContactPhoto(context, ContactPhoto(contact.personKey, contact.photoKey), viewHolder.photo)
                }
            } ?: run{
                // Contacts with no server record get the green invite label and their local photo.
                viewHolder.textInvite?.let { btn ->
                    btn.text = "초대"
                    btn.setTextColor(ContextCompat.getColor(context, R.color.green))
                    btn.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.green))
                }
                ImageUtils.imageContactPhoto(context, ContactPhoto(contact.personKey, contact.photoKey), viewHolder.photo)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The base adapter returns a holder for the loading view type. Otherwise a contact row is
        // inflated and given the current click listener.
        return createLoadingViewHolder(parent, viewType) ?: run {
            val view = inflater.inflate(R.layout.list_item_contact, parent, false)
            ViewHolder(view, this, mClickListener)
        }
    }

}
