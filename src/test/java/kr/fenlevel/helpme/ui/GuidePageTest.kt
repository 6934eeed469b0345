package kr.fenlevel.helpme.ui

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.ui.page.guide.GuideItem
import kr.fenlevel.helpme.ui.page.guide.GuidePage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GuidePageTest {
    private var finished = 0
    private val host = ComposeHost { GuidePage(onFinish = { finished++ }) }
    private val readMeTitle = host.activity.getString(R.string.guide_read_me_title)

    @Test
    fun skipFinishesFromTheFirstPage() {
        assertTrue(host.shows(readMeTitle))
        host.click("건너뛰기")
        assertEquals(1, finished)
    }

    @Test
    fun nextWalksThroughThePagesAndTheLastOneFinishes() {
        repeat(GuideItem.localizedItems().size - 1) {
            assertFalse(host.shows("시작하기"))
            host.click("다음")
        }
        assertFalse(host.shows(readMeTitle))
        assertEquals(0, finished)
        host.click("시작하기")
        assertEquals(1, finished)
    }

    @Test
    fun backTurnsToThePreviousPageAndStopsAtTheFirst() {
        host.click("다음")
        assertFalse(host.shows(readMeTitle))
        host.activity.onBackPressedDispatcher.onBackPressed()
        host.idle()
        assertTrue(host.shows(readMeTitle))
        host.activity.onBackPressedDispatcher.onBackPressed()
        host.idle()
        assertTrue(host.shows(readMeTitle))
        assertFalse(host.activity.isFinishing)
        assertEquals(0, finished)
    }
}
