package kr.fenlevel.helpme.jobs

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import kr.fenlevel.helpme.LoginActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.RegisterAgreementActivity
import kr.fenlevel.helpme.RegisterPasswordNewActivity
import kr.fenlevel.helpme.RegisterProfileActivity
import kr.fenlevel.helpme.RegisterSmsActivity
import kr.fenlevel.helpme.SplashActivity
import kr.fenlevel.helpme.StartHost
import kr.fenlevel.helpme.api._model.RegisterData
import kr.fenlevel.helpme.jobs.UserSteps.open
import kr.fenlevel.helpme.jobs.UserSteps.press
import kr.fenlevel.helpme.jobs.HostSteps.call
import kr.fenlevel.helpme.jobs.HostSteps.login
import kr.fenlevel.helpme.jobs.HostSteps.next
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.Backend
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

/** J2: sign-up with a phone number and SMS code, the password twice, the profile and the agreements. */
@RunWith(RobolectricTestRunner::class)
class J02SignUpTest {
    private val app = RuntimeEnvironment.getApplication()
    private val phone = "010" + String.format("%08d", (System.nanoTime() / 1000 % 100_000_000))

    @Before
    fun setUp() {
        StartHost.up()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isTutorial", true).commit()
    }

    private fun smsScreen(): RegisterSmsActivity = Robolectric.buildActivity(RegisterSmsActivity::class.java,
        Intent(app, RegisterSmsActivity::class.java).putExtra("data", RegisterData(phone))).setup().get().also { StartHost.run(1000) }

    @Test
    fun aNewNumberSignsUpFromTheSplashAndTheAccountSignsInWithItsPassword() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, StartHost.launcher()).setup().get()
        StartHost.run(5000)
        splash.binding.splashPhone.editPhone.setText(phone)
        StartHost.run(500)
        press(splash.binding.splashPhone.btnNext)
        UserSteps.confirm("확인")

        val sms = open(splash, RegisterSmsActivity::class.java)
        sms.binding.editSms.setText("000000")
        press(sms.binding.btnNext)
        assertTrue(sms.binding.smsError.textError.isShown)
        sms.binding.editSms.setText(Backend.smsCode(phone))
        press(sms.binding.btnNext)

        val password = open(sms, RegisterPasswordNewActivity::class.java)
        password.binding.editBaseValue.setText("secret12")
        password.binding.editCheckValue.setText("secret12")
        StartHost.run(500)
        press(password.binding.btnSave)

        val profile = open(password, RegisterProfileActivity::class.java)
        profile.binding.editValue.setText("새가족")
        profile.binding.birthYear.setSelection(30)
        profile.binding.birthMonth.setSelection(5)
        profile.binding.birthDay.setSelection(17)
        StartHost.run(500)
        press(profile.binding.btnSave)

        val agreement = open(profile, RegisterAgreementActivity::class.java)
        agreement.binding.switchCheckAll.isChecked = true
        press(agreement.binding.btnFinish)
        UserSteps.confirm("확인")
        assertEquals(phone.replace(Regex("(\\d{3})(\\d{4})(\\d{4})"), "$1-$2-$3"),
            next(agreement, LoginActivity::class.java).getStringExtra("phone"))

        val user = call(login(Accounts.User(phone, "secret12", "새가족")), "GET", "user").getJSONObject("data")
        assertEquals("새가족", user.getString("name"))
    }

    @Test
    fun maleChosenAfterComingBackFromTheAgreementsIsTheGenderSent() {
        val profile = Robolectric.buildActivity(RegisterProfileActivity::class.java,
            Intent(app, RegisterProfileActivity::class.java).putExtra("data", RegisterData(phone))).setup().get()
        profile.binding.editValue.setText("새가족")
        profile.binding.birthYear.setSelection(30)
        profile.binding.birthMonth.setSelection(5)
        profile.binding.birthDay.setSelection(17)
        profile.binding.femaleButton.isChecked = true
        StartHost.run(500)
        press(profile.binding.btnSave)
        assertEquals("Women", (next(profile, RegisterAgreementActivity::class.java).getSerializableExtra("data") as RegisterData).gender)
        profile.binding.maleButton.isChecked = true
        press(profile.binding.btnSave)
        assertEquals("Men", (next(profile, RegisterAgreementActivity::class.java).getSerializableExtra("data") as RegisterData).gender)
    }

    @Test
    fun theRetrievedSmsFillsTheCodeAndVerifiesItself() {
        val sms = smsScreen()
        app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(Bundle().apply {
            putParcelable(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            putString(SmsRetriever.EXTRA_SMS_MESSAGE, "[도와줘] 인증번호 [${Backend.smsCode(phone)}] abc")
        }))
        StartHost.run(1000)
        assertEquals(Backend.smsCode(phone), sms.binding.editSms.text.toString())
        next(sms, RegisterPasswordNewActivity::class.java)
        // the check that the SMS retriever's client runs at its start passes the manifest (this host has no Play services app)
        assertEquals(ConnectionResult.SERVICE_INVALID, GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(sms))
    }

    @Test
    fun aConfirmationThatDiffersKeepsThePasswordStepShut() {
        val password = Robolectric.buildActivity(RegisterPasswordNewActivity::class.java,
            Intent(app, RegisterPasswordNewActivity::class.java).putExtra("data", RegisterData(phone))).setup().get()
        password.binding.editBaseValue.setText("secret12")
        password.binding.editCheckValue.setText("secret13")
        StartHost.run(1000)
        assertFalse(password.binding.btnSave.isEnabled)
        assertTrue(password.binding.passwordConfirmError.textError.isShown)
    }

    @Test
    fun theAgreementsNeedEveryRequiredOneAndNoOptionalOne() {
        val agreement = Robolectric.buildActivity(RegisterAgreementActivity::class.java,
            Intent(app, RegisterAgreementActivity::class.java).putExtra("data", RegisterData(phone))).setup().get()
        StartHost.until { (agreement.binding.listAgreements.adapter?.itemCount ?: 0) > 0 }
        assertFalse(agreement.binding.btnFinish.isEnabled)
        StartHost.run(500)
        val list = agreement.binding.listAgreements
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.btnTitle)!! }
            .filter { it.text.startsWith("[필수]") }.forEach { it.performClick() }
        StartHost.run(500)
        assertTrue(agreement.binding.btnFinish.isEnabled)
    }
}
