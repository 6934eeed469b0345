package kr.fenlevel.helpme.jobs

import android.content.Intent
import android.widget.ListView
import androidx.preference.PreferenceManager
import kr.fenlevel.helpme.EditActivity
import kr.fenlevel.helpme.SplashActivity
import kr.fenlevel.helpme.UserActivity
import kr.fenlevel.helpme.UserCheckPasswordActivity
import kr.fenlevel.helpme.UserPassword2Activity
import kr.fenlevel.helpme.UserPasswordActivity
import kr.fenlevel.helpme.UserSignOutActivity
import kr.fenlevel.helpme.UserSmsActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.jobs.HostSteps.app
import kr.fenlevel.helpme.jobs.HostSteps.call
import kr.fenlevel.helpme.jobs.HomeSteps.waitFor
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.Backend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The profile's rules: a phone only with its SMS code, a free email, the password asked three times, photo, leaving. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // the profile rows sit below the header and banners: a tall screen lays them all out
class J16ProfileRulesTest {
    private val mom = Accounts.create("엄마")
    private val user: UserActivity by lazy {
        HostSteps.freshProcess()
        HostSteps.signIn(mom)
        Robolectric.buildActivity(UserActivity::class.java).setup().get()
    }

    private fun server(): JSONObject = call(HostSteps.login(mom), "GET", "user").getJSONObject("data")

    /** Taps the profile row [row] and fills the edit screen it opens with [value]; returns that screen and its request. */
    private fun edit(row: String, value: String): Pair<EditActivity, Intent> {
        HomeSteps.row(user.binding.properyts, row).performClick()
        val ask = shadowOf(user).nextStartedActivityForResult.intent
        val edit: EditActivity = HostSteps.open(ask)
        edit.binding.editValue.setText(value)
        HostSteps.idle(500)
        edit.binding.btnSave.performClick()
        return edit to ask
    }

    @Test
    fun aNewPhoneIsSavedOnceItsSmsCodeIsRight() {
        HomeSteps.row(user.binding.properyts, "휴대폰").performClick()
        val ask = shadowOf(user).nextStartedActivityForResult.intent
        val edit: EditActivity = HostSteps.open(ask)
        edit.binding.btnClear.performClick() // the old number goes first, then the new one is typed
        edit.binding.editValue.setText("01098765432")
        assertEquals("010-9876-5432", edit.binding.editValue.text.toString())
        HostSteps.idle(500)
        edit.binding.btnSave.performClick()
        val toSms = HostSteps.next(edit, UserSmsActivity::class.java)
        val sms: UserSmsActivity = HostSteps.open(toSms)
        waitFor { runCatching { Backend.smsCode("01098765432") }.isSuccess }
        sms.binding.editSms.setText("000000")
        HostSteps.idle(500)
        sms.binding.btnNext.performClick()
        waitFor { sms.binding.smsError.textError.text.toString() == "인증번호가 일치하지 않습니다." }
        sms.binding.editSms.setText(Backend.smsCode("01098765432"))
        HostSteps.idle(500)
        sms.binding.btnNext.performClick()
        waitFor { sms.isFinishing }
        Outcomes.result(edit, toSms, sms)
        assertTrue(edit.isFinishing)
        Outcomes.result(user, ask, edit)
        waitFor { call(null, "POST", "login", "phone" to "01098765432", "password" to mom.password).getBoolean("success") }
    }

    @Test
    fun thePasswordIsChangedWithTheCurrentOneAndTheNewOneTwice() {
        HomeSteps.row(user.binding.properyts, "비밀번호 변경").performClick()
        val ask = shadowOf(user).nextStartedActivityForResult.intent
        val check: UserCheckPasswordActivity = HostSteps.open(ask)
        check.binding.editValue.setText(mom.password)
        HostSteps.idle(500)
        check.binding.btnSave.performClick()
        val toNew = HostSteps.next(check, UserPasswordActivity::class.java)
        val new: UserPasswordActivity = HostSteps.open(toNew)
        new.binding.editValue.setText("newpass99")
        HostSteps.idle(500)
        new.binding.btnSave.performClick()
        val toAgain = HostSteps.next(new, UserPassword2Activity::class.java)
        val again: UserPassword2Activity = HostSteps.open(toAgain)
        again.binding.editValue.setText("newpass98")
        HostSteps.idle(500)
        again.binding.btnSave.performClick()
        assertEquals("이전 비밀번호와 일치 하지 않습니다.", again.binding.editValue.error?.toString())
        again.binding.editValue.setText("newpass99")
        HostSteps.idle(500)
        again.binding.btnSave.performClick()
        Outcomes.result(new, toAgain, again)
        Outcomes.result(check, toNew, new)
        Outcomes.result(user, ask, check)
        waitFor { call(null, "POST", "login", "phone" to mom.phone, "password" to "newpass99").getBoolean("success") }
    }

    @Test
    fun anEmailInUseIsRefusedAndAFreeOneSaved() {
        call(HostSteps.login(Accounts.create("남")), "POST", "user/update", "name" to "email", "value" to "taken@example.com")
        val (edit, ask) = edit("이메일", "taken@example.com")
        waitFor { edit.binding.textError.text.toString() == "이미 사용중인 이메일입니다." }
        edit.binding.editValue.setText("mom@example.com")
        HostSteps.idle(500)
        edit.binding.btnSave.performClick()
        waitFor { edit.isFinishing }
        Outcomes.result(user, ask, edit)
        waitFor { server().optString("email") == "mom@example.com" }
    }

    @Test
    fun aPhotoIsPickedFromTheAvatarsAndRemovedByALongPress() {
        user.binding.btnEditPhoto.performClick()
        val items = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.alertListView)!!
        items.adapter.getView(2, null, items).performClick()
        UserSteps.confirm(null)
        waitFor { server().getJSONArray("photos").length() == 1 }

        user.binding.btnPhoto.performLongClick()
        assertTrue(UserSteps.shows("사진을 삭제 하시겠습니까?"))
        UserSteps.confirm()
        waitFor { server().getJSONArray("photos").length() == 0 }
    }
}
