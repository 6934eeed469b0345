package kr.fenlevel.helpme.jobs

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import kr.fenlevel.helpme.CountDownActivity
import kr.fenlevel.helpme.GlobalApplication
import kr.fenlevel.helpme.HelpAssetActivity
import kr.fenlevel.helpme.HelpListActivity
import kr.fenlevel.helpme.HelpMapActivity
import kr.fenlevel.helpme.RequestHelpAssetActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.CurrentData
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.jobs.HostSteps.app
import kr.fenlevel.helpme.jobs.HostSteps.call
import kr.fenlevel.helpme.jobs.HostSteps.idle
import kr.fenlevel.helpme.jobs.HostSteps.list
import kr.fenlevel.helpme.jobs.HostSteps.login
import kr.fenlevel.helpme.jobs.HostSteps.next
import kr.fenlevel.helpme.jobs.HostSteps.nextService
import kr.fenlevel.helpme.jobs.HostSteps.open
import kr.fenlevel.helpme.service.HelpService2
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.Backend
import kr.fenlevel.helpme.testing.waitUntil
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = GlobalApplication::class, shadows = [HostSteps.ShadowFusedLocation::class])
class J11SosTest {
    @Before
    fun setUp() {
        HostSteps.freshProcess()
    }

    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    /** The help requests kept on the phone (its database). */
    private fun savedHelps() = AppDatabase.getInstance(app)!!.openHelper.readableDatabase.query("SELECT count(*) FROM HelpMeItem")
        .use { it.moveToFirst(); it.getInt(0) }

    private fun keypad(activity: CountDownActivity, digits: String) = digits.forEach {
        activity.findViewById<View>(activity.resources.getIdentifier("textViewKeypad$it", "id", app.packageName))!!.performClick()
    }

    /** [child] signed in, with the password 2580 kept and [lockUse] deciding the lock: HelpService2 and its countdown. */
    private fun startCountdown(child: Accounts.User, lockUse: Boolean): Pair<ServiceController<HelpService2>, CountDownActivity> {
        HostSteps.signIn(child)
        prefs.edit().putBoolean("help.lock.use", lockUse).putString("help.lock.password.text", "2580").commit()
        val start = Intent(app, HelpService2::class.java).putExtra("helpType", "Default")
        val service = Robolectric.buildService(HelpService2::class.java, start).create().startCommand(0, 1)
        return service to open<CountDownActivity>(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun anSosFromTheHomeButtonReachesTheGuardianAndTheHelpList() {
        val parent = Accounts.create("엄마")
        val child = Accounts.create("민지")
        HomeSteps.Remote.family(parent, child)
        val home = HostSteps.home(child)
        // The child had set a password that locks cancelling a help request.
        prefs.edit().putBoolean("help.lock.use", true).putString("help.lock.password.text", "2580").commit()

        home.mainUtils.quickMenuButtons["HelpMe"]!!.performClick()
        val service = HostSteps.runService(HelpService2::class.java)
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
        HomeSteps.row(home.binding.navContent.navMenuItems, "구조요청 내역").performClick()
        val helps = open<HelpListActivity>(next(home, HelpListActivity::class.java))
        waitUntil { "요청" in HomeSteps.texts(helps.window.decorView) }
    }

    @Test
    fun withoutTheOverlayPermissionAnSosFromTheHomeButtonIsSentAtOnce() {
        val parent = Accounts.create("엄마")
        val child = Accounts.create("민지")
        HomeSteps.Remote.family(parent, child)
        val home = HostSteps.home(child)
        // The child never let the app draw over other apps, so no countdown can show.
        ShadowSettings.setCanDrawOverlays(false)

        home.mainUtils.quickMenuButtons["HelpMe"]!!.performClick()
        HostSteps.runService(HelpService2::class.java)
        waitUntil(30) { prefs.getBoolean("help.isHelpMe", false) }
        val seen = list(login(parent), "helps/base?type=other")
        assertEquals(listOf("Request"), (0 until seen.length()).map { seen.getJSONObject(it).getString("status") })
    }

    @Test
    fun theChildsSharingSettingDecidesWhetherItsEvidenceIsShownAndTheChildDeletesIt() {
        val parent = Accounts.create("엄마")
        val child = Accounts.create("민지")
        val childToken = HomeSteps.Remote.family(parent, child).second
        // The child's phone sends a help and uploads its two recordings.
        fun sendHelp() {
            val uid = call(childToken, "POST", "help", "data" to "1|0|default|fused|37.5663|126.9779").getJSONObject("data").getString("uid")
            val clips = MultipartBody.Builder().setType(MultipartBody.FORM)
            for (part in listOf("audio", "audio2")) clips.addFormDataPart(part, "$part.m4a", ByteArray(64).toRequestBody("audio/mp4".toMediaType()))
            OkHttpClient().newCall(Request.Builder().url("${Backend.url}api/v1/help/$uid/media").header("Authorization", "Bearer $childToken")
                .post(clips.build()).build()).execute().close()
        }
        /** On [user]'s phone, the screen that the evidence button of the newest help on [page] of the help list (0 received, 1 sent) opens. */
        fun evidence(user: Accounts.User, page: Int): Intent {
            prefs.edit().clear().commit() // [user]'s own phone: none of the other's settings or sign-in
            HostSteps.freshProcess()
            HostSteps.signIn(user)
            val helps = Robolectric.buildActivity(HelpListActivity::class.java).setup().get()
            val pages = helps.binding.viewPager.adapter as HelpListActivity.SamplePagerAdapter
            HomeSteps.waitFor { pages.getItem(page).adapter!!.data.any { it != null } }
            val list = pages.views[page].findViewById<RecyclerView>(R.id.listView)!!
            list.measure(1080, 4000); list.layout(0, 0, 1080, 4000)
            list.getChildAt(0).findViewById<View>(R.id.btnAssets)!!.performClick()
            return shadowOf(helps).nextStartedActivity
        }

        // "도움 요청 정보 공유" off: the guardian is offered to ask for the evidence instead.
        sendHelp()
        assertEquals(RequestHelpAssetActivity::class.java.name, evidence(parent, 0).component!!.className)

        call(childToken, "POST", "user/update", "name" to "help_share", "value" to "1")
        sendHelp()
        val shown = open<HelpAssetActivity>(evidence(parent, 0))
        HomeSteps.waitFor { HomeSteps.texts(shown.binding.listView).containsAll(listOf("녹음파일 10초", "녹음파일 30초")) }
        // This host's player takes no stream, so the recording does not start: its row shows play again, not pause.
        val clip = HomeSteps.row(shown.binding.listView, "녹음파일 10초")
        clip.findViewById<View>(R.id.btnPlay)!!.performClick()
        assertEquals(View.VISIBLE, clip.findViewById<View>(R.id.btnPlay)!!.visibility)
        assertEquals(View.GONE, clip.findViewById<View>(R.id.btnPause)!!.visibility)
        val mine = open<HelpAssetActivity>(evidence(child, 1))
        shadowOf(mine).clickMenuItem(R.id.action_delete_all)
        UserSteps.confirm()
        HomeSteps.waitFor { mine.isFinishing }
        assertEquals(0, list(childToken, "helps/base?type=my").getJSONObject(0).getJSONArray("assets").length())
    }

    @Test
    fun theGuardianStepsBackOnTheHelpsRouteAndSeesThePointTheMarkerStandsOn() {
        val parent = Accounts.create("엄마")
        val child = Accounts.create("민지")
        val childToken = HomeSteps.Remote.family(parent, child).second
        // The child's phone sent three fixes in the last half minute, then the help (its point comes last).
        val now = System.currentTimeMillis()
        SignedInCalls.json("api/v1/update/locations", listOf(37.51, 37.52, 37.53).mapIndexed { i, latitude ->
            """{"timestamp":${now - 30_000 + i * 10_000},"coords":{"latitude":$latitude,"longitude":127.0}}""" }
            .joinToString(",", """{"location":[""", "]}"), childToken)
        call(childToken, "POST", "help", "data" to "1|0|default|fused|37.5663|126.9779")

        HostSteps.signIn(parent)
        val helps = Robolectric.buildActivity(HelpListActivity::class.java).setup().get()
        val pages = helps.binding.viewPager.adapter as HelpListActivity.SamplePagerAdapter
        HomeSteps.waitFor { pages.getItem(0).adapter!!.data.any { it != null } }
        val list = pages.views[0].findViewById<RecyclerView>(R.id.listView)!!
        list.measure(1080, 4000); list.layout(0, 0, 1080, 4000)
        list.getChildAt(0).performClick()
        val map = open<HelpMapActivity>(next(helps, HelpMapActivity::class.java))
        // The bar runs from the help's start over the four points and stands on the last.
        HomeSteps.waitFor { map.binding.seekbarNavi.max == 4 }
        val back = map.binding.btnPrevLoc
        back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertEquals(3, map.binding.seekbarNavi.progress)
        assertEquals(37.53, (map.driveInfoWindow!!.tag as CurrentData).latitude!!, 1e-9)
    }

    @Test
    fun theRightPasswordCancelsTheCountdownAndNothingIsSent() {
        val child = Accounts.create("민지")
        val (service, countdown) = startCountdown(child, lockUse = true)
        waitUntil { savedHelps() == 1 }

        countdown.findViewById<View>(R.id.buttonClose)!!.performClick()
        keypad(countdown, "2580")
        assertTrue(countdown.isFinishing)
        service.withIntent(nextService(HelpService2::class.java)).startCommand(0, 2)
        // The cancelled request's local record is dropped, so no later sync sends it.
        waitUntil(60) { savedHelps() == 0 }
        assertEquals(0, list(login(child), "helps/base?type=my").length())
    }

    @Test
    fun withTheLockOffAnEmptyCancelLeavesTheHelpToBeSentAtOnce() {
        // The lock is off, but the password set earlier is still kept.
        val (_, countdown) = startCountdown(Accounts.create("민지"), lockUse = false)

        countdown.findViewById<View>(R.id.buttonClose)!!.performClick()
        assertEquals("비밀번호를 먼저 입력하세요.", ShadowToast.getTextOfLatestToast())
        UserSteps.press(countdown.findViewById(R.id.buttonSend)!!)
        assertTrue(countdown.isFinishing)
    }
}
