/*
 * Pages through consecutive blocks of days, giving each page a WeekFragment whose grid shows
 * blockCount days ending at that page's start date. The last page ends at startDate itself. A tap
 * on a day on any page goes first to the registered listener. It is then stored as
 * selectedDateTime, and all pages are rebuilt so every grid highlights the new date.
 */
package kr.fenlevel.helpme.libs.calendar

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import org.joda.time.DateTime

class WeekAdapter(
    private val context: Context,
    fm: FragmentManager,
    private var startDate: DateTime,
    private var blockCount: Int,
    private var numOfPages: Int
) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    var selectedDateTime: DateTime = DateTime.now()
    private var mClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(adapter: WeekFragment.WeekFragmentAdapter, view: View, pos: Int)
    }

    fun setOnItemClickListener(listener: (WeekFragment.WeekFragmentAdapter, View, Int) -> Unit) {
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: WeekFragment.WeekFragmentAdapter, view: View, pos: Int) {
                listener(adapter, view, pos)
            }
        }
    }

    override fun getCount(): Int {
        return numOfPages
    }

    override fun getItem(position: Int): Fragment {

        // Each page steps back blockCount days per page from the last one. With numOfPages 3 and
        // blockCount 7, position 2 ends at startDate, position 1 seven days before and position 0
        // fourteen days before.
        val curStartDate = startDate.minusDays(blockCount * (numOfPages - 1 - position));
        return WeekFragment.create(selectedDateTime, curStartDate, blockCount, pageClickListener);

    }

    private val pageClickListener = object : WeekFragment.OnItemClickListener  {
        override fun onItemClick(adapter: WeekFragment.WeekFragmentAdapter, view: View, pos: Int) {
            mClickListener?.onItemClick(adapter, view, pos)

            selectedDateTime = adapter.getItem(pos)
            notifyDataSetChanged()
        }
    }

    /**
     * Pages restored from saved state skip getItem, so each page takes the click listener here.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = super.instantiateItem(container, position) as WeekFragment
        page.setOnItemClickListener(pageClickListener::onItemClick)
        return page
    }

    fun setSelectedDate(selectedDate: DateTime) {
        selectedDateTime = selectedDate
        notifyDataSetChanged()
    }

    override fun getItemPosition(obj: Any): Int {
        // Returning POSITION_NONE makes notifyDataSetChanged recreate every page through getItem,
        // so new pages receive the current selectedDateTime.
        return POSITION_NONE;
    }

}
