package kr.fenlevel.helpme.jobs

import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.TwoStatePreference
import java.io.Serializable
import kotlinx.coroutines.runBlocking
import kr.fenlevel.helpme.FontSizeActivity
import kr.fenlevel.helpme.GlobalApplication
import kr.fenlevel.helpme.LockPasswordActivity
import kr.fenlevel.helpme.LockSettingActivity
import kr.fenlevel.helpme.LockSettingFragment
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.SettingActivity
import kr.fenlevel.helpme.SettingFragment
import kr.fenlevel.helpme.core.ble.BleDeviceItem
import kr.fenlevel.helpme.core.ble.BleDeviceType
import kr.fenlevel.helpme.core.ble.BleManagerDatabase
import kr.fenlevel.helpme.databinding.ActivityFontSizeBinding
import kr.fenlevel.helpme.jobs.HostSteps.app
import kr.fenlevel.helpme.libs.FontSizeManager
import kr.fenlevel.helpme.service.BluetoothService
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.waitUntil
import kr.fenlevel.helpme.utils.SharedUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class J15SettingsTest {

    /** Types [pin] on the lock screen's keypad. */
    private fun LockPasswordActivity.type(pin: String) = pin.forEach { binding.root.findViewWithTag<View>("$it").performClick() }

    @Test
    fun aParentEnlargesTheTextAndLocksTheAppWithAPassword() {
        val main = HomeSteps.openHome(Accounts.create("엄마"))
        shadowOf(main).clickMenuItem(R.id.action_settings)
        val settings: SettingActivity = HostSteps.open(HostSteps.next(main, SettingActivity::class.java))
        val setting = settings.supportFragmentManager.findFragmentById(R.id.settingFragment) as SettingFragment

        setting.findPreference<Preference>("btnFontSize")!!.performClick()
        val font: FontSizeActivity = HostSteps.open(HostSteps.next(settings, FontSizeActivity::class.java))
        font.binding.btnPlus.performClick()
        HostSteps.idle()
        assertEquals("크게", setting.findPreference<Preference>("btnFontSize")!!.summary)
        // the font change recreates the screens: the settings are shown anew in the larger text
        val larger = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals(1.15f, larger.resources.configuration.fontScale)
        val shown = larger.supportFragmentManager.findFragmentById(R.id.settingFragment) as SettingFragment

        shown.findPreference<Preference>("btnLockApp")!!.performClick()
        val lockSettings: LockSettingActivity = HostSteps.open(HostSteps.next(larger, LockSettingActivity::class.java))
        val lock = lockSettings.supportFragmentManager.findFragmentById(R.id.lockSettingFragment) as LockSettingFragment
        lock.findPreference<TwoStatePreference>("app.lock.type.password")!!.performClick()
        val asked = shadowOf(lockSettings).nextStartedActivityForResult
        val first: LockPasswordActivity = HostSteps.open(asked.intent)
        first.type("1234")
        val again: LockPasswordActivity = HostSteps.open(HostSteps.next(first, LockPasswordActivity::class.java))
        assertEquals("비밀번호를 한번 더 입력해 주세요.", again.binding.textViewMessage.text)
        again.type("1243")
        assertTrue(UserSteps.shows("비밀번호가 일치 하지 않습니다."))
        UserSteps.confirm()
        again.type("1234")
        assertTrue(again.isFinishing)
        shadowOf(lockSettings).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
        HostSteps.idle()

        assertTrue(lock.findPreference<TwoStatePreference>("app.lock.type.password")!!.isChecked)
        assertEquals("사용함", shown.findPreference<Preference>("btnLockApp")!!.summary)
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("app.lock.use", false))
    }

    @Test
    fun theSizeBarAndItsButtonsGiveEachSizeAndStopAtTheEnds() {
        val main = HomeSteps.openHome(Accounts.create("아빠"))
        shadowOf(main).clickMenuItem(R.id.action_settings)
        // Each size change recreates the open screens (the controllers hold the screens shown now); as on a phone,
        // unbinding their services calls back nothing.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        val settings = Robolectric.buildActivity(SettingActivity::class.java, HostSteps.next(main, SettingActivity::class.java)).setup()
        val button = { (settings.get().supportFragmentManager.findFragmentById(R.id.settingFragment) as SettingFragment).findPreference<Preference>("btnFontSize")!! }
        button().performClick()
        val font = Robolectric.buildActivity(FontSizeActivity::class.java, HostSteps.next(settings.get(), FontSizeActivity::class.java)).setup()
        val shown = mutableListOf<String>()
        fun step(action: ActivityFontSizeBinding.() -> Unit) {
            font.get().binding.action()
            HostSteps.idle()
            shown += "${FontSizeManager.getFontSize(app)} ${button().summary}"
        }
        step { seekBarFont.progress = 100 } // the bar dragged to its right end
        step { btnPlus.performClick() }
        step { btnMinus.performClick() }
        step { seekBarFont.progress = 0 }
        step { btnMinus.performClick() }
        assertEquals(listOf("LARGE 크게", "LARGE 크게", "NORMAL 보통", "SMALL 작게", "SMALL 작게"), shown)
        assertEquals(0, font.get().binding.seekBarFont.progress)
        assertEquals(0.85f, Robolectric.buildActivity(SettingActivity::class.java).setup().get().resources.configuration.fontScale)
    }

    @Test
    fun aSavedRingThatIsConnectedShowsAsConnected() {
        BleManagerDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        HostSteps.signIn(Accounts.create("민지"))
        // A ring kept from before, also in the saved list; the Bluetooth service connects it again.
        val ring = BleDeviceItem("C0:00:00:00:00:01", "가방 링", "RING", BleDeviceType.RING)
        runBlocking { BleManagerDatabase.getInstance(app).bleDeviceDao().insert(ring) }
        SharedUtils.put(PreferenceManager.getDefaultSharedPreferences(app), "beacons", arrayListOf<Serializable>(ring))
        HostSteps.boot()
        HostSteps.runService(BluetoothService::class.java)
        waitUntil { (app as GlobalApplication).container.bleManager.isDeviceConnected(ring.address) }

        val settings: SettingActivity = HostSteps.open(Intent(app, SettingActivity::class.java))
        val setting = settings.supportFragmentManager.findFragmentById(R.id.settingFragment) as SettingFragment
        assertEquals("연결됨 (1)개", setting.findPreference<Preference>("btnSosBell")!!.summary)
    }
}
