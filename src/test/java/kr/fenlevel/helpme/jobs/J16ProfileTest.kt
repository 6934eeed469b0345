package kr.fenlevel.helpme.jobs

import kr.fenlevel.helpme.EditActivity
import kr.fenlevel.helpme.SplashActivity
import kr.fenlevel.helpme.UserActivity
import kr.fenlevel.helpme.UserSignOutActivity
import kr.fenlevel.helpme.jobs.JobsE.call
import kr.fenlevel.helpme.jobs.JobsE.texts
import kr.fenlevel.helpme.testing.Accounts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // the profile rows sit below the header and banners: a tall screen lays them all out
class J16ProfileTest {
    @Test
    fun aParentRenamesHerselfAfterAnEmptyTry() {
        val mom = Accounts.create("엄마")
        val main = JobsE.home(mom)
        main.binding.navContent.navHeaderMain.textName.performClick()
        val user: UserActivity = JobsE.open(JobsE.next(main, UserActivity::class.java))

        JobsE.tapRow(user.binding.properyts, "이름")
        val ask = shadowOf(user).nextStartedActivityForResult.intent
        val edit: EditActivity = JobsE.open(ask)
        edit.binding.editValue.setText("")
        JobsE.until { edit.binding.textError.text.toString() == "이름 입력해 주세요." }
        edit.binding.editValue.setText("김엄마")
        JobsE.idle(500)
        edit.binding.btnSave.performClick()
        JobsE.result(user, ask, edit)

        JobsE.until { "김엄마" in texts(user.binding.properyts) }
        assertEquals("김엄마", call(JobsE.login(mom), "GET", "user").getJSONObject("data").getString("name"))
    }

    @Test
    fun aParentDeletesHerAccountWithHerPassword() {
        val mom = Accounts.create("엄마")
        val main = JobsE.home(mom)
        main.binding.navContent.navHeaderMain.textName.performClick()
        val user: UserActivity = JobsE.open(JobsE.next(main, UserActivity::class.java))

        JobsE.tapRow(user.binding.properyts, "탈퇴하기")
        val out: UserSignOutActivity = JobsE.open(JobsE.next(user, UserSignOutActivity::class.java))
        out.binding.editValue.setText("abc")
        JobsE.until { out.binding.textError.text.toString() == "6글자 이상 입력해 주세요." }
        out.binding.editValue.setText("wrong-pass")
        JobsE.idle(500)
        out.binding.btnSave.performClick()
        assertTrue("정말 탈퇴 하시겠습니까?" in JobsE.dialog())
        JobsE.press("확인")
        JobsE.until { out.binding.textError.text.toString() == "비밀번호가 일치하지 않습니다." }
        assertTrue(call(JobsE.login(mom), "GET", "user").getBoolean("success"))

        out.binding.editValue.setText(mom.password)
        JobsE.idle(500)
        out.binding.btnSave.performClick()
        JobsE.press("확인")
        JobsE.until { "정상 탈퇴 처리 되었습니다." in JobsE.dialog() }
        JobsE.press("확인")
        JobsE.next(out, SplashActivity::class.java)
        assertFalse(call(null, "POST", "login", "phone" to mom.phone, "password" to mom.password).getBoolean("success"))
    }
}
