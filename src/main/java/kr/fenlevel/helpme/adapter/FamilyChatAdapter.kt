package kr.fenlevel.helpme.adapter

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.items.FamilyChatItem
import kr.fenlevel.helpme.utils.DateUtils
import kr.fenlevel.helpme.utils.FamilyPhoto

/**
 * The family chat rooms of ChatRoomActivity, one row per room: the member's photo and name, the
 * room's last message and its age, and an "N" badge while that message is newer than the read
 * time stored for the room ("familys.<room>.chat.read.time", set when the room is opened). A null
 * element is the loading row.
 */
class FamilyChatAdapter(context: Context, private val items: ArrayList<FamilyChatItem?>) : LoadingAdapter(context, items) {
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    private var mClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(adapter: FamilyChatAdapter, holder: ViewHolder, pos: Int)
    }

    fun setOnItemClickListener(listener: (FamilyChatAdapter, ViewHolder, Int) -> Unit) {
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: FamilyChatAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    fun getItemAtPosition(pos: Int): FamilyChatItem? = items[pos]

    /** True when the room's last message came after the room was last opened here. */
    private fun isNew(item: FamilyChatItem): Boolean {
        val last = item.chat_room?.last_message?.created_at ?: return false
        return last.time > prefs.getLong("familys.${item.room}.chat.read.time", 0L)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createLoadingViewHolder(parent, viewType)
            ?: ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_family_chat, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (bindLoadingViewHolder(holder, position)) return
        val item = items[position] ?: return
        val row = holder as ViewHolder
        val user = item.chatUser
        val name = item.name ?: user?.name
        FamilyPhoto.imagePhoto(context, user?.photos?.firstOrNull()?.uid, name, row.name, row.photo, user?.gender)

        val last = item.chat_room?.last_message
        row.textMessage.text = last?.message ?: ""
        row.textDate.text = last?.created_at?.let { DateUtils.formatTimeString(it) } ?: ""
        row.isNew.visibility = if (isNew(item)) View.VISIBLE else View.GONE
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val photo: ImageView = itemView.findViewById(R.id.photo)
        val name: TextView = itemView.findViewById(R.id.name)
        val textMessage: TextView = itemView.findViewById(R.id.textMessage)
        val textDate: TextView = itemView.findViewById(R.id.textDate)
        val isNew: TextView = itemView.findViewById(R.id.isNew)

        init {
            itemView.setOnClickListener {
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) mClickListener?.onItemClick(this@FamilyChatAdapter, this, pos)
            }
        }
    }
}
