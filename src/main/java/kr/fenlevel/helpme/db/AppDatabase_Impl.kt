package kr.fenlevel.helpme.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  private val _locationDao: Lazy<LocationDao> = lazy {
    LocationDao_Impl(this)
  }

  private val _activityDao: Lazy<ActivityDao> = lazy {
    ActivityDao_Impl(this)
  }

  private val _logDao: Lazy<LogDao> = lazy {
    LogDao_Impl(this)
  }

  private val _emojiDao: Lazy<EmojiDao> = lazy {
    EmojiDao_Impl(this)
  }

  private val _helpMeDao: Lazy<HelpMeDao> = lazy {
    HelpMeDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(11,
        "c57a3b4abcf5a7b07cfd28259777e762", "1169cfa1bb0ec3476ce073c8a7061686") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `LocationItem` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `uuid` TEXT NOT NULL, `provider` TEXT NOT NULL, `activity_type` TEXT NOT NULL, `activity_confidence` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `altitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `speed` REAL NOT NULL, `bearing` REAL NOT NULL, `wifi` INTEGER NOT NULL, `battery_level` REAL NOT NULL, `is_charging` INTEGER NOT NULL, `sync` INTEGER NOT NULL, `sync_date` INTEGER)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ActivityItem` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT NOT NULL, `trans` TEXT, `timestamp` INTEGER)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `LogItem` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT NOT NULL, `message` TEXT, `timestamp` INTEGER)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `EmojiItem` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `familyUid` TEXT NOT NULL, `file` TEXT NOT NULL, `sound` TEXT NOT NULL, `isShow` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `HelpMeItem` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `help_uid` TEXT NOT NULL, `server_uid` TEXT, `kind` TEXT NOT NULL, `data` TEXT NOT NULL, `photo_back` TEXT, `photo_front` TEXT, `audio_short` TEXT, `audio_long` TEXT, `status` TEXT NOT NULL, `started_at` INTEGER NOT NULL, `finished_at` INTEGER, `sync_start` INTEGER NOT NULL, `sync_finish` INTEGER NOT NULL, `sync_photo_back` INTEGER NOT NULL, `sync_photo_front` INTEGER NOT NULL, `sync_audio_short` INTEGER NOT NULL, `sync_audio_long` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c57a3b4abcf5a7b07cfd28259777e762')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `LocationItem`")
        connection.execSQL("DROP TABLE IF EXISTS `ActivityItem`")
        connection.execSQL("DROP TABLE IF EXISTS `LogItem`")
        connection.execSQL("DROP TABLE IF EXISTS `EmojiItem`")
        connection.execSQL("DROP TABLE IF EXISTS `HelpMeItem`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsLocationItem: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLocationItem.put("uid", TableInfo.Column("uid", "INTEGER", false, 1, null, 1))
        _columnsLocationItem.put("uuid", TableInfo.Column("uuid", "TEXT", true, 0, null, 1))
        _columnsLocationItem.put("provider", TableInfo.Column("provider", "TEXT", true, 0, null, 1))
        _columnsLocationItem.put("activity_type", TableInfo.Column("activity_type", "TEXT", true, 0,
            null, 1))
        _columnsLocationItem.put("activity_confidence", TableInfo.Column("activity_confidence",
            "INTEGER", true, 0, null, 1))
        _columnsLocationItem.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, 1))
        _columnsLocationItem.put("latitude", TableInfo.Column("latitude", "REAL", true, 0, null, 1))
        _columnsLocationItem.put("longitude", TableInfo.Column("longitude", "REAL", true, 0, null,
            1))
        _columnsLocationItem.put("altitude", TableInfo.Column("altitude", "REAL", true, 0, null, 1))
        _columnsLocationItem.put("accuracy", TableInfo.Column("accuracy", "REAL", true, 0, null, 1))
        _columnsLocationItem.put("speed", TableInfo.Column("speed", "REAL", true, 0, null, 1))
        _columnsLocationItem.put("bearing", TableInfo.Column("bearing", "REAL", true, 0, null, 1))
        _columnsLocationItem.put("wifi", TableInfo.Column("wifi", "INTEGER", true, 0, null, 1))
        _columnsLocationItem.put("battery_level", TableInfo.Column("battery_level", "REAL", true, 0,
            null, 1))
        _columnsLocationItem.put("is_charging", TableInfo.Column("is_charging", "INTEGER", true, 0,
            null, 1))
        _columnsLocationItem.put("sync", TableInfo.Column("sync", "INTEGER", true, 0, null, 1))
        _columnsLocationItem.put("sync_date", TableInfo.Column("sync_date", "INTEGER", false, 0,
            null, 1))
        val _foreignKeysLocationItem: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLocationItem: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLocationItem: TableInfo = TableInfo("LocationItem", _columnsLocationItem,
            _foreignKeysLocationItem, _indicesLocationItem)
        val _existingLocationItem: TableInfo = read(connection, "LocationItem")
        if (!_infoLocationItem.equals(_existingLocationItem)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |LocationItem(kr.fenlevel.helpme.db.LocationItem).
              | Expected:
              |""".trimMargin() + _infoLocationItem + """
              |
              | Found:
              |""".trimMargin() + _existingLocationItem)
        }
        val _columnsActivityItem: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsActivityItem.put("uid", TableInfo.Column("uid", "INTEGER", false, 1, null, 1))
        _columnsActivityItem.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
        _columnsActivityItem.put("trans", TableInfo.Column("trans", "TEXT", false, 0, null, 1))
        _columnsActivityItem.put("timestamp", TableInfo.Column("timestamp", "INTEGER", false, 0,
            null, 1))
        val _foreignKeysActivityItem: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesActivityItem: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoActivityItem: TableInfo = TableInfo("ActivityItem", _columnsActivityItem,
            _foreignKeysActivityItem, _indicesActivityItem)
        val _existingActivityItem: TableInfo = read(connection, "ActivityItem")
        if (!_infoActivityItem.equals(_existingActivityItem)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ActivityItem(kr.fenlevel.helpme.db.ActivityItem).
              | Expected:
              |""".trimMargin() + _infoActivityItem + """
              |
              | Found:
              |""".trimMargin() + _existingActivityItem)
        }
        val _columnsLogItem: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLogItem.put("uid", TableInfo.Column("uid", "INTEGER", false, 1, null, 1))
        _columnsLogItem.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
        _columnsLogItem.put("message", TableInfo.Column("message", "TEXT", false, 0, null, 1))
        _columnsLogItem.put("timestamp", TableInfo.Column("timestamp", "INTEGER", false, 0, null,
            1))
        val _foreignKeysLogItem: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLogItem: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLogItem: TableInfo = TableInfo("LogItem", _columnsLogItem, _foreignKeysLogItem,
            _indicesLogItem)
        val _existingLogItem: TableInfo = read(connection, "LogItem")
        if (!_infoLogItem.equals(_existingLogItem)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |LogItem(kr.fenlevel.helpme.db.LogItem).
              | Expected:
              |""".trimMargin() + _infoLogItem + """
              |
              | Found:
              |""".trimMargin() + _existingLogItem)
        }
        val _columnsEmojiItem: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsEmojiItem.put("uid", TableInfo.Column("uid", "INTEGER", false, 1, null, 1))
        _columnsEmojiItem.put("familyUid", TableInfo.Column("familyUid", "TEXT", true, 0, null, 1))
        _columnsEmojiItem.put("file", TableInfo.Column("file", "TEXT", true, 0, null, 1))
        _columnsEmojiItem.put("sound", TableInfo.Column("sound", "TEXT", true, 0, null, 1))
        _columnsEmojiItem.put("isShow", TableInfo.Column("isShow", "INTEGER", true, 0, null, 1))
        val _foreignKeysEmojiItem: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEmojiItem: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoEmojiItem: TableInfo = TableInfo("EmojiItem", _columnsEmojiItem,
            _foreignKeysEmojiItem, _indicesEmojiItem)
        val _existingEmojiItem: TableInfo = read(connection, "EmojiItem")
        if (!_infoEmojiItem.equals(_existingEmojiItem)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |EmojiItem(kr.fenlevel.helpme.db.EmojiItem).
              | Expected:
              |""".trimMargin() + _infoEmojiItem + """
              |
              | Found:
              |""".trimMargin() + _existingEmojiItem)
        }
        val _columnsHelpMeItem: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsHelpMeItem.put("uid", TableInfo.Column("uid", "INTEGER", false, 1, null, 1))
        _columnsHelpMeItem.put("help_uid", TableInfo.Column("help_uid", "TEXT", true, 0, null, 1))
        _columnsHelpMeItem.put("server_uid", TableInfo.Column("server_uid", "TEXT", false, 0, null,
            1))
        _columnsHelpMeItem.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null, 1))
        _columnsHelpMeItem.put("data", TableInfo.Column("data", "TEXT", true, 0, null, 1))
        _columnsHelpMeItem.put("photo_back", TableInfo.Column("photo_back", "TEXT", false, 0, null,
            1))
        _columnsHelpMeItem.put("photo_front", TableInfo.Column("photo_front", "TEXT", false, 0,
            null, 1))
        _columnsHelpMeItem.put("audio_short", TableInfo.Column("audio_short", "TEXT", false, 0,
            null, 1))
        _columnsHelpMeItem.put("audio_long", TableInfo.Column("audio_long", "TEXT", false, 0, null,
            1))
        _columnsHelpMeItem.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        _columnsHelpMeItem.put("started_at", TableInfo.Column("started_at", "INTEGER", true, 0,
            null, 1))
        _columnsHelpMeItem.put("finished_at", TableInfo.Column("finished_at", "INTEGER", false, 0,
            null, 1))
        _columnsHelpMeItem.put("sync_start", TableInfo.Column("sync_start", "INTEGER", true, 0,
            null, 1))
        _columnsHelpMeItem.put("sync_finish", TableInfo.Column("sync_finish", "INTEGER", true, 0,
            null, 1))
        _columnsHelpMeItem.put("sync_photo_back", TableInfo.Column("sync_photo_back", "INTEGER",
            true, 0, null, 1))
        _columnsHelpMeItem.put("sync_photo_front", TableInfo.Column("sync_photo_front", "INTEGER",
            true, 0, null, 1))
        _columnsHelpMeItem.put("sync_audio_short", TableInfo.Column("sync_audio_short", "INTEGER",
            true, 0, null, 1))
        _columnsHelpMeItem.put("sync_audio_long", TableInfo.Column("sync_audio_long", "INTEGER",
            true, 0, null, 1))
        val _foreignKeysHelpMeItem: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesHelpMeItem: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoHelpMeItem: TableInfo = TableInfo("HelpMeItem", _columnsHelpMeItem,
            _foreignKeysHelpMeItem, _indicesHelpMeItem)
        val _existingHelpMeItem: TableInfo = read(connection, "HelpMeItem")
        if (!_infoHelpMeItem.equals(_existingHelpMeItem)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |HelpMeItem(kr.fenlevel.helpme.db.HelpMeItem).
              | Expected:
              |""".trimMargin() + _infoHelpMeItem + """
              |
              | Found:
              |""".trimMargin() + _existingHelpMeItem)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "LocationItem", "ActivityItem",
        "LogItem", "EmojiItem", "HelpMeItem")
  }

  public override fun clearAllTables() {
    super.performClear(false, "LocationItem", "ActivityItem", "LogItem", "EmojiItem", "HelpMeItem")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(LocationDao::class, LocationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ActivityDao::class, ActivityDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LogDao::class, LogDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EmojiDao::class, EmojiDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(HelpMeDao::class, HelpMeDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun locationDao(): LocationDao = _locationDao.value

  public override fun activityDao(): ActivityDao = _activityDao.value

  public override fun logDao(): LogDao = _logDao.value

  public override fun emojiDao(): EmojiDao = _emojiDao.value

  public override fun helpMeDao(): HelpMeDao = _helpMeDao.value
}
