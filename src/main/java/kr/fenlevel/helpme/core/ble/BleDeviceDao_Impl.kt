package kr.fenlevel.helpme.core.ble

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class BleDeviceDao_Impl(
  __db: RoomDatabase,
) : BleDeviceDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfBleDeviceItem: EntityInsertAdapter<BleDeviceItem>

  private val __updateAdapterOfBleDeviceItem: EntityDeleteOrUpdateAdapter<BleDeviceItem>
  init {
    this.__db = __db
    this.__insertAdapterOfBleDeviceItem = object : EntityInsertAdapter<BleDeviceItem>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `ble_devices` (`address`,`name`,`deviceName`,`type`,`battery`,`version`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BleDeviceItem) {
        statement.bindText(1, entity.address)
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpName)
        }
        val _tmpDeviceName: String? = entity.deviceName
        if (_tmpDeviceName == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpDeviceName)
        }
        val _tmp: String = __BleDeviceType_enumToString(entity.type)
        statement.bindText(4, _tmp)
        val _tmpBattery: Int? = entity.battery
        if (_tmpBattery == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpBattery.toLong())
        }
        val _tmpVersion: String? = entity.version
        if (_tmpVersion == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpVersion)
        }
      }
    }
    this.__updateAdapterOfBleDeviceItem = object : EntityDeleteOrUpdateAdapter<BleDeviceItem>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `ble_devices` SET `address` = ?,`name` = ?,`deviceName` = ?,`type` = ?,`battery` = ?,`version` = ? WHERE `address` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: BleDeviceItem) {
        statement.bindText(1, entity.address)
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpName)
        }
        val _tmpDeviceName: String? = entity.deviceName
        if (_tmpDeviceName == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpDeviceName)
        }
        val _tmp: String = __BleDeviceType_enumToString(entity.type)
        statement.bindText(4, _tmp)
        val _tmpBattery: Int? = entity.battery
        if (_tmpBattery == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpBattery.toLong())
        }
        val _tmpVersion: String? = entity.version
        if (_tmpVersion == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpVersion)
        }
        statement.bindText(7, entity.address)
      }
    }
  }

  public override suspend fun insert(device: BleDeviceItem): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfBleDeviceItem.insert(_connection, device)
  }

  public override suspend fun insertAll(devices: List<BleDeviceItem>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBleDeviceItem.insert(_connection, devices)
  }

  public override suspend fun update(device: BleDeviceItem): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfBleDeviceItem.handle(_connection, device)
  }

  public override fun count(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM ble_devices"
    return createFlow(__db, false, arrayOf("ble_devices")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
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

  public override suspend fun getAll(): List<BleDeviceItem> {
    val _sql: String = "SELECT * FROM ble_devices"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDeviceName: Int = getColumnIndexOrThrow(_stmt, "deviceName")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfBattery: Int = getColumnIndexOrThrow(_stmt, "battery")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _result: MutableList<BleDeviceItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: BleDeviceItem
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpDeviceName: String?
          if (_stmt.isNull(_columnIndexOfDeviceName)) {
            _tmpDeviceName = null
          } else {
            _tmpDeviceName = _stmt.getText(_columnIndexOfDeviceName)
          }
          val _tmpType: BleDeviceType
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfType)
          _tmpType = __BleDeviceType_stringToEnum(_tmp)
          val _tmpBattery: Int?
          if (_stmt.isNull(_columnIndexOfBattery)) {
            _tmpBattery = null
          } else {
            _tmpBattery = _stmt.getLong(_columnIndexOfBattery).toInt()
          }
          val _tmpVersion: String?
          if (_stmt.isNull(_columnIndexOfVersion)) {
            _tmpVersion = null
          } else {
            _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          }
          _item =
              BleDeviceItem(_tmpAddress,_tmpName,_tmpDeviceName,_tmpType,_tmpBattery,_tmpVersion)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun delete(address: String): Unit = performSuspending(__db, false, true)
      { _connection ->
    val _sql: String = "DELETE FROM ble_devices WHERE address = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, address)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection
      ->
    val _sql: String = "DELETE FROM ble_devices"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun __BleDeviceType_enumToString(_value: BleDeviceType): String = when (_value) {
    BleDeviceType.RING -> "RING"
    BleDeviceType.RING_BLACK -> "RING_BLACK"
    BleDeviceType.RING_WHITE -> "RING_WHITE"
    BleDeviceType.BUTTON -> "BUTTON"
    BleDeviceType.UNKNOWN -> "UNKNOWN"
  }

  private fun __BleDeviceType_stringToEnum(_value: String): BleDeviceType = when (_value) {
    "RING" -> BleDeviceType.RING
    "RING_BLACK" -> BleDeviceType.RING_BLACK
    "RING_WHITE" -> BleDeviceType.RING_WHITE
    "BUTTON" -> BleDeviceType.BUTTON
    "UNKNOWN" -> BleDeviceType.UNKNOWN
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
