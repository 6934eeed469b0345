package kr.fenlevel.helpme.jobs

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.naver.maps.map.MapFragment
import com.naver.maps.map.NaverMap
import com.naver.maps.map.overlay.Marker
import androidx.media3.common.PlaybackException
import androidx.media3.ui.PlayerView
import kr.fenlevel.helpme.CctvActivity
import kr.fenlevel.helpme.CctvViewFullActivity
import kr.fenlevel.helpme.R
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
        val main = HomeSteps.openHome(Accounts.create("보호자"))
        var map: NaverMap? = null
        main.supportFragmentManager.fragments.filterIsInstance<MapFragment>().single().getMapAsync { map = it }
        HomeSteps.waitFor { map != null && main.shareMap != null }
        // The user looks at Gangnam station, where two cameras stand, then turns the CCTV layer on.
        main.shareMap!!.setMapCenter(ShareMap.SharePosition(37.497, 127.0345), 14.0)
        HostSteps.idle()
        main.mainUtils.quickMenuButtons["Cctv"]!!.performClick()
        HomeSteps.waitFor { main.cctvMarkers.size == 2 }
        assertEquals(setOf("강남대로 강남역", "역삼초교 앞 어린이보호구역"), main.cctvMarkers.map { (it.tag as CctvData).cctv_name }.toSet())

        val marker = map!!.overlays.filterIsInstance<Marker>().single { it.position.latitude == 37.4981 && it.position.longitude == 127.0279 }
        marker.onClickListener!!.onClick(marker)
        val intent = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == CctvViewFullActivity::class.java.name }
        val page = HostSteps.open<CctvViewFullActivity>(intent)
        assertEquals("강남대로 강남역", page.binding.title.text.toString())
        val url = shadowOf(webView(page.binding.root)!!).lastLoadedUrl
        assertTrue(url.startsWith(Backend.url + "web/cctv?cctv_id=CCTV-0002"))
        assertTrue(SignedInCalls.get(url.removePrefix(Backend.url)).contains("강남대로 강남역"))

        // CctvActivity (nothing in the code starts it), given the camera's extras, loads its stream with the HLS player,
        // which finds the stand-in's page no playlist and reports it (the activity's own error path)
        val cam = marker.tag as CctvData
        val cctv = HostSteps.open<CctvActivity>(Intent(main, CctvActivity::class.java).putExtra("cctv_id", cam.cctv_id)
            .putExtra("cctv_name", cam.cctv_name).putExtra("center_name", cam.center_name))
        val player = cctv.findViewById<PlayerView>(R.id.playerView)!!.player!!
        HomeSteps.waitFor { player.playerError != null }
        assertEquals(PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED, player.playerError!!.errorCode)

        // Turning the layer off takes the cameras off the map.
        main.mainUtils.quickMenuButtons["Cctv"]!!.performClick()
        assertTrue(main.cctvMarkers.isEmpty())
        assertTrue(map!!.overlays.none { it is Marker && it.position.latitude == 37.4981 })
    }
}
