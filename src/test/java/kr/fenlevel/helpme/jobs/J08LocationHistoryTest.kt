package kr.fenlevel.helpme.jobs

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.DatePicker
import android.widget.GridView
import com.naver.maps.map.MapFragment
import com.naver.maps.map.NaverMap
import com.naver.maps.map.overlay.CircleOverlay
import com.naver.maps.map.overlay.Marker
import java.util.Calendar
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kr.fenlevel.helpme.GlobalApplication
import kr.fenlevel.helpme.LocationsActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.StartHost
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.CurrentData
import kr.fenlevel.helpme.api.user.UserApi
import kr.fenlevel.helpme.libs.calendar.WeekFragment
import kr.fenlevel.helpme.testing.Accounts
import org.joda.time.LocalDate
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = GlobalApplication::class)
class J08LocationHistoryTest {
    private fun touch(view: View, action: Int) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))

    private fun day(date: Date) = SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(date)

    private fun serverDay(date: Date) = JSONObject(SignedInCalls.get("api/v1/locations?date=" + day(date))).getJSONArray("data")

    private fun ago(minutes: Long) = System.currentTimeMillis() - minutes * 60_000

    /** Fixes (latitude to time) that a phone sent. */
    private fun sent(vararg fixes: Pair<Double, Long>, token: String = SignedInCalls.token()) = SignedInCalls.json("api/v1/update/locations",
        fixes.joinToString(",", """{"location":[""", "]}") { """{"timestamp":${it.second},"coords":{"latitude":${it.first},"longitude":127.0}}""" }, token)

    private fun naverMap(screen: LocationsActivity): NaverMap {
        var map: NaverMap? = null
        (screen.supportFragmentManager.findFragmentById(R.id.map_frame) as MapFragment).getMapAsync { map = it }
        HomeSteps.waitFor { map != null }
        return map!!
    }

    @Test
    fun myHistoryDrawsTodaysPathReplaysItAndDeletesTheDay() {
        val main = HomeSteps.openHome(Accounts.create("보호자"))
        sent(37.50 to ago(20), 37.51 to ago(10))
        val screen = HomeSteps.startFromDrawer(main, "나의 위치기록") as LocationsActivity
        // The notice comes first, once.
        assertTrue(UserSteps.shows("위치기록 안내"))
        UserSteps.confirm(null)
        assertTrue(StartHost.dialogTexts().isEmpty())

        // The day's path: the bar runs over both points and starts at the last.
        HomeSteps.waitFor { screen.binding.seekbarNavi.max == 1 }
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
        assertTrue(UserSteps.shows(day(Date()) + "\n위치기록을 삭제 하시겠습니까?"))
        UserSteps.confirm()
        HomeSteps.waitFor { ShadowToast.getTextOfLatestToast() == "위치 기록이 존재 하지 않습니다." }
        assertEquals(0, serverDay(Date()).length())
        // Nothing left to delete: the menu says so.
        shadowOf(screen).clickMenuItem(R.id.action_delete_all)
        assertTrue(UserSteps.shows("삭제 할 위치기록이 없습니다."))
    }

    @Test
    fun aChildsDayFromTheChildPanelComesWithTheChildsZonesWhichTheZoneButtonHides() {
        val parent = Accounts.create("엄마")
        val child = Accounts.create("아이")
        sent(37.50 to ago(20), 37.51 to ago(10), token = HomeSteps.Remote.family(parent, child).second)
        val main = HomeSteps.openHome(parent)
        val list = main.binding.appBarMain.contentMain.mainBtnParent.listChilds
        HomeSteps.row(list, "아이")
        HostSteps.call(SignedInCalls.token(), "POST", "family/${main.childsItems.single().uid}/zone/add", "name" to "학교", "code" to "school",
            "latitude" to "37.505", "longitude" to "127.0", "radius" to "150")
        // The user picks the child on the home map, then the panel's location history.
        HomeSteps.row(list, "아이").performClick()
        HostSteps.idle()
        main.binding.appBarMain.contentMain.mainChildInfo.btnLocationHistory.performClick()
        val screen = HostSteps.open<LocationsActivity>(generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == LocationsActivity::class.java.name })
        UserSteps.confirm(null)

        HomeSteps.waitFor { screen.binding.seekbarNavi.max == 1 }
        val map = naverMap(screen)
        HomeSteps.waitFor { map.overlays.any { it is CircleOverlay } }
        assertTrue(map.overlays.filterIsInstance<CircleOverlay>().all { it.radius == 150.0 })
        assertTrue(map.overlays.filterIsInstance<Marker>().any { it.captionText == "학교" })
        screen.binding.btnZone.performClick()
        assertTrue(map.overlays.none { it is CircleOverlay })
        screen.binding.btnZone.performClick()
        assertTrue(map.overlays.any { it is CircleOverlay })
    }

    @Test
    fun aDayOverThirtyDaysBackIsRefusedAndAnEarlierDayShowsItsPath() {
        HostSteps.freshProcess()
        HostSteps.signIn(Accounts.create("아이"))
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1); set(Calendar.HOUR_OF_DAY, 12) }
        sent(37.52 to yesterday.timeInMillis, 37.53 to yesterday.timeInMillis + 600_000)
        val screen = HostSteps.open<LocationsActivity>(Intent(RuntimeEnvironment.getApplication(), LocationsActivity::class.java)
            .putExtra("uid", "").putExtra("type", "MyLocations"))
        UserSteps.confirm(null)
        HomeSteps.waitFor { ShadowToast.getTextOfLatestToast() == "위치 기록이 존재 하지 않습니다." }

        fun pick(date: Calendar) {
            screen.binding.textCurrentDate.performClick()
            val picker = ShadowAlertDialog.getLatestAlertDialog()
            picker.findViewById<DatePicker>(R.id.date_picker)!!.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
            picker.findViewById<View>(R.id.btn_ok)!!.performClick()
        }
        pick(Calendar.getInstance().apply { add(Calendar.DATE, -40) })
        assertTrue(UserSteps.shows("30일 이전 날짜는 조회 할 수 없습니다."))
        UserSteps.confirm()
        assertEquals(day(Date()), screen.binding.textCurrentDate.text.toString())

        pick(yesterday)
        HomeSteps.waitFor { screen.binding.seekbarNavi.max == 1 }
        assertEquals(day(yesterday.time), screen.binding.textCurrentDate.text.toString())
    }

    @Test
    fun afterTheScreenTurnsATapOnADayOfTheWeekStillOpensThatDay() {
        HostSteps.signIn(Accounts.create("아이"))
        val history = Robolectric.buildActivity(LocationsActivity::class.java, Intent(RuntimeEnvironment.getApplication(), LocationsActivity::class.java)
            .putExtra("uid", "").putExtra("type", "MyLocations")).setup()
        UserSteps.confirm(null)
        HomeSteps.waitFor { ShadowToast.getTextOfLatestToast() == "위치 기록이 존재 하지 않습니다." }
        ShadowToast.reset()
        val screen = history.recreate().get()
        HomeSteps.waitFor { ShadowToast.getTextOfLatestToast() == "위치 기록이 존재 하지 않습니다." }

        // This week's row ends today; its fourth cell is yesterday.
        val week = screen.supportFragmentManager.fragments.filterIsInstance<WeekFragment>().map { it.requireView().findViewById<GridView>(R.id.gridView)!! }
            .single { (it.adapter as WeekFragment.WeekFragmentAdapter).getItem(4).toLocalDate() == LocalDate.now() }
        week.performItemClick(week.adapter.getView(3, null, week), 3, 0)
        assertEquals(day(Calendar.getInstance().apply { add(Calendar.DATE, -1) }.time), screen.binding.textCurrentDate.text.toString())
    }

    @Test
    fun aCurrentPlaceTheAppSendsShowsInTheDaysHistory() {
        HostSteps.signIn(Accounts.create("아이"))
        val sent = ServerApi.getInstance(RuntimeEnvironment.getApplication()).create(UserApi::class.java)
            .current(CurrentData("fused", 37.54, 127.0, null, null, null, null, "still", null, null, null, null, null, null)).execute()
        assertEquals(true, sent.body()?.success)
        assertEquals(37.54, serverDay(Date()).getJSONArray(0).getJSONObject(0).getDouble("latitude"), 1e-9)
    }
}
