package kr.fenlevel.helpme.jobs

import android.content.Intent
import kr.fenlevel.helpme.PlacesActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.ZoneCreateActivity
import kr.fenlevel.helpme.testing.Accounts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostSteps.ShadowFusedLocation::class])
class J10PlacesTest {
    /**
     * On the zone screen (which the app starts from nowhere, so with the extras its map twin gets for "집") the user
     * picks the place: first saves with no place, then searches "덕수", taps it and saves: the zone screen shows that place.
     */
    @Test
    fun searchAPlaceAndSaveIt() {
        val user = Accounts.create("아빠")
        HomeSteps.openHome(user)
        val app = RuntimeEnvironment.getApplication()
        val zone = HomeSteps.open<ZoneCreateActivity>(Intent(app, ZoneCreateActivity::class.java)
            .putExtra("zone.code", "Home").putExtra("zone.name", "집"))
        zone.binding.btnSave.performClick()
        assertTrue(UserSteps.shows("장소를 선택 하세요."))
        UserSteps.confirm()
        zone.binding.imagePhoto.performClick()
        val asked = shadowOf(zone).nextStartedActivityForResult
        val places = HomeSteps.open<PlacesActivity>(asked.intent)
        val list = places.binding.placeList.listPlaces

        places.binding.placeList.editValue.setText("덕수")
        HomeSteps.row(list, "덕수궁").performClick()
        places.binding.placeList.btnSave.performClick()
        HomeSteps.waitFor { places.isFinishing }
        val result = shadowOf(places)
        shadowOf(zone).receiveResult(asked.intent, result.resultCode, result.resultIntent)

        HomeSteps.row(zone.binding.properyts, "서울특별시 중구 세종대로 99")
        assertEquals(37.5658, zone.zoneData!!.latitude!!, 1e-4)
    }
}
