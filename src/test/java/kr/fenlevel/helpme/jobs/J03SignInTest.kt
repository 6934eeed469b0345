package kr.fenlevel.helpme.jobs

import android.Manifest
import android.content.Intent
import android.widget.TextView
import androidx.preference.PreferenceManager
import java.io.File
import kr.fenlevel.helpme.CheckPermissionActivity
import kr.fenlevel.helpme.FindEmailActivity
import kr.fenlevel.helpme.FindPasswordActivity
import kr.fenlevel.helpme.LoginActivity
import kr.fenlevel.helpme.LoginHelpActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.SplashActivity
import kr.fenlevel.helpme.StartHost
import kr.fenlevel.helpme.UserActivity
import kr.fenlevel.helpme.jobs.UserSteps.open
import kr.fenlevel.helpme.jobs.UserSteps.press
import kr.fenlevel.helpme.jobs.HostSteps.call
import kr.fenlevel.helpme.jobs.HostSteps.login
import kr.fenlevel.helpme.jobs.HostSteps.next
import kr.fenlevel.helpme.testing.Accounts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J3: signing in by email and password, recovering the password, Kakao (stand-in), finding the email, signing out. */
@RunWith(RobolectricTestRunner::class)
class J03SignInTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun setUp() {
        StartHost.up()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        prefs.edit().putBoolean("isTutorial", true).commit()
    }

    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java, StartHost.launcher()).setup().get().also { StartHost.run(5000) }

    @Test
    fun byEmailAMistypedPasswordIsToldThenAResetPasswordSignsIn() {
        val user = Accounts.create("엄마")
        val email = "mom" + System.nanoTime() + "@mail.example"
        val token = login(user)
        call(token, "POST", "user/update", "name" to "email", "value" to email)

        val splash = splash()
        press(splash.binding.splashPhone.btnEmail)
        val login = open(splash, LoginActivity::class.java)
        login.binding.editUser.setText(email)
        login.binding.editPassword.setText("wrong-pass")
        StartHost.run(500)
        press(login.binding.btnLogin)
        StartHost.until { UserSteps.shows("비밀번호가 일치하지 않습니다") }
        UserSteps.confirm("확인")
        Thread.sleep(2000) // the user reads it: the app drops answers that arrive within 2 s of a sign-out

        press(login.binding.btnNotLogin)
        val find = open(login, FindPasswordActivity::class.java)
        assertEquals(email, find.binding.editTextSend.text.toString())
        find.binding.editTextNickname.setText("엄마")
        StartHost.run(500)
        press(find.binding.btnAction)
        UserSteps.confirm("확인")
        assertTrue(find.isFinishing)

        val temporary = Regex("\\[(\\w+)]").find(File("target/backend.log").readLines().last { "MAIL to $email" in it })!!.groupValues[1]
        login.binding.editPassword.setText(temporary)
        StartHost.run(2500)
        press(login.binding.btnLogin)
        next(login, CheckPermissionActivity::class.java)
        assertTrue(prefs.getBoolean("user.isLogin", false))
    }

    @Test
    fun onATabletWithoutADialerThePasswordHelpsPhoneLineIsToldNotCalled() {
        val splash = splash()
        press(splash.binding.splashPhone.btnEmail)
        val login = open(splash, LoginActivity::class.java)
        press(login.binding.btnNotLogin)
        val find = open(login, FindPasswordActivity::class.java)
        shadowOf(app).checkActivities(true) // no installed app takes a tel: number
        press(find.binding.btnTelInquiry)
        assertTrue(UserSteps.shows("전화를 걸 수 있는 앱이 없습니다. 1600-0000로 전화주세요."))
    }

    @Test
    fun kakaoWithoutAnAccountIsToldAndTheEntryStaysUsable() {
        val splash = splash()
        press(splash.binding.splashPhone.btnKakao)
        StartHost.until { UserSteps.shows("카카오 로그인에 실패하였습니다.") }
        assertTrue(splash.binding.splashPhone.btnKakao.isEnabled && splash.binding.splashPhone.editPhone.isEnabled)
    }

    @Test
    fun findingTheEmailWritesToSupport() {
        val help = Robolectric.buildActivity(LoginHelpActivity::class.java).setup().get()
        StartHost.run(500)
        help.binding.listHelps.getChildAt(0).performClick()
        val find = open(help, FindEmailActivity::class.java)
        press(find.binding.btnAction)
        val mail = shadowOf(find).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("이메일 찾기 문의", mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun signingOutClearsTheSessionAndRestartsFromTheSplash() {
        Accounts.signIn(Accounts.create("아빠"))
        val user = Robolectric.buildActivity(UserActivity::class.java).setup().get()
        StartHost.run(1000)
        press(user.binding.logoutButton)
        UserSteps.confirm("확인")
        assertFalse(prefs.getBoolean("user.isLogin", false))
        assertEquals(null, prefs.getString("auth.access_token", null))
        next(user, SplashActivity::class.java)
    }
}
