package kr.fenlevel.helpme.jobs

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kr.fenlevel.helpme.jobs.JobsB.Remote
import kr.fenlevel.helpme.jobs.JobsB.openHome
import kr.fenlevel.helpme.jobs.JobsB.row
import kr.fenlevel.helpme.jobs.JobsB.waitFor
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class J05HomeTest {

    @Test
    fun homeShowsTheChildWhereItLastWasAndSendsItAnEmoji() {
        val parent = Accounts.create("엄마")
        val child = Accounts.create("민지")
        val (_, childToken) = Remote.family(parent, child)
        Remote.location(childToken, 37.5665, 126.978)

        val main = openHome(parent)
        val info = main.binding.appBarMain.contentMain.mainChildInfo
        val list = main.binding.appBarMain.contentMain.mainBtnParent.listChilds
        waitUntil { main.markers.isNotEmpty() && list.childCount == 1 }
        assertEquals(37.5665, main.markers[0].position!!.latitude, 1e-6)
        assertEquals("민지", row(list, "민지").findViewById<TextView>(kr.fenlevel.helpme.R.id.name)!!.text.toString())

        row(list, "민지").performClick()
        waitUntil { info.textViewAddress.text.isNotEmpty() }
        assertEquals("민지", info.textViewName.text.toString())
        assertEquals("서울특별시 중구 세종대로 110", info.textViewAddress.text.toString())

        info.btnChildEmoji.performClick()
        waitFor { emojiImages(info.pagerEmoji).isNotEmpty() }
        emojiImages(info.pagerEmoji)[1].performClick()
        waitUntil { "service.emoji.show" in Remote.pushCodes(childToken) }
    }

    /** The emoji images of the first page of the emoji pager. */
    private fun emojiImages(pager: View): List<View> {
        val pages = (pager as ViewGroup).getChildAt(0) as RecyclerView
        val grid = pages.getChildAt(0)?.findViewById<RecyclerView>(kr.fenlevel.helpme.R.id.items) ?: return emptyList()
        return (0 until grid.childCount).map { grid.getChildAt(it).findViewById<View>(kr.fenlevel.helpme.R.id.image)!! }
    }
}
