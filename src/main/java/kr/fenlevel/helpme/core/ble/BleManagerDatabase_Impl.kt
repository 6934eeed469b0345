/*
 * Implements BleManagerDatabase on Room's runtime for schema version 1, with the single
 * ble_devices table. The open delegate creates the table, records the identity hash in
 * room_master_table, and on each open compares the live table layout with the expected one. The
 * invalidation tracker watches ble_devices so that observers can learn of changes. The DAO is
 * built on first request and then reused, and no auto migrations or migration specs are
 * registered.
 */
package kr.fenlevel.helpme.core.ble

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

import kotlin.reflect.KClass

@Suppress("CanBeParameter", "MemberVisibilityCanBePrivate", "RedundantVisibilityModifier")
public class BleManagerDatabase_Impl : BleManagerDatabase() {
  /**
   * lazy builds one BleDeviceDao_Impl on the first bleDeviceDao call and returns that same object
   * afterwards.
   */
  private val _bleDeviceDao: Lazy<BleDeviceDao> = lazy {
    BleDeviceDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "93f7bb55af3b520791a41a4b011b6168", "54c62bea08ce501b35b08bb50884fc12") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // The columns mirror the persisted BleDeviceItem fields. Distance and connected have no
        // columns, and only address and type are NOT NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ble_devices` (`address` TEXT NOT NULL, `name` TEXT, `deviceName` TEXT, `type` TEXT NOT NULL, `battery` INTEGER, `version` TEXT, PRIMARY KEY(`address`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // A fixed row id means that rerunning this replaces the single hash row instead of adding
        // another.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '93f7bb55af3b520791a41a4b011b6168')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `ble_devices`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Lets the invalidation tracker start watching ble_devices on this connection.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsBleDevices: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are name, SQL type, not-null flag and primary key position, so address is
        // the first and only key column.
        _columnsBleDevices.put("address", TableInfo.Column("address", "TEXT", true, 1, null, 1))
        _columnsBleDevices.put("name", TableInfo.Column("name", "TEXT", false, 0, null, 1))
        _columnsBleDevices.put("deviceName", TableInfo.Column("deviceName", "TEXT", false, 0, null,
            1))
        _columnsBleDevices.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
        _columnsBleDevices.put("battery", TableInfo.Column("battery", "INTEGER", false, 0, null, 1))
        _columnsBleDevices.put("version", TableInfo.Column("version", "TEXT", false, 0, null, 1))
        val _foreignKeysBleDevices: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBleDevices: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBleDevices: TableInfo = TableInfo("ble_devices", _columnsBleDevices,
            _foreignKeysBleDevices, _indicesBleDevices)
        val _existingBleDevices: TableInfo = read(connection, "ble_devices")
        // Any difference in columns, types, nullability or key position yields a failed result
        // whose message carries both layouts.
        if (!_infoBleDevices.equals(_existingBleDevices)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |ble_devices(kr.fenlevel.helpme.core.ble.BleDeviceItem).
              | Expected:
              |""".trimMargin() + _infoBleDevices + """
              |
              | Found:
              |""".trimMargin() + _existingBleDevices)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // There are no shadow or view tables, so only writes to ble_devices are reported.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "ble_devices")
  }

  public override fun clearAllTables() {
    // The false argument is passed because ble_devices declares no foreign keys.
    super.performClear(false, "ble_devices")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(BleDeviceDao::class, BleDeviceDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> =
      mutableSetOf<KClass<out AutoMigrationSpec>>()

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun bleDeviceDao(): BleDeviceDao = _bleDeviceDao.value
}
