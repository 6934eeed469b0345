/*
 * Shows a list of coupons in a RecyclerView, where each row gets its title, date range,
 * description, point amount and a status style chosen from the coupon's status and possible
 * fields. Rows that LoadingAdapter handles through createLoadingViewHolder and
 * bindLoadingViewHolder take priority, and only the rest are inflated and bound as coupon rows.
 * Each ViewHolder looks up its views once and routes clicks and long clicks to the adapter's
 * listener fields, passing the holder's current position. Callers set those listeners through the
 * lambda setters, and getItemAtPosition gives the coupon at a reported position.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.items.CouponItem

/**
 * The context and data parameters override properties of LoadingAdapter, so the base class and
 * this adapter read the same list.
 */
class CouponAdapter(override var context: Context, override var data: ArrayList<CouponItem?>) : LoadingAdapter(context, data) {

    /**
     * This is assigned in the init block at the end of the class and is used only by
     * onCreateViewHolder.
     */
    private val inflater: LayoutInflater
    var mClickListener: OnItemClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null


    /**
     * Wraps the lambda in an OnItemClickListener and replaces any earlier listener, so only one
     * click handler is active at a time.
     */
    fun setOnItemClickListener(listener: (adapter: CouponAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(
                adapter: CouponAdapter,
                holder: ViewHolder,
                pos: Int
            ) {
                listener(adapter, holder, pos)
            }
        }
    }

    /**
     * Works the same way as setOnItemClickListener, but for long clicks, and replaces any earlier
     * long-click handler.
     */
    fun setOnItemLongClickListener(listener: (adapter: CouponAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        mLongClickListener = object : OnItemLongClickListener {
            override fun onItemLongClick(
                adapter: CouponAdapter,
                holder: ViewHolder,
                pos: Int
            ) {
                listener(adapter, holder, pos)
            }
        }
    }

    /**
     * Null entries in data are counted too, so each one takes a row position even though
     * onBindViewHolder puts no coupon content in it.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The !! throws if the entry at pos is null, so callers should pass a position that holds a
     * real coupon.
     */
    fun getItemAtPosition(pos:Int):CouponItem{
        return data[pos]!!
    }

    override fun onBindViewHolder(recyclerHolder: RecyclerView.ViewHolder, position: Int) {
        // A false result is taken to mean the base class did not bind this row, so the holder is
        // cast to the coupon ViewHolder.
        if(bindLoadingViewHolder(recyclerHolder, position) == false) {
            val viewHolder = recyclerHolder as ViewHolder

            // A null entry returns early here, and its row gets no coupon text or styling.
            val item = data[position] ?: return

            viewHolder.textTitle?.setText(item.title)

            // A new formatter is built on each bind because SimpleDateFormat keeps mutable state.
            val format = SimpleDateFormat("yyyy.MM.dd", Locale.KOREA)

            var strDate = ""
            if(item.started_at != null) {
                strDate = format.format(item.started_at!!)
            }
            // When start and end format to the same day, only one date shows; otherwise the text
            // reads "start ~ end". With no start date the string was empty, so the result begins
            // with " ~ ".
            if(item.finished_at != null && strDate != format.format(item.finished_at!!)) {
                strDate += " ~ "+format.format(item.finished_at!!)
            }

            viewHolder.textDate?.setText(strDate)

            viewHolder.textDescription?.setText(item.description)

            // A null point shows as 0. The default-locale grouping turns 12000 into "12,000" in
            // locales that group with commas.
            val point = item.point ?: 0
            viewHolder.textPoint?.setText(NumberFormat.getInstance().format(point))

            // Every branch sets the same views (box background and padding, status, coupon button,
            // title and point colour, and the point drawable tint), so a recycled holder does not
            // keep the style of its previous coupon. The date and description views are not styled
            // by status.
            when (item.status) {
                "Issued" -> {

                    // Only an Issued coupon is split three ways: possible 1 is usable (green
                    // label), 0 is expired (red, greyed), and any other value means it is not
                    // usable yet and shows a day countdown.
                    if (item.possible == 1){
                        viewHolder.layoutBox?.setBackgroundResource(R.drawable.bg_outline_gray)
                        viewHolder.layoutBox?.setPadding(0, 0, 0, 0)

                        viewHolder.textStatus?.setTextColor(ContextCompat.getColor(context, R.color.green))
                        viewHolder.textStatus?.setText("사용가능")

                        viewHolder.layoutCoupon?.setBackgroundColor(ContextCompat.getColor(context, R.color.defaultAppColor))
                        viewHolder.textBtnCoupon?.setTextColor(ContextCompat.getColor(context, android.R.color.white))
                        viewHolder.textBtnCoupon?.setText("쿠폰사용")

                        viewHolder.textTitle?.setTextColor(ContextCompat.getColor(context, android.R.color.black))

                        viewHolder.textPoint?.setTextColor(ContextCompat.getColor(context, R.color.defaultAppColor))
                        // A null tint list clears any grey tint left from an earlier expired or
                        // used binding.
                        viewHolder.textPoint?.setCompoundDrawableTintList(null)

                    }else if (item.possible == 0){
                        viewHolder.layoutBox?.setBackgroundResource(R.drawable.bg_round_gray_5dp)
                        viewHolder.layoutBox?.setPadding(0, 0, 0, 0)

                        viewHolder.textStatus?.setTextColor(ContextCompat.getColor(context, R.color.red))
                        viewHolder.textStatus?.setText("만료됨")

                        viewHolder.layoutCoupon?.setBackgroundColor(ContextCompat.getColor(context,R.color.gray))
                        viewHolder.textBtnCoupon?.setTextColor(ContextCompat.getColor(context, R.color.red))
                        viewHolder.textBtnCoupon?.setText("만료됨")

                        viewHolder.textTitle?.setTextColor(ContextCompat.getColor(context, R.color.gray))

                        viewHolder.textPoint?.setTextColor(ContextCompat.getColor(context, R.color.gray))
                        viewHolder.textPoint?.setCompoundDrawableTintList(ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.darker_gray)))
                    }else {
                        viewHolder.layoutBox?.setBackgroundResource(R.drawable.bg_outline_gray)
                        viewHolder.layoutBox?.setPadding(0, 0, 0, 0)

                        // Days left until the coupon becomes usable
                        var diff:Int = 0
                        if(item.started_at != null) {
                            // Only a start time in the future gives a count. toDays truncates, so
                            // a start 36 hours away shows 1 day, and a start less than 24 hours
                            // away shows 0. A start already reached, or no start, also shows 0.
                            val diffInMs: Long = item.started_at!!.time - Date().time
                            if (diffInMs > 0) {
                                diff = TimeUnit.MILLISECONDS.toDays(abs(diffInMs)).toInt()
                            }
                        }

                        viewHolder.textStatus?.setTextColor(ContextCompat.getColor(context, R.color.yellow_light))
                        // The same countdown text appears in both the status label and the coupon
                        // button.
                        viewHolder.textStatus?.setText("${diff}일 남음")

                        viewHolder.layoutCoupon?.setBackgroundColor(ContextCompat.getColor(context,R.color.gray))
                        viewHolder.textBtnCoupon?.setTextColor(ContextCompat.getColor(context, R.color.yellow_light))
                        viewHolder.textBtnCoupon?.setText("${diff}일 남음")

                        viewHolder.textTitle?.setTextColor(ContextCompat.getColor(context, android.R.color.black))

                        viewHolder.textPoint?.setTextColor(ContextCompat.getColor(context, R.color.defaultAppColor))
                        viewHolder.textPoint?.setCompoundDrawableTintList(null)

                    }
                }

                "Used" -> {
                    // A used coupon gets the same greyed box, title and point styling as an
                    // expired one, but its button text stays white.
                    viewHolder.layoutBox?.setBackgroundResource(R.drawable.bg_round_gray_5dp)
                    viewHolder.layoutBox?.setPadding(0, 0, 0, 0)

                    viewHolder.textStatus?.setTextColor(ContextCompat.getColor(context, R.color.gray))
                    viewHolder.textStatus?.setText("사용완료")

                    viewHolder.layoutCoupon?.setBackgroundColor(ContextCompat.getColor(context,R.color.gray))
                    viewHolder.textBtnCoupon?.setTextColor(ContextCompat.getColor(context, android.R.color.white))
                    viewHolder.textBtnCoupon?.setText("사용완료")

                    viewHolder.textTitle?.setTextColor(ContextCompat.getColor(context, R.color.gray))

                    viewHolder.textPoint?.setTextColor(ContextCompat.getColor(context, R.color.gray))
                    viewHolder.textPoint?.setCompoundDrawableTintList(ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.darker_gray)))
                }

                else -> {
                    // Any status other than Issued or Used, including null, falls here and shows a
                    // waiting label with a not-usable button.
                    viewHolder.layoutBox?.setBackgroundResource(R.drawable.bg_round_gray_5dp)
                    viewHolder.layoutBox?.setPadding(0, 0, 0, 0)

                    viewHolder.textStatus?.setTextColor(ContextCompat.getColor(context, R.color.gray))
                    viewHolder.textStatus?.setText("대기")

                    viewHolder.layoutCoupon?.setBackgroundColor(ContextCompat.getColor(context,R.color.gray))
                    viewHolder.textBtnCoupon?.setTextColor(ContextCompat.getColor(context, android.R.color.white))
                    viewHolder.textBtnCoupon?.setText("사용불가")

                    viewHolder.textTitle?.setTextColor(ContextCompat.getColor(context, R.color.gray))

                    viewHolder.textPoint?.setTextColor(ContextCompat.getColor(context, R.color.gray))
                    viewHolder.textPoint?.setCompoundDrawableTintList(ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.darker_gray)))
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // A non-null result means the base class owns this view type, so it is returned unchanged.
        val loadingViewHolder = createLoadingViewHolder(parent, viewType)
        if(loadingViewHolder != null) {
            return loadingViewHolder
        } else {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            val view: View = inflater.inflate(R.layout.list_item_coupon, parent, false)
            return ViewHolder(view)
        }
    }



    /**
     * This is inner so its click handlers can read the adapter's current listener fields when a
     * click happens, not when the holder is created.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        var layoutBox:LinearLayout? = null
        var textTitle: TextView? = null
        var textDescription: TextView? = null
        var textDate: TextView? = null
        var textPoint: TextView? = null
        var textStatus: TextView? = null

        var layoutCoupon:LinearLayout? = null
        var textBtnCoupon:TextView? = null

        init {
            itemView.setOnClickListener { v ->
                val position = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    if (mClickListener != null) mClickListener!!.onItemClick(
                        this@CouponAdapter,
                        this@ViewHolder,
                        position
                    )
                }
            }

            itemView.setOnLongClickListener { v ->
                var position = absoluteAdapterPosition
                if(position != RecyclerView.NO_POSITION) {
                    if(mLongClickListener != null) mLongClickListener?.onItemLongClick(this@CouponAdapter, this@ViewHolder,position)
                }
                // Returning true marks the long press as handled even when no long-click listener
                // is set, so no normal click follows it.
                true
            }


            // Each cast throws if list_item_coupon lacks the id or the view is of a different
            // type, so the layout must provide all eight views.
            layoutBox = itemView.findViewById<View>(R.id.layoutBox) as LinearLayout
            textTitle = itemView.findViewById<View>(R.id.textTitle) as TextView
            textDescription = itemView.findViewById<View>(R.id.textDescription) as TextView
            textDate = itemView.findViewById<View>(R.id.textDate) as TextView
            textPoint = itemView.findViewById<View>(R.id.textPoint) as TextView
            textStatus = itemView.findViewById<View>(R.id.textStatus) as TextView

            layoutCoupon = itemView.findViewById<View>(R.id.layoutCoupon) as LinearLayout
            textBtnCoupon = itemView.findViewById<View>(R.id.textBtnCoupon) as TextView

        }
    }

    /**
     * The holder passed to the listener is the one that was clicked, so the listener can restyle
     * it directly or look up the coupon through adapter.getItemAtPosition(pos).
     */
    interface OnItemClickListener {
        fun onItemClick(adapter: CouponAdapter, holder: ViewHolder, pos: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: CouponAdapter, holder: ViewHolder, pos: Int)
    }

    init {
        // The inflater comes from the adapter's context, so inflated rows use that context's
        // theme.
        inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
