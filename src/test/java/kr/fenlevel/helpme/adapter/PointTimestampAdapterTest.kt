package kr.fenlevel.helpme.adapter

import android.content.Context
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import java.util.Calendar
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.CurrentData
import kr.fenlevel.helpme.map.ShareNaverMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The info window of a point on the location history map: a stay over five minutes is shown as a span. */
@RunWith(RobolectricTestRunner::class)
class PointTimestampAdapterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun window(staytime: Int?): Pair<String, String> {
        val at = Calendar.getInstance().apply { set(2026, 0, 5, 9, 0, 0) }.time
        val data = CurrentData("gps", 37.5, 127.0, null, null, null, null, null, "서울", at, staytime, null, null, null)
        val view = PointTimestampAdapter(context, data).getView(ShareNaverMap.ShareNaverInfoWindow(context))
        return view.findViewById<TextView>(R.id.textTitle)!!.text.toString() to
            view.findViewById<TextView>(R.id.textDescription)!!.text.toString()
    }

    @Test
    fun aLongStayShowsItsSpanAndMinutesAShortOneOnlyItsTime() {
        val (longTitle, longText) = window(1800)
        assertEquals("09:00 ~ 09:30", longTitle)
        assertTrue(longText, longText.startsWith("30분 ("))

        val (shortTitle, shortText) = window(300)
        assertEquals("09:00", shortTitle)
        assertTrue(shortText, shortText.startsWith("( "))
    }
}
