package kr.fenlevel.helpme.jobs

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import kr.fenlevel.helpme.ChooserActivity
import kr.fenlevel.helpme.jobs.HomeSteps.Remote
import kr.fenlevel.helpme.jobs.HomeSteps.open
import kr.fenlevel.helpme.jobs.HomeSteps.openHome
import kr.fenlevel.helpme.jobs.HomeSteps.row
import kr.fenlevel.helpme.jobs.HomeSteps.texts
import kr.fenlevel.helpme.jobs.HomeSteps.waitFor
import kr.fenlevel.helpme.testing.Accounts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class J24ChooserTest {

    @Test
    fun theChildsNavigateButtonOffersTheMapAppAndOpensItAtTheChild() {
        val parent = Accounts.create("엄마")
        val child = Accounts.create("민지")
        Remote.location(Remote.family(parent, child).second, 37.5665, 126.978)
        val maps = MapApps.mapApp("com.google.android.apps.maps", "지도")

        val main = openHome(parent)
        val info = main.binding.appBarMain.contentMain.mainChildInfo
        row(main.binding.appBarMain.contentMain.mainBtnParent.listChilds, "민지").performClick()
        waitFor { info.textViewAddress.text.isNotEmpty() }
        info.btnNavigation.performClick()
        val chooser = open<ChooserActivity>(generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == ChooserActivity::class.java.name })

        val started = MapApps.pick(chooser, "지도")
        assertEquals("geo:0,0?q=37.5665,126.978", started.dataString)
        assertEquals(maps, started.component)
        // The sheet hides first and closes once its 500 ms slide is over.
        assertFalse(chooser.isFinishing)
        waitFor { chooser.isFinishing }
    }

    @Test
    fun onlyKnownMapAppsAreOfferedAndANavigatorGetsThePlainPoint() {
        val navi = MapApps.mapApp("com.kt.navi", "올레 navi")
        MapApps.mapApp("com.example.atlas", "아틀라스")
        val chooser = open<ChooserActivity>(Intent(RuntimeEnvironment.getApplication(), ChooserActivity::class.java)
            .putExtra("name", "학교").putExtra("latitude", 37.5).putExtra("longitude", 127.25))

        val started = MapApps.pick(chooser, "올레 navi")
        assertEquals(1, chooser.binding.chooser.listChooser.adapter.count)
        assertEquals("geo:37.5,127.25", started.dataString)
        assertEquals(navi, started.component)
    }
}

object MapApps {
    /** Installs an app whose activity, labelled [label], opens geo: points, as a map app does on a phone. */
    fun mapApp(pkg: String, label: String): ComponentName {
        val app = ComponentName(pkg, "$pkg.MapActivity")
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.addActivityIfNotPresent(app).nonLocalizedLabel = label
        pm.addIntentFilterForActivity(app, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("geo") })
        return app
    }

    /** Taps the app labelled [label] once the sheet lists it, and gives the intent that it started. */
    fun pick(chooser: ChooserActivity, label: String): Intent {
        val grid = chooser.binding.chooser.listChooser
        var app: View? = null
        waitFor { (0 until grid.childCount).map { grid.getChildAt(it) }.firstOrNull { label in texts(it) }.also { app = it } != null }
        app!!.performClick()
        return shadowOf(chooser).nextStartedActivity
    }
}
