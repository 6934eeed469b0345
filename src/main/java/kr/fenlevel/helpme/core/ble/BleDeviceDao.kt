package kr.fenlevel.helpme.core.ble

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * count() emits again whenever the ble_devices table changes; getAll() returns a one-off snapshot.
 */
@Dao
interface BleDeviceDao {
    // 특정 장치 데이터 삽입 또는 업데이트
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(device: BleDeviceItem)

    // 한꺼번에 여러 장치 저장
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(devices: List<BleDeviceItem>)

    /**
     * Finds the row by address; if no row has that address, nothing changes.
     */
    @Update
    suspend fun update(device: BleDeviceItem)

    // 저장된 장치 수
    @Query("SELECT COUNT(*) FROM ble_devices")
    fun count(): Flow<Int>

    // 모든 장치 데이터 가져오기
    @Query("SELECT * FROM ble_devices")
    suspend fun getAll(): List<BleDeviceItem>

    // 특정 장치 삭제
    @Query("DELETE FROM ble_devices WHERE address = :address")
    suspend fun delete(address: String)

    // 모든 장치 삭제
    @Query("DELETE FROM ble_devices")
    suspend fun deleteAll()
}
