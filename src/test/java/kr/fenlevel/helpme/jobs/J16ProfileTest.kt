package kr.fenlevel.helpme.jobs

import kr.fenlevel.helpme.EditActivity
import kr.fenlevel.helpme.UserActivity
import kr.fenlevel.helpme.jobs.JobsE.call
import kr.fenlevel.helpme.jobs.JobsE.texts
import kr.fenlevel.helpme.testing.Accounts
import org.junit.Assert.assertEquals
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
}
