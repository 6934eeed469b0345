package kr.fenlevel.helpme.map

import androidx.test.core.app.ApplicationProvider
import kr.fenlevel.helpme.map.ShareMap.SharePosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The screens fit the camera to the family's markers through the map's bounds builder: they move
 * only when isEmpty is false, then hand bounds to moveCameraFitBounds.
 */
@RunWith(RobolectricTestRunner::class)
class ShareMapBoundsTest {

    @Test
    fun boundsBuilderIsEmptyUntilAPointIsIncludedThenSpansEveryPoint() {
        val map: ShareMap = ShareNaverMap(ApplicationProvider.getApplicationContext())
        val builder = map.createBoundsBuilder()
        assertTrue(builder.isEmpty)

        builder.include(SharePosition(37.50, 127.10))
        builder.include(SharePosition(37.40, 127.00))
        builder.include(SharePosition(37.45, 127.20))
        assertFalse(builder.isEmpty)

        val bounds = builder.bounds
        assertEquals(37.40, bounds.southWest!!.latitude, 1e-9)
        assertEquals(127.00, bounds.southWest!!.longitude, 1e-9)
        assertEquals(37.50, bounds.northEast!!.latitude, 1e-9)
        assertEquals(127.20, bounds.northEast!!.longitude, 1e-9)
        assertEquals(37.50, bounds.northWest!!.latitude, 1e-9)
        assertEquals(127.00, bounds.northWest!!.longitude, 1e-9)
    }
}
