/*
 * Carries out each ActivityDao call on the given RoomDatabase, writing ActivityItem rows through
 * three prepared adapters and reading them back by hand from SQLite statements. Every write runs
 * through performBlocking or performSuspending with a writable connection inside a transaction,
 * while every read takes a read-only connection with no transaction. The adapters and the
 * Converters instance are built once in init and shared by all calls, and dates pass through
 * Converters on the way in and out. Each read prepares its SQL, binds parameters from index 1,
 * looks up column positions by name and maps every row to an ActivityItem.
 */
package kr.fenlevel.helpme.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import java.util.Date
import kotlin.reflect.KClass

@Suppress("ClassName", "NAME_SHADOWING", "LocalVariableName", "RedundantSuppression", "unused")
public class ActivityDao_Impl(
  __db: RoomDatabase,
) : ActivityDao {
  private val __db: RoomDatabase

  /**
   * Used by insert and update to turn a Date into a column value, and by each row-reading query to
   * turn it back.
   */
  private val __converters: Converters = Converters()

  private val __insertAdapterOfActivityItem: EntityInsertAdapter<ActivityItem>

  private val __deleteAdapterOfActivityItem: EntityDeleteOrUpdateAdapter<ActivityItem>

  private val __updateAdapterOfActivityItem: EntityDeleteOrUpdateAdapter<ActivityItem>
  init {
    this.__db = __db
    // INSERT OR REPLACE means an item whose uid already exists removes the old row and writes this
    // one in its place, so insert also works as an overwrite.
    this.__insertAdapterOfActivityItem = object : EntityInsertAdapter<ActivityItem>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `ActivityItem` (`uid`,`type`,`trans`,`timestamp`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ActivityItem) {
        val _tmpUid: Long? = entity.uid
        // A null uid binds NULL to the integer primary key, which lets SQLite assign the next row
        // id, and insertAndReturnId then reports that id.
        if (_tmpUid == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpUid)
        }
        statement.bindText(2, entity.type)
        val _tmpTrans: String? = entity.trans
        if (_tmpTrans == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpTrans)
        }
        val _tmpTimestamp: Date? = entity.timestamp
        // A null converter result is stored as SQL NULL, and both age purges later remove such
        // rows.
        val _tmp: Long? = __converters.dateToTimestamp(_tmpTimestamp)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp)
        }
      }
    }
    // Deletes match on uid alone; an item with a null uid binds NULL, and uid = NULL matches no
    // row, so nothing is deleted.
    this.__deleteAdapterOfActivityItem = object : EntityDeleteOrUpdateAdapter<ActivityItem>() {
      protected override fun createQuery(): String = "DELETE FROM `ActivityItem` WHERE `uid` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ActivityItem) {
        val _tmpUid: Long? = entity.uid
        if (_tmpUid == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpUid)
        }
      }
    }
    // UPDATE OR ABORT rewrites every column of the row found by uid, and a constraint clash aborts
    // the statement with an exception.
    this.__updateAdapterOfActivityItem = object : EntityDeleteOrUpdateAdapter<ActivityItem>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `ActivityItem` SET `uid` = ?,`type` = ?,`trans` = ?,`timestamp` = ? WHERE `uid` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ActivityItem) {
        val _tmpUid: Long? = entity.uid
        if (_tmpUid == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpUid)
        }
        statement.bindText(2, entity.type)
        val _tmpTrans: String? = entity.trans
        if (_tmpTrans == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpTrans)
        }
        val _tmpTimestamp: Date? = entity.timestamp
        val _tmp: Long? = __converters.dateToTimestamp(_tmpTimestamp)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp)
        }
        // The uid is bound a second time for the WHERE clause, so the row keeps its key; with a
        // null uid no row matches and nothing changes.
        val _tmpUid_1: Long? = entity.uid
        if (_tmpUid_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpUid_1)
        }
      }
    }
  }

  /**
   * The arguments false, true ask for a writable connection inside a transaction, and the returned
   * Long is the row id of the inserted or replacing row.
   */
  public override fun insert(activity: ActivityItem): Long = performBlocking(__db, false, true) {
      _connection ->
    __insertAdapterOfActivityItem.insertAndReturnId(_connection, activity)
  }

  /**
   * Same insert as insert, but it suspends instead of blocking the calling thread.
   */
  public override suspend fun insertSuspend(location: ActivityItem): Long = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfActivityItem.insertAndReturnId(_connection, location)
  }

  /**
   * handle returns the affected row count, which is dropped here, so callers cannot tell whether
   * any row was removed.
   */
  public override fun delete(activity: ActivityItem): Unit = performBlocking(__db, false, true) {
      _connection ->
    __deleteAdapterOfActivityItem.handle(_connection, activity)
  }

  /**
   * As with delete, the changed-row count from handle is not passed back.
   */
  public override fun update(activity: ActivityItem): Unit = performBlocking(__db, false, true) {
      _connection ->
    __updateAdapterOfActivityItem.handle(_connection, activity)
  }

  /**
   * The arguments true, false ask for a read-only connection without a transaction.
   */
  public override fun getTotalCount(): Int = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT COUNT(uid) FROM activityItem"
    _connection.prepare(_sql).use { _stmt ->
      val _result: Int
      // COUNT always yields one row, 0 on an empty table, and the else branch covers a statement
      // that returns no row.
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        _result = 0
      }
      _result
    }
  }

  /**
   * For example, offset 20 returns rows 21 to 30 counted from the highest uid, or fewer near the
   * end.
   */
  public override fun getList(offset: Int): List<ActivityItem> = performBlocking(__db, true, false)
      { _connection ->
    val _sql: String = "SELECT * FROM activityItem ORDER BY uid DESC LIMIT 10 OFFSET ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, offset.toLong())
      // Column positions are looked up by name once, before stepping, and an absent column throws
      // instead of reading the wrong field.
      val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfTrans: Int = getColumnIndexOrThrow(_stmt, "trans")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _result: MutableList<ActivityItem> = mutableListOf()
      // Each step moves to the next row, and the loop ends when step returns false, giving an
      // empty list when no row matched.
      while (_stmt.step()) {
        val _item: ActivityItem
        val _tmpUid: Long?
        if (_stmt.isNull(_columnIndexOfUid)) {
          _tmpUid = null
        } else {
          _tmpUid = _stmt.getLong(_columnIndexOfUid)
        }
        val _tmpType: String
        // type is read without a null check because the entity declares it non-null.
        _tmpType = _stmt.getText(_columnIndexOfType)
        val _tmpTrans: String?
        if (_stmt.isNull(_columnIndexOfTrans)) {
          _tmpTrans = null
        } else {
          _tmpTrans = _stmt.getText(_columnIndexOfTrans)
        }
        val _tmpTimestamp: Long?
        if (_stmt.isNull(_columnIndexOfTimestamp)) {
          _tmpTimestamp = null
        } else {
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        }
        // The raw Long, or null, goes to the converter to rebuild the Date.
        val _tmpTimestamp_1: Date? = __converters.fromTimestamp(_tmpTimestamp)
        _item = ActivityItem(_tmpUid,_tmpType,_tmpTrans,_tmpTimestamp_1)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * Same row mapping as getList, but it filters out types 'unknown' and 'tilting' and limits by
   * count: with count 3 and newest rows typed A, tilting, B, C, D, the result is A, B, C.
   */
  public override fun getListActivity(count: Int): List<ActivityItem> = performBlocking(__db, true,
      false) { _connection ->
    val _sql: String =
        "SELECT * FROM activityItem WHERE type NOT IN ('unknown', 'tilting') ORDER BY uid DESC LIMIT ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // count is bound as the LIMIT; a negative value lifts the limit in SQLite, and 0 returns an
      // empty list.
      _stmt.bindLong(_argIndex, count.toLong())
      val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfTrans: Int = getColumnIndexOrThrow(_stmt, "trans")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _result: MutableList<ActivityItem> = mutableListOf()
      while (_stmt.step()) {
        val _item: ActivityItem
        val _tmpUid: Long?
        if (_stmt.isNull(_columnIndexOfUid)) {
          _tmpUid = null
        } else {
          _tmpUid = _stmt.getLong(_columnIndexOfUid)
        }
        val _tmpType: String
        _tmpType = _stmt.getText(_columnIndexOfType)
        val _tmpTrans: String?
        if (_stmt.isNull(_columnIndexOfTrans)) {
          _tmpTrans = null
        } else {
          _tmpTrans = _stmt.getText(_columnIndexOfTrans)
        }
        val _tmpTimestamp: Long?
        if (_stmt.isNull(_columnIndexOfTimestamp)) {
          _tmpTimestamp = null
        } else {
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        }
        val _tmpTimestamp_1: Date? = __converters.fromTimestamp(_tmpTimestamp)
        _item = ActivityItem(_tmpUid,_tmpType,_tmpTrans,_tmpTimestamp_1)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * Returns the row with the highest uid whose type equals the argument, or null when there is
   * none.
   */
  public override fun getLastType(type: String): ActivityItem? = performBlocking(__db, true, false)
      { _connection ->
    val _sql: String = "SELECT * FROM activityItem WHERE type = ? ORDER BY uid DESC LIMIT 1"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, type)
      val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfTrans: Int = getColumnIndexOrThrow(_stmt, "trans")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _result: ActivityItem?
      if (_stmt.step()) {
        val _tmpUid: Long?
        if (_stmt.isNull(_columnIndexOfUid)) {
          _tmpUid = null
        } else {
          _tmpUid = _stmt.getLong(_columnIndexOfUid)
        }
        val _tmpType: String
        _tmpType = _stmt.getText(_columnIndexOfType)
        val _tmpTrans: String?
        if (_stmt.isNull(_columnIndexOfTrans)) {
          _tmpTrans = null
        } else {
          _tmpTrans = _stmt.getText(_columnIndexOfTrans)
        }
        val _tmpTimestamp: Long?
        if (_stmt.isNull(_columnIndexOfTimestamp)) {
          _tmpTimestamp = null
        } else {
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        }
        val _tmpTimestamp_1: Date? = __converters.fromTimestamp(_tmpTimestamp)
        _result = ActivityItem(_tmpUid,_tmpType,_tmpTrans,_tmpTimestamp_1)
      } else {
        _result = null
      }
      _result
    }
  }

  /**
   * Mirror of getLastType that returns the newest row whose type differs from the argument: with
   * newest types X, X, Y and argument X, the Y row comes back.
   */
  public override fun getLastNotType(type: String): ActivityItem? = performBlocking(__db, true,
      false) { _connection ->
    val _sql: String = "SELECT * FROM activityItem WHERE type <> ? ORDER BY uid DESC LIMIT 1"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, type)
      val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfTrans: Int = getColumnIndexOrThrow(_stmt, "trans")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _result: ActivityItem?
      if (_stmt.step()) {
        val _tmpUid: Long?
        if (_stmt.isNull(_columnIndexOfUid)) {
          _tmpUid = null
        } else {
          _tmpUid = _stmt.getLong(_columnIndexOfUid)
        }
        val _tmpType: String
        _tmpType = _stmt.getText(_columnIndexOfType)
        val _tmpTrans: String?
        if (_stmt.isNull(_columnIndexOfTrans)) {
          _tmpTrans = null
        } else {
          _tmpTrans = _stmt.getText(_columnIndexOfTrans)
        }
        val _tmpTimestamp: Long?
        if (_stmt.isNull(_columnIndexOfTimestamp)) {
          _tmpTimestamp = null
        } else {
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        }
        val _tmpTimestamp_1: Date? = __converters.fromTimestamp(_tmpTimestamp)
        _result = ActivityItem(_tmpUid,_tmpType,_tmpTrans,_tmpTimestamp_1)
      } else {
        _result = null
      }
      _result
    }
  }

  /**
   * SQLite joins the bound integer to ' days', so day = -30 builds the modifier '-30 days'. Rows
   * timestamped before that moment are deleted, along with every row that has no timestamp. A
   * positive day pushes the cutoff into the future.
   */
  public override fun deleteDate(day: Int): Unit = performBlocking(__db, false, true) { _connection
      ->
    val _sql: String =
        "DELETE FROM activityItem WHERE timestamp < (strftime('%s', datetime('now', ? || ' days')) * 1000) OR timestamp IS NULL"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, day.toLong())
      // One step runs the DELETE, and there is no row to read back.
      _stmt.step()
    }
  }

  /**
   * Empties the table; because the key is AUTOINCREMENT, new uids keep counting up from the old
   * highest one instead of restarting.
   */
  public override fun deleteAll(): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM activityItem"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Suspending form of deleteDate, with the same SQL and binding.
   */
  public override suspend fun deleteDateSuspend(day: Int): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String =
        "DELETE FROM activityItem WHERE timestamp < (strftime('%s', datetime('now', ? || ' days')) * 1000) OR timestamp IS NULL"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, day.toLong())
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Empty because this class creates its Converters in place instead of taking one from the
     * database builder.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
