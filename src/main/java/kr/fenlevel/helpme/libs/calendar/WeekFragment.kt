/*
 * Shows one row of consecutive days in a GridView, built from the selected date, start date and
 * day count that create puts in the fragment arguments. Once the view is inflated, init reads the
 * arguments, lists the days ending at the start date in ascending order and binds them to the
 * inner adapter. That adapter draws each day's number and marks the selected day. The selected day
 * lives in the companion object, so every instance shares it. A tap updates it, tells the
 * registered listener and redraws this grid.
 */
package kr.fenlevel.helpme.libs.calendar

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView

import androidx.fragment.app.Fragment

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.libs.LogApp

import org.joda.time.DateTime

class WeekFragment : Fragment() {
    private var gridView: GridView? = null
    private var weekAdapter: WeekFragmentAdapter? = null

    private var blockCount: Int = 5

    private var startDate: DateTime = DateTime()
    private var endDate: DateTime? = null

    interface OnItemClickListener {
        fun onItemClick(adapter: WeekFragmentAdapter, view: View, pos: Int)
    }

    private var mClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: (WeekFragmentAdapter, View, Int) -> Unit) {
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: WeekFragmentAdapter, view: View, pos: Int) {
                listener(adapter, view, pos)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.week_fragment, container, false)
        gridView = view.findViewById<View>(R.id.gridView) as GridView
        init()
        return view
    }

    private fun init() {
        // Falls back to 6 only when the argument is missing; create always stores a value.
        blockCount = requireArguments().getInt("blockCount", 6)

        val selectedDateTime:DateTime?
        val startDateTime:DateTime?
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            selectedDateTime = requireArguments().getSerializable("selectedDate", DateTime::class.java)
            startDateTime = requireArguments().getSerializable("startDate", DateTime::class.java)
        }else{
            selectedDateTime = requireArguments().getSerializable("selectedDate") as DateTime
            startDateTime = requireArguments().getSerializable("startDate") as DateTime
        }
        selectedDate = selectedDateTime ?: DateTime.now()
        // Without a stored start date, the newest day shown is blockCount days before now.
        startDate = startDateTime ?: DateTime.now().minusDays(blockCount)


        val dates = ArrayList<DateTime>()
        // Days are collected backwards from startDate, then reversed. With blockCount 5 and
        // startDate on the 10th, the list is 10, 9, 8, 7, 6, endDate becomes the 6th, and the grid
        // shows 6 to 10 left to right.
        for (i in 0 until blockCount) {
            val dateTime = startDate.minusDays(i)

            dates.add(dateTime)
            LogApp.d("WeekFrament", dateTime.toString())
        }
        // Needs a blockCount of at least 1, since an empty list has no last element to read.
        endDate = dates[dates.size - 1]
        dates.reverse()


        gridView?.setNumColumns(blockCount)

        weekAdapter = WeekFragmentAdapter(requireContext(), dates)
        gridView?.setAdapter(weekAdapter)

        // The shared selectedDate is updated before the listener runs, so the listener sees the
        // new value. The local redraw then moves the highlight within this grid.
        gridView?.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->

                selectedDate = weekAdapter!!.getItem(position)
                mClickListener?.onItemClick(weekAdapter!!, view!!, position)
                weekAdapter?.notifyDataSetChanged()
            }
    }

    fun invalidateViews() {
        if (weekAdapter != null) {
            weekAdapter?.notifyDataSetChanged()
        }
    }

    inner class WeekFragmentAdapter(private val context: Context, private val days: ArrayList<DateTime>) : BaseAdapter() {
        private var firstDay: DateTime? = null

        override fun getCount(): Int {
            return days.size
        }

        override fun getItem(position: Int): DateTime {
            return days.get(position)
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            var view = view
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.week_grid_item, parent, false)
                firstDay = getItem(0) //기준일
            }

            val textView = view!!.findViewById<TextView>(R.id.daytext)

            val date = getItem(position)
            // Color and background are reset on each bind because recycled views may still carry
            // the highlight from another day.
            textView.setTextColor(Color.WHITE)
            textView!!.setBackground(null)

            // Dates match by calendar day, so the time of day stored in selectedDate does not
            // affect the highlight.
            if (selectedDate != null && selectedDate!!.toLocalDate() == date.toLocalDate()) {
                textView.setBackgroundResource(R.drawable.bg_round_select_date)
            }
            textView.setText(date.getDayOfMonth().toString())
            return view
        }
    }

    companion object {
        private const val TAG = "WeekFragment"
        /**
         * Shared by all WeekFragment instances and overwritten from the arguments whenever any
         * instance runs init.
         */
        var selectedDate: DateTime = DateTime.now()

        fun create(
            selectedDate: DateTime,
            startDate: DateTime = DateTime(),
            blockCount: Int = 5,
            clickListener: OnItemClickListener
        ): WeekFragment {
            val f = WeekFragment()
            val args = Bundle()
            // Dates go into the arguments as Serializable so a recreated fragment can rebuild its
            // grid. The click listener is held only on this instance.
            args.putSerializable("selectedDate", selectedDate)
            args.putSerializable("startDate", startDate)
            args.putInt("blockCount", blockCount)
            f.setArguments(args)

            f.setOnItemClickListener { adapter, view, i ->
                clickListener.onItemClick(adapter, view, i)
            }
            return f
        }
    }
}
