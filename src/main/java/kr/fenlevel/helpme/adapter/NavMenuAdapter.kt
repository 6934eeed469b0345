/*
 * Binds NavMenuItem entries to nav_item_row views through an ArrayAdapter. getView inflates a row
 * once, keeps its child views in a ViewHolder stored on the row's tag, and reads that holder back
 * when a row is recycled instead of searching for the views again. Each bind first sets padding
 * from the position, then sets the divider, icon, title and subtitle from the item, and last
 * restyles the subtitle and sub-icon by the item's mode. dpToPx turns the fixed dp paddings into
 * pixels using the device density.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.items.NavMenuItem
import kr.fenlevel.helpme.libs.BadgeDrawable
import kr.fenlevel.helpme.utils.ImageUtils

class NavMenuAdapter(context: Context, data: ArrayList<NavMenuItem>) :
    ArrayAdapter<NavMenuItem>(context, R.layout.nav_item_row, data) {

    internal var context: Context = context
    internal var data = ArrayList<NavMenuItem>()
    /**
     * Fetched once from the context's system service and reused for every inflate in getView.
     */
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    init {
        this.data = data
    }

    override fun getView(position: Int, itemView: View?, viewGroup: ViewGroup): View {
        var view: View
        val holder: ViewHolder

        // A null itemView means no recycled row is available, so a new row is inflated and each
        // child is looked up once.
        if (itemView == null) {
            view = inflater.inflate(R.layout.nav_item_row, viewGroup, false)

            holder = ViewHolder()

            holder.navItemBox = view.findViewById(R.id.navItemBox) as ConstraintLayout
            holder.icon = view.findViewById(R.id.icon) as ImageView
            holder.title = view.findViewById(R.id.title) as TextView
            holder.subIcon = view.findViewById(R.id.subIcon) as ImageView
            holder.subTitle = view.findViewById(R.id.subTitle) as TextView
            holder.line = view.findViewById(R.id.line)
        } else {
            // This cast depends on the tag written at the end of every earlier getView call for
            // this row.
            holder = itemView.tag as ViewHolder
            view = itemView
        }

        // object item based on the position
        val item = getItem(position)

        if (item != null) {
            val padding16dpPx = dpToPx(16, context)
            val padding18dpPx = dpToPx(18, context)
            val padding9dpPx = dpToPx(9, context)

            // Rows are padded in groups of three. The first row of each group gets 18dp on top,
            // the last gets 18dp at the bottom, and the middle gets 9dp on both. Position 7 is a
            // middle row (7 % 3 = 1) but is padded like a last row, while position 4 stays at 9dp
            // top and bottom.
            when (position % 3) {
                0 -> holder.navItemBox?.setPadding(padding16dpPx, padding18dpPx, padding16dpPx, padding9dpPx)
                2 -> holder.navItemBox?.setPadding(padding16dpPx, padding9dpPx, padding16dpPx, padding18dpPx)
                else -> {
                    if (position == 7) holder.navItemBox?.setPadding(padding16dpPx, padding9dpPx, padding16dpPx, padding18dpPx)
                    else holder.navItemBox?.setPadding(padding16dpPx, padding9dpPx, padding16dpPx, padding9dpPx)
                }
            }

            // showLine is compared to true, so a null value hides the divider just as false does.
            if (item.showLine == true) {
                holder.line?.visibility = View.VISIBLE
            } else {
                holder.line?.visibility = View.GONE
            }

            if (item.icon != null) {
                holder.icon?.setImageResource(item.icon)
            }

            if (item.title != null) {
                holder.title?.text = item.title
            }

            if (item.subTitle != null) {
                holder.subTitle?.text = item.subTitle
                holder.subTitle?.visibility = View.VISIBLE
            } else {
                holder.subTitle?.visibility = View.GONE
            }

            // Error mode sets the icon again, colours the subtitle and an info sub-icon with
            // textRed, and shows the sub-icon.
            if (item.mode != null && item.mode == NavMenuItem.MODE_ERROR) {
                if (item.icon != null) holder.icon?.setImageResource(item.icon)

                holder.subTitle?.setTextColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(context, R.color.textRed)
                    )
                )
                holder.subIcon?.setImageResource(R.drawable.ic_info)
                holder.subIcon?.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.textRed))
                holder.subIcon?.visibility = View.VISIBLE
            } else if (item.mode != null && item.mode == NavMenuItem.MODE_NEW) {
                // The badge is drawn over a bitmap of whatever drawable the icon holds at this
                // point, which is normally the one just set from item.icon.
                val bitmap = ImageUtils.getBitmapFromDrawable(context, holder.icon?.drawable)
                val drawable = BadgeDrawable(context.resources, bitmap)
                holder.icon?.setImageDrawable(drawable)

                holder.subTitle?.setTextColor(
                    ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.darker_gray))
                )
                holder.subIcon?.imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.darker_gray))
                holder.subIcon?.visibility = View.GONE
            } else if (item.mode != null && item.mode == NavMenuItem.MODE_DEFAULT) {
                // Default mode restores the plain icon, greys the subtitle and hides the sub-icon.
                // A null or unmatched mode runs none of the three mode branches.
                if (item.icon != null) holder.icon?.setImageResource(item.icon)

                holder.subTitle?.setTextColor(
                    ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.darker_gray))
                )
                holder.subIcon?.imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.darker_gray))
                holder.subIcon?.visibility = View.GONE
            }
        }

        // The tag is written for new and recycled rows alike, so the next recycle of this view
        // finds its holder.
        view.tag = holder

        return view
    }

    /**
     * The result is truncated rather than rounded: 9dp at density 2.625 is 23.625, which gives
     * 23px.
     */
    private fun dpToPx(dp: Int, context: Context): Int {
        val density = context.resources.displayMetrics.density
        return (dp.toFloat() * density).toInt()
    }

    /**
     * These fields stay null until the first inflate fills them, and every use goes through a safe
     * call.
     */
    private class ViewHolder {
        var navItemBox: ConstraintLayout? = null
        var line: View? = null
        var icon: ImageView? = null
        var title: TextView? = null
        var subIcon: ImageView? = null
        var subTitle: TextView? = null
    }
}
