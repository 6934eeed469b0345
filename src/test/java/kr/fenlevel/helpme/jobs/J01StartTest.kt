package kr.fenlevel.helpme.jobs

import android.Manifest
import android.app.Activity
import androidx.preference.PreferenceManager
import kr.fenlevel.helpme.CheckPermissionActivity
import kr.fenlevel.helpme.LoginActivity
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.SplashActivity
import kr.fenlevel.helpme.StartHost
import kr.fenlevel.helpme.TutorialActivity
import kr.fenlevel.helpme.service.MainService
import kr.fenlevel.helpme.testing.Accounts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J1: the app opens on the splash, then the login entry (signed out) or the main screen with its service (signed in). */
@RunWith(RobolectricTestRunner::class)
class J01StartTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun setUp() {
        StartHost.up()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    private fun launch(): SplashActivity {
        while (shadowOf(app).nextStartedActivity != null) Unit
        return Robolectric.buildActivity(SplashActivity::class.java, StartHost.launcher()).setup().get()
    }

    private fun next(from: Activity) = shadowOf(from).nextStartedActivity.component?.className

    @Test
    fun signedInTheSplashRenewsTheTokenAndOpensTheMainScreenWhichStartsItsService() {
        Accounts.signIn(Accounts.create("부모"))
        StartHost.allowAll()
        val token = prefs.getString("auth.access_token", null)
        val splash = launch()
        StartHost.until { splash.isFinishing }
        assertNotEquals(token, prefs.getString("auth.access_token", null))
        assertEquals(MainActivity::class.java.name, next(splash))

        while (shadowOf(app).nextStartedService != null) Unit
        Robolectric.buildActivity(MainActivity::class.java).setup()
        StartHost.run(1000)
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }.toList()
        assertTrue(started.toString(), MainService::class.java.name in started)
    }

    @Test
    fun signedOutTheTutorialComesFirstThenThePhoneEntryLeadsAKnownNumberToTheLogin() {
        val user = Accounts.create("부모")
        val splash = launch()
        StartHost.until { shadowOf(splash).peekNextStartedActivity() != null }
        val tutorial = shadowOf(splash).nextStartedActivity
        assertEquals(TutorialActivity::class.java.name, tutorial.component?.className)
        shadowOf(splash).receiveResult(tutorial, Activity.RESULT_OK, null)
        StartHost.run(2000)

        splash.binding.splashPhone.editPhone.setText(user.phone)
        StartHost.run(1000)
        splash.binding.splashPhone.btnNext.performClick()
        StartHost.until { shadowOf(splash).peekNextStartedActivity() != null }
        val login = shadowOf(splash).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertEquals("phone", login.getStringExtra("type"))
    }

    @Test
    fun leavingTheTutorialClosesTheApp() {
        val splash = launch()
        StartHost.until { shadowOf(splash).peekNextStartedActivity() != null }
        shadowOf(splash).receiveResult(shadowOf(splash).nextStartedActivity, Activity.RESULT_CANCELED, null)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aSessionTheServerNoLongerKnowsIsSignedOutAndStaysOnTheSplash() {
        prefs.edit().putBoolean("user.isLogin", true).putString("auth.access_token", "gone").putBoolean("isTutorial", true).commit()
        val splash = launch()
        StartHost.run(6000)
        assertFalse(prefs.getBoolean("user.isLogin", false))
        assertNull(prefs.getString("auth.access_token", null))
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)
    }

    @Test
    fun signedInWithoutTheWalkThroughsPermissionsTheSplashOpensIt() {
        Accounts.signIn(Accounts.create("부모"))
        val splash = launch()
        StartHost.until { splash.isFinishing }
        assertEquals(CheckPermissionActivity::class.java.name, next(splash))
    }
}
