/*
 * Stores HelpMeItem records in the helpMeItem SQLite table through Room and reads them back. The
 * constructor builds three statement adapters whose bind methods copy an item's eighteen fields
 * into positional parameters in one fixed column order, turning dates into Long values through
 * Converters and booleans into 1 or 0. Writes go through performBlocking or performSuspending on a
 * writable connection inside a transaction, and reads use a read-only connection without one.
 * Queries rebuild items column by column in the same layout. The sync queries and delete methods
 * pick rows by their 0/1 sync flags and by started_at compared with the current time in epoch
 * milliseconds.
 */
package kr.fenlevel.helpme.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Implements HelpMeDao over one RoomDatabase. Each method obtains its connection from that
 * database per call, so the only state kept between calls is the converter and the three adapters
 * built in init.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class HelpMeDao_Impl(
  __db: RoomDatabase,
) : HelpMeDao {
  /**
   * Database handle used by every read and write. It is assigned in init from the constructor
   * parameter of the same name, which it shadows.
   */
  private val __db: RoomDatabase

  /**
   * Shared by all binds and reads. dateToTimestamp turns a Date into a nullable Long on write, and
   * fromTimestamp turns a nullable Long back into a Date on read.
   */
  private val __converters: Converters = Converters()

  /**
   * Binds all eighteen columns for INSERT OR REPLACE. Used by insert and insertSuspend, which both
   * return the row id that the adapter reports.
   */
  private val __insertAdapterOfHelpMeItem: EntityInsertAdapter<HelpMeItem>

  /**
   * Binds only uid for a delete by key. Used by delete and deleteSuspend.
   */
  private val __deleteAdapterOfHelpMeItem: EntityDeleteOrUpdateAdapter<HelpMeItem>

  /**
   * Binds eighteen SET values and then uid again for the WHERE clause. Used by update and
   * updateSuspend.
   */
  private val __updateAdapterOfHelpMeItem: EntityDeleteOrUpdateAdapter<HelpMeItem>
  /**
   * The adapters are created once here and reused on every call. Their SQL text and parameter
   * order must stay in step with the column layout that the read methods also assume, because both
   * sides work by position and by column name.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfHelpMeItem = object : EntityInsertAdapter<HelpMeItem>() {
      // There are eighteen named columns and eighteen placeholders, matched one to one by
      // position. OR REPLACE means that a row conflicting on a primary or unique key is deleted
      // and replaced by this one instead of the insert failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `HelpMeItem` (`uid`,`help_uid`,`server_uid`,`kind`,`data`,`photo_back`,`photo_front`,`audio_short`,`audio_long`,`status`,`started_at`,`finished_at`,`sync_start`,`sync_finish`,`sync_photo_back`,`sync_photo_front`,`sync_audio_short`,`sync_audio_long`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds by index, so each index must match the column list in createQuery. For example,
      // index 10 is status, index 11 is started_at and index 13 is sync_start.
      protected override fun bind(statement: SQLiteStatement, entity: HelpMeItem) {
        // A null uid is bound as SQL NULL. insertAndReturnId then returns the rowid that SQLite
        // reports for the new row.
        val _tmpUid: Long? = entity.uid
        if (_tmpUid == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpUid)
        }
        // helpUid, kind, data and status are non-null properties, so they are bound as text
        // without a null branch.
        statement.bindText(2, entity.helpUid)
        val _tmpServerUid: String? = entity.serverUid
        if (_tmpServerUid == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpServerUid)
        }
        statement.bindText(4, entity.kind)
        statement.bindText(5, entity.`data`)
        val _tmpPhotoBack: String? = entity.photoBack
        if (_tmpPhotoBack == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpPhotoBack)
        }
        val _tmpPhotoFront: String? = entity.photoFront
        if (_tmpPhotoFront == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpPhotoFront)
        }
        val _tmpAudioShort: String? = entity.audioShort
        if (_tmpAudioShort == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpAudioShort)
        }
        val _tmpAudioLong: String? = entity.audioLong
        if (_tmpAudioLong == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpAudioLong)
        }
        statement.bindText(10, entity.status)
        // startedAt goes through the converter, and a null result is bound as NULL. The read
        // methods throw when they later meet NULL in this column, and the time-window queries
        // compare it with epoch milliseconds, so it must be stored in that unit.
        val _tmp: Long? = __converters.dateToTimestamp(entity.startedAt)
        if (_tmp == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmp)
        }
        // finishedAt is nullable. A null converter result is bound as NULL, and the read methods
        // accept a null Date for this field.
        val _tmp_1: java.util.Date? = entity.finishedAt
        val _tmp_2: Long? = __converters.dateToTimestamp(_tmp_1)
        if (_tmp_2 == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmp_2)
        }
        // Each Boolean flag is stored as 1 or 0, which is what the sync queries test with = 0 and
        // = 1. For example, syncStart true binds 1 at index 13 and syncAudioLong false binds 0 at
        // index 18.
        val _tmp_3: Int = if (entity.syncStart) 1 else 0
        statement.bindLong(13, _tmp_3.toLong())
        val _tmp_4: Int = if (entity.syncFinish) 1 else 0
        statement.bindLong(14, _tmp_4.toLong())
        val _tmp_5: Int = if (entity.syncPhotoBack) 1 else 0
        statement.bindLong(15, _tmp_5.toLong())
        val _tmp_6: Int = if (entity.syncPhotoFront) 1 else 0
        statement.bindLong(16, _tmp_6.toLong())
        val _tmp_7: Int = if (entity.syncAudioShort) 1 else 0
        statement.bindLong(17, _tmp_7.toLong())
        val _tmp_8: Int = if (entity.syncAudioLong) 1 else 0
        statement.bindLong(18, _tmp_8.toLong())
      }
    }
    // Deletes by uid alone. Every other field of the passed item is ignored, so a stale copy still
    // deletes the current row with that uid.
    this.__deleteAdapterOfHelpMeItem = object : EntityDeleteOrUpdateAdapter<HelpMeItem>() {
      protected override fun createQuery(): String = "DELETE FROM `HelpMeItem` WHERE `uid` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: HelpMeItem) {
        // If uid is null the WHERE clause becomes uid = NULL, which SQL never treats as true, so
        // nothing is deleted and no error is raised.
        val _tmpUid: Long? = entity.uid
        if (_tmpUid == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpUid)
        }
      }
    }
    this.__updateAdapterOfHelpMeItem = object : EntityDeleteOrUpdateAdapter<HelpMeItem>() {
      // The target row is chosen by the uid bound at parameter 19. OR REPLACE means that if the
      // new values clash with another row's unique key, the clashing row is deleted instead of the
      // update aborting.
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `HelpMeItem` SET `uid` = ?,`help_uid` = ?,`server_uid` = ?,`kind` = ?,`data` = ?,`photo_back` = ?,`photo_front` = ?,`audio_short` = ?,`audio_long` = ?,`status` = ?,`started_at` = ?,`finished_at` = ?,`sync_start` = ?,`sync_finish` = ?,`sync_photo_back` = ?,`sync_photo_front` = ?,`sync_audio_short` = ?,`sync_audio_long` = ? WHERE `uid` = ?"

      // Positions 1 to 18 mirror the insert adapter exactly. The SET list includes uid, so the key
      // is written back with the same value it is matched on.
      protected override fun bind(statement: SQLiteStatement, entity: HelpMeItem) {
        val _tmpUid: Long? = entity.uid
        if (_tmpUid == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpUid)
        }
        statement.bindText(2, entity.helpUid)
        val _tmpServerUid: String? = entity.serverUid
        if (_tmpServerUid == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpServerUid)
        }
        statement.bindText(4, entity.kind)
        statement.bindText(5, entity.`data`)
        val _tmpPhotoBack: String? = entity.photoBack
        if (_tmpPhotoBack == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpPhotoBack)
        }
        val _tmpPhotoFront: String? = entity.photoFront
        if (_tmpPhotoFront == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpPhotoFront)
        }
        val _tmpAudioShort: String? = entity.audioShort
        if (_tmpAudioShort == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpAudioShort)
        }
        val _tmpAudioLong: String? = entity.audioLong
        if (_tmpAudioLong == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpAudioLong)
        }
        statement.bindText(10, entity.status)
        val _tmp: Long? = __converters.dateToTimestamp(entity.startedAt)
        if (_tmp == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmp)
        }
        val _tmp_1: java.util.Date? = entity.finishedAt
        val _tmp_2: Long? = __converters.dateToTimestamp(_tmp_1)
        if (_tmp_2 == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmp_2)
        }
        val _tmp_3: Int = if (entity.syncStart) 1 else 0
        statement.bindLong(13, _tmp_3.toLong())
        val _tmp_4: Int = if (entity.syncFinish) 1 else 0
        statement.bindLong(14, _tmp_4.toLong())
        val _tmp_5: Int = if (entity.syncPhotoBack) 1 else 0
        statement.bindLong(15, _tmp_5.toLong())
        val _tmp_6: Int = if (entity.syncPhotoFront) 1 else 0
        statement.bindLong(16, _tmp_6.toLong())
        val _tmp_7: Int = if (entity.syncAudioShort) 1 else 0
        statement.bindLong(17, _tmp_7.toLong())
        val _tmp_8: Int = if (entity.syncAudioLong) 1 else 0
        statement.bindLong(18, _tmp_8.toLong())
        // uid is bound a second time at position 19 for the WHERE clause. A null uid matches no
        // row, so updating an item that was never stored changes nothing.
        val _tmpUid_1: Long? = entity.uid
        if (_tmpUid_1 == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmpUid_1)
        }
      }
    }
  }

  /**
   * Blocks the caller while the insert runs in a write transaction (isReadOnly false,
   * inTransaction true). The result is the row id from insertAndReturnId.
   */
  public override fun insert(item: HelpMeItem): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfHelpMeItem.insertAndReturnId(_connection, item)
  }

  /**
   * Same insert as insert, but it suspends instead of blocking while Room runs the transaction.
   */
  public override suspend fun insertSuspend(item: HelpMeItem): Long = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfHelpMeItem.insertAndReturnId(_connection, item)
  }

  /**
   * Runs the uid-keyed delete in a write transaction. The affected-row count from handle is
   * discarded, so callers cannot tell whether a row existed.
   */
  public override fun delete(item: HelpMeItem): Unit = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfHelpMeItem.handle(_connection, item)
  }

  /**
   * Suspending form of delete, with the same rule that a null uid deletes nothing.
   */
  public override suspend fun deleteSuspend(item: HelpMeItem): Unit = performSuspending(__db, false,
      true) { _connection ->
    __deleteAdapterOfHelpMeItem.handle(_connection, item)
  }

  /**
   * Overwrites every column of the row whose uid equals item.uid. When no row matches, nothing
   * changes and no error is raised.
   */
  public override fun update(item: HelpMeItem): Unit = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfHelpMeItem.handle(_connection, item)
  }

  /**
   * Suspending form of update, with the same matching rule.
   */
  public override suspend fun updateSuspend(item: HelpMeItem): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfHelpMeItem.handle(_connection, item)
  }

  /**
   * Read-only and without a transaction. Counts rows whose sync_start or sync_finish is still 0
   * and applies no started_at window, so the count can be larger than the size of getSyncList,
   * which leaves out rows started in the last 3 minutes.
   */
  public override fun getSyncCount(): Int = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT COUNT(uid) FROM helpMeItem WHERE sync_start = 0 or sync_finish = 0"
    // COUNT returns one row even on an empty table, with value 0. COUNT(uid) counts only non-NULL
    // uid values, and the Long result is narrowed with toInt.
    _connection.prepare(_sql).use { _stmt ->
      if (_stmt.step()) {
        val _result: Int
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
        _result
      } else  {
        0
      }
    }
  }

  // Only rows started more than 3 minutes ago are returned.
  public override fun getSyncList(): List<HelpMeItem> = performBlocking(__db, true, false) { _connection ->
    val _sql: String =
        "SELECT * FROM helpMeItem WHERE (sync_start = 0 or sync_finish = 0) and started_at < (strftime('%s', datetime('now', -3 || ' minutes')) * 1000) ORDER BY uid ASC"
    // The cutoff joins -3 with ' minutes', takes the UTC datetime that long before now, converts
    // it to epoch seconds with strftime('%s') and multiplies by 1000. For example, at now =
    // 1,000,200 s the cutoff is 1,000,020,000 ms, so a row with started_at 1,000,019,999 is
    // returned. A NULL started_at fails the comparison and is never returned.
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
      val _columnIndexOfHelpUid: Int = getColumnIndexOrThrow(_stmt, "help_uid")
      val _columnIndexOfServerUid: Int = getColumnIndexOrThrow(_stmt, "server_uid")
      val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
      val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
      val _columnIndexOfPhotoBack: Int = getColumnIndexOrThrow(_stmt, "photo_back")
      val _columnIndexOfPhotoFront: Int = getColumnIndexOrThrow(_stmt, "photo_front")
      val _columnIndexOfAudioShort: Int = getColumnIndexOrThrow(_stmt, "audio_short")
      val _columnIndexOfAudioLong: Int = getColumnIndexOrThrow(_stmt, "audio_long")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
      val _columnIndexOfFinishedAt: Int = getColumnIndexOrThrow(_stmt, "finished_at")
      val _columnIndexOfSyncStart: Int = getColumnIndexOrThrow(_stmt, "sync_start")
      val _columnIndexOfSyncFinish: Int = getColumnIndexOrThrow(_stmt, "sync_finish")
      val _columnIndexOfSyncPhotoBack: Int = getColumnIndexOrThrow(_stmt, "sync_photo_back")
      val _columnIndexOfSyncPhotoFront: Int = getColumnIndexOrThrow(_stmt, "sync_photo_front")
      val _columnIndexOfSyncAudioShort: Int = getColumnIndexOrThrow(_stmt, "sync_audio_short")
      val _columnIndexOfSyncAudioLong: Int = getColumnIndexOrThrow(_stmt, "sync_audio_long")
      // Each stepped row becomes one HelpMeItem, appended in ascending uid order. No matching rows
      // yields an empty list, not null.
      val _result: MutableList<HelpMeItem> = mutableListOf()
      while (_stmt.step()) {
        val _item: HelpMeItem
        val _tmpUid: Long?
        if (_stmt.isNull(_columnIndexOfUid)) {
          // A NULL uid column maps to a null uid rather than failing.
          _tmpUid = null
        } else {
          _tmpUid = _stmt.getLong(_columnIndexOfUid)
        }
        val _tmpHelpUid: String
        // help_uid, kind, data and status are read with getText and no isNull check, matching
        // their non-null properties.
        _tmpHelpUid = _stmt.getText(_columnIndexOfHelpUid)
        val _tmpServerUid: String?
        if (_stmt.isNull(_columnIndexOfServerUid)) {
          _tmpServerUid = null
        } else {
          _tmpServerUid = _stmt.getText(_columnIndexOfServerUid)
        }
        val _tmpKind: String
        _tmpKind = _stmt.getText(_columnIndexOfKind)
        val _tmpData: String
        _tmpData = _stmt.getText(_columnIndexOfData)
        val _tmpPhotoBack: String?
        if (_stmt.isNull(_columnIndexOfPhotoBack)) {
          _tmpPhotoBack = null
        } else {
          _tmpPhotoBack = _stmt.getText(_columnIndexOfPhotoBack)
        }
        val _tmpPhotoFront: String?
        if (_stmt.isNull(_columnIndexOfPhotoFront)) {
          _tmpPhotoFront = null
        } else {
          _tmpPhotoFront = _stmt.getText(_columnIndexOfPhotoFront)
        }
        val _tmpAudioShort: String?
        if (_stmt.isNull(_columnIndexOfAudioShort)) {
          _tmpAudioShort = null
        } else {
          _tmpAudioShort = _stmt.getText(_columnIndexOfAudioShort)
        }
        val _tmpAudioLong: String?
        if (_stmt.isNull(_columnIndexOfAudioLong)) {
          _tmpAudioLong = null
        } else {
          _tmpAudioLong = _stmt.getText(_columnIndexOfAudioLong)
        }
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        val _tmpStartedAt: java.util.Date
        val _tmp: Long?
        if (_stmt.isNull(_columnIndexOfStartedAt)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfStartedAt)
        }
        val _tmp_1: java.util.Date? = __converters.fromTimestamp(_tmp)
        // A NULL started_at, or a null result from fromTimestamp, makes the whole call throw
        // IllegalStateException instead of skipping that row.
        if (_tmp_1 == null) {
          throw IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.")
        } else {
          _tmpStartedAt = _tmp_1
        }
        val _tmpFinishedAt: java.util.Date?
        val _tmp_2: Long?
        if (_stmt.isNull(_columnIndexOfFinishedAt)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getLong(_columnIndexOfFinishedAt)
        }
        // A NULL finished_at is passed to fromTimestamp as null, and its result is stored without
        // a check, so finishedAt may be null.
        _tmpFinishedAt = __converters.fromTimestamp(_tmp_2)
        val _tmpSyncStart: Boolean
        val _tmp_4: Int
        _tmp_4 = _stmt.getLong(_columnIndexOfSyncStart).toInt()
        // Any non-zero stored value reads as true. The adapters in this class only ever write 1 or
        // 0.
        _tmpSyncStart = _tmp_4 != 0
        val _tmpSyncFinish: Boolean
        val _tmp_5: Int
        _tmp_5 = _stmt.getLong(_columnIndexOfSyncFinish).toInt()
        _tmpSyncFinish = _tmp_5 != 0
        val _tmpSyncPhotoBack: Boolean
        val _tmp_6: Int
        _tmp_6 = _stmt.getLong(_columnIndexOfSyncPhotoBack).toInt()
        _tmpSyncPhotoBack = _tmp_6 != 0
        val _tmpSyncPhotoFront: Boolean
        val _tmp_7: Int
        _tmp_7 = _stmt.getLong(_columnIndexOfSyncPhotoFront).toInt()
        _tmpSyncPhotoFront = _tmp_7 != 0
        val _tmpSyncAudioShort: Boolean
        val _tmp_8: Int
        _tmp_8 = _stmt.getLong(_columnIndexOfSyncAudioShort).toInt()
        _tmpSyncAudioShort = _tmp_8 != 0
        val _tmpSyncAudioLong: Boolean
        val _tmp_9: Int
        _tmp_9 = _stmt.getLong(_columnIndexOfSyncAudioLong).toInt()
        _tmpSyncAudioLong = _tmp_9 != 0
        // Arguments go to the HelpMeItem constructor by position, so their order must match its
        // parameter order, not just the column names.
        _item =
            HelpMeItem(_tmpUid,_tmpHelpUid,_tmpServerUid,_tmpKind,_tmpData,_tmpPhotoBack,_tmpPhotoFront,_tmpAudioShort,_tmpAudioLong,_tmpStatus,_tmpStartedAt,_tmpFinishedAt,_tmpSyncStart,_tmpSyncFinish,_tmpSyncPhotoBack,_tmpSyncPhotoFront,_tmpSyncAudioShort,_tmpSyncAudioLong)
        _result.add(_item)
      }
      _result
    }
  }

  // Oldest row with unsynced assets, started more than 3 minutes ago; null when no row matches.
  public override fun getSyncAssetsLast(): HelpMeItem? = performBlocking(__db, true, false) { _connection ->
    val _sql: String =
        "SELECT * FROM helpMeItem WHERE (sync_photo_back = 0 or sync_photo_front = 0 or sync_audio_short = 0 or sync_audio_long = 0) and started_at < (strftime('%s', datetime('now', -3 || ' minutes')) * 1000) ORDER BY uid ASC LIMIT 1"
    // Selects rows with any of the four asset flags at 0, using the same 3-minute cutoff.
    // sync_start and sync_finish are not tested, so a row can appear both here and in getSyncList.
    // ORDER BY uid ASC with LIMIT 1 picks the lowest matching uid.
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
      val _columnIndexOfHelpUid: Int = getColumnIndexOrThrow(_stmt, "help_uid")
      val _columnIndexOfServerUid: Int = getColumnIndexOrThrow(_stmt, "server_uid")
      val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
      val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
      val _columnIndexOfPhotoBack: Int = getColumnIndexOrThrow(_stmt, "photo_back")
      val _columnIndexOfPhotoFront: Int = getColumnIndexOrThrow(_stmt, "photo_front")
      val _columnIndexOfAudioShort: Int = getColumnIndexOrThrow(_stmt, "audio_short")
      val _columnIndexOfAudioLong: Int = getColumnIndexOrThrow(_stmt, "audio_long")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
      val _columnIndexOfFinishedAt: Int = getColumnIndexOrThrow(_stmt, "finished_at")
      val _columnIndexOfSyncStart: Int = getColumnIndexOrThrow(_stmt, "sync_start")
      val _columnIndexOfSyncFinish: Int = getColumnIndexOrThrow(_stmt, "sync_finish")
      val _columnIndexOfSyncPhotoBack: Int = getColumnIndexOrThrow(_stmt, "sync_photo_back")
      val _columnIndexOfSyncPhotoFront: Int = getColumnIndexOrThrow(_stmt, "sync_photo_front")
      val _columnIndexOfSyncAudioShort: Int = getColumnIndexOrThrow(_stmt, "sync_audio_short")
      val _columnIndexOfSyncAudioLong: Int = getColumnIndexOrThrow(_stmt, "sync_audio_long")
      val _result: HelpMeItem?
      if (_stmt.step()) {
        val _tmpUid: Long?
        if (_stmt.isNull(_columnIndexOfUid)) {
          _tmpUid = null
        } else {
          _tmpUid = _stmt.getLong(_columnIndexOfUid)
        }
        val _tmpHelpUid: String
        _tmpHelpUid = _stmt.getText(_columnIndexOfHelpUid)
        val _tmpServerUid: String?
        if (_stmt.isNull(_columnIndexOfServerUid)) {
          _tmpServerUid = null
        } else {
          _tmpServerUid = _stmt.getText(_columnIndexOfServerUid)
        }
        val _tmpKind: String
        _tmpKind = _stmt.getText(_columnIndexOfKind)
        val _tmpData: String
        _tmpData = _stmt.getText(_columnIndexOfData)
        val _tmpPhotoBack: String?
        if (_stmt.isNull(_columnIndexOfPhotoBack)) {
          _tmpPhotoBack = null
        } else {
          _tmpPhotoBack = _stmt.getText(_columnIndexOfPhotoBack)
        }
        val _tmpPhotoFront: String?
        if (_stmt.isNull(_columnIndexOfPhotoFront)) {
          _tmpPhotoFront = null
        } else {
          _tmpPhotoFront = _stmt.getText(_columnIndexOfPhotoFront)
        }
        val _tmpAudioShort: String?
        if (_stmt.isNull(_columnIndexOfAudioShort)) {
          _tmpAudioShort = null
        } else {
          _tmpAudioShort = _stmt.getText(_columnIndexOfAudioShort)
        }
        val _tmpAudioLong: String?
        if (_stmt.isNull(_columnIndexOfAudioLong)) {
          _tmpAudioLong = null
        } else {
          _tmpAudioLong = _stmt.getText(_columnIndexOfAudioLong)
        }
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        val _tmpStartedAt: java.util.Date
        val _tmp: Long?
        if (_stmt.isNull(_columnIndexOfStartedAt)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfStartedAt)
        }
        val _tmp_1: java.util.Date? = __converters.fromTimestamp(_tmp)
        // Rows with a NULL started_at cannot reach this point, because the cutoff comparison
        // excludes them. The check still throws if fromTimestamp yields null for a stored value.
        if (_tmp_1 == null) {
          throw IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.")
        } else {
          _tmpStartedAt = _tmp_1
        }
        val _tmpFinishedAt: java.util.Date?
        val _tmp_2: Long?
        if (_stmt.isNull(_columnIndexOfFinishedAt)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getLong(_columnIndexOfFinishedAt)
        }
        _tmpFinishedAt = __converters.fromTimestamp(_tmp_2)
        val _tmpSyncStart: Boolean
        val _tmp_4: Int
        _tmp_4 = _stmt.getLong(_columnIndexOfSyncStart).toInt()
        _tmpSyncStart = _tmp_4 != 0
        val _tmpSyncFinish: Boolean
        val _tmp_5: Int
        _tmp_5 = _stmt.getLong(_columnIndexOfSyncFinish).toInt()
        _tmpSyncFinish = _tmp_5 != 0
        val _tmpSyncPhotoBack: Boolean
        val _tmp_6: Int
        _tmp_6 = _stmt.getLong(_columnIndexOfSyncPhotoBack).toInt()
        _tmpSyncPhotoBack = _tmp_6 != 0
        val _tmpSyncPhotoFront: Boolean
        val _tmp_7: Int
        _tmp_7 = _stmt.getLong(_columnIndexOfSyncPhotoFront).toInt()
        _tmpSyncPhotoFront = _tmp_7 != 0
        val _tmpSyncAudioShort: Boolean
        val _tmp_8: Int
        _tmp_8 = _stmt.getLong(_columnIndexOfSyncAudioShort).toInt()
        _tmpSyncAudioShort = _tmp_8 != 0
        val _tmpSyncAudioLong: Boolean
        val _tmp_9: Int
        _tmp_9 = _stmt.getLong(_columnIndexOfSyncAudioLong).toInt()
        _tmpSyncAudioLong = _tmp_9 != 0
        _result =
            HelpMeItem(_tmpUid,_tmpHelpUid,_tmpServerUid,_tmpKind,_tmpData,_tmpPhotoBack,_tmpPhotoFront,_tmpAudioShort,_tmpAudioLong,_tmpStatus,_tmpStartedAt,_tmpFinishedAt,_tmpSyncStart,_tmpSyncFinish,_tmpSyncPhotoBack,_tmpSyncPhotoFront,_tmpSyncAudioShort,_tmpSyncAudioLong)
      } else {
        _result = null
      }
      _result
    }
  }

  /**
   * Returns the row with the highest uid.
   */
  public override fun lastHelpMe(): HelpMeItem = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM helpMeItem ORDER BY uid DESC LIMIT 1"
    // No WHERE clause is used, so only an empty table reaches the error branch.
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
      val _columnIndexOfHelpUid: Int = getColumnIndexOrThrow(_stmt, "help_uid")
      val _columnIndexOfServerUid: Int = getColumnIndexOrThrow(_stmt, "server_uid")
      val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
      val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
      val _columnIndexOfPhotoBack: Int = getColumnIndexOrThrow(_stmt, "photo_back")
      val _columnIndexOfPhotoFront: Int = getColumnIndexOrThrow(_stmt, "photo_front")
      val _columnIndexOfAudioShort: Int = getColumnIndexOrThrow(_stmt, "audio_short")
      val _columnIndexOfAudioLong: Int = getColumnIndexOrThrow(_stmt, "audio_long")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
      val _columnIndexOfFinishedAt: Int = getColumnIndexOrThrow(_stmt, "finished_at")
      val _columnIndexOfSyncStart: Int = getColumnIndexOrThrow(_stmt, "sync_start")
      val _columnIndexOfSyncFinish: Int = getColumnIndexOrThrow(_stmt, "sync_finish")
      val _columnIndexOfSyncPhotoBack: Int = getColumnIndexOrThrow(_stmt, "sync_photo_back")
      val _columnIndexOfSyncPhotoFront: Int = getColumnIndexOrThrow(_stmt, "sync_photo_front")
      val _columnIndexOfSyncAudioShort: Int = getColumnIndexOrThrow(_stmt, "sync_audio_short")
      val _columnIndexOfSyncAudioLong: Int = getColumnIndexOrThrow(_stmt, "sync_audio_long")
      val _result: HelpMeItem
      if (_stmt.step()) {
        val _tmpUid: Long?
        if (_stmt.isNull(_columnIndexOfUid)) {
          _tmpUid = null
        } else {
          _tmpUid = _stmt.getLong(_columnIndexOfUid)
        }
        val _tmpHelpUid: String
        _tmpHelpUid = _stmt.getText(_columnIndexOfHelpUid)
        val _tmpServerUid: String?
        if (_stmt.isNull(_columnIndexOfServerUid)) {
          _tmpServerUid = null
        } else {
          _tmpServerUid = _stmt.getText(_columnIndexOfServerUid)
        }
        val _tmpKind: String
        _tmpKind = _stmt.getText(_columnIndexOfKind)
        val _tmpData: String
        _tmpData = _stmt.getText(_columnIndexOfData)
        val _tmpPhotoBack: String?
        if (_stmt.isNull(_columnIndexOfPhotoBack)) {
          _tmpPhotoBack = null
        } else {
          _tmpPhotoBack = _stmt.getText(_columnIndexOfPhotoBack)
        }
        val _tmpPhotoFront: String?
        if (_stmt.isNull(_columnIndexOfPhotoFront)) {
          _tmpPhotoFront = null
        } else {
          _tmpPhotoFront = _stmt.getText(_columnIndexOfPhotoFront)
        }
        val _tmpAudioShort: String?
        if (_stmt.isNull(_columnIndexOfAudioShort)) {
          _tmpAudioShort = null
        } else {
          _tmpAudioShort = _stmt.getText(_columnIndexOfAudioShort)
        }
        val _tmpAudioLong: String?
        if (_stmt.isNull(_columnIndexOfAudioLong)) {
          _tmpAudioLong = null
        } else {
          _tmpAudioLong = _stmt.getText(_columnIndexOfAudioLong)
        }
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        val _tmpStartedAt: java.util.Date
        val _tmp: Long?
        if (_stmt.isNull(_columnIndexOfStartedAt)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfStartedAt)
        }
        val _tmp_1: java.util.Date? = __converters.fromTimestamp(_tmp)
        if (_tmp_1 == null) {
          throw IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.")
        } else {
          _tmpStartedAt = _tmp_1
        }
        val _tmpFinishedAt: java.util.Date?
        val _tmp_2: Long?
        if (_stmt.isNull(_columnIndexOfFinishedAt)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getLong(_columnIndexOfFinishedAt)
        }
        _tmpFinishedAt = __converters.fromTimestamp(_tmp_2)
        val _tmpSyncStart: Boolean
        val _tmp_4: Int
        _tmp_4 = _stmt.getLong(_columnIndexOfSyncStart).toInt()
        _tmpSyncStart = _tmp_4 != 0
        val _tmpSyncFinish: Boolean
        val _tmp_5: Int
        _tmp_5 = _stmt.getLong(_columnIndexOfSyncFinish).toInt()
        _tmpSyncFinish = _tmp_5 != 0
        val _tmpSyncPhotoBack: Boolean
        val _tmp_6: Int
        _tmp_6 = _stmt.getLong(_columnIndexOfSyncPhotoBack).toInt()
        _tmpSyncPhotoBack = _tmp_6 != 0
        val _tmpSyncPhotoFront: Boolean
        val _tmp_7: Int
        _tmp_7 = _stmt.getLong(_columnIndexOfSyncPhotoFront).toInt()
        _tmpSyncPhotoFront = _tmp_7 != 0
        val _tmpSyncAudioShort: Boolean
        val _tmp_8: Int
        _tmp_8 = _stmt.getLong(_columnIndexOfSyncAudioShort).toInt()
        _tmpSyncAudioShort = _tmp_8 != 0
        val _tmpSyncAudioLong: Boolean
        val _tmp_9: Int
        _tmp_9 = _stmt.getLong(_columnIndexOfSyncAudioLong).toInt()
        _tmpSyncAudioLong = _tmp_9 != 0
        _result =
            HelpMeItem(_tmpUid,_tmpHelpUid,_tmpServerUid,_tmpKind,_tmpData,_tmpPhotoBack,_tmpPhotoFront,_tmpAudioShort,_tmpAudioLong,_tmpStatus,_tmpStartedAt,_tmpFinishedAt,_tmpSyncStart,_tmpSyncFinish,_tmpSyncPhotoBack,_tmpSyncPhotoFront,_tmpSyncAudioShort,_tmpSyncAudioLong)
      } else {
        // error throws IllegalStateException with this message, so the declared non-null return
        // never carries null. Callers must make sure the table holds at least one row.
        error("The query result was empty, but expected a single row to return a NON-NULL object of type <kr.fenlevel.helpme.db.HelpMeItem>.")
      }
      _result
    }
  }

  /**
   * Looks up by help_uid, not by uid. This blocking form throws IllegalStateException when no row
   * matches, whereas getByUid runs the same query and returns null. With several matching rows
   * only the first one SQLite yields is returned, since the query has no ORDER BY.
   */
  public override fun getHelpMeUid(uid: String): HelpMeItem = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM helpMeItem WHERE help_uid = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // The single placeholder sits at index 1 and is bound as text, so help_uid is compared with
      // the given string exactly.
      _stmt.bindText(_argIndex, uid)
      val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
      val _columnIndexOfHelpUid: Int = getColumnIndexOrThrow(_stmt, "help_uid")
      val _columnIndexOfServerUid: Int = getColumnIndexOrThrow(_stmt, "server_uid")
      val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
      val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
      val _columnIndexOfPhotoBack: Int = getColumnIndexOrThrow(_stmt, "photo_back")
      val _columnIndexOfPhotoFront: Int = getColumnIndexOrThrow(_stmt, "photo_front")
      val _columnIndexOfAudioShort: Int = getColumnIndexOrThrow(_stmt, "audio_short")
      val _columnIndexOfAudioLong: Int = getColumnIndexOrThrow(_stmt, "audio_long")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
      val _columnIndexOfFinishedAt: Int = getColumnIndexOrThrow(_stmt, "finished_at")
      val _columnIndexOfSyncStart: Int = getColumnIndexOrThrow(_stmt, "sync_start")
      val _columnIndexOfSyncFinish: Int = getColumnIndexOrThrow(_stmt, "sync_finish")
      val _columnIndexOfSyncPhotoBack: Int = getColumnIndexOrThrow(_stmt, "sync_photo_back")
      val _columnIndexOfSyncPhotoFront: Int = getColumnIndexOrThrow(_stmt, "sync_photo_front")
      val _columnIndexOfSyncAudioShort: Int = getColumnIndexOrThrow(_stmt, "sync_audio_short")
      val _columnIndexOfSyncAudioLong: Int = getColumnIndexOrThrow(_stmt, "sync_audio_long")
      val _result: HelpMeItem
      // Only one step is taken, so further rows with the same help_uid are left unread.
      if (_stmt.step()) {
        val _tmpUid: Long?
        if (_stmt.isNull(_columnIndexOfUid)) {
          _tmpUid = null
        } else {
          _tmpUid = _stmt.getLong(_columnIndexOfUid)
        }
        val _tmpHelpUid: String
        _tmpHelpUid = _stmt.getText(_columnIndexOfHelpUid)
        val _tmpServerUid: String?
        if (_stmt.isNull(_columnIndexOfServerUid)) {
          _tmpServerUid = null
        } else {
          _tmpServerUid = _stmt.getText(_columnIndexOfServerUid)
        }
        val _tmpKind: String
        _tmpKind = _stmt.getText(_columnIndexOfKind)
        val _tmpData: String
        _tmpData = _stmt.getText(_columnIndexOfData)
        val _tmpPhotoBack: String?
        if (_stmt.isNull(_columnIndexOfPhotoBack)) {
          _tmpPhotoBack = null
        } else {
          _tmpPhotoBack = _stmt.getText(_columnIndexOfPhotoBack)
        }
        val _tmpPhotoFront: String?
        if (_stmt.isNull(_columnIndexOfPhotoFront)) {
          _tmpPhotoFront = null
        } else {
          _tmpPhotoFront = _stmt.getText(_columnIndexOfPhotoFront)
        }
        val _tmpAudioShort: String?
        if (_stmt.isNull(_columnIndexOfAudioShort)) {
          _tmpAudioShort = null
        } else {
          _tmpAudioShort = _stmt.getText(_columnIndexOfAudioShort)
        }
        val _tmpAudioLong: String?
        if (_stmt.isNull(_columnIndexOfAudioLong)) {
          _tmpAudioLong = null
        } else {
          _tmpAudioLong = _stmt.getText(_columnIndexOfAudioLong)
        }
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        val _tmpStartedAt: java.util.Date
        val _tmp: Long?
        if (_stmt.isNull(_columnIndexOfStartedAt)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfStartedAt)
        }
        val _tmp_1: java.util.Date? = __converters.fromTimestamp(_tmp)
        if (_tmp_1 == null) {
          throw IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.")
        } else {
          _tmpStartedAt = _tmp_1
        }
        val _tmpFinishedAt: java.util.Date?
        val _tmp_2: Long?
        if (_stmt.isNull(_columnIndexOfFinishedAt)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getLong(_columnIndexOfFinishedAt)
        }
        _tmpFinishedAt = __converters.fromTimestamp(_tmp_2)
        val _tmpSyncStart: Boolean
        val _tmp_4: Int
        _tmp_4 = _stmt.getLong(_columnIndexOfSyncStart).toInt()
        _tmpSyncStart = _tmp_4 != 0
        val _tmpSyncFinish: Boolean
        val _tmp_5: Int
        _tmp_5 = _stmt.getLong(_columnIndexOfSyncFinish).toInt()
        _tmpSyncFinish = _tmp_5 != 0
        val _tmpSyncPhotoBack: Boolean
        val _tmp_6: Int
        _tmp_6 = _stmt.getLong(_columnIndexOfSyncPhotoBack).toInt()
        _tmpSyncPhotoBack = _tmp_6 != 0
        val _tmpSyncPhotoFront: Boolean
        val _tmp_7: Int
        _tmp_7 = _stmt.getLong(_columnIndexOfSyncPhotoFront).toInt()
        _tmpSyncPhotoFront = _tmp_7 != 0
        val _tmpSyncAudioShort: Boolean
        val _tmp_8: Int
        _tmp_8 = _stmt.getLong(_columnIndexOfSyncAudioShort).toInt()
        _tmpSyncAudioShort = _tmp_8 != 0
        val _tmpSyncAudioLong: Boolean
        val _tmp_9: Int
        _tmp_9 = _stmt.getLong(_columnIndexOfSyncAudioLong).toInt()
        _tmpSyncAudioLong = _tmp_9 != 0
        _result =
            HelpMeItem(_tmpUid,_tmpHelpUid,_tmpServerUid,_tmpKind,_tmpData,_tmpPhotoBack,_tmpPhotoFront,_tmpAudioShort,_tmpAudioLong,_tmpStatus,_tmpStartedAt,_tmpFinishedAt,_tmpSyncStart,_tmpSyncFinish,_tmpSyncPhotoBack,_tmpSyncPhotoFront,_tmpSyncAudioShort,_tmpSyncAudioLong)
      } else {
        // Same failure as lastHelpMe: an unknown help_uid ends the call with
        // IllegalStateException.
        error("The query result was empty, but expected a single row to return a NON-NULL object of type <kr.fenlevel.helpme.db.HelpMeItem>.")
      }
      _result
    }
  }

  /**
   * Suspending, read-only lookup by help_uid. The parameter named uid is compared with the
   * help_uid column, not with the uid column.
   */
  public override suspend fun getByUid(uid: String): HelpMeItem? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM helpMeItem WHERE help_uid = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, uid)
      val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
      val _columnIndexOfHelpUid: Int = getColumnIndexOrThrow(_stmt, "help_uid")
      val _columnIndexOfServerUid: Int = getColumnIndexOrThrow(_stmt, "server_uid")
      val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
      val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
      val _columnIndexOfPhotoBack: Int = getColumnIndexOrThrow(_stmt, "photo_back")
      val _columnIndexOfPhotoFront: Int = getColumnIndexOrThrow(_stmt, "photo_front")
      val _columnIndexOfAudioShort: Int = getColumnIndexOrThrow(_stmt, "audio_short")
      val _columnIndexOfAudioLong: Int = getColumnIndexOrThrow(_stmt, "audio_long")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
      val _columnIndexOfFinishedAt: Int = getColumnIndexOrThrow(_stmt, "finished_at")
      val _columnIndexOfSyncStart: Int = getColumnIndexOrThrow(_stmt, "sync_start")
      val _columnIndexOfSyncFinish: Int = getColumnIndexOrThrow(_stmt, "sync_finish")
      val _columnIndexOfSyncPhotoBack: Int = getColumnIndexOrThrow(_stmt, "sync_photo_back")
      val _columnIndexOfSyncPhotoFront: Int = getColumnIndexOrThrow(_stmt, "sync_photo_front")
      val _columnIndexOfSyncAudioShort: Int = getColumnIndexOrThrow(_stmt, "sync_audio_short")
      val _columnIndexOfSyncAudioLong: Int = getColumnIndexOrThrow(_stmt, "sync_audio_long")
      // Null marks a missing row here, so callers can test for absence without catching an
      // exception.
      val _result: HelpMeItem?
      if (_stmt.step()) {
        val _tmpUid: Long?
        if (_stmt.isNull(_columnIndexOfUid)) {
          _tmpUid = null
        } else {
          _tmpUid = _stmt.getLong(_columnIndexOfUid)
        }
        val _tmpHelpUid: String
        _tmpHelpUid = _stmt.getText(_columnIndexOfHelpUid)
        val _tmpServerUid: String?
        if (_stmt.isNull(_columnIndexOfServerUid)) {
          _tmpServerUid = null
        } else {
          _tmpServerUid = _stmt.getText(_columnIndexOfServerUid)
        }
        val _tmpKind: String
        _tmpKind = _stmt.getText(_columnIndexOfKind)
        val _tmpData: String
        _tmpData = _stmt.getText(_columnIndexOfData)
        val _tmpPhotoBack: String?
        if (_stmt.isNull(_columnIndexOfPhotoBack)) {
          _tmpPhotoBack = null
        } else {
          _tmpPhotoBack = _stmt.getText(_columnIndexOfPhotoBack)
        }
        val _tmpPhotoFront: String?
        if (_stmt.isNull(_columnIndexOfPhotoFront)) {
          _tmpPhotoFront = null
        } else {
          _tmpPhotoFront = _stmt.getText(_columnIndexOfPhotoFront)
        }
        val _tmpAudioShort: String?
        if (_stmt.isNull(_columnIndexOfAudioShort)) {
          _tmpAudioShort = null
        } else {
          _tmpAudioShort = _stmt.getText(_columnIndexOfAudioShort)
        }
        val _tmpAudioLong: String?
        if (_stmt.isNull(_columnIndexOfAudioLong)) {
          _tmpAudioLong = null
        } else {
          _tmpAudioLong = _stmt.getText(_columnIndexOfAudioLong)
        }
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        val _tmpStartedAt: java.util.Date
        val _tmp: Long?
        if (_stmt.isNull(_columnIndexOfStartedAt)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfStartedAt)
        }
        val _tmp_1: java.util.Date? = __converters.fromTimestamp(_tmp)
        if (_tmp_1 == null) {
          throw IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.")
        } else {
          _tmpStartedAt = _tmp_1
        }
        val _tmpFinishedAt: java.util.Date?
        val _tmp_2: Long?
        if (_stmt.isNull(_columnIndexOfFinishedAt)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getLong(_columnIndexOfFinishedAt)
        }
        _tmpFinishedAt = __converters.fromTimestamp(_tmp_2)
        val _tmpSyncStart: Boolean
        val _tmp_4: Int
        _tmp_4 = _stmt.getLong(_columnIndexOfSyncStart).toInt()
        _tmpSyncStart = _tmp_4 != 0
        val _tmpSyncFinish: Boolean
        val _tmp_5: Int
        _tmp_5 = _stmt.getLong(_columnIndexOfSyncFinish).toInt()
        _tmpSyncFinish = _tmp_5 != 0
        val _tmpSyncPhotoBack: Boolean
        val _tmp_6: Int
        _tmp_6 = _stmt.getLong(_columnIndexOfSyncPhotoBack).toInt()
        _tmpSyncPhotoBack = _tmp_6 != 0
        val _tmpSyncPhotoFront: Boolean
        val _tmp_7: Int
        _tmp_7 = _stmt.getLong(_columnIndexOfSyncPhotoFront).toInt()
        _tmpSyncPhotoFront = _tmp_7 != 0
        val _tmpSyncAudioShort: Boolean
        val _tmp_8: Int
        _tmp_8 = _stmt.getLong(_columnIndexOfSyncAudioShort).toInt()
        _tmpSyncAudioShort = _tmp_8 != 0
        val _tmpSyncAudioLong: Boolean
        val _tmp_9: Int
        _tmp_9 = _stmt.getLong(_columnIndexOfSyncAudioLong).toInt()
        _tmpSyncAudioLong = _tmp_9 != 0
        _result =
            HelpMeItem(_tmpUid,_tmpHelpUid,_tmpServerUid,_tmpKind,_tmpData,_tmpPhotoBack,_tmpPhotoFront,_tmpAudioShort,_tmpAudioLong,_tmpStatus,_tmpStartedAt,_tmpFinishedAt,_tmpSyncStart,_tmpSyncFinish,_tmpSyncPhotoBack,_tmpSyncPhotoFront,_tmpSyncAudioShort,_tmpSyncAudioLong)
      } else {
        _result = null
      }
      _result
    }
  }

  /**
   * Blocking lookup by server_uid. Rows whose server_uid is NULL never satisfy the = comparison,
   * so they cannot be found this way.
   */
  public override fun getHelpMeFromServerUid(uid: String): HelpMeItem? = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM helpMeItem WHERE server_uid = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, uid)
      val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
      val _columnIndexOfHelpUid: Int = getColumnIndexOrThrow(_stmt, "help_uid")
      val _columnIndexOfServerUid: Int = getColumnIndexOrThrow(_stmt, "server_uid")
      val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
      val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
      val _columnIndexOfPhotoBack: Int = getColumnIndexOrThrow(_stmt, "photo_back")
      val _columnIndexOfPhotoFront: Int = getColumnIndexOrThrow(_stmt, "photo_front")
      val _columnIndexOfAudioShort: Int = getColumnIndexOrThrow(_stmt, "audio_short")
      val _columnIndexOfAudioLong: Int = getColumnIndexOrThrow(_stmt, "audio_long")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
      val _columnIndexOfFinishedAt: Int = getColumnIndexOrThrow(_stmt, "finished_at")
      val _columnIndexOfSyncStart: Int = getColumnIndexOrThrow(_stmt, "sync_start")
      val _columnIndexOfSyncFinish: Int = getColumnIndexOrThrow(_stmt, "sync_finish")
      val _columnIndexOfSyncPhotoBack: Int = getColumnIndexOrThrow(_stmt, "sync_photo_back")
      val _columnIndexOfSyncPhotoFront: Int = getColumnIndexOrThrow(_stmt, "sync_photo_front")
      val _columnIndexOfSyncAudioShort: Int = getColumnIndexOrThrow(_stmt, "sync_audio_short")
      val _columnIndexOfSyncAudioLong: Int = getColumnIndexOrThrow(_stmt, "sync_audio_long")
      // No match returns null. When several rows share a server_uid, only the first one SQLite
      // yields is used.
      val _result: HelpMeItem?
      if (_stmt.step()) {
        val _tmpUid: Long?
        if (_stmt.isNull(_columnIndexOfUid)) {
          _tmpUid = null
        } else {
          _tmpUid = _stmt.getLong(_columnIndexOfUid)
        }
        val _tmpHelpUid: String
        _tmpHelpUid = _stmt.getText(_columnIndexOfHelpUid)
        val _tmpServerUid: String?
        if (_stmt.isNull(_columnIndexOfServerUid)) {
          _tmpServerUid = null
        } else {
          _tmpServerUid = _stmt.getText(_columnIndexOfServerUid)
        }
        val _tmpKind: String
        _tmpKind = _stmt.getText(_columnIndexOfKind)
        val _tmpData: String
        _tmpData = _stmt.getText(_columnIndexOfData)
        val _tmpPhotoBack: String?
        if (_stmt.isNull(_columnIndexOfPhotoBack)) {
          _tmpPhotoBack = null
        } else {
          _tmpPhotoBack = _stmt.getText(_columnIndexOfPhotoBack)
        }
        val _tmpPhotoFront: String?
        if (_stmt.isNull(_columnIndexOfPhotoFront)) {
          _tmpPhotoFront = null
        } else {
          _tmpPhotoFront = _stmt.getText(_columnIndexOfPhotoFront)
        }
        val _tmpAudioShort: String?
        if (_stmt.isNull(_columnIndexOfAudioShort)) {
          _tmpAudioShort = null
        } else {
          _tmpAudioShort = _stmt.getText(_columnIndexOfAudioShort)
        }
        val _tmpAudioLong: String?
        if (_stmt.isNull(_columnIndexOfAudioLong)) {
          _tmpAudioLong = null
        } else {
          _tmpAudioLong = _stmt.getText(_columnIndexOfAudioLong)
        }
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        val _tmpStartedAt: java.util.Date
        val _tmp: Long?
        if (_stmt.isNull(_columnIndexOfStartedAt)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfStartedAt)
        }
        val _tmp_1: java.util.Date? = __converters.fromTimestamp(_tmp)
        if (_tmp_1 == null) {
          throw IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.")
        } else {
          _tmpStartedAt = _tmp_1
        }
        val _tmpFinishedAt: java.util.Date?
        val _tmp_2: Long?
        if (_stmt.isNull(_columnIndexOfFinishedAt)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getLong(_columnIndexOfFinishedAt)
        }
        _tmpFinishedAt = __converters.fromTimestamp(_tmp_2)
        val _tmpSyncStart: Boolean
        val _tmp_4: Int
        _tmp_4 = _stmt.getLong(_columnIndexOfSyncStart).toInt()
        _tmpSyncStart = _tmp_4 != 0
        val _tmpSyncFinish: Boolean
        val _tmp_5: Int
        _tmp_5 = _stmt.getLong(_columnIndexOfSyncFinish).toInt()
        _tmpSyncFinish = _tmp_5 != 0
        val _tmpSyncPhotoBack: Boolean
        val _tmp_6: Int
        _tmp_6 = _stmt.getLong(_columnIndexOfSyncPhotoBack).toInt()
        _tmpSyncPhotoBack = _tmp_6 != 0
        val _tmpSyncPhotoFront: Boolean
        val _tmp_7: Int
        _tmp_7 = _stmt.getLong(_columnIndexOfSyncPhotoFront).toInt()
        _tmpSyncPhotoFront = _tmp_7 != 0
        val _tmpSyncAudioShort: Boolean
        val _tmp_8: Int
        _tmp_8 = _stmt.getLong(_columnIndexOfSyncAudioShort).toInt()
        _tmpSyncAudioShort = _tmp_8 != 0
        val _tmpSyncAudioLong: Boolean
        val _tmp_9: Int
        _tmp_9 = _stmt.getLong(_columnIndexOfSyncAudioLong).toInt()
        _tmpSyncAudioLong = _tmp_9 != 0
        _result =
            HelpMeItem(_tmpUid,_tmpHelpUid,_tmpServerUid,_tmpKind,_tmpData,_tmpPhotoBack,_tmpPhotoFront,_tmpAudioShort,_tmpAudioLong,_tmpStatus,_tmpStartedAt,_tmpFinishedAt,_tmpSyncStart,_tmpSyncFinish,_tmpSyncPhotoBack,_tmpSyncPhotoFront,_tmpSyncAudioShort,_tmpSyncAudioLong)
      } else {
        _result = null
      }
      _result
    }
  }

  /**
   * Deletes rows whose sync_start and sync_finish are both 1. While the flags hold only 0 or 1,
   * these are exactly the rows that getSyncCount leaves out. Asset flags are not checked, so rows
   * whose photos or audio still have flags at 0 are removed as well.
   */
  public override fun deleteSync() {
    performBlocking(__db, false, true) { _connection ->
      val _sql: String = "DELETE FROM helpMeItem WHERE sync_start = 1 and sync_finish = 1"
      // step runs the statement once. A DELETE yields no rows, so its Boolean result is ignored.
      _connection.prepare(_sql).use { _stmt ->
        _stmt.step()
      }
    }
  }

  /**
   * Empties the whole table inside one write transaction.
   */
  public override fun deleteAll() {
    performBlocking(__db, false, true) { _connection ->
      val _sql: String = "DELETE FROM helpMeItem"
      _connection.prepare(_sql).use { _stmt ->
        _stmt.step()
      }
    }
  }

  // Deletes rows started before the current time shifted by [day] days.
  public override fun deleteDate(day: Int) {
    // The bound Int is joined with ' days' to form the datetime modifier. For example, day = -30
    // gives '-30 days', a cutoff thirty days before now in epoch milliseconds. day = 0 deletes
    // rows started before the current second, and a positive day moves the cutoff into the future,
    // so more rows are deleted.
    performBlocking(__db, false, true) { _connection ->
      val _sql: String =
          "DELETE FROM helpMeItem WHERE started_at < (strftime('%s', datetime('now', ? || ' days')) * 1000)"
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        // day is bound as an integer. SQLite's || operator turns it into text such as -7 before
        // datetime parses the modifier.
        _stmt.bindLong(_argIndex, day.toLong())
        _stmt.step()
      }
    }
  }

  public companion object {
    /**
     * Reports no converter classes that must be supplied from outside, because this class creates
     * its own Converters instance in its field.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
