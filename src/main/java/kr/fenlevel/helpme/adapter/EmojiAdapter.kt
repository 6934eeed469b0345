/*
 * Shows emoji in groups, one row per inner list. Each row holds a five-column grid backed by its
 * own EmojiImageAdapter. Taps in a nested grid reach this adapter's listener with the inner
 * adapter, its holder and the position inside that group, not the group index. A row shows its
 * friend panel when the group's first emoji is locked. The panel's button opens WebViewActivity
 * with a title and an invite URL as extras.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.WebViewActivity
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.items.EmojiData

class EmojiAdapter (var context: Context, var data:ArrayList<ArrayList<EmojiData>>)
    : RecyclerView.Adapter<EmojiAdapter.ViewHolder>() {

    var mClickListener: OnItemClickListener? = null
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * The callback uses EmojiImageAdapter types because clicks come from the nested grids. pos
     * indexes within a group, so callers look the item up through the adapter they receive.
     */
    fun setOnItemClickListener(listener: (EmojiImageAdapter, EmojiImageAdapter.ViewHolder, pos:Int) -> Unit){
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: EmojiImageAdapter, holder: EmojiImageAdapter.ViewHolder, pos: Int) {
                listener.invoke(adapter, holder, pos)
            }
        }
    }
    interface OnItemClickListener {
        fun onItemClick(adapter: EmojiImageAdapter, holder: EmojiImageAdapter.ViewHolder, pos:Int)
    }

    override fun getItemCount(): Int {
        return data.size
    }
    fun getItemAtPosition(pos:Int) = data[pos]
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var recyclerView : RecyclerView? = itemView.findViewById<View>(R.id.items) as RecyclerView
        var layoutFriend : LinearLayout? = itemView.findViewById<View>(R.id.layoutFriend) as LinearLayout
        var btnAddFriend : Button? = itemView.findViewById<View>(R.id.btnAddFriend) as Button

        init {
            // The grid layout manager is set once per holder, while the inner adapter is swapped
            // on every bind.
            recyclerView?.layoutManager = GridLayoutManager(context, 5)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val items = data[position]
        val adapter = EmojiImageAdapter(context, items)
        // The forwarding lambda reads mClickListener at tap time, so a listener installed after
        // binding is still used.
        adapter.setOnItemClickListener { adapter, holder, pos -> mClickListener?.onItemClick(adapter, holder, pos) }
        holder.recyclerView?.adapter = adapter

        // The whole group's lock state is judged by its first item. first() throws on an empty
        // list, so every group must hold at least one emoji.
        if(items.first().isLocked){
            holder.layoutFriend?.visibility = View.VISIBLE
        }else{
            holder.layoutFriend?.visibility = View.GONE
        }

        holder.btnAddFriend?.setOnClickListener{
            Intent(context, WebViewActivity::class.java)
                .apply {
                    // NEW_TASK lets startActivity work when context is not an Activity. SINGLE_TOP
                    // reuses the page if it is already on top instead of stacking a copy.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    putExtra("title", "친구추천")
                    putExtra("url", ApiConfig.APP_INVITE_URL(context))
                }.also { context.startActivity(it) }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.list_item_emoji, parent, false)
        return ViewHolder(view)
    }
}
