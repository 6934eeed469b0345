/*
 * Builds a list from a fixed set of NavItem entries of four kinds: menu entries, a notice row,
 * divider lines and blank spacers. getItemViewType turns each entry's subtype into a number,
 * onCreateViewHolder builds the matching view from that number, and onBindViewHolder fills only
 * menu and notice rows, because dividers and spacers carry no data. Tapping a menu or notice row
 * passes its entry to onItemClick. The notice row's new badge comes from comparing two timestamps
 * kept in the default shared preferences.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Locale

import androidx.core.content.ContextCompat

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.databinding.NavItemRowBinding
import kr.fenlevel.helpme.databinding.NavItemRowNoticeBinding
import kr.fenlevel.helpme.databinding.NavItemRowLineBinding
import kr.fenlevel.helpme.items.NavItem

class NavAdapter(
    private val context: Context,
    private val data: List<NavItem>,
    private val onItemClick: (item: NavItem) -> Unit,
) : RecyclerView.Adapter<NavAdapter.ViewHolder>() {

    /**
     * Taken from the application context's default preferences. checkNew reads it on every notice
     * bind, so the badge shows the stored values as they are at bind time.
     */
    private var prefs: SharedPreferences? = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    /**
     * These numbers must match the branches in onCreateViewHolder. The value 3 has no branch of
     * its own and lands in the else case, which builds the spacer.
     */
    override fun getItemViewType(position: Int): Int {
        return when(data[position]) {
            is NavItem.Menu -> 0 // NavItem.Menu 타입은 viewType = 0
            is NavItem.Notice -> 1 // NavItem.Notice 타입은 viewType = 1
            is NavItem.Divider -> 2 // NavItem.Divider 타입은 viewType = 2
            is NavItem.Spacer -> 3 // NavItem.Spacer 타입은 viewType = 3
        }
    }

    /**
     * At most one of the two bindings is set, depending on the view type. Divider and spacer
     * holders have neither, so the update methods do nothing for them.
     */
    inner class ViewHolder(
        view: View,
        private val menuBinding: NavItemRowBinding? = null,
        private val noticeBinding: NavItemRowNoticeBinding? = null,
    ) : RecyclerView.ViewHolder(view) {

        fun updateMenu(item: NavItem.Menu) {
            menuBinding?.apply {
                root.setOnClickListener {
                    onItemClick.invoke(item)
                }
                // The badge is hidden first because holders are recycled, and only MODE_NEW turns
                // it back on.
                icNew.isVisible = false
                // A null icon or title leaves whatever the recycled view already shows.
                if (item.icon != null)
                    icon.setImageResource(item.icon)
                if (item.title != null)
                    title.text = item.title
                if (item.subTitle != null) {
                    subTitle.text = item.subTitle
                    subTitle.isVisible = true
                } else {
                    subTitle.isVisible = false
                }
                // Three modes are styled. MODE_ERROR makes the subtitle red and shows a red info
                // icon. MODE_NEW shows the new badge with gray text. MODE_DEFAULT uses gray text
                // and hides the sub icon. Any other mode, null included, leaves the colors and the
                // sub icon as they were.
                if(item.mode != null && item.mode == NavItem.Menu.MODE_ERROR){
                    if (item.icon != null)
                        icon.setImageResource(item.icon)
                    subTitle.setTextColor(
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.textRed))
                    )
                    subIcon.setImageResource(R.drawable.ic_info)
                    subIcon.setImageTintList(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                context,
                                R.color.textRed
                            )
                        )
                    )
                    subIcon.isVisible = true
                } else if(item.mode != null && item.mode == NavItem.Menu.MODE_NEW){
                    icNew.isVisible = true
                    subTitle.setTextColor(
                        ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.darker_gray))
                    )
                    subIcon.setImageTintList(
                        ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.darker_gray))
                    )
                    subIcon.isVisible = false
                } else if(item.mode != null && item.mode == NavItem.Menu.MODE_DEFAULT){
                    if (item.icon != null)
                        icon.setImageResource(item.icon)
                    subTitle.setTextColor(
                        ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.darker_gray))
                    )
                    subIcon.setImageTintList(
                        ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.darker_gray))
                    )
                    subIcon.isVisible = false
                }

            }
        }
        fun updateNotice(item: NavItem.Notice) {
            noticeBinding?.apply{
                root.setOnClickListener {
                    onItemClick.invoke(item)
                }
                // The badge does not depend on the item itself, only on the stored notice and read
                // times.
                icNew.isVisible = checkNew()
                title.text = item.article.subject
                // A null creation time shows an empty date. Otherwise the date appears as a
                // two-digit year, month and day separated by dots.
                date.text = item.article.created_at?.let {
                    val formatter = SimpleDateFormat("yy.MM.dd", Locale.KOREA)
                    formatter.format(it)
                } ?: run {
                    ""
                }
                title.requestLayout()
            }
        }

        fun checkNew(): Boolean{
            val noticeTime = prefs?.getLong("system.notice.time", 0L) ?: 0L
            val readTime = prefs?.getLong("notice.read.time", 0L) ?: 0L
            // A stored notice time of 0 counts as no notice, and a missing preference also reads
            // as 0, so the result is false. For example, a notice time of 1700 with a read time of
            // 1500 gives true. Once the read time reaches 1700 or more, the result is false.
            return noticeTime > 0 && noticeTime > readTime
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> {
                val binding = NavItemRowBinding.inflate(layoutInflater, parent, false)
                ViewHolder(binding.root, menuBinding = binding)
            }
            1 -> {
                val binding = NavItemRowNoticeBinding.inflate(layoutInflater, parent, false)
                ViewHolder(binding.root, noticeBinding = binding)
            }
            2 -> {
                val binding = NavItemRowLineBinding.inflate(layoutInflater, parent, false)
                ViewHolder(binding.root)
            }
            else -> {
                // Any view type other than 0, 1 or 2, which in practice is the Spacer's 3, gets an
                // empty View that fills the width and is 10 dp tall.
                val view = View(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dpToPx(10, context)
                    )
                }
                ViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Divider and spacer rows have nothing to bind, so they pass both checks without any
        // change.
        val item = data[position]
        if (item is NavItem.Menu)
            holder.updateMenu(item)
        else if (item is NavItem.Notice)
            holder.updateNotice(item)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    private fun dpToPx(dp: Int, context: Context): Int {
        // Multiplies by the screen density and truncates toward zero. At a density of 2.75, 10 dp
        // gives 27.5, which becomes 27 px.
        return (dp * context.resources.displayMetrics.density).toInt()
    }
}
