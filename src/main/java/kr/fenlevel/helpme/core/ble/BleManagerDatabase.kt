/*
 * Declares the Room database for BleDeviceItem rows and keeps one lazily built instance for the
 * process. It also moves devices that were stored as a JSON array in the default shared
 * preferences into its table.
 */
package kr.fenlevel.helpme.core.ble

import android.content.Context

import androidx.core.content.edit
import androidx.preference.PreferenceManager
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import org.json.JSONArray

@Database(
    entities = [BleDeviceItem::class],
    autoMigrations = [],
    version = 1,
    exportSchema = true
)
abstract class BleManagerDatabase : RoomDatabase() {

    abstract fun bleDeviceDao(): BleDeviceDao

    companion object {
        private var instance: BleManagerDatabase? = null

        /**
         * Synchronized so that two first callers cannot build two databases. The context of the
         * first call is kept, and contexts passed later are ignored.
         */
        @Synchronized
        fun getInstance(context: Context): BleManagerDatabase {
            if (instance == null) {
                instance = Room.databaseBuilder(
                    context,
                    BleManagerDatabase::class.java,
                    "ble_manager.db"
                )
                    .build()
            }
            return instance!!
        }
    }

    // Moves devices stored as JSON in the default preferences into the database
    suspend fun performMigration(context: Context) {
        val legacyPrefs = PreferenceManager.getDefaultSharedPreferences(context)

        // A missing key means there is nothing left to import, so repeated calls do nothing.
        if (!legacyPrefs.contains("ble_devices")) return

        val json = legacyPrefs.getString("ble_devices", "[]")
        val jsonArray = JSONArray(json)
        val items = mutableListOf<BleDeviceItem>()
        for (i in 0 until jsonArray.length()) {
            items.add(BleDeviceItem.fromJson(jsonArray.getString(i)))
        }

        val db = getInstance(context)
        db.bleDeviceDao().insertAll(items)

        // The key is removed only after insertAll returns, so a parse or insert failure leaves it
        // in place and the next call tries again.
        legacyPrefs.edit { remove("ble_devices") }
    }
}
