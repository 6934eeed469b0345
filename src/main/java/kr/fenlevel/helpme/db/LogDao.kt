/*
 * Defines the Room queries for the LogItem log table; the count and ten-row paged list serve
 * browsing, while the delete queries prune old entries or all of them.
 */
package kr.fenlevel.helpme.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface LogDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(log: LogItem): Long

    @Delete
    fun delete(log: LogItem)

    @Update(onConflict = OnConflictStrategy.ABORT)
    fun update(log: LogItem)

    @Query("SELECT COUNT(uid) FROM logItem")
    fun getTotalCount(): Int

    @Query("SELECT * FROM logItem ORDER BY uid DESC LIMIT 10 OFFSET :offset")
    fun getList(offset: Int): List<LogItem>
    /**
     * :day is a signed day offset from now, so a negative value keeps only recent rows.
     */
    @Query("DELETE FROM logItem WHERE timestamp < (strftime('%s', datetime('now', :day || ' days')) * 1000) OR timestamp IS NULL")
    fun deleteDate(day: Int)

    @Query("DELETE FROM logItem")
    fun deleteAll()
}
