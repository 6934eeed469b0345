/*
 * Declares the queries on the activity table: replacing inserts, delete and update by uid,
 * newest-first reads ordered by descending uid, and purges by age. The blocking methods hold the
 * calling thread until SQLite finishes. The suspend forms of insert and the age purge suit
 * coroutine callers.
 */
package kr.fenlevel.helpme.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ActivityDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(activity: ActivityItem): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSuspend(location: ActivityItem): Long

    @Delete
    fun delete(activity: ActivityItem)

    @Update
    fun update(activity: ActivityItem)

    @Query("SELECT COUNT(uid) FROM activityItem")
    fun getTotalCount(): Int

    /**
     * Pages of ten, newest first: offset 0 gives the ten highest uids, and offset 10 gives the
     * next ten.
     */
    @Query("SELECT * FROM activityItem ORDER BY uid DESC LIMIT 10 OFFSET :offset")
    fun getList(offset: Int) : List<ActivityItem>

    /**
     * Skips the two listed types, and SQLite treats a negative count as no limit.
     */
    @Query("SELECT * FROM activityItem WHERE type NOT IN ('unknown', 'tilting') ORDER BY uid DESC LIMIT :count")
    fun getListActivity(count: Int) : List<ActivityItem>

    @Query("SELECT * FROM activityItem WHERE type = :type ORDER BY uid DESC LIMIT 1")
    fun getLastType(type: String) : ActivityItem?

    @Query("SELECT * FROM activityItem WHERE type <> :type ORDER BY uid DESC LIMIT 1")
    fun getLastNotType(type: String) : ActivityItem?

    // strftime yields seconds while timestamps are stored in milliseconds, hence the multiplication by 1000
    @Query("DELETE FROM activityItem WHERE timestamp < (strftime('%s', datetime('now', :day || ' days')) * 1000) OR timestamp IS NULL")
    fun deleteDate(day : Int)

    @Query("DELETE FROM activityItem")
    fun deleteAll()

    /**
     * Same purge as deleteDate for coroutine callers; a day of -7 sets the cutoff seven days back.
     */
    @Query("DELETE FROM activityItem WHERE timestamp < (strftime('%s', datetime('now', :day || ' days')) * 1000) OR timestamp IS NULL")
    suspend fun deleteDateSuspend(day : Int)
}
