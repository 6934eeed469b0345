package kr.fenlevel.helpme.jobs

import android.view.MotionEvent
import android.view.View
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kr.fenlevel.helpme.GlobalApplication
import kr.fenlevel.helpme.LocationsActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.CurrentData
import kr.fenlevel.helpme.testing.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = GlobalApplication::class)
class J08LocationHistoryTest {
    private fun touch(view: View, action: Int) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))

    private fun day(date: Date) = SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(date)

    private fun serverDay(date: Date) = JSONObject(JobsC.get("api/v1/locations?date=" + day(date))).getJSONArray("data")

    /** Fixes (latitude to minutes ago) that the phone sent. */
    private fun sent(vararg fixes: Pair<Double, Long>) = JobsC.json("api/v1/update/locations", fixes.joinToString(",", """{"location":[""", "]}") {
        """{"timestamp":${System.currentTimeMillis() - it.second * 60_000},"coords":{"latitude":${it.first},"longitude":127.0}}"""
    })

    @Test
    fun myHistoryDrawsTodaysPathReplaysItAndDeletesTheDay() {
        val main = JobsC.home()
        sent(37.50 to 20L, 37.51 to 10L)
        val screen = JobsC.open<LocationsActivity>(JobsC.drawer(main, "나의 위치기록"))
        // The notice comes first, once.
        assertTrue(JobsC.dialog().contains("위치기록 안내"))
        JobsC.press(null)
        assertEquals("", JobsC.dialog())

        // The day's path: the bar runs over both points and starts at the last.
        JobsC.until { screen.binding.seekbarNavi.max == 1 }
        assertEquals(day(Date()), screen.binding.textCurrentDate.text.toString())
        assertEquals(1, screen.binding.seekbarNavi.progress)
        // Replay: one step back shows the first point.
        touch(screen.binding.btnPrevLoc, MotionEvent.ACTION_DOWN)
        touch(screen.binding.btnPrevLoc, MotionEvent.ACTION_UP)
        assertEquals(0, screen.binding.seekbarNavi.progress)
        assertEquals(37.50, (screen.driveInfoWindow!!.tag as CurrentData).latitude!!, 1e-9)
        assertTrue(screen.driveInfoWindow!!.isVisible)

        // The menu's delete, confirmed, empties the day on the server and on the screen.
        shadowOf(screen).clickMenuItem(R.id.action_delete_all)
        assertTrue(JobsC.dialog().contains(day(Date()) + "\n위치기록을 삭제 하시겠습니까?"))
        JobsC.press("확인")
        JobsC.until { ShadowToast.getTextOfLatestToast() == "위치 기록이 존재 하지 않습니다." }
        assertEquals(0, serverDay(Date()).length())
        // Nothing left to delete: the menu says so.
        shadowOf(screen).clickMenuItem(R.id.action_delete_all)
        assertTrue(JobsC.dialog().contains("삭제 할 위치기록이 없습니다."))
    }
}
