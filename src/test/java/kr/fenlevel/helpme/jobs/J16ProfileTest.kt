package kr.fenlevel.helpme.jobs

import kr.fenlevel.helpme.EditActivity
import kr.fenlevel.helpme.SplashActivity
import kr.fenlevel.helpme.UserActivity
import kr.fenlevel.helpme.UserSignOutActivity
import kr.fenlevel.helpme.jobs.JobsD.call
import kr.fenlevel.helpme.jobs.JobsB.texts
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
        val main = JobsB.openHome(mom)
        main.binding.navContent.navHeaderMain.textName.performClick()
        val user: UserActivity = JobsD.open(JobsD.next(main, UserActivity::class.java))

        JobsB.row(user.binding.properyts, "이름").performClick()
        val ask = shadowOf(user).nextStartedActivityForResult.intent
        val edit: EditActivity = JobsD.open(ask)
        edit.binding.editValue.setText("")
        JobsB.waitFor { edit.binding.textError.text.toString() == "이름 입력해 주세요." }
        edit.binding.editValue.setText("김엄마")
        JobsD.idle(500)
        edit.binding.btnSave.performClick()
        JobsE.result(user, ask, edit)

        JobsB.waitFor { "김엄마" in texts(user.binding.properyts) }
        assertEquals("김엄마", call(JobsD.login(mom), "GET", "user").getJSONObject("data").getString("name"))
    }

    @Test
    fun aParentDeletesHerAccountWithHerPassword() {
        val mom = Accounts.create("엄마")
        val main = JobsB.openHome(mom)
        main.binding.navContent.navHeaderMain.textName.performClick()
        val user: UserActivity = JobsD.open(JobsD.next(main, UserActivity::class.java))

        JobsB.row(user.binding.properyts, "탈퇴하기").performClick()
        val out: UserSignOutActivity = JobsD.open(JobsD.next(user, UserSignOutActivity::class.java))
        out.binding.editValue.setText("abc")
        JobsB.waitFor { out.binding.textError.text.toString() == "6글자 이상 입력해 주세요." }
        out.binding.editValue.setText("wrong-pass")
        JobsD.idle(500)
        out.binding.btnSave.performClick()
        assertTrue(JobsA.shows("정말 탈퇴 하시겠습니까?"))
        JobsA.confirm()
        JobsB.waitFor { out.binding.textError.text.toString() == "비밀번호가 일치하지 않습니다." }
        assertTrue(call(JobsD.login(mom), "GET", "user").getBoolean("success"))

        out.binding.editValue.setText(mom.password)
        JobsD.idle(500)
        out.binding.btnSave.performClick()
        JobsA.confirm()
        JobsB.waitFor { JobsA.shows("정상 탈퇴 처리 되었습니다.") }
        JobsA.confirm()
        JobsD.next(out, SplashActivity::class.java)
        assertFalse(call(null, "POST", "login", "phone" to mom.phone, "password" to mom.password).getBoolean("success"))
    }
}
