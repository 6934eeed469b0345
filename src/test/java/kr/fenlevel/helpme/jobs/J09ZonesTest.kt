package kr.fenlevel.helpme.jobs

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceManager
import kr.fenlevel.helpme.FamilyChildZoneActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.ZoneActivity
import kr.fenlevel.helpme.ZoneCreateMapActivity
import kr.fenlevel.helpme.ZoneQuickActivity
import kr.fenlevel.helpme.api._model.ZoneData
import kr.fenlevel.helpme.jobs.HomeSteps.open
import kr.fenlevel.helpme.jobs.HomeSteps.openHome
import kr.fenlevel.helpme.jobs.HomeSteps.row
import kr.fenlevel.helpme.jobs.HomeSteps.waitFor
import kr.fenlevel.helpme.jobs.HomeSteps.Remote.family
import kr.fenlevel.helpme.jobs.HostSteps.list
import kr.fenlevel.helpme.jobs.HostSteps.login
import kr.fenlevel.helpme.testing.Accounts
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostSteps.ShadowFusedLocation::class])
class J09ZonesTest {
    /**
     * A child with a guardian opens safe-return from the home's quick menu, goes to the zone list, adds the preset
     * "학교" and a zone of its own (first with the name left empty), renames the school, and deletes the other one.
     */
    @Test
    fun createEditAndDeleteZones() {
        val parent = Accounts.create("엄마")
        val child = Accounts.create("아이")
        family(parent, child)
        val zones = ZoneSteps.zoneList(child)

        zones.binding.layoutSchool.performClick()
        ZoneSteps.saveZone(ZoneSteps.zoneMap(zones), null)
        zones.binding.btnCreate.performClick()
        val own = ZoneSteps.zoneMap(zones)
        own.binding.zoneSearch.editZoneName.setText("")
        own.binding.zoneSearch.btnSave.performClick()
        assertTrue(UserSteps.shows("장소 이름을 입력해 주세요."))
        UserSteps.confirm()
        ZoneSteps.saveZone(own, "할머니댁")
        row(zones.binding.listZones, "할머니댁")
        assertEquals(setOf("학교", "할머니댁"), ZoneSteps.serverZones(child).keys)

        row(zones.binding.listZones, "학교").findViewById<View>(R.id.textTitle)!!.performClick()
        ZoneSteps.saveZone(ZoneSteps.zoneMap(zones), "중학교", move = false)
        row(zones.binding.listZones, "할머니댁").findViewById<View>(R.id.btnRemove)!!.performClick()
        UserSteps.confirm()
        waitFor { ZoneSteps.serverZones(child).keys == setOf("중학교") }
        assertEquals(100.0, ZoneSteps.serverZones(child).getValue("중학교").getDouble("radius"), 0.0)
    }

    /**
     * A guardian opens the zone management from the drawer after the child has left the family on its phone, and
     * turns the child's zone alerts off: the server refuses, and the switch shows the alerts on again.
     */
    @Test
    fun aRefusedZoneAlertSwitchShowsTheServersSettingAgain() {
        val parent = Accounts.create("엄마")
        val child = Accounts.create("아이")
        family(parent, child)
        val main = openHome(parent)
        waitFor { main.childsItems.isNotEmpty() }
        val screen = HomeSteps.startFromDrawer(main, "안심존관리") as FamilyChildZoneActivity
        fun switch() = row(screen.binding.listFamilys, "아이").findViewById<SwitchCompat>(R.id.switchAlarm)!!
        waitFor { switch().isChecked }

        val c = login(child)
        val relation = HostSteps.call(c, "GET", "familys").getJSONObject("data").getJSONArray("parents").getJSONObject(0).getString("uid")
        HostSteps.call(c, "POST", "family/remove", "uid" to relation)
        switch().performClick()
        waitFor { switch().isChecked }
        HostSteps.idle(1000)
        assertTrue(switch().isChecked)
    }

    /** A child taps save twice in quick succession on a new zone; the server keeps it once. */
    @Test
    fun aNewZoneSavedWithTwoQuickTapsIsAddedOnce() {
        val parent = Accounts.create("아빠")
        val child = Accounts.create("아들")
        family(parent, child)
        val zones = ZoneSteps.zoneList(child)
        zones.binding.btnCreate.performClick()
        ZoneSteps.saveZone(ZoneSteps.zoneMap(zones), "학원", taps = 2)
        row(zones.binding.listZones, "학원")
        val saved = list(login(child), "zones")
        assertEquals(listOf("학원"), (0 until saved.length()).map { saved.getJSONObject(it).getString("name") })
    }

    /** A child taps the photo of a zone in the list; the zone opens for editing. */
    @Test
    fun tappingAZonesPhotoOpensItForEditing() {
        val parent = Accounts.create("엄마")
        val child = Accounts.create("딸")
        family(parent, child)
        val zones = ZoneSteps.zoneList(child)
        zones.binding.layoutSchool.performClick()
        ZoneSteps.saveZone(ZoneSteps.zoneMap(zones), null)
        row(zones.binding.listZones, "학교").findViewById<View>(R.id.layoutPhoto)!!.performClick()
        assertEquals("학교", (shadowOf(zones).nextStartedActivity?.getSerializableExtra("data") as ZoneData?)?.name)
    }
}

object ZoneSteps {
    /** A finger dragging the map across [view]. */
    fun drag(view: View, dx: Float = 120f, dy: Float = 80f) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200f, 200f, 0))
        for (i in 1..5) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 200f + dx * i / 5, 200f + dy * i / 5, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 200f + dx, 200f + dy, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The zone map screen that [from] started, once its map is up. */
    fun zoneMap(from: Activity): ZoneCreateMapActivity {
        val screen = open<ZoneCreateMapActivity>(shadowOf(from).nextStartedActivity)
        waitFor { screen.supportFragmentManager.findFragmentById(R.id.map_frame)?.view != null }
        return screen
    }

    /** Drags the map to a new place (when [move]) and waits for its address, names the zone [name] (when given), saves. */
    fun saveZone(screen: ZoneCreateMapActivity, name: String?, move: Boolean = true, taps: Int = 1) {
        val address = screen.binding.zoneSearch.textZoneAddress.text.toString()
        if (move) drag(screen.supportFragmentManager.findFragmentById(R.id.map_frame)!!.view!!)
        waitFor { screen.binding.zoneSearch.textZoneAddress.text.toString().let { it.isNotEmpty() && (it != address || !move) } && screen.binding.zoneSearch.btnSave.isEnabled }
        name?.let { screen.binding.zoneSearch.editZoneName.setText(it) }
        // A tap reaches the button only while it is enabled.
        repeat(taps) { if (screen.binding.zoneSearch.btnSave.isEnabled) screen.binding.zoneSearch.btnSave.performClick() }
        waitFor { screen.isFinishing }
    }

    /** [child]'s zone list, opened from the home's quick menu once its guardian is known. */
    fun zoneList(child: Accounts.User): ZoneActivity {
        val main = openHome(child)
        waitFor { PreferenceManager.getDefaultSharedPreferences(main).getString("parents", "[]") != "[]" }
        main.findViewById<View>(R.id.btnHome)!!.performClick()
        val quick = open<ZoneQuickActivity>(shadowOf(main).nextStartedActivity)
        quick.binding.zoneQuick.btnZoneList.performClick()
        return open<ZoneActivity>(shadowOf(quick).nextStartedActivity)
    }

    /** [user]'s own zones as the server keeps them, by name. */
    fun serverZones(user: Accounts.User): Map<String, JSONObject> {
        val zones = list(login(user), "zones")
        return (0 until zones.length()).map { zones.getJSONObject(it) }.associateBy { it.getString("name") }
    }
}
