package kr.fenlevel.helpme.jobs

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.TwoStatePreference
import com.reginald.patternlockview.PatternLockView
import kr.fenlevel.helpme.LockPasswordActivity
import kr.fenlevel.helpme.LockPatternActivity
import kr.fenlevel.helpme.LockSettingActivity
import kr.fenlevel.helpme.LockSettingFragment
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.SettingActivity
import kr.fenlevel.helpme.SettingFragment
import kr.fenlevel.helpme.jobs.HostSteps.app
import kr.fenlevel.helpme.jobs.HostSteps.call
import kr.fenlevel.helpme.jobs.HomeSteps.waitFor
import kr.fenlevel.helpme.testing.Accounts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The app lock (password, pattern, turning it off, locking again on return) and the options kept on the server. */
@RunWith(RobolectricTestRunner::class)
class J15LockRulesTest {
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    private fun LockPasswordActivity.type(pin: String) = pin.forEach { binding.root.findViewWithTag<View>("$it").performClick() }

    /** Draws through the grid's dots (0 top left .. 8 bottom right) with one finger. */
    private fun PatternLockView.draw(vararg dots: Int) {
        val cell = minOf(width, height) / 3f
        fun at(action: Int, dot: Int) = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
            (width - 3 * cell) / 2 + (dot % 3 + 0.5f) * cell, (height - 3 * cell) / 2 + (dot / 3 + 0.5f) * cell, 0).also { dispatchTouchEvent(it) }
        at(MotionEvent.ACTION_DOWN, dots.first())
        dots.drop(1).forEach { at(MotionEvent.ACTION_MOVE, it) }
        at(MotionEvent.ACTION_UP, dots.last())
    }

    private fun lockSettings(): Pair<LockSettingActivity, LockSettingFragment> {
        val a = Robolectric.buildActivity(LockSettingActivity::class.java, Intent(app, LockSettingActivity::class.java).putExtra("type", "app")).setup().get()
        return a to a.supportFragmentManager.findFragmentById(R.id.lockSettingFragment) as LockSettingFragment
    }

    /** A password lock set through the lock settings, as the user sets it. */
    private fun setPassword(pin: String): Pair<LockSettingActivity, LockSettingFragment> {
        val (a, f) = lockSettings()
        f.findPreference<TwoStatePreference>("app.lock.type.password")!!.performClick()
        val asked = shadowOf(a).nextStartedActivityForResult
        val first: LockPasswordActivity = HostSteps.open(asked.intent)
        first.type(pin)
        HostSteps.open<LockPasswordActivity>(HostSteps.next(first, LockPasswordActivity::class.java)).type(pin)
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
        HostSteps.idle()
        return a to f
    }

    @Test
    fun turningThePasswordOffAsksForItFirst() {
        HostSteps.freshProcess()
        HostSteps.signIn(Accounts.create("엄마"))
        val (a, f) = setPassword("2580")
        val password = f.findPreference<TwoStatePreference>("app.lock.type.password")!!
        assertTrue(password.isChecked)
        password.performClick()
        val asked = shadowOf(a).nextStartedActivityForResult
        val check: LockPasswordActivity = HostSteps.open(asked.intent)
        assertEquals("비밀번호 해제", check.binding.textViewTitle.text)
        check.type("2580")
        Outcomes.result(a, asked.intent, check)
        HostSteps.idle()
        assertFalse(password.isChecked)
        assertFalse(prefs.getBoolean("app.lock.use", true))
    }

    @Test
    fun aPatternIsDrawnTwiceAndReplacesThePassword() {
        HostSteps.freshProcess()
        HostSteps.signIn(Accounts.create("엄마"))
        val (a, f) = setPassword("2580")
        f.findPreference<TwoStatePreference>("app.lock.type.pattern")!!.performClick()
        val asked = shadowOf(a).nextStartedActivityForResult
        val first: LockPatternActivity = HostSteps.open(asked.intent)
        first.binding.btnPattern.draw(0, 1, 2)
        assertEquals("최소 4개의 점을 연결 하세요.", ShadowToast.getTextOfLatestToast())
        first.binding.btnPattern.draw(0, 1, 2, 5)
        val again: LockPatternActivity = HostSteps.open(HostSteps.next(first, LockPatternActivity::class.java))
        assertEquals("패턴을 한번 더 입력하세요.", again.binding.textViewMessage.text)
        again.binding.btnPattern.draw(0, 3, 6, 7)
        assertEquals("패턴이 일치 하지 않습니다.", ShadowToast.getTextOfLatestToast())
        again.binding.btnPattern.draw(0, 1, 2, 5)
        assertTrue(again.isFinishing)
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
        HostSteps.idle()

        assertEquals("11,12,13,23", prefs.getString("app.lock.pattern.text", null))
        assertEquals("", prefs.getString("app.lock.password.text", null))
        assertTrue(f.findPreference<TwoStatePreference>("app.lock.type.pattern")!!.isChecked)
        assertFalse(f.findPreference<TwoStatePreference>("app.lock.type.password")!!.isChecked)
        assertTrue(prefs.getBoolean("app.lock.use", false))
    }

    @Test
    fun optionsAreKeptOnTheServerAndShown() {
        val mom = Accounts.create("엄마")
        HostSteps.freshProcess()
        HostSteps.signIn(mom)
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val f = settings.supportFragmentManager.findFragmentById(R.id.settingFragment) as SettingFragment
        f.findPreference<TwoStatePreference>("user.push.marketing")!!.performClick()
        f.findPreference<TwoStatePreference>("help.share")!!.performClick()
        (f.findPreference<Preference>("geo.interval") as androidx.preference.ListPreference).value = "4"
        waitFor { ShadowToast.getTextOfLatestToast() == "적용 되었습니다." }
        waitFor { call(HostSteps.login(mom), "GET", "user").getJSONObject("data").let { it.getInt("push_marketing") == 1 && it.getInt("help_share") == 1 } }
        assertEquals("2분 (배터리 절전 모드)", f.findPreference<Preference>("geo.interval")!!.summary)
    }

    @Test
    fun theLockComesBackWhenTheAppReturnsAfterAPauseButNotFromItsOwnScreens() {
        HostSteps.freshProcess()
        HostSteps.signIn(Accounts.create("엄마"))
        setPassword("2580")
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup()
        shadowOf(app).clearNextStartedActivities()
        settings.pause().stop()
        Thread.sleep(1100) // the phone shows another app for a while
        settings.restart().start().resume()
        val lock: LockPasswordActivity = HostSteps.open(HostSteps.next(settings.get(), LockPasswordActivity::class.java))
        assertEquals(View.GONE, lock.binding.cancelButton.visibility)
        lock.type("2580")
        assertEquals(Activity.RESULT_OK, shadowOf(lock).resultCode)
        settings.pause().resume() // back from the lock screen at once
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
