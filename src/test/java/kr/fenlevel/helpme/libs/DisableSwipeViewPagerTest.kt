package kr.fenlevel.helpme.libs

import android.os.SystemClock
import android.view.MotionEvent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The tutorial and safety-device intro pagers: pages turn by their buttons until swiping is allowed. */
@RunWith(RobolectricTestRunner::class)
class DisableSwipeViewPagerTest {
    @Test
    fun takesNoTouchUntilSwipingIsAllowed() {
        val pager = DisableSwipeViewPager(ApplicationProvider.getApplicationContext())
        pager.adapter = object : androidx.viewpager.widget.PagerAdapter() {
            override fun getCount() = 2
            override fun isViewFromObject(view: android.view.View, obj: Any) = view === obj
        }
        val t = SystemClock.uptimeMillis()
        val down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0)
        assertFalse(pager.onInterceptTouchEvent(down))
        assertFalse(pager.onTouchEvent(down))

        pager.setSwipeable(true)
        assertTrue(pager.onTouchEvent(down))
    }
}
