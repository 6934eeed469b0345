/*
 * Shows a list of referred users in a RecyclerView, building on LoadingAdapter, which is given the
 * first chance to create and bind each row. Each row shows name, phone, photo and a formatted
 * referral date. Click and long-click callbacks are held in two nullable fields and fired from the
 * ViewHolder, which passes the adapter, the holder and the current position. The data list may
 * hold null entries: binding skips them, but getItemAtPosition does not.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.ReferralUserData
import kr.fenlevel.helpme.utils.DateUtils
import kr.fenlevel.helpme.utils.FamilyPhoto

class ReferralsAdapter(context: Context, data: ArrayList<ReferralUserData?>) :
    LoadingAdapter(context, data) {

    /**
     * Resolved once from the constructor context and reused for every row inflated in
     * onCreateViewHolder.
     */
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null
    override var data: ArrayList<ReferralUserData?> = data
    override var context: Context = context

    /**
     * Wraps the Kotlin lambda in an OnItemClickListener; calling it again replaces the earlier
     * listener, because only one is kept.
     */
    fun setOnItemClickListener(listener: (ReferralsAdapter, ViewHolder, Int) -> Unit) {
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: ReferralsAdapter, holder: ViewHolder, pos: Int) {
                listener.invoke(adapter, holder, pos)
            }
        }
    }

    fun setOnItemLongClickListener(listener: (ReferralsAdapter, ViewHolder, Int) -> Unit) {
        mLongClickListener = object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: ReferralsAdapter, holder: ViewHolder, pos: Int) {
                listener.invoke(adapter, holder, pos)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The !! means that a null entry, such as a slot that holds no user, throws
     * NullPointerException rather than returning null.
     */
    fun getItemAtPosition(pos: Int): ReferralUserData {
        return data[pos]!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A true result means LoadingAdapter has bound this position itself, so the cast to this
        // adapter's ViewHolder below must not run.
        if (bindLoadingViewHolder(holder, position)) {
            return
        }

        holder as ViewHolder
        val user = data[position]

        user?.let {
            // Writing an empty string instead of skipping matters because holders are recycled;
            // otherwise a row with no name would show the previous user's name.
            if (it.name != null) {
                holder.name?.text = it.name
            } else {
                holder.name?.text = ""
            }

            holder.phone?.text = it.phone

            // Cleared before loading so that a user with null or empty photos shows no image
            // rather than a recycled row's image.
            holder.image?.setImageDrawable(null)
            it.photos?.forEach { p ->
                FamilyPhoto.imagePhoto(context, p.uid, null, null, holder.image)
            }

            // Same reasoning as the name: a null referral_at blanks the field instead of leaving
            // stale text.
            if (it.referral_at != null) {
                holder.textDate?.text = DateUtils.formatTimeString(it.referral_at!!)
            } else {
                holder.textDate?.text = ""
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A non-null holder from LoadingAdapter takes priority; only when it returns null is the
        // referral row layout inflated.
        val loadingViewHolder = createLoadingViewHolder(parent, viewType)
        if (loadingViewHolder != null) {
            return loadingViewHolder;
        }
        val view = inflater.inflate(R.layout.list_item_referral, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView? = null
        var textDate: TextView? = null
        var phone: TextView? = null
        var image: ImageView? = null

        init {
            itemView.setOnClickListener {
                // The position is read at click time, not captured at bind time, so it still
                // matches after items are inserted or removed; NO_POSITION, for example for a row
                // that is being removed, is ignored.
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    mClickListener?.onItemClick(this@ReferralsAdapter, this, pos)
                }
            }
            itemView.setOnLongClickListener {
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    mLongClickListener?.onItemLongClick(this@ReferralsAdapter, this, pos)
                }
                // Returning true consumes the long press, so a plain click does not also fire.
                true
            }
            name = itemView.findViewById<View>(R.id.name) as TextView
            textDate = itemView.findViewById<View>(R.id.textDate) as TextView
            phone = itemView.findViewById<View>(R.id.phone) as TextView
            image = itemView.findViewById<View>(R.id.photo) as ImageView
        }
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: ReferralsAdapter, holder: ViewHolder, pos: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: ReferralsAdapter, holder: ViewHolder, pos: Int)
    }
}
