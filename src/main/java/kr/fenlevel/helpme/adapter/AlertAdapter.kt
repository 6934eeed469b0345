/*
 * Binds push alert records to RecyclerView rows and passes taps on rows to callbacks the caller
 * supplies. Creating and binding rows first defers to the LoadingAdapter base, which may build and
 * fill its own loading row. Every other row uses list_item_alert and the ViewHolder below. Each
 * holder wires its click and long-click handlers once, when it is built. When touched, it reads
 * the current position and forwards it to whichever listener is set at that moment, so listeners
 * can be set or replaced after rows exist.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Locale
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.PushData
import kr.fenlevel.helpme.utils.DateUtils
import kr.fenlevel.helpme.utils.FamilyPhoto

class AlertAdapter(override var context: Context, override var data: ArrayList<PushData?>) : LoadingAdapter(context = context, data = data) {
    /**
     * Read by each holder when it is touched; while this is null, taps on rows are ignored.
     */
    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Formats created_at for textDate with a fixed Korean locale, independent of the device
     * locale.
     */
    var dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.KOREA)


    interface OnItemClickListener {
        fun onItemClick(adapter: AlertAdapter, holder: ViewHolder, pos: Int)
    }

    /**
     * Wraps the Kotlin lambda in the OnItemClickListener interface and replaces any earlier click
     * listener.
     */
    fun setOnItemClickListener(listener: (AlertAdapter, ViewHolder, Int) -> Unit) {
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: AlertAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    inner class ViewHolder : RecyclerView.ViewHolder {
        var textTitle: TextView?
        var textDescription: TextView?
        var textType: TextView?
        var textDate: TextView?
        var textDate2: TextView?
        var photo: ImageView?

        constructor(itemView: View) : super(itemView) {
            itemView.setOnClickListener {
                // Looked up on each tap rather than captured when the holder is built, because the
                // holder is rebound to different positions. NO_POSITION means the row is being
                // removed or is not yet laid out, so the tap is dropped.
                val position = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    mClickListener?.onItemClick(this@AlertAdapter, this, position)
                }
            }
            itemView.setOnLongClickListener {
                val position = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    mLongClickListener?.onItemLongClick(this@AlertAdapter, this, position)
                }
                // Returning true consumes the long press, so the plain click handler does not also
                // fire.
                true
            }
            textTitle = itemView.findViewById<View>(R.id.textTitle) as TextView
            textDescription = itemView.findViewById<View>(R.id.textDescription) as TextView
            textType = itemView.findViewById<View>(R.id.textType) as TextView
            textDate = itemView.findViewById<View>(R.id.textDate) as TextView
            textDate2 = itemView.findViewById<View>(R.id.textDate2) as TextView
            photo = itemView.findViewById<View>(R.id.photo) as ImageView
        }

    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: AlertAdapter, holder: ViewHolder, pos: Int)
    }

    /**
     * Same wrapping as setOnItemClickListener, but it replaces the long-click listener.
     */
    fun setOnItemLongClickListener(listener: (AlertAdapter, ViewHolder, Int) -> Unit) {
        mLongClickListener = object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: AlertAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    fun getItemAtPosition(position: Int): PushData? {
        return data[position]
    }

    override fun onBindViewHolder(h: RecyclerView.ViewHolder, position: Int) {
        // If the base class treats this position as its loading row, it binds that row and nothing
        // more happens here. Otherwise the holder must be this class's ViewHolder.
        if (bindLoadingViewHolder(h, position)) return
        val holder = h as ViewHolder
        val item = data[position]
        holder.apply {
            item?.apply {
                // A missing field gets an explicit empty string, because a recycled holder would
                // otherwise keep the previous row's text.
                this@apply.title?.run {
                    holder.textTitle?.text = this
                } ?: kotlin.run {
                    holder.textTitle?.text = ""
                }
                this@apply.message?.run {
                    holder.textDescription?.text = this
                } ?: kotlin.run {
                    holder.textDescription?.text = ""
                }
                this@apply.created_at?.run {
                    holder.textDate?.text = dateFormat.format(this)
                } ?: kotlin.run {
                    holder.textDate?.text = ""
                }
                // textDate2 shows DateUtils.formatTimeString of the same timestamp wrapped in
                // parentheses, or is cleared when created_at is null.
                this@apply.created_at?.run {
                    this@apply.created_at!!.let {
                        holder.textDate2?.text = "(${DateUtils.formatTimeString(it)})"
                    }
                } ?: kotlin.run {
                    holder.textDate2?.text = ""
                }
                // Hidden on every bind and made visible only after a first photo is handed to
                // FamilyPhoto.imagePhoto. This way a recycled row never keeps a previous sender's
                // picture visible.
                holder.photo?.visibility = View.GONE
                send_user?.let { user ->
                    if ((user.photos?.size ?: 0) > 0) {
                        // Only the first photo of the sender is shown
                        user.photos?.firstOrNull()?.let {
                            FamilyPhoto.imagePhoto(context.applicationContext, it.uid, null, null, holder.photo)
                            holder.photo?.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A non-null result from the base means it built a loading row for this viewType.
        // Otherwise a list_item_alert row is inflated without attaching it to the parent, as
        // RecyclerView requires.
        return super.createLoadingViewHolder(viewGroup, viewType) ?: ViewHolder(inflater.inflate(R.layout.list_item_alert, viewGroup, false))
    }

}
