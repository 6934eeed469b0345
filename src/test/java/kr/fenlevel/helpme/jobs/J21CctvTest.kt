package kr.fenlevel.helpme.jobs

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.naver.maps.map.MapFragment
import com.naver.maps.map.NaverMap
import com.naver.maps.map.overlay.Marker
import kr.fenlevel.helpme.CctvViewFullActivity
import kr.fenlevel.helpme.GlobalApplication
import kr.fenlevel.helpme.api._model.CctvData
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = GlobalApplication::class)
class J21CctvTest {
    private fun webView(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    @Test
    fun theCctvButtonShowsTheCamerasInViewAndATapOpensTheCamerasPage() {
        val main = JobsB.openHome(Accounts.create("보호자"))
        var map: NaverMap? = null
        main.supportFragmentManager.fragments.filterIsInstance<MapFragment>().single().getMapAsync { map = it }
        JobsB.waitFor { map != null && main.shareMap != null }
        // The user looks at Gangnam station, where two cameras stand, then turns the CCTV layer on.
        main.shareMap!!.setMapCenter(ShareMap.SharePosition(37.497, 127.0345), 14.0)
        JobsD.idle()
        main.mainUtils.quickMenuButtons["Cctv"]!!.performClick()
        JobsB.waitFor { main.cctvMarkers.size == 2 }
        assertEquals(setOf("강남대로 강남역", "역삼초교 앞 어린이보호구역"), main.cctvMarkers.map { (it.tag as CctvData).cctv_name }.toSet())

        val marker = map!!.overlays.filterIsInstance<Marker>().single { it.position.latitude == 37.4981 && it.position.longitude == 127.0279 }
        marker.onClickListener!!.onClick(marker)
        val intent = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == CctvViewFullActivity::class.java.name }
        val page = JobsD.open<CctvViewFullActivity>(intent)
        assertEquals("강남대로 강남역", page.binding.title.text.toString())
        val url = shadowOf(webView(page.binding.root)!!).lastLoadedUrl
        assertTrue(url.startsWith(Backend.url + "web/cctv?cctv_id=CCTV-0002"))
        assertTrue(JobsC.get(url.removePrefix(Backend.url)).contains("강남대로 강남역"))

        // Turning the layer off takes the cameras off the map.
        main.mainUtils.quickMenuButtons["Cctv"]!!.performClick()
        assertTrue(main.cctvMarkers.isEmpty())
        assertTrue(map!!.overlays.none { it is Marker && it.position.latitude == 37.4981 })
    }
}
