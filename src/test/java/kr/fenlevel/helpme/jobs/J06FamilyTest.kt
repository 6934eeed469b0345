package kr.fenlevel.helpme.jobs

import androidx.recyclerview.widget.RecyclerView
import java.io.File
import kr.fenlevel.helpme.ContactActivity
import kr.fenlevel.helpme.FamilySettingActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.adapter.ContactAdapter
import kr.fenlevel.helpme.dialog.AcceptDialog
import kr.fenlevel.helpme.dialog.ContactSharedLinkDialog
import kr.fenlevel.helpme.jobs.HomeSteps.PhoneBook
import kr.fenlevel.helpme.jobs.HomeSteps.Remote
import kr.fenlevel.helpme.jobs.HomeSteps.open
import kr.fenlevel.helpme.jobs.HomeSteps.openHome
import kr.fenlevel.helpme.jobs.HomeSteps.row
import kr.fenlevel.helpme.jobs.HomeSteps.startFromDrawer
import kr.fenlevel.helpme.jobs.HomeSteps.waitFor
import kr.fenlevel.helpme.testing.Accounts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class J06FamilyTest {

    @Test
    fun parentAsksAChildFromTheAddressBookAndTheChildAccepts() {
        val parent = Accounts.create("엄마")
        val child = Accounts.create("민지")
        PhoneBook.install("민지" to child.phone, "할머니" to "010-9999-0000", "나" to parent.phone)

        val settings = startFromDrawer(openHome(parent), "보호자&피보호자 관리") as FamilySettingActivity
        shadowOf(settings).clickMenuItem(R.id.action_add_family)
        val contacts = open<ContactActivity>(shadowOf(settings).nextStartedActivity)
        val list = contacts.findViewById<RecyclerView>(R.id.listContacts)!!
        waitFor { list.adapter!!.itemCount > 0 && (list.adapter as ContactAdapter).getItemAtPosition(0)?.contactServer != null && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested }

        row(list, "나 ").performClick()
        assertEquals("자신을 피보호자로 등록 할 수 없습니다.", ShadowToast.getTextOfLatestToast())

        row(list, "할머니").performClick()
        (ShadowDialog.getLatestDialog() as ContactSharedLinkDialog).binding.btnSharedPhone.performClick()
        UserSteps.confirm()
        waitFor { File("target/backend.log").readText().contains("SMS to 01099990000") }

        row(list, "민지").performClick()
        UserSteps.confirm()
        waitFor { row(list, "민지").findViewById<android.view.View>(R.id.textWait)!!.isShown }

        val childHome = openHome(child)
        waitFor { ShadowDialog.getLatestDialog() is AcceptDialog && ShadowDialog.getLatestDialog().isShowing }
        row(ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.listAccepts)!!, "엄마").findViewById<android.view.View>(R.id.btnAgree)!!.performClick()
        waitFor { Remote.children(parent) == listOf("민지") }
        assertTrue(childHome.isFinishing.not())
    }
}
