/*
 * Room DAO for the locations table. It pages through and filters rows in date order, counts rows,
 * prunes old rows, marks pending rows synced, and inserts or updates rows. Rows whose sync is 0 or
 * -1 are pending. markAllAsSynced sets every pending row to 1, not only the rows getSyncList
 * returned.
 */
package kr.fenlevel.helpme.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface LocationDao {
    /**
     * Pages hold 1000 rows, oldest first, so offsets 0, 1000 and 2000 return successive pages.
     */
    @Query("SELECT * FROM locations Order by date ASC LIMIT 1000 OFFSET :offset")
    fun getList(offset:Int): List<LocationItem>

    @Query("SELECT * FROM locations ORDER BY date DESC LIMIT 1")
    fun getLast(): LocationItem?

    @Query("SELECT * FROM locations WHERE sync = 0 OR sync = -1 Order by date ASC LIMIT 1000")
    fun getSyncList(): List<LocationItem>?

    @Query("SELECT * FROM locations WHERE gpsToneType = 0 Order by date ASC LIMIT :limit")
    suspend fun getByLimit(limit: Int = 1000): List<LocationItem>

    @Query("SELECT count(*) FROM locations")
    fun getTotalCount(): Int

    /**
     * The modifier is built by string concatenation, so day = 7 gives date('now', '-7 day'), which
     * is the UTC calendar date seven days back.
     */
    @Query("DELETE FROM locations WHERE date < date('now', '-' || :day || ' day')")
    fun deleteDate(day: Int)

    @Query("UPDATE locations SET sync = 1 WHERE (sync = 0 OR sync = -1)")
    suspend fun markAllAsSynced()

    @Query("DELETE FROM locations")
    fun deleteAll()

    @Insert
    fun insert(location: LocationItem): Long

    @Insert
    suspend fun insertSuspend(location: LocationItem): Long

    @Insert
    suspend fun insertAllSuspend(locations: List<LocationItem>): List<Long>

    @Insert
    suspend fun insertAll(items: List<LocationItem>)

    @Delete
    fun delete(location: LocationItem)

    /**
     * With REPLACE, an update that breaks a uniqueness constraint replaces the conflicting row.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(location: LocationItem)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updatesSuspend(locations: List<LocationItem>)
}
