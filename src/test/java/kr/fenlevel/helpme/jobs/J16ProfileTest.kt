package kr.fenlevel.helpme.jobs

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO
import kr.fenlevel.helpme.EditActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.StartHost
import kr.fenlevel.helpme.SplashActivity
import kr.fenlevel.helpme.UserActivity
import kr.fenlevel.helpme.UserSignOutActivity
import kr.fenlevel.helpme.jobs.HostSteps.call
import kr.fenlevel.helpme.jobs.HomeSteps.texts
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
        val user = profile(mom)

        HomeSteps.row(user.binding.properyts, "이름").performClick()
        val ask = shadowOf(user).nextStartedActivityForResult.intent
        val edit: EditActivity = HostSteps.open(ask)
        edit.binding.editValue.setText("")
        HomeSteps.waitFor { edit.binding.textError.text.toString() == "이름 입력해 주세요." }
        edit.binding.editValue.setText("김엄마")
        HostSteps.idle(500)
        edit.binding.btnSave.performClick()
        Outcomes.result(user, ask, edit)

        HomeSteps.waitFor { "김엄마" in texts(user.binding.properyts) }
        assertEquals("김엄마", call(HostSteps.login(mom), "GET", "user").getJSONObject("data").getString("name"))
    }

    /** Home → the drawer's name → [me]'s profile. */
    private fun profile(me: Accounts.User): UserActivity {
        val main = HomeSteps.openHome(me)
        main.binding.navContent.navHeaderMain.textName.performClick()
        return HostSteps.open(HostSteps.next(main, UserActivity::class.java))
    }

    /** Profile → photo → a picture of [width]x[height] chosen in the picker: the profile and the crop screen it starts. */
    private fun pickPicture(width: Int, height: Int): Pair<UserActivity, Intent> {
        val user = profile(Accounts.create("엄마"))
        user.binding.btnPhoto.performClick()
        HostSteps.idle()
        ViewLookups.click(StartHost.dialog(), "사진선택")
        val picture = File(user.cacheDir, "picked.jpg").also { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        shadowOf(user).receiveResult(shadowOf(user).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // the system starts only what the manifest declares
        return user to HostSteps.next(user, UCropActivity::class.java).also { assertNotNull(user.packageManager.resolveActivity(it, 0)) }
    }

    /** The crop screen that [ask] starts, once it has finished. */
    private fun crop(ask: Intent): UCropActivity = HostSteps.open<UCropActivity>(ask).also { crop -> HomeSteps.waitFor { crop.isFinishing } }

    private fun uploaded(user: UserActivity): BufferedImage {
        HomeSteps.waitFor { !user.appUser.photoUid.isNullOrEmpty() }
        return ImageIO.read(URL(Backend.url + "files/image/400x400/" + user.appUser.photoUid))
    }

    @Test
    fun aParentCropsAPictureIntoHerProfilePhoto() {
        val (user, ask) = pickPicture(1200, 900)
        val crop = crop(ask)
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        val out = BitmapFactory.decodeFile(UCrop.getOutput(shadowOf(crop).resultIntent)!!.path)
        assertTrue(out.width == out.height && out.width <= 800)
        Outcomes.result(user, ask, crop)

        assertEquals(out.width, uploaded(user).width)
        assertEquals(R.drawable.bg_round_white, shadowOf(user.binding.btnPhoto.background).createdFromResId)
    }

    @Test
    fun aCropThatFailsUploadsThePickedPictureAsItIs() {
        val (user, ask) = pickPicture(600, 400)
        // the crop cannot be written where the profile asks for it
        File(ask.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!.path!!).run { delete(); mkdir() }
        val crop = crop(ask)
        assertEquals(UCrop.RESULT_ERROR, shadowOf(crop).resultCode)
        Outcomes.result(user, ask, crop)
        assertTrue(UserSteps.shows("사진 자르기에 실패 하였습니다. 원본 이미지로 저장합니다."))
        UserSteps.confirm()
        assertEquals(600, uploaded(user).width)
    }

    @Test
    fun aParentDeletesHerAccountWithHerPassword() {
        val mom = Accounts.create("엄마")
        val user = profile(mom)

        HomeSteps.row(user.binding.properyts, "탈퇴하기").performClick()
        val out: UserSignOutActivity = HostSteps.open(HostSteps.next(user, UserSignOutActivity::class.java))
        out.binding.editValue.setText("abc")
        HomeSteps.waitFor { out.binding.textError.text.toString() == "6글자 이상 입력해 주세요." }
        out.binding.editValue.setText("wrong-pass")
        HostSteps.idle(500)
        out.binding.btnSave.performClick()
        assertTrue(UserSteps.shows("정말 탈퇴 하시겠습니까?"))
        UserSteps.confirm()
        HomeSteps.waitFor { out.binding.textError.text.toString() == "비밀번호가 일치하지 않습니다." }
        assertTrue(call(HostSteps.login(mom), "GET", "user").getBoolean("success"))

        out.binding.editValue.setText(mom.password)
        HostSteps.idle(500)
        out.binding.btnSave.performClick()
        UserSteps.confirm()
        HomeSteps.waitFor { UserSteps.shows("정상 탈퇴 처리 되었습니다.") }
        UserSteps.confirm()
        HostSteps.next(out, SplashActivity::class.java)
        assertFalse(call(null, "POST", "login", "phone" to mom.phone, "password" to mom.password).getBoolean("success"))
    }
}
