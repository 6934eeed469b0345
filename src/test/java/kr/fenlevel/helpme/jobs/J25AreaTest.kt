package kr.fenlevel.helpme.jobs

import android.app.Activity
import kr.fenlevel.helpme.AreaActivity
import kr.fenlevel.helpme.StartHost
import kr.fenlevel.helpme.UserActivity
import kr.fenlevel.helpme.adapter.AreaAdapter
import kr.fenlevel.helpme.jobs.UserSteps.open
import kr.fenlevel.helpme.jobs.UserSteps.press
import kr.fenlevel.helpme.jobs.HomeSteps.row
import kr.fenlevel.helpme.jobs.HostSteps.call
import kr.fenlevel.helpme.jobs.HostSteps.login
import kr.fenlevel.helpme.testing.Accounts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J25: choosing the region (city, district, neighbourhood) from the profile; the server keeps it. */
@RunWith(RobolectricTestRunner::class)
class J25AreaTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StartHost.up()
    }

    @Test
    fun theRegionChosenInThreeStepsIsSavedToTheProfile() {
        val user = Accounts.create("할머니")
        Accounts.signIn(user)
        val profile = Robolectric.buildActivity(UserActivity::class.java).setup().get()
        press(row(profile.binding.properyts, "지역"))
        val area = open(profile, AreaActivity::class.java)
        press(row(area.binding.listSido, "부산광역시"))
        press(row(area.binding.areaGugun.listGugun, "부산진구"))
        press(row(area.binding.listSido, "서울특별시"))
        assertFalse(area.binding.btnSave.isEnabled)
        press(row(area.binding.areaGugun.listGugun, "중구"))
        press(row(area.binding.areaDong.listDong, "태평로1가"))
        assertEquals("서울특별시 / 중구 / 태평로1가", area.binding.textSelected.text.toString())
        press(area.binding.btnSave)

        assertEquals(Activity.RESULT_OK, shadowOf(area).resultCode)
        shadowOf(profile).receiveResult(area.intent, shadowOf(area).resultCode, shadowOf(area).resultIntent)
        StartHost.run(1000)
        assertEquals("서울특별시 중구 태평로1가", call(login(user), "GET", "user").getJSONObject("data").getString("area_text"))
    }

    @Test
    fun anotherCityEmptiesTheNeighbourhoodsAndTheChoice() {
        val area = Robolectric.buildActivity(AreaActivity::class.java).setup().get()
        press(row(area.binding.listSido, "서울특별시"))
        press(row(area.binding.areaGugun.listGugun, "중구"))
        press(row(area.binding.areaDong.listDong, "태평로1가"))
        press(row(area.binding.listSido, "부산광역시"))
        assertEquals(0, area.binding.areaDong.listDong.adapter!!.itemCount)
        assertFalse(area.binding.btnSave.isEnabled)
        area.finishActivity()
        assertFalse(area.isFinishing)
        assertNull(shadowOf(area).resultIntent)
    }

    @Test
    fun aCityTappedBeforeTheLastOnesDistrictsArriveListsOnlyItsOwn() {
        val area = Robolectric.buildActivity(AreaActivity::class.java).setup().get()
        val busan = row(area.binding.listSido, "부산광역시")
        val seoul = row(area.binding.listSido, "서울특별시")
        busan.performClick()
        seoul.performClick()
        StartHost.run(3000)
        val districts = area.binding.areaGugun.listGugun.adapter as AreaAdapter
        assertEquals(setOf("서울특별시"), (0 until districts.itemCount).map { districts.getItemAtPosition(it).sido }.toSet())
    }
}
