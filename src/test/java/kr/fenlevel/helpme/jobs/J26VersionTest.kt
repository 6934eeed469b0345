package kr.fenlevel.helpme.jobs

import android.content.Intent
import androidx.preference.PreferenceManager
import kr.fenlevel.helpme.BuildConfig
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.StartHost
import kr.fenlevel.helpme.TestLogActivity
import kr.fenlevel.helpme.VersionActivity
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.jobs.UserSteps.open
import kr.fenlevel.helpme.jobs.UserSteps.press
import kr.fenlevel.helpme.service.utils.LogDb
import kr.fenlevel.helpme.testing.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** J26: the version screen (ten taps on the version in the settings): the server switch, the logs and the export. */
@RunWith(RobolectricTestRunner::class)
class J26VersionTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun setUp() {
        StartHost.up()
    }

    private fun version() = Robolectric.buildActivity(VersionActivity::class.java, Intent(app, VersionActivity::class.java)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get()

    @Test
    fun theSwitchPointsTheAppAtOneServerAndTheLogScreenListsAndClearsTheAppsLog() {
        val version = version()
        version.binding.switchTestAlphaMode.isChecked = true
        assertEquals("http://alpha.service.example/", ApiConfig.BASE_URL(app))
        version.binding.switchTestLocalMode.isChecked = true
        assertFalse(version.binding.switchTestAlphaMode.isChecked)
        assertEquals(Backend.url, ApiConfig.BASE_URL(app))

        LogDb.add(app, "J26", "첫 기록")
        LogDb.add(app, "J26", "둘째 기록")
        StartHost.run(500)
        press(version.binding.btnTestLog)
        val log = open(version, TestLogActivity::class.java)
        StartHost.until { log.binding.listLocations.isShown && StartHost.texts(log.binding.listLocations).any { "둘째 기록" in it } }
        assertTrue(StartHost.texts(log.binding.listLocations).any { "첫 기록" in it })

        log.onOptionsItemSelected(RoboMenuItem(R.id.action_delete_all))
        UserSteps.confirm("확인")
        StartHost.until { log.binding.textViewEmptyData.isShown }
    }

    @Test
    fun noSwitchOnLeavesTheBuiltInServer() {
        prefs.edit().putString("ApiConfig.BASE_URL", "https://beta.service.example/").commit()
        val version = version()
        assertTrue(version.binding.switchTestBetaMode.isChecked)
        version.binding.switchTestBetaMode.isChecked = false
        assertEquals(BuildConfig.BASE_URL, ApiConfig.BASE_URL(app))
    }

    @Test
    fun theExportSharesTheDatabaseThroughTheAppsFileProvider() {
        val version = version()
        press(version.binding.btnExport)
        val chooser = shadowOf(version).nextStartedActivity
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)
        assertNotNull(uri)
        assertEquals("kr.fenlevel.helpme.provider", uri!!.authority)
    }
}
