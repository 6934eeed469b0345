/*
 * Declares Room queries over the EmojiItem table; reads sort by uid descending so the newest row
 * comes first, and deletes clear either every row or only rows with isShow equal to 1.
 */
package kr.fenlevel.helpme.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface EmojiDao {
    /**
     * REPLACE overwrites any row with the same uid and returns the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: EmojiItem): Long

    @Update
    fun update(item: EmojiItem)

    @Delete
    fun delete(item: EmojiItem)

    /**
     * Returns null on an empty table; isShow is not checked.
     */
    @Query("SELECT * FROM EmojiItem ORDER BY uid DESC LIMIT 1")
    fun getShowLast(): EmojiItem?

    @Query("SELECT COUNT(*) FROM EmojiItem")
    fun getShowCount(): Int

    @Query("SELECT * FROM EmojiItem ORDER BY uid DESC")
    fun getShowList(): List<EmojiItem>

    @Query("DELETE FROM EmojiItem")
    fun deleteAll()

    @Query("DELETE FROM EmojiItem WHERE isShow = 1")
    fun deleteShow()

    @Query("SELECT COUNT(*) FROM EmojiItem where familyUid = :uid")
    fun getChildShowCount(uid: String): Int
}
