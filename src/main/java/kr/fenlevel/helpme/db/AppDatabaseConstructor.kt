package kr.fenlevel.helpme.db

import androidx.room.RoomDatabaseConstructor

/**
 * The constructor that @ConstructedBy names, as Room generates it: builds the generated AppDatabase_Impl.
 */
object AppDatabaseConstructor : RoomDatabaseConstructor<AppDatabase> {
    override fun initialize(): AppDatabase = AppDatabase_Impl()
}
