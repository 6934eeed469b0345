package kr.fenlevel.helpme.jobs

import android.widget.ImageButton
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.dialog.ShareLocationDialog
import kr.fenlevel.helpme.jobs.HomeSteps.openHome
import kr.fenlevel.helpme.service.ShareLocationService
import kr.fenlevel.helpme.testing.Accounts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class J28ComposeDialogsTest {

    @Test
    fun theHomesShareDialogStartsSharingForTheChosenTime() {
        val main = openHome(Accounts.create("엄마"))
        shadowOf(main.application).clearStartedServices()
        main.findViewById<ImageButton>(R.id.btnShare)!!.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is ShareLocationDialog)

        UserSteps.confirm("1시간")
        UserSteps.confirm("위치 공유하기")
        val started = shadowOf(main.application).nextStartedService
        assertEquals(ShareLocationService::class.java.name, started.component!!.className)
        assertEquals("start", started.getStringExtra("command"))
        assertEquals(60, started.getIntExtra("time", 0))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
