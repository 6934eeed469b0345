package kr.fenlevel.helpme.jobs

import android.content.Intent
import android.view.View
import androidx.preference.PreferenceManager
import kr.fenlevel.helpme.CountDownActivity
import kr.fenlevel.helpme.GlobalApplication
import kr.fenlevel.helpme.HelpListActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.jobs.JobsD.app
import kr.fenlevel.helpme.jobs.JobsD.idle
import kr.fenlevel.helpme.jobs.JobsD.list
import kr.fenlevel.helpme.jobs.JobsD.login
import kr.fenlevel.helpme.jobs.JobsD.next
import kr.fenlevel.helpme.jobs.JobsD.nextService
import kr.fenlevel.helpme.jobs.JobsD.open
import kr.fenlevel.helpme.service.HelpService2
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = GlobalApplication::class, shadows = [JobsD.ShadowFusedLocation::class])
class J11SosTest {
    @Before
    fun setUp() {
        JobsD.freshProcess()
    }

    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    /** The help requests kept on the phone (its database). */
    private fun savedHelps() = AppDatabase.getInstance(app)!!.openHelper.readableDatabase.query("SELECT count(*) FROM HelpMeItem")
        .use { it.moveToFirst(); it.getInt(0) }

    private fun keypad(activity: CountDownActivity, digits: String) = digits.forEach {
        activity.findViewById<View>(activity.resources.getIdentifier("textViewKeypad$it", "id", app.packageName))!!.performClick()
    }

    @Test
    fun anSosFromTheHomeButtonReachesTheGuardianAndTheHelpList() {
        val parent = Accounts.create("엄마")
        val child = Accounts.create("민지")
        JobsB.Remote.family(parent, child)
        val home = JobsD.home(child)
        // The child had set a password that locks cancelling a help request.
        prefs.edit().putBoolean("help.lock.use", true).putString("help.lock.password.text", "2580").commit()

        home.mainUtils.quickMenuButtons["HelpMe"]!!.performClick()
        val service = JobsD.runService(HelpService2::class.java)
        val countdown = open<CountDownActivity>(shadowOf(app).nextStartedActivity)
        // Cancelling asks for the password; a wrong one is refused.
        countdown.findViewById<View>(R.id.buttonClose)!!.performClick()
        keypad(countdown, "1234")
        assertEquals("비밀번호가 일치 하지 않습니다.", ShadowToast.getTextOfLatestToast())
        countdown.findViewById<View>(R.id.buttonSend)!!.performClick()
        service.withIntent(nextService(HelpService2::class.java)).startCommand(0, 2)
        waitUntil(30) { prefs.getBoolean("help.isHelpMe", false) }

        // The guardian's help list holds the request; the child's own list, from the drawer, shows it as requested.
        val seen = list(login(parent), "helps/base?type=other")
        assertEquals(listOf("Request"), (0 until seen.length()).map { seen.getJSONObject(it).getString("status") })
        idle()
        JobsB.row(home.binding.navContent.navMenuItems, "구조요청 내역").performClick()
        val helps = open<HelpListActivity>(next(home, HelpListActivity::class.java))
        waitUntil { "요청" in JobsB.texts(helps.window.decorView) }
    }

    @Test
    fun theRightPasswordCancelsTheCountdownAndNothingIsSent() {
        val child = Accounts.create("민지")
        JobsD.signIn(child)
        prefs.edit().putBoolean("help.lock.use", true).putString("help.lock.password.text", "2580").commit()
        val start = Intent(app, HelpService2::class.java).putExtra("helpType", "Default")
        val service = Robolectric.buildService(HelpService2::class.java, start).create().startCommand(0, 1)
        val countdown = open<CountDownActivity>(shadowOf(app).nextStartedActivity)
        waitUntil { savedHelps() == 1 }

        countdown.findViewById<View>(R.id.buttonClose)!!.performClick()
        keypad(countdown, "2580")
        assertTrue(countdown.isFinishing)
        service.withIntent(nextService(HelpService2::class.java)).startCommand(0, 2)
        // The cancelled request's local record is dropped, so no later sync sends it.
        waitUntil(60) { savedHelps() == 0 }
        assertEquals(0, list(login(child), "helps/base?type=my").length())
    }
}
