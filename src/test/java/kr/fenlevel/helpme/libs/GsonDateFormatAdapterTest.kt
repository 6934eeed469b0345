package kr.fenlevel.helpme.libs

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import java.util.Calendar
import java.util.Date
import kr.fenlevel.helpme.api._model.CouponData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class GsonDateFormatAdapterTest {
    private val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()

    private fun coupon(started: String, finished: String) = gson.fromJson(
        """{"code":"C1","point":100,"status":"Ready","possible":1,"started_at":$started,"finished_at":$finished}""",
        CouponData::class.java
    )

    @Test
    fun `reads the server's local date-time and writes it back unchanged`() {
        val read = coupon("\"2024-05-01 09:30:15\"", "null")
        val at = Calendar.getInstance().apply { time = read.started_at!! }
        assertEquals(listOf(2024, Calendar.MAY, 1, 9, 30, 15),
            listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND).map { at.get(it) })
        assertNull(read.finished_at)
        assertTrue(gson.toJson(read).contains("\"started_at\":\"2024-05-01 09:30:15\""))
    }

    @Test
    fun `a bare date reads as its midnight, an empty one as null, other forms fail as syntax errors`() {
        val read = coupon("\"2024-05-01\"", "\"\"")
        val at = Calendar.getInstance().apply { time = read.started_at!! }
        assertEquals(listOf(1, 0, 0), listOf(Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE).map { at.get(it) })
        assertNull(read.finished_at)

        for (bad in listOf("\"01/05/2024\"", "\"2024-13-01 10:00:00\"")) {
            try {
                coupon(bad, "null")
                throw AssertionError("$bad was read")
            } catch (e: JsonSyntaxException) {
            }
        }
    }
}
