/*
 * Declares Room queries over HelpMeItem, with blocking and suspend forms of insert, update, delete
 * and lookup by uid. Rows whose uid starts with 'temp-' form a sync set: they are counted, listed
 * oldest first by dateLong, and deleted either all at once or only when serverUid is non-empty.
 */
package kr.fenlevel.helpme.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface HelpMeDao {
    @Query("SELECT * FROM HelpMeItem ORDER BY dateLong DESC LIMIT 1")
    fun lastHelpMe(): HelpMeItem

    @Query("SELECT * FROM HelpMeItem WHERE uid = :uid")
    fun getHelpMeUid(uid: String): HelpMeItem

    @Query("SELECT * FROM HelpMeItem WHERE serverUid = :uid")
    fun getHelpMeFromServerUid(uid: String): HelpMeItem?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: HelpMeItem): Long
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSuspend(item: HelpMeItem): Long

    @Delete
    fun delete(item: HelpMeItem)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(item: HelpMeItem)
    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateSuspend(item: HelpMeItem)

    /**
     * DATE('now', day || ' day') shifts today by day days; with day = -7, rows whose id sorts
     * before the date a week ago are deleted.
     */
    @Query("DELETE FROM HelpMeItem WHERE id < DATE(\"now\", :day ||\" day\")")
    fun deleteDate(day: Int)

    @Query("DELETE FROM HelpMeItem WHERE uid like 'temp-%'")
    fun deleteAll()

    /**
     * ifnull treats a NULL serverUid as empty, so only temp rows that already carry a server uid
     * are removed.
     */
    @Query("DELETE FROM HelpMeItem WHERE uid like 'temp-%' AND ifnull(serverUid, '') <> ''")
    fun deleteSync()
    @Delete
    suspend fun deleteSuspend(item: HelpMeItem)

    @Query("SELECT * FROM HelpMeItem WHERE uid like 'temp-%' ORDER BY dateLong ASC LIMIT 1")
    fun getSyncAssetsLast(): HelpMeItem?

    @Query("SELECT count(1) FROM HelpMeItem WHERE uid like 'temp-%'")
    fun getSyncCount(): Int

    @Query("SELECT * FROM HelpMeItem WHERE uid = :uid")
    suspend fun getByUid(uid: String): HelpMeItem?

    @Query("SELECT * FROM HelpMeItem WHERE uid like 'temp-%' ORDER BY dateLong ASC")
    fun getSyncList(): List<HelpMeItem>

}
