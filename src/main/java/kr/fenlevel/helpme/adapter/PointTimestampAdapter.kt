/*
 * Builds the info-window view for one location point on a ShareMap from the CurrentData given at
 * construction, so every getView call renders the same record. The title shows the point's HH:mm
 * time, or a start~end range when the stay exceeds 300 seconds. The description pairs the stay
 * length from formatTime with DateUtils' time string. The address goes into its own text view.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.CurrentData
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.utils.DateUtils

class PointTimestampAdapter(private val mContext: Context,private val currentData: CurrentData) : ShareMap.ShareInfoWindow.Adapter()
{

    /**
     * 24-hour hours and minutes only, so a range that crosses midnight shows a smaller end time.
     */
    val dateFormat = SimpleDateFormat("HH:mm", Locale.KOREA)

    override fun getView(info: ShareMap.ShareInfoWindow): View
    {
        val inflater = LayoutInflater.from(mContext)
        val view: View = inflater.inflate(R.layout.item_location_info_window, null, false)
        val textTitle = view.findViewById<TextView>(R.id.textTitle)
        val textDescription = view.findViewById<TextView>(R.id.textDescription)
        val textAddress = view.findViewById<TextView>(R.id.textAddress)

        val startTime = dateFormat.format(currentData.timestamp)
        
        val calendar = Calendar.getInstance()
        calendar.time = currentData.timestamp
        // A null staytime adds nothing, so endTime then equals startTime.
        calendar.add(Calendar.SECOND, currentData.staytime ?: 0)
        val endTime = dateFormat.format(calendar.time)

        // A range is shown only for stays over 300 seconds; for example, 14:00 with staytime 1800
        // gives "14:00 ~ 14:30".
        if(currentData.staytime != null && (currentData.staytime ?: 0) > 300) {
            textTitle.text = "$startTime ~ $endTime"
        }else{
            textTitle.text = dateFormat.format(currentData.timestamp)
        }


        // timestamp must be non-null here, because the !! throws otherwise.
        val dataTime = DateUtils.formatTimeString(currentData.timestamp!!)
        val dataText = if((currentData.staytime ?: 0) > 300) {
            val duration = formatTime(currentData.staytime?.toLong() ?: 0)
            "${duration}분 ( $dataTime )"
        }else{
            "( $dataTime )"
        }

        textAddress.text = currentData.address
        textDescription.text = dataText

        return view
    }

    /**
     * Hours wrap at 24 and leftover seconds are dropped: 5400 gives "01:30", 1800 gives "30", and
     * 90000 (25 h) gives "01:00"; the caller then appends its literal suffix.
     */
    private fun formatTime(seconds: Long): String {
        val hours = TimeUnit.SECONDS.toHours(seconds) % 24
        val minutes = TimeUnit.SECONDS.toMinutes(seconds) % 60

        return if (hours == 0L) {
            String.format("%02d", minutes)
        } else {
            String.format("%02d:%02d", hours, minutes)
        }
    }
}
