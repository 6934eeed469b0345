package kr.fenlevel.helpme.jobs

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceManager
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.QuickMenuActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.SettingActivity
import kr.fenlevel.helpme.SettingFragment
import kr.fenlevel.helpme.StartHost
import kr.fenlevel.helpme.jobs.HomeSteps.open
import kr.fenlevel.helpme.jobs.HomeSteps.openHome
import kr.fenlevel.helpme.jobs.HomeSteps.row
import kr.fenlevel.helpme.items.QuickMenuItem
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.utils.SharedUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class J24QuickMenuTest {

    @Test
    fun aQuickMenuTurnedOffInTheSettingsLeavesTheHome() {
        val main = openHome(Accounts.create("엄마"))
        assertNotNull(main.findViewById<View>(R.id.btnCctv))

        shadowOf(main).clickMenuItem(R.id.action_settings)
        val settings = open<SettingActivity>(shadowOf(main).nextStartedActivity)
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.settingFragment) as SettingFragment
        row(fragment.listView, "빠른 메뉴 편집").performClick()
        val quick = open<QuickMenuActivity>(shadowOf(settings).nextStartedActivity)
        assertEquals(6, quick.binding.listQuickMenus.adapter!!.itemCount)
        row(quick.binding.listQuickMenus, "CCTV").findViewById<SwitchCompat>(R.id.active)!!.performClick()

        val home = Robolectric.buildActivity(MainActivity::class.java, main.intent).setup().get()
        assertNull(home.findViewById<View>(R.id.btnCctv))
        assertNotNull(home.findViewById<View>(R.id.btnShare))
    }

    @Test
    fun retiredQuickMenusAreDroppedOnTheFirstChange() {
        StartHost.up()
        Accounts.signIn(Accounts.create())
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        SharedUtils.put(prefs, "quickMenus", arrayListOf(QuickMenuItem("Owl", 0, 0, "", "", "부엉이"),
            QuickMenuItem("Cctv", R.id.btnCctv, R.id.textCctv, "", "", "CCTV")) as Serializable)

        val quick = Robolectric.buildActivity(QuickMenuActivity::class.java).setup().get()
        assertEquals(1, quick.binding.listQuickMenus.adapter!!.itemCount)
        row(quick.binding.listQuickMenus, "CCTV").findViewById<SwitchCompat>(R.id.active)!!.performClick()

        val type = TypeToken.getParameterized(List::class.java, QuickMenuItem::class.java).type
        assertEquals(listOf("Cctv" to false), SharedUtils.getList<QuickMenuItem>(prefs, "quickMenus", type).map { it.code to it.active })
    }
}
