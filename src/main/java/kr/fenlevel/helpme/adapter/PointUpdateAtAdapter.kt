/*
 * Builds the info-window view showing when a point was last updated. The title is updated_at as
 * HH:mm, and the description is DateUtils' string for the same instant in parentheses.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Locale
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.CurrentData
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.utils.DateUtils

class PointUpdateAtAdapter(private val mContext: Context, private val currentData: CurrentData) : ShareMap.ShareInfoWindow.Adapter()
{

    /**
     * Formats as 24-hour HH:mm with the Korean locale.
     */
    val dateFormat = SimpleDateFormat("HH:mm", Locale.KOREA)

    override fun getView(infoWindow: ShareMap.ShareInfoWindow): View
    {
        val inflater = LayoutInflater.from(mContext)
        val view: View = inflater.inflate(R.layout.item_location_info_window, null, false)
        val textTitle = view.findViewById<TextView>(R.id.textTitle)
        val btnNavigation = view.findViewById<LinearLayout>(R.id.btnNavigation)
        val textDescription = view.findViewById<TextView>(R.id.textDescription)

        textTitle.text = dateFormat.format(currentData.updated_at)

        // updated_at must be non-null, because the !! throws if it is missing.
        val dataTime = DateUtils.formatTimeString(currentData.updated_at!!)
        textDescription.text = "( $dataTime )"

        return view
    }

}
