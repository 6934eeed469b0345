package kr.fenlevel.helpme.db

import androidx.room.Room
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DaoTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    private fun daysAgo(days: Int) = Date(System.currentTimeMillis() - days * 86_400_000L)

    @Test
    fun `emojis count per family until shown, and only shown ones are cleared`() {
        val dao = db.emojiDao()
        dao.insert(EmojiItem(null, "f1", "a.png", "a.mp3"))
        dao.insert(EmojiItem(null, "f1", "b.png", "b.mp3", isShow = true))
        dao.insert(EmojiItem(null, "f2", "c.png", "c.mp3"))

        assertEquals(2, dao.getShowCount())
        assertEquals(1, dao.getChildShowCount("f1"))
        assertEquals("a.png", dao.getShowLast()?.file)

        dao.deleteShow()
        assertEquals(listOf("a.png", "c.png"), dao.getShowList().map { it.file })
    }

    @Test
    fun `logs and activities older than the given days, or without a time, are pruned`() {
        db.logDao().insert(LogItem(null, "t", "old", daysAgo(8)))
        db.logDao().insert(LogItem(null, "t", "none", null))
        db.logDao().insert(LogItem(null, "t", "new", daysAgo(1)))
        db.logDao().deleteDate(-7)
        assertEquals(listOf("new"), db.logDao().getList(0).map { it.message })

        db.activityDao().insert(ActivityItem(null, "walking", "ENTER", daysAgo(8)))
        db.activityDao().insert(ActivityItem(null, "tilting", "ENTER", daysAgo(1)))
        db.activityDao().insert(ActivityItem(null, "still", "ENTER", daysAgo(1)))
        assertEquals(listOf("still", "walking"), db.activityDao().getListActivity(5).map { it.type })
        db.activityDao().deleteDate(-7)
        assertEquals(2, db.activityDao().getTotalCount())
    }

    @Test
    fun `locations wait for sync newest first until all are marked synced`() {
        val dao = db.locationDao()
        fun at(uuid: String, minutesAgo: Int, synced: Boolean) = LocationItem(null, uuid, "gps", "still", 90,
            Date(System.currentTimeMillis() - minutesAgo * 60_000L), 37.5, 127.0, 0.0, 5f, 0f, 0f, true, 80f, false, synced)
        dao.insert(at("a", 30, false))
        dao.insert(at("b", 10, false))
        dao.insert(at("c", 5, true))

        assertEquals(listOf("b", "a"), dao.getSyncList()?.map { it.uuid })
        assertEquals("c", dao.getLast()?.uuid)
        runBlocking { dao.markAllAsSynced() }
        assertEquals(0, dao.getSyncList()?.size)
    }

    @Test
    fun `help requests are found by their server uid and cleared once fully synced`() {
        val dao = db.helpMeDao()
        dao.insert(HelpMeItem.local("h1", "Button", "{}").apply { serverUid = "s1"; syncStart = true; syncFinish = true })
        dao.insert(HelpMeItem.local("h2", "Shake", "{}").apply { serverUid = "s2"; syncStart = true })

        assertEquals("h2", dao.getHelpMeFromServerUid("s2")?.helpUid)
        assertNull(dao.getHelpMeFromServerUid("none"))
        assertEquals(1, dao.getSyncCount())

        dao.deleteSync()
        assertNull(dao.getHelpMeFromServerUid("s1"))
        assertEquals("h2", dao.getHelpMeUid("h2").helpUid)
    }
}
