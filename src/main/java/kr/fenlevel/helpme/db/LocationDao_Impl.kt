/*
 * Stores and reads LocationItem rows in the LocationItem table of a Room database, implementing
 * LocationDao. Writes go through three adapters built once in the init block: an insert that
 * replaces conflicting rows, a delete keyed by uid, and an update that rewrites every column of
 * the row matching uid. All three adapters bind the same 17 columns in the same order, with
 * Converters turning Date values into Long. Every write runs in a read-write transaction and every
 * read runs read-only without one. Each read maps result rows back, column by column, into
 * LocationItem objects. Blocking methods hold the calling thread until the query finishes, while
 * suspend ones run through Room's coroutine path.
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

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REMOVAL")
public class LocationDao_Impl(
  __db: RoomDatabase,
) : LocationDao {
  /**
   * Database whose connections every method borrows through performBlocking or performSuspending;
   * it is set in init from the constructor argument of the same name.
   */
  private val __db: RoomDatabase

  /**
   * Shared by insert, insertSuspend, insertAll and insertAllSuspend, so all four use the same
   * conflict rule and the same column binding.
   */
  private val __insertAdapterOfLocationItem: EntityInsertAdapter<LocationItem>

  /**
   * Used only by delete; it matches rows on uid alone.
   */
  private val __deleteAdapterOfLocationItem: EntityDeleteOrUpdateAdapter<LocationItem>

  /**
   * Used by update and updatesSuspend; its WHERE clause also matches on uid.
   */
  private val __updateAdapterOfLocationItem: EntityDeleteOrUpdateAdapter<LocationItem>

  /**
   * One Converters instance serves every bind and every row read, turning Date into Long on write
   * and Long into Date on read.
   */
  private val __converters: Converters = Converters()
  /**
   * The database is assigned before the adapters are built; the adapters take no database here and
   * are handed a connection on each call.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfLocationItem = object : EntityInsertAdapter<LocationItem>() {
      // OR REPLACE means a row that breaks a primary-key or uniqueness constraint is removed first
      // and the new row written in its place, so inserting an item that is already stored
      // overwrites it instead of failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `LocationItem` (`uid`,`uuid`,`provider`,`activity_type`,`activity_confidence`,`timestamp`,`latitude`,`longitude`,`altitude`,`accuracy`,`speed`,`bearing`,`wifi`,`battery_level`,`is_charging`,`sync`,`sync_date`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameters are bound by 1-based position, so index n must match the nth column named in
      // createQuery; adding a column means shifting both together, here and in the update adapter.
      protected override fun bind(statement: SQLiteStatement, entity: LocationItem) {
        // A null uid is bound as SQL NULL, leaving the stored key to the table's own rules.
        val _tmpUid: Long? = entity.uid
        if (_tmpUid == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpUid)
        }
        // uuid, provider and activityType are bound as text with no null branch, so the item must
        // carry non-null values for them.
        statement.bindText(2, entity.uuid)
        statement.bindText(3, entity.provider)
        statement.bindText(4, entity.activityType)
        // activityConfidence is an Int widened to Long, because SQLite integers are bound as
        // 64-bit values.
        statement.bindLong(5, entity.activityConfidence.toLong())
        // A null result from dateToTimestamp stores NULL; every reader in this class then fails on
        // that row, because it requires a non-null timestamp.
        val _tmp: Long? = __converters.dateToTimestamp(entity.timestamp)
        if (_tmp == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp)
        }
        statement.bindDouble(7, entity.latitude)
        statement.bindDouble(8, entity.longitude)
        statement.bindDouble(9, entity.altitude)
        // accuracy, speed, bearing and batteryLevel are Floats widened to Double for binding;
        // reading them back narrows them again, and Float to Double to Float returns the same
        // value, so 0.1f round-trips unchanged.
        statement.bindDouble(10, entity.accuracy.toDouble())
        statement.bindDouble(11, entity.speed.toDouble())
        statement.bindDouble(12, entity.bearing.toDouble())
        // Booleans are stored as 1 or 0 in integer columns; readers treat any non-zero value as
        // true.
        val _tmp_1: Int = if (entity.wifi) 1 else 0
        statement.bindLong(13, _tmp_1.toLong())
        statement.bindDouble(14, entity.batteryLevel.toDouble())
        val _tmp_2: Int = if (entity.is_charging) 1 else 0
        statement.bindLong(15, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.sync) 1 else 0
        statement.bindLong(16, _tmp_3.toLong())
        // syncDate is nullable, and a null stays NULL in the row; readers keep it null instead of
        // failing.
        val _tmp_4: Long? = __converters.dateToTimestamp(entity.syncDate)
        if (_tmp_4 == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmp_4)
        }
      }
    }
    this.__deleteAdapterOfLocationItem = object : EntityDeleteOrUpdateAdapter<LocationItem>() {
      // Deletes by uid only, so the other fields of the passed item need not match the stored row.
      // Because uid = NULL is never true in SQL, an item with a null uid deletes nothing.
      protected override fun createQuery(): String = "DELETE FROM `LocationItem` WHERE `uid` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: LocationItem) {
        val _tmpUid: Long? = entity.uid
        if (_tmpUid == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpUid)
        }
      }
    }
    this.__updateAdapterOfLocationItem = object : EntityDeleteOrUpdateAdapter<LocationItem>() {
      // OR ABORT makes a constraint violation stop this statement and throw, undoing its changes.
      // uid is written back to itself, because the same value is bound to both the SET list and
      // the WHERE clause.
      protected override fun createQuery(): String = "UPDATE OR ABORT `LocationItem` SET `uid` = ?,`uuid` = ?,`provider` = ?,`activity_type` = ?,`activity_confidence` = ?,`timestamp` = ?,`latitude` = ?,`longitude` = ?,`altitude` = ?,`accuracy` = ?,`speed` = ?,`bearing` = ?,`wifi` = ?,`battery_level` = ?,`is_charging` = ?,`sync` = ?,`sync_date` = ? WHERE `uid` = ?"

      // Parameters 1 to 17 repeat the insert binding in the same order; parameter 18 feeds the
      // WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: LocationItem) {
        val _tmpUid: Long? = entity.uid
        if (_tmpUid == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpUid)
        }
        statement.bindText(2, entity.uuid)
        statement.bindText(3, entity.provider)
        statement.bindText(4, entity.activityType)
        statement.bindLong(5, entity.activityConfidence.toLong())
        val _tmp: Long? = __converters.dateToTimestamp(entity.timestamp)
        if (_tmp == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp)
        }
        statement.bindDouble(7, entity.latitude)
        statement.bindDouble(8, entity.longitude)
        statement.bindDouble(9, entity.altitude)
        statement.bindDouble(10, entity.accuracy.toDouble())
        statement.bindDouble(11, entity.speed.toDouble())
        statement.bindDouble(12, entity.bearing.toDouble())
        val _tmp_1: Int = if (entity.wifi) 1 else 0
        statement.bindLong(13, _tmp_1.toLong())
        statement.bindDouble(14, entity.batteryLevel.toDouble())
        val _tmp_2: Int = if (entity.is_charging) 1 else 0
        statement.bindLong(15, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.sync) 1 else 0
        statement.bindLong(16, _tmp_3.toLong())
        val _tmp_4: Long? = __converters.dateToTimestamp(entity.syncDate)
        if (_tmp_4 == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmp_4)
        }
        // uid is read again for position 18; as with delete, a null uid matches no row, so the
        // update then changes nothing.
        val _tmpUid_1: Long? = entity.uid
        if (_tmpUid_1 == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpUid_1)
        }
      }
    }
  }

  /**
   * The flags false, true ask for a read-write connection inside a transaction; the whole list
   * goes through one adapter call, so a failure partway rolls back every row of the list. No ids
   * are returned.
   */
  public override suspend fun insertAll(items: List<LocationItem>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfLocationItem.insert(_connection, items)
  }

  /**
   * Blocks the caller until the insert commits, then returns the row id the adapter reports for
   * the single row.
   */
  public override fun insert(location: LocationItem): Long = performBlocking(__db, false, true) {
      _connection ->
    val _result: Long = __insertAdapterOfLocationItem.insertAndReturnId(_connection, location)
    _result
  }

  /**
   * Same statement and result as insert, but it suspends instead of blocking the thread.
   */
  public override suspend fun insertSuspend(location: LocationItem): Long = performSuspending(__db,
      false, true) { _connection ->
    val _result: Long = __insertAdapterOfLocationItem.insertAndReturnId(_connection, location)
    _result
  }

  /**
   * Returns one id per item, in the order of the input list, with all rows written in one
   * transaction.
   */
  public override suspend fun insertAllSuspend(locations: List<LocationItem>): List<Long> =
      performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfLocationItem.insertAndReturnIdsList(_connection,
        locations)
    _result
  }

  /**
   * Runs the delete adapter in a write transaction; the count of deleted rows that handle produces
   * is not passed on.
   */
  public override fun delete(location: LocationItem): Unit = performBlocking(__db, false, true) {
      _connection ->
    __deleteAdapterOfLocationItem.handle(_connection, location)
  }

  /**
   * Rewrites every column of the row whose uid equals location.uid; if no row matches, nothing
   * changes and no error is raised.
   */
  public override fun update(location: LocationItem): Unit = performBlocking(__db, false, true) {
      _connection ->
    __updateAdapterOfLocationItem.handle(_connection, location)
  }

  /**
   * Blocks the caller while the same update statement runs once per item, all inside one
   * transaction, so one aborting update rolls back the whole batch.
   */
  public override fun updatesSuspend(locations: List<LocationItem>): Unit =
      performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfLocationItem.handleMultiple(_connection, locations)
  }

  /**
   * Reads pass true, false: a read-only connection with no transaction. COUNT(uid) counts only
   * rows whose uid is not NULL.
   */
  public override fun getTotalCount(): Int = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT COUNT(uid) FROM locationItem"
    // use closes the prepared statement once the block ends, even if reading throws.
    _connection.prepare(_sql).use { _stmt ->
      val _result: Int
      if (_stmt.step()) {
        val _tmp: Int
        val _tmp_1: Long
        _tmp_1 = _stmt.getLong(0)
        // toInt keeps only the low 32 bits of the Long count.
        _tmp = _tmp_1.toInt()
        _result = _tmp
      } else {
        // An empty result set yields 0.
        _result = 0
      }
      _result
    }
  }

  /**
   * Returns one page of at most 10 rows, newest timestamp first. offset counts rows, not pages:
   * offset 0 gives the 10 newest rows, offset 20 gives the 21st to 30th newest, and an offset past
   * the end gives an empty list.
   */
  public override fun getList(offset: Int): List<LocationItem> = performBlocking(__db, true, false)
      { _connection ->
    val _sql: String = "SELECT * FROM locationItem ORDER BY timestamp DESC LIMIT 10 OFFSET ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // offset fills the only placeholder, position 1.
      _stmt.bindLong(_argIndex, offset.toLong())
      // Column positions are looked up by name once, before the loop; a missing column throws here
      // instead of on each row.
      val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
      val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
      val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
      val _columnIndexOfActivityType: Int = getColumnIndexOrThrow(_stmt, "activity_type")
      val _columnIndexOfActivityConfidence: Int = getColumnIndexOrThrow(_stmt,
          "activity_confidence")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
      val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
      val _columnIndexOfAltitude: Int = getColumnIndexOrThrow(_stmt, "altitude")
      val _columnIndexOfAccuracy: Int = getColumnIndexOrThrow(_stmt, "accuracy")
      val _columnIndexOfSpeed: Int = getColumnIndexOrThrow(_stmt, "speed")
      val _columnIndexOfBearing: Int = getColumnIndexOrThrow(_stmt, "bearing")
      val _columnIndexOfWifi: Int = getColumnIndexOrThrow(_stmt, "wifi")
      val _columnIndexOfBatteryLevel: Int = getColumnIndexOrThrow(_stmt, "battery_level")
      val _columnIndexOfIsCharging: Int = getColumnIndexOrThrow(_stmt, "is_charging")
      val _columnIndexOfSync: Int = getColumnIndexOrThrow(_stmt, "sync")
      val _columnIndexOfSyncDate: Int = getColumnIndexOrThrow(_stmt, "sync_date")
      val _result: MutableList<LocationItem> = mutableListOf()
      // Each step moves to the next row, and the loop ends when step returns false; no rows gives
      // an empty list.
      while (_stmt.step()) {
        val _item: LocationItem
        // uid is nullable in LocationItem, so a NULL column becomes null instead of 0.
        val _tmpUid: Long?
        if (_stmt.isNull(_columnIndexOfUid)) {
          _tmpUid = null
        } else {
          _tmpUid = _stmt.getLong(_columnIndexOfUid)
        }
        val _tmpUuid: String
        _tmpUuid = _stmt.getText(_columnIndexOfUuid)
        val _tmpProvider: String
        _tmpProvider = _stmt.getText(_columnIndexOfProvider)
        val _tmpActivityType: String
        _tmpActivityType = _stmt.getText(_columnIndexOfActivityType)
        val _tmpActivityConfidence: Int
        _tmpActivityConfidence = _stmt.getLong(_columnIndexOfActivityConfidence).toInt()
        val _tmpTimestamp: Date
        val _tmp: Long?
        if (_stmt.isNull(_columnIndexOfTimestamp)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfTimestamp)
        }
        val _tmp_1: Date? = __converters.fromTimestamp(_tmp)
        if (_tmp_1 == null) {
          // A NULL timestamp, or one the converter maps to null, throws IllegalStateException and
          // fails the whole call, discarding rows already mapped.
          error("Expected NON-NULL 'java.util.Date', but it was NULL.")
        } else {
          _tmpTimestamp = _tmp_1
        }
        val _tmpLatitude: Double
        _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
        val _tmpLongitude: Double
        _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
        val _tmpAltitude: Double
        _tmpAltitude = _stmt.getDouble(_columnIndexOfAltitude)
        val _tmpAccuracy: Float
        // The REAL column is read as Double and narrowed back to Float.
        _tmpAccuracy = _stmt.getDouble(_columnIndexOfAccuracy).toFloat()
        val _tmpSpeed: Float
        _tmpSpeed = _stmt.getDouble(_columnIndexOfSpeed).toFloat()
        val _tmpBearing: Float
        _tmpBearing = _stmt.getDouble(_columnIndexOfBearing).toFloat()
        val _tmpWifi: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfWifi).toInt()
        // Any non-zero integer reads as true, so a stored 2 also counts as true.
        _tmpWifi = _tmp_2 != 0
        val _tmpBatteryLevel: Float
        _tmpBatteryLevel = _stmt.getDouble(_columnIndexOfBatteryLevel).toFloat()
        val _tmpIs_charging: Boolean
        val _tmp_3: Int
        _tmp_3 = _stmt.getLong(_columnIndexOfIsCharging).toInt()
        _tmpIs_charging = _tmp_3 != 0
        val _tmpSync: Boolean
        val _tmp_4: Int
        _tmp_4 = _stmt.getLong(_columnIndexOfSync).toInt()
        _tmpSync = _tmp_4 != 0
        val _tmpSyncDate: Date?
        val _tmp_5: Long?
        if (_stmt.isNull(_columnIndexOfSyncDate)) {
          _tmp_5 = null
        } else {
          _tmp_5 = _stmt.getLong(_columnIndexOfSyncDate)
        }
        // Unlike timestamp, a null syncDate is allowed and passed through.
        _tmpSyncDate = __converters.fromTimestamp(_tmp_5)
        // Arguments are passed by position in the same order in which the adapters bind the item's
        // properties.
        _item =
            LocationItem(_tmpUid,_tmpUuid,_tmpProvider,_tmpActivityType,_tmpActivityConfidence,_tmpTimestamp,_tmpLatitude,_tmpLongitude,_tmpAltitude,_tmpAccuracy,_tmpSpeed,_tmpBearing,_tmpWifi,_tmpBatteryLevel,_tmpIs_charging,_tmpSync,_tmpSyncDate)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * Returns only unsynced rows (sync = 0), newest first, capped at 1000; older unsynced rows
   * beyond the cap are not returned by this call.
   */
  public override fun getSyncList(): List<LocationItem> = performBlocking(__db, true, false) {
      _connection ->
    val _sql: String = "SELECT * FROM locationItem WHERE sync = 0 ORDER BY timestamp DESC LIMIT 1000"
    // Same per-row mapping as getList, with no bound parameter.
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
      val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
      val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
      val _columnIndexOfActivityType: Int = getColumnIndexOrThrow(_stmt, "activity_type")
      val _columnIndexOfActivityConfidence: Int = getColumnIndexOrThrow(_stmt,
          "activity_confidence")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
      val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
      val _columnIndexOfAltitude: Int = getColumnIndexOrThrow(_stmt, "altitude")
      val _columnIndexOfAccuracy: Int = getColumnIndexOrThrow(_stmt, "accuracy")
      val _columnIndexOfSpeed: Int = getColumnIndexOrThrow(_stmt, "speed")
      val _columnIndexOfBearing: Int = getColumnIndexOrThrow(_stmt, "bearing")
      val _columnIndexOfWifi: Int = getColumnIndexOrThrow(_stmt, "wifi")
      val _columnIndexOfBatteryLevel: Int = getColumnIndexOrThrow(_stmt, "battery_level")
      val _columnIndexOfIsCharging: Int = getColumnIndexOrThrow(_stmt, "is_charging")
      val _columnIndexOfSync: Int = getColumnIndexOrThrow(_stmt, "sync")
      val _columnIndexOfSyncDate: Int = getColumnIndexOrThrow(_stmt, "sync_date")
      val _result: MutableList<LocationItem> = mutableListOf()
      while (_stmt.step()) {
        val _item: LocationItem
        val _tmpUid: Long?
        if (_stmt.isNull(_columnIndexOfUid)) {
          _tmpUid = null
        } else {
          _tmpUid = _stmt.getLong(_columnIndexOfUid)
        }
        val _tmpUuid: String
        _tmpUuid = _stmt.getText(_columnIndexOfUuid)
        val _tmpProvider: String
        _tmpProvider = _stmt.getText(_columnIndexOfProvider)
        val _tmpActivityType: String
        _tmpActivityType = _stmt.getText(_columnIndexOfActivityType)
        val _tmpActivityConfidence: Int
        _tmpActivityConfidence = _stmt.getLong(_columnIndexOfActivityConfidence).toInt()
        val _tmpTimestamp: Date
        val _tmp: Long?
        if (_stmt.isNull(_columnIndexOfTimestamp)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfTimestamp)
        }
        val _tmp_1: Date? = __converters.fromTimestamp(_tmp)
        if (_tmp_1 == null) {
          error("Expected NON-NULL 'java.util.Date', but it was NULL.")
        } else {
          _tmpTimestamp = _tmp_1
        }
        val _tmpLatitude: Double
        _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
        val _tmpLongitude: Double
        _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
        val _tmpAltitude: Double
        _tmpAltitude = _stmt.getDouble(_columnIndexOfAltitude)
        val _tmpAccuracy: Float
        _tmpAccuracy = _stmt.getDouble(_columnIndexOfAccuracy).toFloat()
        val _tmpSpeed: Float
        _tmpSpeed = _stmt.getDouble(_columnIndexOfSpeed).toFloat()
        val _tmpBearing: Float
        _tmpBearing = _stmt.getDouble(_columnIndexOfBearing).toFloat()
        val _tmpWifi: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfWifi).toInt()
        _tmpWifi = _tmp_2 != 0
        val _tmpBatteryLevel: Float
        _tmpBatteryLevel = _stmt.getDouble(_columnIndexOfBatteryLevel).toFloat()
        val _tmpIs_charging: Boolean
        val _tmp_3: Int
        _tmp_3 = _stmt.getLong(_columnIndexOfIsCharging).toInt()
        _tmpIs_charging = _tmp_3 != 0
        val _tmpSync: Boolean
        val _tmp_4: Int
        _tmp_4 = _stmt.getLong(_columnIndexOfSync).toInt()
        _tmpSync = _tmp_4 != 0
        val _tmpSyncDate: Date?
        val _tmp_5: Long?
        if (_stmt.isNull(_columnIndexOfSyncDate)) {
          _tmp_5 = null
        } else {
          _tmp_5 = _stmt.getLong(_columnIndexOfSyncDate)
        }
        _tmpSyncDate = __converters.fromTimestamp(_tmp_5)
        _item =
            LocationItem(_tmpUid,_tmpUuid,_tmpProvider,_tmpActivityType,_tmpActivityConfidence,_tmpTimestamp,_tmpLatitude,_tmpLongitude,_tmpAltitude,_tmpAccuracy,_tmpSpeed,_tmpBearing,_tmpWifi,_tmpBatteryLevel,_tmpIs_charging,_tmpSync,_tmpSyncDate)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * Returns the row with the greatest timestamp, or null on an empty table; when several rows
   * share that timestamp, SQLite picks which one is returned.
   */
  public override fun getLast(): LocationItem? = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM locationItem ORDER BY timestamp DESC LIMIT 1"
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
      val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
      val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
      val _columnIndexOfActivityType: Int = getColumnIndexOrThrow(_stmt, "activity_type")
      val _columnIndexOfActivityConfidence: Int = getColumnIndexOrThrow(_stmt,
          "activity_confidence")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
      val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
      val _columnIndexOfAltitude: Int = getColumnIndexOrThrow(_stmt, "altitude")
      val _columnIndexOfAccuracy: Int = getColumnIndexOrThrow(_stmt, "accuracy")
      val _columnIndexOfSpeed: Int = getColumnIndexOrThrow(_stmt, "speed")
      val _columnIndexOfBearing: Int = getColumnIndexOrThrow(_stmt, "bearing")
      val _columnIndexOfWifi: Int = getColumnIndexOrThrow(_stmt, "wifi")
      val _columnIndexOfBatteryLevel: Int = getColumnIndexOrThrow(_stmt, "battery_level")
      val _columnIndexOfIsCharging: Int = getColumnIndexOrThrow(_stmt, "is_charging")
      val _columnIndexOfSync: Int = getColumnIndexOrThrow(_stmt, "sync")
      val _columnIndexOfSyncDate: Int = getColumnIndexOrThrow(_stmt, "sync_date")
      val _result: LocationItem?
      if (_stmt.step()) {
        val _tmpUid: Long?
        if (_stmt.isNull(_columnIndexOfUid)) {
          _tmpUid = null
        } else {
          _tmpUid = _stmt.getLong(_columnIndexOfUid)
        }
        val _tmpUuid: String
        _tmpUuid = _stmt.getText(_columnIndexOfUuid)
        val _tmpProvider: String
        _tmpProvider = _stmt.getText(_columnIndexOfProvider)
        val _tmpActivityType: String
        _tmpActivityType = _stmt.getText(_columnIndexOfActivityType)
        val _tmpActivityConfidence: Int
        _tmpActivityConfidence = _stmt.getLong(_columnIndexOfActivityConfidence).toInt()
        val _tmpTimestamp: Date
        val _tmp: Long?
        if (_stmt.isNull(_columnIndexOfTimestamp)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfTimestamp)
        }
        val _tmp_1: Date? = __converters.fromTimestamp(_tmp)
        if (_tmp_1 == null) {
          error("Expected NON-NULL 'java.util.Date', but it was NULL.")
        } else {
          _tmpTimestamp = _tmp_1
        }
        val _tmpLatitude: Double
        _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
        val _tmpLongitude: Double
        _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
        val _tmpAltitude: Double
        _tmpAltitude = _stmt.getDouble(_columnIndexOfAltitude)
        val _tmpAccuracy: Float
        _tmpAccuracy = _stmt.getDouble(_columnIndexOfAccuracy).toFloat()
        val _tmpSpeed: Float
        _tmpSpeed = _stmt.getDouble(_columnIndexOfSpeed).toFloat()
        val _tmpBearing: Float
        _tmpBearing = _stmt.getDouble(_columnIndexOfBearing).toFloat()
        val _tmpWifi: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfWifi).toInt()
        _tmpWifi = _tmp_2 != 0
        val _tmpBatteryLevel: Float
        _tmpBatteryLevel = _stmt.getDouble(_columnIndexOfBatteryLevel).toFloat()
        val _tmpIs_charging: Boolean
        val _tmp_3: Int
        _tmp_3 = _stmt.getLong(_columnIndexOfIsCharging).toInt()
        _tmpIs_charging = _tmp_3 != 0
        val _tmpSync: Boolean
        val _tmp_4: Int
        _tmp_4 = _stmt.getLong(_columnIndexOfSync).toInt()
        _tmpSync = _tmp_4 != 0
        val _tmpSyncDate: Date?
        val _tmp_5: Long?
        if (_stmt.isNull(_columnIndexOfSyncDate)) {
          _tmp_5 = null
        } else {
          _tmp_5 = _stmt.getLong(_columnIndexOfSyncDate)
        }
        _tmpSyncDate = __converters.fromTimestamp(_tmp_5)
        _result =
            LocationItem(_tmpUid,_tmpUuid,_tmpProvider,_tmpActivityType,_tmpActivityConfidence,_tmpTimestamp,_tmpLatitude,_tmpLongitude,_tmpAltitude,_tmpAccuracy,_tmpSpeed,_tmpBearing,_tmpWifi,_tmpBatteryLevel,_tmpIs_charging,_tmpSync,_tmpSyncDate)
      } else {
        // No row gives null instead of an exception.
        _result = null
      }
      _result
    }
  }

  /**
   * Works like getSyncList but suspends and lets the caller set the cap. limit 5 returns up to the
   * 5 newest unsynced rows, limit 0 returns none, and SQLite treats a negative limit as no limit.
   */
  public override suspend fun getByLimit(limit: Int): List<LocationItem> = performSuspending(__db,
      true, false) { _connection ->
    val _sql: String = "SELECT * FROM locationItem WHERE sync = 0 ORDER BY timestamp DESC LIMIT ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // limit fills the LIMIT placeholder at position 1.
      _stmt.bindLong(_argIndex, limit.toLong())
      val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
      val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
      val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
      val _columnIndexOfActivityType: Int = getColumnIndexOrThrow(_stmt, "activity_type")
      val _columnIndexOfActivityConfidence: Int = getColumnIndexOrThrow(_stmt,
          "activity_confidence")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
      val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
      val _columnIndexOfAltitude: Int = getColumnIndexOrThrow(_stmt, "altitude")
      val _columnIndexOfAccuracy: Int = getColumnIndexOrThrow(_stmt, "accuracy")
      val _columnIndexOfSpeed: Int = getColumnIndexOrThrow(_stmt, "speed")
      val _columnIndexOfBearing: Int = getColumnIndexOrThrow(_stmt, "bearing")
      val _columnIndexOfWifi: Int = getColumnIndexOrThrow(_stmt, "wifi")
      val _columnIndexOfBatteryLevel: Int = getColumnIndexOrThrow(_stmt, "battery_level")
      val _columnIndexOfIsCharging: Int = getColumnIndexOrThrow(_stmt, "is_charging")
      val _columnIndexOfSync: Int = getColumnIndexOrThrow(_stmt, "sync")
      val _columnIndexOfSyncDate: Int = getColumnIndexOrThrow(_stmt, "sync_date")
      val _result: MutableList<LocationItem> = mutableListOf()
      while (_stmt.step()) {
        val _item: LocationItem
        val _tmpUid: Long?
        if (_stmt.isNull(_columnIndexOfUid)) {
          _tmpUid = null
        } else {
          _tmpUid = _stmt.getLong(_columnIndexOfUid)
        }
        val _tmpUuid: String
        _tmpUuid = _stmt.getText(_columnIndexOfUuid)
        val _tmpProvider: String
        _tmpProvider = _stmt.getText(_columnIndexOfProvider)
        val _tmpActivityType: String
        _tmpActivityType = _stmt.getText(_columnIndexOfActivityType)
        val _tmpActivityConfidence: Int
        _tmpActivityConfidence = _stmt.getLong(_columnIndexOfActivityConfidence).toInt()
        val _tmpTimestamp: Date
        val _tmp: Long?
        if (_stmt.isNull(_columnIndexOfTimestamp)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfTimestamp)
        }
        val _tmp_1: Date? = __converters.fromTimestamp(_tmp)
        if (_tmp_1 == null) {
          error("Expected NON-NULL 'java.util.Date', but it was NULL.")
        } else {
          _tmpTimestamp = _tmp_1
        }
        val _tmpLatitude: Double
        _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
        val _tmpLongitude: Double
        _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
        val _tmpAltitude: Double
        _tmpAltitude = _stmt.getDouble(_columnIndexOfAltitude)
        val _tmpAccuracy: Float
        _tmpAccuracy = _stmt.getDouble(_columnIndexOfAccuracy).toFloat()
        val _tmpSpeed: Float
        _tmpSpeed = _stmt.getDouble(_columnIndexOfSpeed).toFloat()
        val _tmpBearing: Float
        _tmpBearing = _stmt.getDouble(_columnIndexOfBearing).toFloat()
        val _tmpWifi: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfWifi).toInt()
        _tmpWifi = _tmp_2 != 0
        val _tmpBatteryLevel: Float
        _tmpBatteryLevel = _stmt.getDouble(_columnIndexOfBatteryLevel).toFloat()
        val _tmpIs_charging: Boolean
        val _tmp_3: Int
        _tmp_3 = _stmt.getLong(_columnIndexOfIsCharging).toInt()
        _tmpIs_charging = _tmp_3 != 0
        val _tmpSync: Boolean
        val _tmp_4: Int
        _tmp_4 = _stmt.getLong(_columnIndexOfSync).toInt()
        _tmpSync = _tmp_4 != 0
        val _tmpSyncDate: Date?
        val _tmp_5: Long?
        if (_stmt.isNull(_columnIndexOfSyncDate)) {
          _tmp_5 = null
        } else {
          _tmp_5 = _stmt.getLong(_columnIndexOfSyncDate)
        }
        _tmpSyncDate = __converters.fromTimestamp(_tmp_5)
        _item =
            LocationItem(_tmpUid,_tmpUuid,_tmpProvider,_tmpActivityType,_tmpActivityConfidence,_tmpTimestamp,_tmpLatitude,_tmpLongitude,_tmpAltitude,_tmpAccuracy,_tmpSpeed,_tmpBearing,_tmpWifi,_tmpBatteryLevel,_tmpIs_charging,_tmpSync,_tmpSyncDate)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * Empties the table in one write transaction; step runs the statement once, since DELETE returns
   * no rows.
   */
  public override fun deleteAll(): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM locationItem"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * ? || ' days' turns the bound integer into a modifier for datetime('now'), which is UTC. day =
   * -30 gives '-30 days', a cutoff 30 days back, and day = 0 gives the current moment.
   * strftime('%s') yields seconds and * 1000 turns them into milliseconds, so the comparison lines
   * up only when timestamp is stored in milliseconds. Rows with a NULL timestamp are deleted
   * whatever day is.
   */
  public override fun deleteDate(day: Int): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String =
        "DELETE FROM locationItem WHERE timestamp < (strftime('%s', datetime('now', ? || ' days')) * 1000) OR timestamp IS NULL"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // day is bound as an integer; SQLite converts it to text for the || concatenation.
      _stmt.bindLong(_argIndex, day.toLong())
      _stmt.step()
    }
  }

  /**
   * Sets sync = 1 on every row in the table, not only on rows returned by an earlier getSyncList
   * or getByLimit call.
   */
  public override suspend fun markAllAsSynced(): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "UPDATE locationItem SET sync = 1"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    /**
     * The list is empty because the Converters instance this class uses is created in its own
     * field, so none has to be supplied from outside.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
