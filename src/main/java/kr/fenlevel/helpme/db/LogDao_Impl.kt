/*
 * Implements LogDao against Room's SQLite statement API for the LogItem table. Insert, delete and
 * update go through adapter objects built once in init, each pairing a fixed SQL string with a
 * bind method that maps LogItem fields to positional parameters. Queries prepare their own
 * statement inside performBlocking and close it in finally. Writes run in a transaction, reads run
 * read-only, every call blocks the calling thread, and the Converters instance is the single route
 * for Date values in both directions.
 */
package kr.fenlevel.helpme.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import java.util.Date
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "ConvertToStringTemplate",
    "RemoveRedundantQualifierName", "UNUSED_VARIABLE")
public class LogDao_Impl(
  __db: RoomDatabase,
) : LogDao {
  private val __db: RoomDatabase

  /**
   * Turns a Date into a nullable Long when binding and back into a Date when reading rows; a null
   * result is bound as SQL NULL.
   */
  private val __converters: Converters = Converters()

  private val __insertAdapterOfLogItem: EntityInsertAdapter<LogItem>

  private val __deleteAdapterOfLogItem: EntityDeleteOrUpdateAdapter<LogItem>

  private val __updateAdapterOfLogItem: EntityDeleteOrUpdateAdapter<LogItem>
  init {
    this.__db = __db
    // A null uid is bound as NULL so SQLite assigns the key; a non-null uid that already exists
    // replaces that row because of INSERT OR REPLACE.
    this.__insertAdapterOfLogItem = object : EntityInsertAdapter<LogItem>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `LogItem` (`uid`,`type`,`message`,`timestamp`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LogItem) {
        val _tmpUid: Long? = entity.uid
        if (_tmpUid == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpUid)
        }
        statement.bindText(2, entity.type)
        val _tmpMessage: String? = entity.message
        if (_tmpMessage == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpMessage)
        }
        val _tmpTimestamp: Date? = entity.timestamp
        val _tmp: Long? = __converters.dateToTimestamp(_tmpTimestamp)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp)
        }
      }
    }
    // A LogItem with a null uid binds NULL, and uid = NULL matches no row, so nothing is deleted.
    this.__deleteAdapterOfLogItem = object : EntityDeleteOrUpdateAdapter<LogItem>() {
      protected override fun createQuery(): String = "DELETE FROM `LogItem` WHERE `uid` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: LogItem) {
        val _tmpUid: Long? = entity.uid
        if (_tmpUid == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpUid)
        }
      }
    }
    // uid is bound twice: parameter 1 sets the column and parameter 5 selects the row, so both
    // carry the same value; OR ABORT stops the statement on a constraint conflict.
    this.__updateAdapterOfLogItem = object : EntityDeleteOrUpdateAdapter<LogItem>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `LogItem` SET `uid` = ?,`type` = ?,`message` = ?,`timestamp` = ? WHERE `uid` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: LogItem) {
        val _tmpUid: Long? = entity.uid
        if (_tmpUid == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpUid)
        }
        statement.bindText(2, entity.type)
        val _tmpMessage: String? = entity.message
        if (_tmpMessage == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpMessage)
        }
        val _tmpTimestamp: Date? = entity.timestamp
        val _tmp: Long? = __converters.dateToTimestamp(_tmpTimestamp)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp)
        }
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
   * Returns the row id reported by the insert adapter, which is the new key when uid was null.
   */
  public override fun insert(log: LogItem): Long = performBlocking(__db, false, true) { _connection
      ->
    val _result: Long = __insertAdapterOfLogItem.insertAndReturnId(_connection, log)
    _result
  }

  public override fun delete(log: LogItem): Unit = performBlocking(__db, false, true) { _connection
      ->
    __deleteAdapterOfLogItem.handle(_connection, log)
  }

  public override fun update(log: LogItem): Unit = performBlocking(__db, false, true) { _connection
      ->
    __updateAdapterOfLogItem.handle(_connection, log)
  }

  public override fun getTotalCount(): Int {
    val _sql: String = "SELECT COUNT(uid) FROM logItem"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // Falls back to 0 when the statement yields no row; toInt narrows the 64-bit count SQLite
        // returns.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getList(offset: Int): List<LogItem> {
    // Fixed page of ten rows, newest uid first; offset counts rows, not pages, so offset 0 gives
    // the ten highest uids and offset 10 the next ten.
    val _sql: String = "SELECT * FROM logItem ORDER BY uid DESC LIMIT 10 OFFSET ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, offset.toLong())
        // Columns are looked up by name because SELECT * gives no fixed order here; a missing
        // column throws instead of reading the wrong field.
        val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<LogItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: LogItem
          val _tmpUid: Long?
          if (_stmt.isNull(_columnIndexOfUid)) {
            _tmpUid = null
          } else {
            _tmpUid = _stmt.getLong(_columnIndexOfUid)
          }
          val _tmpType: String
          // type is read without a null check because LogItem.type is non-null, while uid, message
          // and timestamp allow NULL.
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpMessage: String?
          if (_stmt.isNull(_columnIndexOfMessage)) {
            _tmpMessage = null
          } else {
            _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          }
          val _tmpTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _tmpTimestamp = null
          } else {
            _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          }
          val _tmp: Date? = __converters.fromTimestamp(_tmpTimestamp)
          _item = LogItem(_tmpUid,_tmpType,_tmpMessage,_tmp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteDate(day: Int): Unit {
        performBlocking(__db, false, true) { _connection ->
            val _sql: String = "DELETE FROM logItem WHERE timestamp < (strftime('%s', datetime('now', ? || ' days')) * 1000) OR timestamp IS NULL"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, day.toLong())
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
  }

  public override fun deleteAll(): Unit {
        performBlocking(__db, false, true) { _connection ->
            val _sql: String = "DELETE FROM logItem"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
